/*
 * Draws three rows: the value before, the selected value and the value after, hiding rows outside
 * min..max, and paints the label just right of the middle text. A vertical drag rounds its
 * distance to whole rows and steps from the value held at touch down, clamped to the range. Each
 * step fires the in-scrolling listener. The end of a drag reports scroll idle and, if the value
 * moved, makes one change listener call. Setters only update fields and redraw, so the caller
 * keeps the displayed strings in line with the range.
 */
package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel that shows the selected value between its neighbours; dragging up or down steps through
 * the values. Values run from min to max, each shown by its displayed string, with a label (unit or
 * hint) to the right of the selected one.
 */
public class NumberPickerView extends View {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    /** Called once a drag ends on a value other than the one it started from. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /** Called for every step while the value is being dragged. */
    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Index 0 belongs to mMinValue; values with no entry show their number instead.
     */
    private String[] mDisplayedValues;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    /**
     * Shared by setHintText and setUnit, so whichever is called last is shown.
     */
    private String mLabel;

    private OnScrollListener mOnScrollListener;
    private OnValueChangeListener mOnValueChangeListener;
    private OnValueChangeListenerInScrolling mOnValueChangeListenerInScrolling;

    private Paint mSelectedPaint;
    private Paint mNormalPaint;
    private Paint mLabelPaint;

    /**
     * Y position and value at ACTION_DOWN. Each move is measured from these, so rounding does not
     * build up across moves.
     */
    private float mDownY;
    private int mDownValue;
    /**
     * Set by the first ACTION_MOVE of a drag, so a tap without movement sends no scroll state
     * calls.
     */
    private boolean mScrolling;

    public NumberPickerView(Context context) {
        super(context);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSelectedPaint = newPaint(20, Color.BLACK);
        mNormalPaint = newPaint(16, Color.GRAY);
        mLabelPaint = newPaint(14, Color.BLACK);
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    private Paint newPaint(int sp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        mOnValueChangeListenerInScrolling = listener;
    }

    /** The strings shown for min..max, one per value. */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
    }

    /** Shows these strings as the values 0..length-1 and selects the first. */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        mMinValue = 0;
        // An empty array gives max -1 below min 0. onDraw then hides every row while mValue stays
        // 0.
        mMaxValue = displayedValues.length - 1;
        mValue = 0;
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // The value is only ever raised here: value 2 with a new min of 5 becomes 5.
        mValue = Math.max(mValue, minValue);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        // Likewise, value 9 with a new max of 6 becomes 6.
        mValue = Math.min(mValue, maxValue);
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /** The string shown for the selected value. */
    public String getContentByCurrValue() {
        return contentOf(mValue);
    }

    public void setHintText(String hintText) {
        mLabel = hintText;
        invalidate();
    }

    public void setUnit(String unit) {
        mLabel = unit;
        invalidate();
    }

    private String contentOf(int value) {
        // With min 10 and strings {"a","b"}, value 11 shows "b" and value 12 falls back to "12".
        int index = value - mMinValue;
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 80dp by 120dp, which gives each of the three rows 40dp unless the parent
        // imposes other sizes.
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (120 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / 3f;
        float centerX = getWidth() / 2f;
        for (int row = 0; row < 3; row++) {
            int value = mValue + row - 1;
            if (value < mMinValue || value > mMaxValue) {
                continue;
            }
            Paint paint = row == 1 ? mSelectedPaint : mNormalPaint;
            // Centres the text vertically in its row. Ascent is negative, so subtracting the mean
            // of descent and ascent puts the baseline below the row's middle by about half the
            // glyph height.
            float baseline = rowHeight * row + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(contentOf(value), centerX, baseline, paint);
            if (row == 1 && mLabel != null) {
                // Starts 4px past the right edge of the centred selected text, measured with the
                // selected paint because that row is drawn with it.
                float x = centerX + mSelectedPaint.measureText(contentOf(value)) / 2 + 4;
                canvas.drawText(mLabel, x, baseline, mLabelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = event.getY();
                mDownValue = mValue;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
                // Dragging up by one row brings the next value into the middle.
                int steps = Math.round((mDownY - event.getY()) / (getHeight() / 3f));
                // With 40px rows, a 90px upward drag is 2.25 rows, which rounds to 2 steps, so 5
                // becomes 7 unless max is lower.
                int value = Math.max(mMinValue, Math.min(mMaxValue, mDownValue + steps));
                if (value != mValue) {
                    int oldValue = mValue;
                    mValue = value;
                    invalidate();
                    if (mOnValueChangeListenerInScrolling != null) {
                        mOnValueChangeListenerInScrolling.onValueChangeInScrolling(this, oldValue, value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
                // Compares with the value at touch down, so a drag that returns to its starting
                // value reports nothing. A cancelled drag that moved still reports.
                if (mValue != mDownValue && mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChange(this, mDownValue, mValue);
                }
                return true;
        }
        // Any other action, such as a second pointer going down, gets View's default handling.
        return super.onTouchEvent(event);
    }
}
