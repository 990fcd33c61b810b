// Stand-in for the maker's library com.galdetor.mobile.am: a five-star rating view, editable by touch when allowed.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AgentRatingBar extends View {

    private static final int MAX = 5;
    private static final int ON_COLOR = 0xFFFFB300;
    private static final int OFF_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int level;
    private boolean allowEdit;

    public AgentRatingBar(Context context) {
        this(context, null);
    }

    public AgentRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given number of filled stars, kept within 0..5. */
    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(MAX, level));
        invalidate();
    }

    /** When true, touching the n-th star sets the level to n. */
    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public String getRatingLevel() {
        return String.valueOf(level);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * MAX, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) MAX;
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < MAX; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = -Math.PI / 2 + p * Math.PI / 5;
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cell * i + cell / 2 + (float) (r * Math.cos(angle));
                float y = getHeight() / 2f + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < level ? ON_COLOR : OFF_COLOR);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowEdit || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setLevel((int) (event.getX() / (getWidth() / (float) MAX)) + 1);
        }
        return true;
    }
}
