package com.zenmerex.moxie.home.contract

import androidx.lifecycle.Lifecycle
import app.home.contract.CategoryView
import com.tellavo.framework.mvp.BasePresenter

/**
 * The category tabs of a home page: the presenter loads the categories and hands them, or the
 * failure, to its [CategoryView].
 */
interface CategoryContract {

    abstract class Presenter(lifecycle: Lifecycle, protected val view: CategoryView) : BasePresenter(lifecycle) {

        abstract fun loadCategories()
    }
}
