/*
 * Draws a round gauge for a CO2 or PM2.5 reading. setData stores the mode and value and asks for a
 * redraw, and onMeasure fixes a square size and radius. onDraw scales a background bitmap, picks a
 * green, yellow or red overlay and a rating word from the value, draws the value, unit and rating,
 * draws 100 gray ticks over 300 degrees, and then colors the first moveIndex ticks. moveIndex is
 * shared: onDraw sets it from the data, and seekTo sets it from a touch angle and reports it
 * through OnColorBackListener.
 */
package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrefen.antd.R;

/**
 * 颜色环形选择器
 */
public class ColorCircleView extends View {

    private int mIdRoundBg = R.drawable.round_bg;

    private int mIdRedBg = R.drawable.red_bg;
    private int mIdGreenBg = R.drawable.green_bg;
    private int mIdYellowBg = R.drawable.yellow_bg;

    private int index;
    private Paint mTextBgPaint;
    private Paint mTextPaint;

    /**
     * Number of colored ticks, from 0 to 100, with each tick covering 3 degrees.
     */
    private int moveIndex = 0;

    //第一种模式
    public static final int MODE_CO2 = 0;
    //第二种模式
    public static final int MODE_PM25 = 1;

    /**
     * Stays -1 until setData is called. In that state onDraw draws no text and leaves moveIndex at
     * its last value.
     */
    private int mMode = -1;

    private double mData = 0;
    private Paint mValuePaint;
    private Paint mUnitPaint;


    /***
     * 接口回调，获取值
     */
    public interface OnColorBackListener {
        void onColorBack(int value);
    }

    private OnColorBackListener listener;
    /**
     * 画实心圆的画笔
     */
    private Paint mPaint;

    /**
     * 半径
     */
    private int mRadius;

    /**
     * 当前进度角度(0~360)
     */
    private float mViewDegree;

    private Paint mColorPaint;
    private SweepGradient mColorShader;

    public ColorCircleView(Context context) {
        super(context);
        initView();
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColorCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // 画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(7);
        mPaint.setColor(getResources().getColor(R.color.colorGray));

        // color
        mColorPaint = new Paint();
        mColorPaint.setAntiAlias(true);
        mColorPaint.setDither(true);
        mColorPaint.setStrokeWidth(12);


        //设置颜色的画笔
        mTextBgPaint = new Paint();
        mTextBgPaint.setAntiAlias(true);
        mTextBgPaint.setDither(true);
        mTextBgPaint.setColor(getResources().getColor(R.color.colorGreen));


        //显示文本的画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(Color.BLACK);

        //显示数值的画笔
        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setDither(true);
        mValuePaint.setColor(Color.BLACK);

        //显示单位的画笔
        mUnitPaint = new Paint();
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setDither(true);
        mUnitPaint.setColor(Color.BLACK);

    }

    /**
     * 初始化画笔
     */
    public void initView() {

        init();
    }

    /**
     * 测量控件大小，确定一半的半径大小
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The default side is 300 dp, converted to pixels for this screen.
        int defaultDimension = dip2px(getContext(), 300F);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int size = defaultDimension;
        // The size stays at the default unless an EXACTLY spec asks for less. Height is checked
        // last, so it wins when both are exact: a width of 200 px, a height of 500 px and a
        // default of 900 px give 500.
        if ((widthSpecMode != MeasureSpec.AT_MOST) && (widthSpecMode != MeasureSpec.UNSPECIFIED)
                && (heightMeasureSpec != MeasureSpec.AT_MOST)
                && (heightMeasureSpec != MeasureSpec.UNSPECIFIED)) {
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                size = Math.min(widthSpecSize, defaultDimension);
            }

            if (heightSpecMode == MeasureSpec.EXACTLY) {
                size = Math.min(heightSpecSize, defaultDimension);
            }
        }
        // onDraw uses this radius both to scale the bitmaps and to place the ticks.
        mRadius = size / 2;
        setMeasuredDimension(size, size);

    }

    /**
     * 绘制的主要方法
     */
    protected void onDraw(Canvas canvas) {
        int centre = getWidth() / 2;
        int centreh = getHeight() / 2;
        // From here on, coordinates are measured from the view's center.
        canvas.translate(centre, centreh);


        //画背景
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mIdRoundBg);
        float by = bitmap.getHeight() / 2.0f;
        float bx = bitmap.getWidth() / 2.0f;
        Matrix mtx = new Matrix();
        // Scales the bitmap so that its larger half-side equals mRadius while keeping its aspect
        // ratio. For example, a 400x300 bitmap with radius 150 gives min(0.75, 1.0) = 0.75, so it
        // is drawn at 300x225.
        float scaleFactor = Math.min(mRadius / bx, mRadius / by);
        mtx.postScale(scaleFactor, scaleFactor);
        Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        // 设置图片左上角的绘制位置
        canvas.drawBitmap(b2, -mRadius, -mRadius - 5, mPaint);
        canvas.save();

