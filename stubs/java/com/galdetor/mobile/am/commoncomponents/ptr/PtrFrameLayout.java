// Stand-in for the maker's library com.galdetor.mobile.am: a layout whose content can be pulled down to refresh.
package com.galdetor.mobile.am.commoncomponents.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its last child is the content. A downward drag that the handler allows moves the content
 * down by the drag distance divided by the resistance, revealing the header above it. Released
 * at or beyond ratio x header height, the content stays lowered by the header height and
 * handler.onRefreshBegin(this) is called; refreshComplete() puts it back.
 */
public class PtrFrameLayout extends FrameLayout {

    private final int touchSlop;
    private PtrHandler handler;
    private View header;
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private boolean disableWhenHorizontalMove;
    private float downX;
    private float downY;
    private boolean pulling;
    private boolean refreshing;
    private int offset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds the view shown above the content while it is pulled down. */
    protected void setHeaderView(View headerView) {
        header = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        handler = ptrHandler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    /** When true, a drag that is more sideways than downward does not start a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** Ends a refresh: the content goes back to the top. */
    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    private View getContent() {
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return last == header ? null : last;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!isEnabled() || handler == null || content == null || refreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && !(disableWhenHorizontalMove && Math.abs(dx) > dy)
                        && handler.checkCanDoRefresh(this, content, header)) {
                    pulling = true;
                    downY = ev.getY();
                    // the children stop handling this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setOffset((int) Math.max(0, (ev.getY() - downY) / resistance));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        int headerHeight = header == null ? 0 : header.getHeight();
        if (offset > 0 && offset >= headerHeight * ratioOfHeaderHeightToRefresh) {
            refreshing = true;
            setOffset(headerHeight);
            handler.onRefreshBegin(this);
        } else {
            setOffset(0);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        applyOffset();
    }

    private void applyOffset() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
