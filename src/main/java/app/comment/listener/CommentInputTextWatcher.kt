/*
 * Watches the comment input. A typed line break submits the trimmed text through the activity.
 * Every other change updates the send button's color and clickability and a remaining-character
 * count out of 200.
 */
package app.comment.listener

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.comment.view.CommentInputActivity

class CommentInputTextWatcher(val activity: CommentInputActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null && s.isNotEmpty()) {
            // Takes only the newly inserted characters, so a paste that contains a line break
            // among other text is kept rather than submitted.
            val value = s.toString().substring(start, start + count)
            // A typed line break submits the trimmed input instead of being kept
            if (value == "\n") {
                if (activity.findViewById<EditText>(R.id.inputEditTxt).text.trim().isNotEmpty()) {
                    activity.finishWithContent(activity.findViewById<EditText>(R.id.inputEditTxt).text.trim().toString())
                    // Replacing the text strips the line break. The setText change fires this
                    // watcher again, and that pass falls through to the counter update.
                    activity.findViewById<EditText>(R.id.inputEditTxt).setText(activity.findViewById<EditText>(R.id.inputEditTxt).text.trim().toString())
                } else {
                    activity.findViewById<EditText>(R.id.inputEditTxt).setText(activity.findViewById<EditText>(R.id.inputEditTxt).text.trim().toString())
                }
                return
            }
        }
        // Input made only of whitespace is treated like empty input.
        if (s == null || s.isEmpty() || s.toString().trim().isEmpty()) {
            activity.findViewById<TextView>(R.id.commentTv).setTextColor(Color.parseColor("#B8B8B8"))
            activity.findViewById<TextView>(R.id.commentTv).isClickable = false
            activity.findViewById<TextView>(R.id.inputCountTv).text = 200.toString()
        } else {
            activity.findViewById<TextView>(R.id.commentTv).setTextColor(Color.parseColor("#3C3C3C"))
            activity.findViewById<TextView>(R.id.commentTv).isClickable = true
            // The count uses the trimmed length, e.g. "  hi " shows 198.
            activity.findViewById<TextView>(R.id.inputCountTv).text = (200 - s.toString().trim().length).toString()
        }
    }
}
