/*
 * Collects a short text and a chosen image and returns them to the caller as the activity result.
 * A global layout listener is registered between onStart and onStop. It measures the soft
 * keyboard, raises commentLayout above it and closes the screen when the keyboard goes away,
 * unless clipPending shows that ClipFusionResultActivity was just opened. A submit with an image
 * goes through returnResult with RESULT_OK; the back, background-tap and keyboard-close exits go
 * through finishWithContent, which still returns the typed text.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import app.cardpreview.callback.InputTextWatcher
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseActivity
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.gallery.view.ClipFusionResultActivity
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.activity_card_show_input.*

class CardShowInputActivity : BaseActivity() {

    // Values 1 and 2 choose the missing-image toast, and the value is also passed to
    // ClipFusionResultActivity.
    var pictureType = -1

    companion object {
        /**
         * A null initContent is stored as an empty string, which initData then ignores.
         */
        fun start(activity: BaseActivity, requestCode: Int, title: String, type: Int, clipId: String, initContent: String?) {
            val intent = Intent(activity, CardShowInputActivity::class.java).apply {
                putExtra("key_tittle", title)
                putExtra("key_type", type)
                putExtra("key_clip_id", clipId)
                if (initContent != null) {
                    putExtra("key_init_content", initContent)
                } else {
                    putExtra("key_init_content", "")
                }
            }

            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }
    }

    /**
     * The ui of the root view of the activity
     */
    private lateinit var rootView: View
    /**
     * The keyboard height value
     */
    private var keyboardHeight: Int = -1
    /**
     * The input method base height value
     */
    private var keyboardBaseline = 0
    /**
     * The initalized bool
     */
    private var baseInitialized = false
    /**
     * Tthe bool of clip task
     */
    private var clipPending = false
    /**
     * The image path which is selected
     */
    var selectedImagePath: String? = null

    /**
     * Listen to the height change of the keyboard to determine whether to close the activity
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The keyboard height is the screen height minus the bottom of the visible window frame,
        // so 2340 - 1440 = 900 px while the keyboard is open.
        val screenSize = Point().apply {
            windowManager.defaultDisplay.getSize(this)
        }
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val keyboardActualHeight = screenSize.y - rect.bottom
        // The screen closes only when a keyboard already seen (keyboardHeight > 0) is gone, so the
        // first layout pass before the keyboard opens does not close it.
        if (keyboardHeight > 0 && keyboardActualHeight <= 0) {
            if (!clipPending) {
                finishWithContent()
            }
        }
        // The first reading, taken before any keyboard is recorded, becomes the baseline that
        // later readings are measured from.
        if (keyboardHeight < 0 && !baseInitialized) {
            baseInitialized = true
            keyboardBaseline = keyboardActualHeight
        }
        // Keeps the last positive reading and is never reset, so later closes are still detected.
        if (keyboardActualHeight > 0) {
            this.keyboardHeight = keyboardActualHeight
        }
        // The margin is the height above the baseline: with a baseline of 126 and a reading of
        // 900, commentLayout rises 774 px.
        val offsetHeight = if (keyboardActualHeight < 0) {
            0
        } else {
            keyboardActualHeight - keyboardBaseline
        }
        val layoutParams = commentLayout.layoutParams as FrameLayout.LayoutParams
        // Setting the params asks for another layout, so they are set only when the margin changes.
        if (layoutParams.bottomMargin == offsetHeight) return@OnGlobalLayoutListener
        layoutParams.setMargins(0, 0, 0, offsetHeight)
        commentLayout.layoutParams = layoutParams
    }

    /**
     * Show the keyboard
     */
    private fun showKeyboard() {
        inputEditTxt.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputEditTxt, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Reset the pending boolean parameter when the clipping task is completed
     */
    private fun resetClipPending() {
        clipPending = false
    }

    /**
     * End this activity will be accompanied by content callback
     */
    private fun finishWithContent() {
        // Sends the text back with RESULT_CANCELED; returnResult is the only place that sets
        // RESULT_OK.
        val result = Intent()
        result.putExtra("result_content", inputEditTxt.text.toString().trim())
        setResult(RESULT_CANCELED, result)
        finish()
    }

    override fun finish() {
        super.finish()
        // The override gives every exit, including returnResult and the keyboard listener, the
        // same fade used when the screen opens.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun initData() {
        // Only a non-empty draft is restored, with the cursor placed after its last character.
        intent.getStringExtra("key_init_content")?.apply {
            if (this.isNotEmpty()) {
                inputEditTxt.setText(this)
                inputEditTxt.setSelection(this.length )
            }
        }
        pictureType = intent.getIntExtra("key_type", -1)
    }

    override fun initEvent() {
        MomoMainThreadExecutor.postDelayed("CommentInputActivity", Runnable {
            showKeyboard()
        }, 200)
        inputEditTxt.addTextChangedListener(InputTextWatcher(this))
        // DONE, UNSPECIFIED, NONE and the Enter key all count as a submit and are consumed; any
        // other action returns false so default handling runs.
        inputEditTxt.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NONE || event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val content = inputEditTxt.text.trim().toString()
                val imgPath = selectedImagePath
                // An image is required: without one the screen stays open and shows a toast only
                // for type 1 or 2.
                if (imgPath != null) {
                    returnResult(content, imgPath)
                } else {
                    if (pictureType == 1) {
                        showToast(R.string.buyer_show_publish_need_choose_makeup_pic)
                    }
                    if (pictureType == 2) {
                        showToast(R.string.buyer_show_publish_need_choose_clothes_pic)
                    }
                }
                true
            } else {
                false
            }
        }

        commentTv.setOnClickListener {
            VdsAgent.clickOn(it)
            // Unlike the editor path, this passes the text untrimmed, but returnResult trims it.
            val content = inputEditTxt.text.toString()
            val imgPath = selectedImagePath
            if (imgPath != null) {
                returnResult(content, imgPath)
            } else {
                if (pictureType == 1) {
                    showToast(R.string.buyer_show_publish_need_choose_makeup_pic)
                }
                if (pictureType == 2) {
                    showToast(R.string.buyer_show_publish_need_choose_clothes_pic)
                }
                return@setOnClickListener
            }
        }

        imageLayout.setOnClickListener {
            onClipClick(it)
        }

        showDelImg.setOnClickListener {
            onDeleteImgClick(it)
        }

        parentLayout.setOnClickListener {
            onConfirmClick(it)
        }

        // Just do not want the touch area to close the input method
        commentLayout.setOnClickListener {
            onViewClicked(it)
        }
    }

    private fun onViewClicked(it: View?) {
        VdsAgent.clickOn(it)
    }

    override fun initView() {
        rootView = window.decorView.findViewById(android.R.id.content)
        intent.getStringExtra("key_tittle")?.apply {
            titleTv.text = this
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one onClipClick uses to open ClipFusionResultActivity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            data?.apply {
                getStringExtra("selected_photo")?.let {
                    selectedImagePath = it
                    ImageLoader(it).into(showImg)
                    showDelImg.visibility = View.VISIBLE
                    // clipPending stays set for another second, so layout passes in that time
                    // cannot close the screen.
                    MomoMainThreadExecutor.postDelayed("CommentInputActivity", Runnable {
                        resetClipPending()
                    }, 1000)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishWithContent()
    }

    override fun onStart() {
        super.onStart()
        // The listener runs only while the activity is started, so keyboard changes behind a
        // covering activity are not seen.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        super.onStop()
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun getLayoutRes(): Int = R.layout.activity_card_show_input

    private fun onClipClick(view: View) {
        VdsAgent.clickOn(view)
        // Nothing opens when key_clip_id is missing or empty, and clipPending stops the keyboard
        // hiding during the picker launch from finishing this screen.
        intent.getStringExtra("key_clip_id")?.let {
            if (it.isNotEmpty()) {
                ClipFusionResultActivity.start(this, 1, it, pictureType)
                clipPending = true
            }
        }
    }

    private fun onDeleteImgClick(view: View) {
        VdsAgent.clickOn(view)
        // Clearing the path makes the next submit show the missing-image toast again.
        selectedImagePath = null
        showImg.setImageResource(R.drawable.icon_card_show_input_img)
        showDelImg.visibility = View.GONE
    }

    private fun onConfirmClick(view: View) {
        VdsAgent.clickOn(view)
        finishWithContent()
    }

    fun returnResult(content: String, imgPath: String) {
        val result = Intent()
        result.putExtra("result_content", content.trim())
        result.putExtra("result_img_path", imgPath)
        setResult(RESULT_OK, result)
        finish()
    }
}
