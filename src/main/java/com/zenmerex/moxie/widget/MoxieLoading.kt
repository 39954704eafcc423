package com.zenmerex.moxie.widget

import android.content.Context

import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.pep.R

//等待框
public open class MoxieLoading(context: Context,style: Int = R.style.loadingDialog): LoadingDialog(context,style,R.array.block_loading,33, R.layout.dialog_block_loading)
