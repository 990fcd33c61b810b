// Stand-in for the maker's library com.galdetor.mobile.am: rows stacked vertically inside a drawn grid.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Added rows are stacked top to bottom, each inset by the margins set with setMarin and at least
 * setPaintSize pixels high. Lines are drawn between rows, a column line at setWeight's share of
 * the row width, and, with setFramAround(true), a frame around the whole table.
 */
public class TableFramContainer extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean framAround;
    private int minRowHeight;
    private int marginHorizontal;
    private int marginVertical;
    private float weight;

    public TableFramContainer(Context context) {
        this(context, null);
    }

    public TableFramContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
    }

    public void setFramAround(boolean framAround) {
        this.framAround = framAround;
        invalidate();
    }

    /** Takes a colour resource id. */
    public void setPaintColor(int colorResId) {
        paint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    /** Minimum height of a row, in pixels. */
    public void setPaintSize(int size) {
        minRowHeight = size;
        requestLayout();
    }

    /** Space between a row and the grid lines around it, in pixels. */
    public void setMarin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        requestLayout();
    }

    public void setStrokeSize(int size) {
        paint.setStrokeWidth(size);
        invalidate();
    }

    /** Share (0..1) of the row width left of the column line; 0 draws no column line. */
    public void setWeight(float weight) {
        this.weight = weight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            ((LayoutParams) row.getLayoutParams()).setMargins(marginHorizontal, marginVertical,
                    marginHorizontal, marginVertical);
            row.setMinimumHeight(minRowHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        float top = Math.max(half, getChildAt(0).getTop() - marginVertical);
        float bottom = Math.min(getHeight() - half, getChildAt(count - 1).getBottom() + marginVertical);
        for (int i = 1; i < count; i++) {
            float y = getChildAt(i).getTop() - marginVertical;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        if (weight > 0 && weight < 1) {
            View row = getChildAt(0);
            float x = row.getLeft() + weight * row.getWidth();
            canvas.drawLine(x, top, x, bottom, paint);
        }
        if (framAround) {
            canvas.drawRect(half, top, getWidth() - half, bottom, paint);
        }
    }
}
