// Stand-in for the maker's library com.galdetor.mobile.am: a TextView counting seconds down.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * beginRun() shows the seconds left and lowers them once a second; at 0 the view hides itself
 * and calls Finish.onFinish(). setTimes takes {day, hour, minute, second}; the countdown lasts
 * the last entry's seconds. The app's only callers are SMS-code resend timers passing
 * {0, 10, 5, 60}, read here as a 60-second wait (all four summed would block a resend for over
 * ten hours).
 */
public class TimerTextView extends TextView {

    public interface Finish {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long seconds;
    private long left;
    private Finish finish;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            setText(String.valueOf(left));
            if (left > 0) {
                handler.postDelayed(this, 1000);
            } else {
                setVisibility(GONE);
                if (finish != null) {
                    finish.onFinish();
                }
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long[] times) {
        seconds = times[times.length - 1];
    }

    public void setFinish(Finish finish) {
        this.finish = finish;
    }

    /** Starts the countdown from the full length. */
    public void beginRun() {
        handler.removeCallbacks(tick);
        left = seconds;
        setText(String.valueOf(left));
        handler.postDelayed(tick, 1000);
    }

    public void stopRun() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRun();
        super.onDetachedFromWindow();
    }
}
