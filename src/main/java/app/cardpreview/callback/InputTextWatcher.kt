/*
 * Watches the comment input on CardShowInputActivity. Ordinary edits update the send view's
 * clickability and the remaining-character counter. A change that inserts exactly a newline counts
 * as a submit, which hands the trimmed text and the selected image to returnResult.
 */
package app.cardpreview.callback

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.zenmerex.moxie.home.cardpreview.view.CardShowInputActivity
import com.zenmerex.moxie.R.id
import com.zenmerex.pep.R

class InputTextWatcher constructor(private val activity: CardShowInputActivity) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {

  }

  override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    // A typed newline submits the input; anything else only refreshes the counter
    if (text == null || text.isEmpty()
        || !text.toString().substring(start, start + count).equals("\n")) {
      // Blank or whitespace-only text makes the send view unclickable and resets the counter to
      // the full 200.
      if (text == null || text.isEmpty() || text.toString().trim().isEmpty()) {
        activity.findViewById<TextView>(id.commentTv).setTextColor(Color.parseColor("#3C3C3C"))
        activity.findViewById<TextView>(id.commentTv).isClickable = false
        activity.findViewById<TextView>(id.inputCountTv).text = "200"
      } else {
        activity.findViewById<TextView>(id.commentTv).setTextColor(Color.parseColor("#3C3C3C"))
        activity.findViewById<TextView>(id.commentTv).isClickable = true
        // The counter shows 200 minus the trimmed length, so "  hi " displays 198.
        activity.findViewById<TextView>(id.inputCountTv).text = (200 - text.toString().trim().length).toString()
      }
      return
    }

    // The content is read before the field is rewritten, and trim drops the typed newline, so the
    // submitted text never ends with it.
    val content: String = activity.findViewById<EditText>(id.inputEditTxt).text.trim().toString()
    // Submitting needs a picture. pictureType 1 or 2 chooses which toast appears, and any other
    // value shows none.
    if (activity.selectedImagePath == null) {
      if (activity.pictureType == 1) {
        activity.showToast(R.string.buyer_show_publish_need_choose_makeup_pic)
      }
      if (activity.pictureType == 2) {
        activity.showToast(R.string.buyer_show_publish_need_choose_clothes_pic)
      }
      // Rewriting the field with trimmed text removes the newline. The setText comes back into
      // this watcher as a non-newline change, which refreshes the counter.
      activity.findViewById<EditText>(id.inputEditTxt).setText(activity.findViewById<EditText>(id.inputEditTxt).text.trim().toString())
      return
    }

    activity.findViewById<EditText>(id.inputEditTxt).setText(activity.findViewById<EditText>(id.inputEditTxt).text.trim().toString())
    activity.returnResult(content, activity.selectedImagePath!!)
  }
}
