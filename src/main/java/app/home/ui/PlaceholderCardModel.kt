package app.home.ui

import com.zenmerex.moxie.home.adapter.CardItemModel

class PlaceholderCardModel protected constructor() : CardItemModel()
