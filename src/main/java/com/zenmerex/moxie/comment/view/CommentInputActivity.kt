/*
 * Full-screen comment input screen that is started for a result and returns the typed text under
 * "result_content". The launcher methods pack a title, subtitle, initial text and avatar into the
 * intent, and initView and initData read them back. initEvent opens the soft keyboard after a
 * delay and wires the listeners. Between onStart and onStop a global layout listener measures how
 * far the visible frame sits above the display bottom, lifts commentLayout by that amount and
 * closes the screen once the keyboard goes away. Sending returns RESULT_OK with the text, while
 * dismissing returns RESULT_CANCELED with the trimmed draft.
 */
package com.zenmerex.moxie.comment.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.comment.listener.CommentInputTextWatcher
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseActivity
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.account.IUser
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.activity_comment_input.*

/**
 * Function:全屏输入框
 */
class CommentInputActivity : BaseActivity() {

    // Content frame of the window, read by onStart, onStop and adjustForKeyboard; being lateinit,
    // those fail if initView has not assigned it yet.
    private lateinit var rootView: View
    // Stays -1 until a gap above the baseline has been measured, which marks that a keyboard has
    // been open.
    private var lastKeyboardHeight = -1
    // Gap measured on the first layout pass, before the keyboard shows; only height beyond it is
    // treated as keyboard.
    private var baseKeyboardOffset = 0
    // Ensures the baseline is taken once, even if later passes still see lastKeyboardHeight at -1.
    private var heightRecorded = false