        // Green is used when the mode matches neither case below.
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), mIdGreenBg);
        //设置显示的文本
        String text = "";
        String textValue = "";
        String textUnit = "";
        if (mMode == MODE_CO2) {
            // CO2 from 0 to 2500 ppm maps to 0..100 ticks, so 1000 ppm gives 40, which is rated 良.
            // A value above 2500 is held at 100 ticks and rated 差.
            moveIndex = Math.min((int) (mData * 100 / 2500), 100);
            textValue = mData + "";
            textUnit = "PPM";

            if (moveIndex < 25) {
                text = "优";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdGreenBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorGreen));
            } else if (moveIndex < 60) {
                text = "良";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdYellowBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorYellow));
            } else if (moveIndex <= 100) {
                text = "差";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdRedBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorRed));
            }

        } else if (mMode == MODE_PM25) {
            // PM2.5 from 0 to 320 maps to 0 to 100 ticks. For example, 100 gives 31, rated 良 (from
            // 25 up to 40), and 160 gives 50, rated 差.
            moveIndex = Math.min((int) (mData * 100 / 320), 100);
            textValue = mData + "";
            textUnit = "ug/m³";

            if (moveIndex < 25) {
                text = "优";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdGreenBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorGreen));
            } else if (moveIndex < 40) {
                text = "良";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdYellowBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorYellow));
            } else if (moveIndex <= 100) {
                text = "差";
                bitmap1 = BitmapFactory.decodeResource(getResources(), mIdRedBg);
                mTextBgPaint.setColor(getResources().getColor(R.color.colorRed));
            }

        }

        // The overlay is scaled the same way as the background so that both line up.
        float by1 = bitmap1.getHeight() / 2.0f;
        float bx1 = bitmap1.getWidth() / 2.0f;
        Matrix mtx1 = new Matrix();
        float scaleFactor1 = Math.min(mRadius / bx1, mRadius / by1);
        mtx1.postScale(scaleFactor1, scaleFactor1);
        Bitmap b3 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), mtx1, true);
        // 设置图片左上角的绘制位置
        canvas.drawBitmap(b3, -mRadius, -mRadius - 5, mPaint);


        //绘制文本显示
        mValuePaint.setTextSize(130F);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(textValue, 0, 0, mValuePaint);
        mUnitPaint.setTextSize(60F);
        mUnitPaint.setTextAlign(Paint.Align.CENTER);
        // The unit sits a fixed 220 px right of center and is not scaled with the radius.
        canvas.drawText(textUnit, 220, 0, mUnitPaint);
        mTextPaint.setTextSize(80F);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.top);
        // The rating word is placed below center at 21/30 of the radius, so a radius of 450 puts
        // it 315 px down.
        canvas.drawText(text, 0, mRadius * 21 / 30, mTextPaint);

        canvas.save();
        // Turning -150 degrees starts the ticks at the lower left. 100 ticks at 3 degrees each
        // sweep 300 degrees, which leaves a 60-degree gap at the bottom.
        canvas.rotate(-150);

        /**
         * 绘制刻度
         */
        for (int i = 0; i < 100; i++) {

            canvas.drawLine(0, -mRadius + 32, 0, -mRadius + 87, mPaint);
            canvas.rotate(3);
        }
        canvas.save();
        // The tick loop has turned the canvas 300 degrees, so this turn brings it back to the
        // starting tick.
        canvas.rotate(-300);

        /**
         * 绘制渐变
         */
        for (int i = 0; i < moveIndex; i++) {
            // For the first 50 ticks, red rises from 0 while green stays at 200; after that, green
            // falls toward 0 while red stays at 255. For example, tick 25 gives (127, 200, 0) and
            // tick 75 gives (255, 100, 0).
            if (i < 50) {
                mColorPaint.setARGB(255, 255 * i / 50, 200, 0);
            } else {
                mColorPaint.setARGB(255, 255, 200 - 200 * (i - 50) / 50, 0);
            }
            canvas.drawLine(0, -mRadius + 32, 0, -mRadius + 87, mColorPaint);
            canvas.rotate(3);
        }

        canvas.restore();
        super.onDraw(canvas);

    }


    /**
     * 触摸事件处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, and nothing here calls seekTo.
        return false;
    }

    /***
     * 获取滑块位置
     */
    private void seekTo(float x, float y, boolean isUp) {
        // The listener gets moveIndex as it stands before this call's angle is applied.
        if (isUp) {
            if (listener != null)
                listener.onColorBack(moveIndex);
        }
        float bx, by;
        int bigYInt = getHeight() / 2;
        int bigXInt = getWidth() / 2;
        // Touches within 100 px of bigXInt on both axes are ignored, so in a square view touches
        // near the middle do not move the slider.
        if (x - bigXInt < 100 && y - bigXInt < 100 && x - bigXInt > -100
                && y - bigXInt > -100) {
            return;
        }
        by = y - bigYInt;
        bx = x - bigXInt;

        // 通过反正切函数算出角度(0~360)
        double d1 = Math.atan2(by, bx);
        if (d1 < 0) {
            d1 = Math.PI * 2 + d1;
        }
        // Shifts the zero angle to 135 degrees, the lower-left start. For example, a touch
        // straight above center gives 3π/2, which becomes 3π/4, which rounds to 135 degrees and
        // gives a moveIndex of 45.
        if (d1 > 3 * Math.PI / 4) {
            d1 -= 3 * Math.PI / 4;
        } else {
            d1 += 5 * Math.PI / 4;
        }

        mViewDegree = (float) Math.round(Math.toDegrees(d1));
        // Angles in the gap at the bottom, from 300 to 360 degrees, are held at 300, the full
        // scale.
        if (mViewDegree >= 300 && mViewDegree <= 360) {
            mViewDegree = 300;
        }

        // At 3 degrees per tick, 300 degrees gives the maximum of 100.
        moveIndex = (int) (mViewDegree / 3);

        invalidate();

        return;

    }

    public void setOnColorBackListener(OnColorBackListener l) {
        listener = l;
    }

    /**
     * Rounds to the nearest pixel: 300 dp at density 2.0 gives 600.5, which becomes 600.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, with the same rounding to the nearest whole value.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 设置显示的数据
     */
    public void setData(int mMode, double mData) {
        // mMode should be MODE_CO2 or MODE_PM25; any other value draws only the background, the
        // green overlay and the ticks.
        this.mMode = mMode;
        this.mData = mData;
        invalidate();
    }


}
