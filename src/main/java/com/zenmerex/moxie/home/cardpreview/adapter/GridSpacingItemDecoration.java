/*
 * Gives grid items their outer spacing. Positions below headerCount get no offset. Every later
 * item gets a top gap and a left/right pair chosen by its column. All settings are public fields,
 * and they must be assigned before layout, adapter included.
 */
package com.zenmerex.moxie.home.cardpreview.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.zenmerex.moxie.comment.adapter.CommentItemModel2;

import java.util.List;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public int edgeSpacing;
    public int headerCount;
    public int topSpacing;
    public SimpleCementAdapter adapter;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        List<?> dataList = adapter.getDataList();
        if (position >= 0 && position < dataList.size()) {
            Object itemObj = dataList.get(position);
            if (itemObj instanceof CommentItemModel2) {
                CommentItemModel2 model2 = (CommentItemModel2) itemObj;
                MDLog.i("alexlin", "position" + position + ", model desc:" + model2.getComment().getContent(), null);
            }
        }

        if (headerCount > 0 && position < headerCount) {
            //头不需要设置
            return;
        }

        // A negative position gets past the header return only when headerCount is zero, and it is
        // then spaced like the first item. In the top-gap test that follows, indices 0 and 1
        // divide by two to zero, so they get no topSpacing.
        if (position < 0) {
            position = 0;
        }

        //去掉头
        if ((position - headerCount) / 2 != 0)
            outRect.top = topSpacing;

        // spanCount must be nonzero because it divides here. With spanCount 2 and headerCount 1,
        // position 3 gives index 2, a first-column item, so it gets spacing left and edgeSpacing
        // right; position 4 gets the reverse.
        if ((position - headerCount) % spanCount == 0) {
            outRect.left = spacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = edgeSpacing;
            outRect.right = spacing;
        }
    }
}
