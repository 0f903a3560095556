/*
 * Draws a hue sweep gradient with a white radial gradient over it in a square view. Each touch
 * inside the disc becomes an HSV colour with full value. Touches move a ring marker and redraw,
 * and only ACTION_UP hands the colour's ARGB parts to the listener. Both gradients are rebuilt in
 * onSizeChanged, so they follow the size chosen in onMeasure.
 */
package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour disc: the angle picks the hue and the distance from the white centre the saturation.
 * Lifting the finger on the disc reports the colour under it.
 */
public class ColorPickerView extends View {

    public interface OnColorBackListener {
        void onColorBack(int alpha, int r, int g, int b);
    }

    private OnColorBackListener mListener;
    private Paint mHuePaint;
    private Paint mWhitePaint;
    private Paint mMarkPaint;
    /**
     * Stays white until the first touch inside the disc.
     */
    private int mColor = Color.WHITE;
    /**
     * -1 means no marker yet; onDraw skips the ring while mMarkX is negative.
     */
    private float mMarkX = -1;
    private float mMarkY = -1;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mMarkPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorBackListener(OnColorBackListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 240dp and takes the smaller of the allowed width and height, so the view stays
        // square.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        size = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f;
        float cy = h / 2f;
        mHuePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // Opaque white at the centre fading to transparent at the rim pales the hues toward the
        // middle. Math.max(1, ...) keeps the radius positive when the size is zero, since
        // RadialGradient rejects a radius of zero or less.
        mWhitePaint.setShader(new RadialGradient(cx, cy, Math.max(1, radius()), Color.WHITE,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius(), mHuePaint);
        canvas.drawCircle(cx, cy, radius(), mWhitePaint);
        if (mMarkX >= 0) {
            canvas.drawCircle(mMarkX, mMarkY, 8 * getResources().getDisplayMetrics().density, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        // Touches outside the disc are consumed but change neither colour nor marker, so lifting
        // the finger outside reports nothing.
        if (distance > radius()) {
            return true;
        }
        // atan2 gives -180..180 degrees with 0 pointing right, and screen y grows downward, so
        // angles run clockwise like the sweep gradient. For example, straight up (dx 0, dy -50)
        // gives -90, shifted to 270.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        // Saturation is distance over radius: 0 at the white centre and 1 at the rim. A touch 60px
        // from the centre of a 120px disc gives 0.5.
        mColor = Color.HSVToColor(new float[]{hue, distance / radius(), 1f});
        mMarkX = event.getX();
        mMarkY = event.getY();
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onColorBack(Color.alpha(mColor), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
        }
        return true;
    }
}
