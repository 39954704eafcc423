/*
 * Forwards a long press on a sub-comment view to the action listener of the adapter captured at
 * construction, passing along the comment it was built with.
 */
package app.comment.detail.action;

import android.view.View;

import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.moxie.home.bean.Comment;

public final class CommentLongClickListener implements View.OnLongClickListener {

    private final CommentItemModel adapter;

    private final Comment comment;

    public CommentLongClickListener(CommentItemModel adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final boolean onLongClick(View view) {
        CommentItemModel.CommentActionListener listener = this.adapter.getListener();
        if (listener != null) {
            listener.onSubCommentLongClick(comment, this.adapter);
        }
        // Returning true marks the long press as handled even when the adapter has no listener.
        return true;
    }
}