    // Held in a field so onStop removes the same instance that onStart added.
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustForKeyboard() }

    companion object CommentInputLauncher {

        const val KEY_TITLE = "key_title"
        const val KEY_SUB_TITLE = "key_sub_title"
        const val KEY_INIT_CONTENT = "key_init_content"
        const val KEY_USER_AVATAR = "key_user_avatar"

        /**
         * A null initContent is sent as an empty string, while subtitle and avatar are only put
         * when non-null; the result reaches the activity's onActivityResult under requestCode.
         */
        fun startFromActivity(activity: Activity, requestCode: Int, title: String, subTitle: String?, initContent: String?, userAvatar: String? = null) {
            val intent = Intent(activity, CommentInputActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            subTitle?.let { intent.putExtra(KEY_SUB_TITLE, it) }
            if (initContent != null) {
                intent.putExtra(KEY_INIT_CONTENT, initContent)
            } else {
                intent.putExtra(KEY_INIT_CONTENT, "")
            }
            userAvatar?.let { intent.putExtra(KEY_USER_AVATAR, it) }
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }

        /**
         * Same extras as startFromActivity, but the result is routed to the fragment, and the fade
         * transition is applied only when the fragment has an activity.
         */
        fun startFromFragment(fragment: Fragment, requestCode: Int, title: String, subTitle: String?, initContent: String?, userAvatar: String? = null) {
            val intent = Intent(fragment.context, CommentInputActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            subTitle?.let { intent.putExtra(KEY_SUB_TITLE, it) }
            if (initContent != null) {
                intent.putExtra(KEY_INIT_CONTENT, initContent)
            } else {
                intent.putExtra(KEY_INIT_CONTENT, "")
            }
            userAvatar?.let { intent.putExtra(KEY_USER_AVATAR, it) }
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_comment_input

    override fun initView() {
        rootView = window.decorView.findViewById(android.R.id.content)

        val title = intent.getStringExtra(KEY_TITLE)
        if (!title.isNullOrEmpty()) {
            titleTv.text = title
        }
        val subTitle = intent.getStringExtra(KEY_SUB_TITLE)
        if (!subTitle.isNullOrEmpty()) {
            subTitleTv.text = subTitle
        }

        // Headers are hidden only when both are empty; if only one is given, the other keeps
        // whatever text the layout defines.
        if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) {
            titleTv.visibility = View.GONE
            subTitleTv.visibility = View.GONE
        }

        // Avatar priority: the passed URL, then the logged-in user's avatar, then the default
        // portrait when getLoginUser gives null.
        val avatar = intent.getStringExtra(KEY_USER_AVATAR)
        if (avatar != null) {
            ImageLoader.load(avatar, userAvatarImg, null)
        } else {
            AccountManager.instance().getLoginUser<IUser>()?.let { ImageLoader.load(it.avatar, userAvatarImg, null) }
                    ?: userAvatarImg.setImageResource(R.drawable.ic_default_portrait_circle)
        }
    }

    override fun initData() {
        val initText = intent.getStringExtra(KEY_INIT_CONTENT)
        if (!initText.isNullOrEmpty()) {
            inputEditTxt.setText(initText)
            // Puts the caret after the restored text so typing continues at the end.
            inputEditTxt.setSelection(initText.length)
        }
    }

    override fun initEvent() {
        // Delayed by 200 ms so focus and the keyboard request happen after the window is up.
        MomoMainThreadExecutor.postDelayed("CommentInputActivity", Runnable { showKeyboard() }, 200)
        inputEditTxt.addTextChangedListener(CommentInputTextWatcher(this))
        inputEditTxt.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        commentTv.setOnClickListener { onSendClicked(it) }
        // A tap on the surrounding area cancels; commentLayout's own empty click handler takes
        // taps on the input bar so they do not reach parentLayout.
        parentLayout.setOnClickListener { onConfirmClicked(it) }
        commentLayout.setOnClickListener { onCommentClicked(it) }
    }

    override fun onStart() {
        super.onStart()
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onStop() {
        super.onStop()
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    // Keeps the input bar above the soft keyboard and closes the screen once the keyboard is hidden
    private fun adjustForKeyboard() {
        val visibleSize = Point()
        windowManager.defaultDisplay.getSize(visibleSize)

        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // Gap between display height and the visible frame bottom; e.g. with a 1920 px display, a
        // baseline pass at bottom 1794 gives 126, and with the keyboard at bottom 974 it gives
        // 946, so the margin becomes 946 - 126 = 820.
        val keyboardHeight = visibleSize.y - rect.bottom
        Log.i("CommentInputActivity", "keyboardHeight: $keyboardHeight, getNavigationBarHeight():${resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))}")
        // After a keyboard has been seen, falling back to the baseline means it was hidden, so the
        // screen closes as cancelled; the method does not return and still updates the layout
        // below.
        if (lastKeyboardHeight > 0 && keyboardHeight <= baseKeyboardOffset) {
            finishWithEditText()
        }
        if (lastKeyboardHeight < 0 && !heightRecorded) {
            heightRecorded = true
            baseKeyboardOffset = keyboardHeight
        }
        // Only heights above the baseline are stored, so lastKeyboardHeight stays -1 until a keyboard has
        // been seen, which lets the close check above ignore the first passes.
        if (keyboardHeight > baseKeyboardOffset) {
            lastKeyboardHeight = keyboardHeight
        }
        // A negative gap is clamped to a zero margin.
        val offset = if (keyboardHeight < 0) {
            0
        } else {
            keyboardHeight - baseKeyboardOffset
        }
        // The cast requires commentLayout's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        val params = commentLayout.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, offset)
        params.gravity = Gravity.BOTTOM
        commentLayout.layoutParams = params
    }

    private fun onConfirmClicked(v: View) {
        finishWithEditText()
    }

    private fun onSendClicked(v: View) {
        val content = inputEditTxt.text.toString()
        // Whitespace-only input is ignored; non-empty text is returned untrimmed, unlike
        // onEditorAction.
        if (content.trim().isEmpty()) {
            return
        }
        finishWithContent(content)
    }

    override fun onBackPressed() {
        // Stores the cancelled result with the draft before the default back handling runs.
        finishWithEditText()
        super.onBackPressed()
    }

    private fun onCommentClicked(v: View) {}

    private fun showKeyboard() {
        inputEditTxt.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputEditTxt, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun finish() {
        super.finish()
        // Applies the fade on every exit path, since all finish helpers end here.
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    // Returns RESULT_OK with the content exactly as the caller passes it.
    internal fun finishWithContent(content: String) {
        val intent = Intent()
        intent.putExtra("result_content", content)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun finishWithEditText() {
        val intent = Intent()
        // Even on cancel the trimmed draft is returned so the caller can keep it.
        intent.putExtra("result_content", inputEditTxt.text.toString().trim())
        setResult(RESULT_CANCELED,intent)
        finish()
    }

    private fun onEditorAction(v: TextView?, actionId: Int, e: KeyEvent?): Boolean {
        // Both unspecified and Done actions send; true is returned even for empty text so the
        // event is consumed, and other actions return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            val content = inputEditTxt.text.trim().toString()
            if (content.isEmpty()) {
                return true
            }
            finishWithContent(content)
            return true
        }
        return false
    }
}
