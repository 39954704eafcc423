package app.framework.base.mvp

/**
 * Marks the presenters of the app's screens; [com.tellavo.framework.mvp.IPresenter] adds the
 * lifecycle side.
 */
interface IBasePresenter
