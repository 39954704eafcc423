/*
 * Lets the user type a short caption for a picture at showPath and publish it as a show for
 * clipId. Publishing starts with detectFace, which shows a loading dialog and counts faces in the
 * picture on an IO thread. Only if a face is found does it ask ImageUploadManager for a guid and
 * hand the caption to ClipShowPublishSubscriber; with no face it hides the loading and shows a
 * toast. publishShow sends the addShow request with caption, id and guid. onHide resets the screen
 * and reports the dismissal to the host, which gets callbacks only if it implements
 * PublishListener.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import app.gl.core.fusion.MMCVHelper
import app.gl.core.fusion.view.ClipCommentPublishSubscriber
import app.gl.core.fusion.view.ClipHideClickListener
import app.gl.core.fusion.view.ClipPublishClickListener
import app.gl.core.fusion.view.ClipShowPublishSubscriber
import app.gl.core.fusion.view.ClipTextCounter
import app.gl.core.fusion.view.NewlineToSpaceFilter
import app.gl.core.fusion.view.RadarApiProvider
import app.gl.core.home.api.HomeApi
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.util.AutoDisposable
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 代码逻辑已经拷贝到了DressShowPublisherUnit
 */
@Deprecated("代码逻辑已经拷贝到了DressShowPublisherUnit")
class ClipShowPublishFragment : BaseFragment() {
    override fun getLayout(): Int = R.layout.fragment_clip_show_publish

    /**
     * Never assigned in this class; detectFace does nothing while either this or showPath is
     * unset.
     */
    private lateinit var showPath: String

    private lateinit var clipId: String

    private var listener: PublishListener? = null

    private lateinit var publishTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var inputCountTv: TextView
    private lateinit var showEt: EditText

    /**
     * The API client is built on first use in publishShow, with RadarApiProvider as the
     * initializer.
     */
    private val homeService: Lazy<HomeApi> = lazy(RadarApiProvider)

    val autoDisposable = AutoDisposable()

    override fun initView(contentView: View) {
        // Binds the disposables to the lifecycle so that detectFace's subscription is disposed
        // along with the fragment.
        autoDisposable.bind(lifecycle)
        publishTv = contentView.findViewById(R.id.publishTv)
        showEt = contentView.findViewById(R.id.showEt)
        cancelTv = contentView.findViewById(R.id.cancelTv)
        inputCountTv = contentView.findViewById(R.id.showEtInputCountTv)
        publishTv.setOnClickListener(ClipPublishClickListener(this))
        cancelTv.setOnClickListener(ClipHideClickListener(this))
        showEt.addTextChangedListener(ClipTextCounter(this))
        val newlineFilter = NewlineToSpaceFilter()
        // Input is capped at MAX_SHOW_TEXT_LENGTH characters after NewlineToSpaceFilter has run.
        showEt.filters = arrayOf(newlineFilter, InputFilter.LengthFilter(MAX_SHOW_TEXT_LENGTH))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement PublishListener, and all listener calls are then
        // skipped.
        listener = context as? PublishListener
    }

    fun onHide() {
        // Keyboard work needs an activity, so it is skipped when detached. Runnables posted under
        // ShowKeyboardTag are cancelled first, so none of them runs after the keyboard is hidden.
        activity?.let {
            MomoMainThreadExecutor.cancelAllRunnables(ShowKeyboardTag)
            UIUtil.hideKeyboard(it)
        }
        // The text field exists only after initView has run.
        if (::showEt.isInitialized) {
            showEt.setText("")
        }
        listener?.onDismissed()
        setPublishEnabled(true)
    }

    /**
     * Created on the first show or dismiss call; requireContext throws if the fragment is detached
     * at that moment.
     */
    private val loadingDialog: Lazy<LoadingDialog> = lazy {
        LoadingDialog(requireContext())
    }

    @UiThread
    private fun dismissLoading() {
        loadingDialog.value.dismiss()
    }

    fun dismissLoadingOnMain() {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissLoading()
        } else {
            MomoMainThreadExecutor.post(Runnable {
                dismissLoading()
            })
        }
    }

    @UiThread
    private fun showLoading() {
        loadingDialog.value.show()
    }

    fun showLoadingOnMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoading()
        } else {
            MomoMainThreadExecutor.post(Runnable {
                showLoading()
            })
        }
    }

    fun detectFace() {
        if (!::clipId.isInitialized || !::showPath.isInitialized) {
            return
        }
        showLoadingOnMain()
        // Emits a single value, true when at least one face is found, and never completes; the
        // processor is released after the value is sent.
        Flowable.create<Boolean>({
            val processor = MMCVHelper.createProcessor()
            val faceNum = MMCVHelper.countFaces(processor, showPath, false)
            it.onNext(faceNum > 0)
            processor?.Release()
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { hasFace ->
                    if (hasFace) {
                        // Every space is removed from the caption before it is sent, so "a b"
                        // becomes "ab".
                        val content = showEt.text.toString().replace(" ", "")
                        ImageUploadManager.getCardShowGuid(showPath, clipId).subscribe(ClipShowPublishSubscriber(this, content))
                    } else {
                        dismissLoadingOnMain()
                        showToast(getString(R.string.editor_face_not_detected_error))
                    }
                },
                {
                    // Any error while counting faces only hides the loading dialog and shows no
                    // message.
                    dismissLoadingOnMain()
                })?.let {
            autoDisposable.addDisposable(it)
        }
    }

    fun publishShow(content: String, id: String, guid: String) {
        ApiRequests.send(homeService.value.addShow(content, id, guid), ClipCommentPublishSubscriber(this, content))
    }

    fun setPublishEnabled(enabled: Boolean) {
        // This is a no-op when detached, since requireContext would throw, or before initView ran.
        if (context == null || !::publishTv.isInitialized) {
            return
        }
        // White text when enabled and gray when not; isEnabled also blocks clicks while the button
        // is disabled.
        if (enabled) {
            publishTv.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        } else {
            publishTv.setTextColor(Color.parseColor("#B8B8B8"))
        }
        publishTv.isEnabled = enabled
    }

    interface PublishListener {
        fun onPublished(content: String, comment: Comment)

        fun onDismissed()
    }

    companion object {
        const val ShowKeyboardTag = "ShowKeyboardTag"

        private const val MAX_SHOW_TEXT_LENGTH = 200
    }
}
