/*
 * Stand-in for the RangeSeekBar widget (com.innovattic.rangeseekbar), which no registry serves: a
 * small View with two thumbs on a 0..max track that a user drags. The thumbs stay at least minRange
 * apart while dragged, and the listener is told of each change. The setters keep what they are
 * given, in any order.
 */
package com.innovattic.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface SeekBarChangeListener {
        void onValueChanged(int minThumbValue, int maxThumbValue);

        void onStartedSeeking();

        void onStoppedSeeking();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int max = 100;
    private int minRange = 1;
    private int minThumbValue = 0;
    private int maxThumbValue = 100;
    private boolean draggingMinThumb;
    private SeekBarChangeListener seekBarChangeListener;

    /**
     * Only View reads the attributes: unlike the library's widget, which takes its look from XML
     * attributes, this stub reads none of its own from them, so the thumbs are always 10dp circles
     * and the track and thumb colours are the fixed ones in onDraw.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMinRange(int minRange) {
        this.minRange = minRange;
    }

    public int getMinThumbValue() {
        return minThumbValue;
    }

    public void setMinThumbValue(int minThumbValue) {
        this.minThumbValue = minThumbValue;
        invalidate();
    }

    public int getMaxThumbValue() {
        return maxThumbValue;
    }

    public void setMaxThumbValue(int maxThumbValue) {
        this.maxThumbValue = maxThumbValue;
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    private float xOf(int value) {
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(max, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - xOf(minThumbValue));
                float toMax = Math.abs(x - xOf(maxThumbValue));
                draggingMinThumb = toMin < toMax || (toMin == toMax && x < xOf(minThumbValue));
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStartedSeeking();
                }
                moveThumbTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumbTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStoppedSeeking();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveThumbTo(float x) {
        int value = Math.round((x - thumbRadius) / (getWidth() - 2 * thumbRadius) * max);
        value = Math.max(0, Math.min(max, value));
        int newMin = minThumbValue;
        int newMax = maxThumbValue;
        if (draggingMinThumb) {
            newMin = Math.max(0, Math.min(value, maxThumbValue - minRange));
        } else {
            newMax = Math.min(max, Math.max(value, minThumbValue + minRange));
        }
        if (newMin != minThumbValue || newMax != maxThumbValue) {
            minThumbValue = newMin;
            maxThumbValue = newMax;
            invalidate();
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onValueChanged(minThumbValue, maxThumbValue);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawLine(xOf(0), y, xOf(max), y, paint);
        paint.setColor(Color.parseColor(isEnabled() ? "#3F51B5" : "#9E9E9E"));
        canvas.drawLine(xOf(minThumbValue), y, xOf(maxThumbValue), y, paint);
        paint.setColor(Color.parseColor(isEnabled() ? "#1E88E5" : "#757575"));
        canvas.drawCircle(xOf(minThumbValue), y, thumbRadius, paint);
        paint.setColor(Color.parseColor(isEnabled() ? "#E53935" : "#757575"));
        canvas.drawCircle(xOf(maxThumbValue), y, thumbRadius, paint);
    }
}
