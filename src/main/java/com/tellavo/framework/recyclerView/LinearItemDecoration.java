/*
 * Adds equal spacing between RecyclerView items along one direction. Each item gets half of
 * intervalSpace on both sides along the chosen orientation, so neighbours end up a full interval
 * apart. The item at adapter position 0 gets no leading (left or top) offset.
 */
package com.tellavo.framework.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description---线性分割装饰
 */

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public int orientation;
    public int intervalSpace;


    public LinearItemDecoration(@Px int intervalSpace, int orientation) {
        this.intervalSpace = intervalSpace;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With zero or one item no offsets are set, so a lone item sits flush.
        if (state.getItemCount() <= 1) {
            return;
        }

        int itemPosition = parent.getChildAdapterPosition(view);

        if (orientation == HORIZONTAL) {
            // Integer division: intervalSpace 10 gives 5 per side and a gap of 10 between
            // neighbours, while 9 gives 4 per side and a gap of 8.
            outRect.left = intervalSpace / 2;
            outRect.right = intervalSpace / 2;
        } else {
            outRect.top = intervalSpace / 2;
            outRect.bottom = intervalSpace / 2;
        }

        if (itemPosition == 0) {
            outRect.left = 0;
            outRect.top = 0;
        }
    }
}
