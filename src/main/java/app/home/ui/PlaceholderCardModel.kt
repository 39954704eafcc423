/*
 * Adds nothing to CardItemModel; only its protected constructor differs.
 */
package app.home.ui

import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.bean.Card

class PlaceholderCardModel protected constructor(card: Card) : CardItemModel(card)
