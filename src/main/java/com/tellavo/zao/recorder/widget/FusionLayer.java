/*
 * A view that outlines a list of rectangles with anti-aliased strokes, white and 5 px wide by
 * default. Callers push a new rectangle set with updateRect, and they change the shared Paint with
 * the color and width setters. Each of these calls postInvalidate, so onDraw repaints from the
 * current list and paint.
 */
package com.tellavo.zao.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FusionLayer extends View {
    /**
     * updateRect fills this with the caller's RectF references, not copies, so later edits to
     * those RectF objects appear on the next draw.
     */
    public List<RectF> drawRectList = new ArrayList<>();
    @ColorInt
    public int strokeColor;
    @Px
    public int strokeWidth;
    /**
     * One Paint is shared by every rectangle, so a color or width change applies to all of them at
     * once. STROKE style draws only outlines, never fills.
     */
    public Paint paint;

    public FusionLayer(Context context) {
        super(context);
        strokeWidth = 5;
        // The default color is looked up from the platform white resource through the view's
        // context.
        strokeColor = ContextCompat.getColor(getContext(), android.R.color.white);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    public FusionLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 5;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = ContextCompat.getColor(getContext(), android.R.color.white);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    public FusionLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 5;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = ContextCompat.getColor(getContext(), android.R.color.white);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rectangles are in this view's own pixel coordinates, and an empty list draws nothing.
        for (RectF rectF : drawRectList) {
            canvas.drawRect(rectF, paint);
        }
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(this.strokeColor);
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setStrokeWidth(@Px int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        this.strokeWidth = strokeWidth;
        postInvalidate();
    }

    public void updateRect(List<RectF> mDrawArray) {
        // Clearing first makes each call replace the whole set, so passing null or an empty list
        // removes every outline.
        drawRectList.clear();
        if (mDrawArray != null) {
            drawRectList.addAll(mDrawArray);
        }
        postInvalidate();
    }

}
