/*
 * Draws a round direction pad and reports taps on it as key-code strings to a listener. It decodes
 * all its bitmaps once at construction. onMeasure derives the centre and the radii from the
 * background and centre-icon widths, and both onDraw and onTouchEvent read those values, so they
 * depend on a measure pass having run first. setStudy and removeStudy keep a list of keys drawn
 * with their normal icon. setSelect chooses one key drawn on top with its selected icon, and each
 * of these calls triggers a redraw.
 */
package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrefen.antd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     Describ  : 方向View
 * </pre>
 */
public class CustomDirectionCircle extends View {

    /**
     * Receives one of the IR_ key-code constants below, chosen from the position of a tap.
     */
    public interface OnMyClickListener{
        void onClickListener(String keyCode);
    }

    /**
     * These strings serve as the switch labels in onDraw and as the values passed to the listener.
     * Callers of setSelect and setStudy must pass exactly these values for anything to be drawn.
     */
    public static final String IR_UP = "up";
    public static final String IR_DOWN = "down";
    public static final String IR_LEFT = "left";
    public static final String IR_RIGHT = "right";
    public static final String IR_DEFINE = "define";



    private OnMyClickListener mListener;
    private Paint mPaint;

    /**
     * Resource ids are read only in init, so changing them after construction has no visible
     * effect.
     */
    private int mIdRoundBg = R.drawable.ir_circle_normal;
    private int mIdUp = R.drawable.ir_up_icon_study;
    private int mIdDown = R.drawable.ir_down_icon_study;
    private int mIdLeft = R.drawable.ir_left_icon_study;
    private int mIdRight = R.drawable.ir_right_icon_study;
    private int mIdDefine = R.drawable.ir_define_icon_study;

    private int mIdUpSelect = R.drawable.ir_up_icon_select;
    private int mIdDownSelect = R.drawable.ir_down_icon_select;
    private int mIdLeftSelect = R.drawable.ir_left_icon_select;
    private int mIdRightSelect = R.drawable.ir_right_icon_select;
    private int mIdDefineSelect = R.drawable.ir_define_icon_select;




    /**
     * The background bitmap's width drives both the measured size and mRadio.
     */
    private Bitmap bitmap;
    private Bitmap upBitMap;
    private Bitmap downBitMap;
    private Bitmap leftBitMap;
    private Bitmap rightBitMap;
    private Bitmap defineBitMap;

    private Bitmap upBitMapSelect;
    private Bitmap downBitMapSelect;
    private Bitmap leftBitMapSelect;
    private Bitmap rightBitMapSelect;
    private Bitmap defineBitMapSelect;
    private int mWidth;
    /**
     * Half the width of the centre icon. It serves both as the draw offset and as the half-size of
     * the square centre hit zone.
     */
    private int defineRadio;
    /**
     * Half the background width. It is used as both the x and the y coordinate of the centre, for
     * example (150, 150) for a 300 px background.
     */
    private int mRadio;
    /**
     * Press position, compared on ACTION_UP to tell a tap from a drag.
     */
    private float mDownX;
    private float mDownY;


    /**
     * Keys whose normal icon is drawn, in insertion order; setStudy keeps it free of duplicates.
     */
    private List<String> studyList = new ArrayList<>();
    /**
     * An empty string or null means nothing is selected.
     */
    private String selectCode = "";


    public CustomDirectionCircle(Context context) {
        super(context);
        init();
    }

    public CustomDirectionCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDirectionCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnClick(OnMyClickListener listener){
        this.mListener = listener;
    }


    /**
     * Must run before onMeasure, which reads the widths of the background and centre bitmaps.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);     //使用抖动效果
        mPaint.setStrokeWidth(7);
        mPaint.setColor(getResources().getColor(R.color.colorGray));
        bitmap = BitmapFactory.decodeResource(getResources(), mIdRoundBg);
        //用背景图的宽和高实现自定义视图宽和高的设置
        upBitMap = BitmapFactory.decodeResource(getResources(), mIdUp);
        downBitMap = BitmapFactory.decodeResource(getResources(), mIdDown);
        leftBitMap = BitmapFactory.decodeResource(getResources(), mIdLeft);
        rightBitMap = BitmapFactory.decodeResource(getResources(), mIdRight);
        defineBitMap = BitmapFactory.decodeResource(getResources(), mIdDefine);

        upBitMapSelect = BitmapFactory.decodeResource(getResources(), mIdUpSelect);
        downBitMapSelect = BitmapFactory.decodeResource(getResources(), mIdDownSelect);
        leftBitMapSelect = BitmapFactory.decodeResource(getResources(), mIdLeftSelect);
        rightBitMapSelect = BitmapFactory.decodeResource(getResources(), mIdRightSelect);
        defineBitMapSelect = BitmapFactory.decodeResource(getResources(), mIdDefineSelect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputed on every measure pass. For example, a 300 px background gives mRadio 150, and
        // an 80 px centre icon gives defineRadio 40.
        mWidth = bitmap.getWidth();
        mRadio = mWidth / 2;
        defineRadio = defineBitMap.getWidth() / 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        //精确度模式(精确尺寸fill_parent或者精确尺寸match_parent)直接赋值width，height
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // With wrap_content inside a 250 px parent, AT_MOST yields 250 while the 300 px
            // background is still drawn at full size. With UNSPECIFIED, the bitmap width is used
            // directly.
            if (widthMode == MeasureSpec.AT_MOST) {
                //如果widthMode是最大模式，则取widthSize和mWidth的最小值；
                // mWidth表示背景图的宽度值，widthSize表示父视图的宽度值
                width = Math.min(mWidth, widthSize);
            } else {
                width = mWidth;
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                // Height also falls back to the background width, so the view stays square unless
                // the height is set exactly.
                height = Math.min(mWidth, heightSize);
            } else {
                height = (mWidth);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Replaces any earlier selection rather than adding to it.
     */
    public void setSelect(String keyCode){
        this.selectCode = keyCode;
        invalidate();
    }

    /**
     * Redraws even when the key was already present.
     */
    public void setStudy(String keyCode){
        if(!studyList.contains(keyCode)){
            studyList.add(keyCode);
        }
        invalidate();
    }

    public void removeStudy(String keyCode){
        if(studyList.contains(keyCode)){
           studyList.remove(keyCode);
        }
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn at its native size from the origin, with no scaling to the measured width or
        // height.
        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        // List order sets the drawing order; codes that match no case are skipped.
        for (int i = 0 ; i < studyList.size() ; i ++){
            String keyCode = studyList.get(i);
            switch (keyCode){
                case IR_UP:
                    canvas.drawBitmap(upBitMap, (mRadio - (upBitMap.getWidth() / 2)), 0, mPaint);
                    break;

                case IR_DOWN:
                    // Bottom-aligned: the icon's top is placed at 2*mRadio minus its height, so
                    // its lower edge meets the background's bottom.
                    canvas.drawBitmap(downBitMap, (mRadio - (downBitMap.getWidth() / 2)), (mRadio*2 - downBitMap.getHeight()), mPaint);
                    break;

                case IR_LEFT:
                    canvas.drawBitmap(leftBitMap, 0, (mRadio - (leftBitMap.getHeight() / 2)), mPaint);
                    break;

                case IR_RIGHT:
                    canvas.drawBitmap(rightBitMap, (mRadio*2 - rightBitMap.getWidth()), (mRadio - (rightBitMap.getHeight() / 2)), mPaint);
                    break;

                case IR_DEFINE:
                    canvas.drawBitmap(defineBitMap, (mRadio - defineRadio), (mRadio - defineRadio), mPaint);
                    break;
            }
        }

        // Drawn after the normal icons so the selected icon sits on top of its normal one. A code
        // matching no case leaves status at -1 and draws nothing.
        if(selectCode != null && !selectCode.isEmpty()){
            int status = -1;
            switch (selectCode){
                case IR_UP:
                    status = 4;
                    break;

                case IR_DOWN:
                    status = 3;
                    break;

                case IR_LEFT:
                    status = 1;
                    break;

                case IR_RIGHT:
                    status = 2;
                    break;

                case IR_DEFINE:
                    status = 0;
                    break;


            }
            switch (status){
                case 4:
                    // Positions come from the normal icons' sizes, so a selected icon lines up
                    // with its normal icon only when both have the same dimensions.
                    canvas.drawBitmap(upBitMapSelect, (mRadio - (upBitMap.getWidth() / 2)), 0, mPaint);
                    break;

                case 3:
                    canvas.drawBitmap(downBitMapSelect, (mRadio - (downBitMap.getWidth() / 2)), (mRadio*2 - downBitMap.getHeight()), mPaint);
                    break;

                case 1:
                    canvas.drawBitmap(leftBitMapSelect, 0, (mRadio - (leftBitMap.getHeight() / 2)), mPaint);
                    break;

                case 2:
                    canvas.drawBitmap(rightBitMapSelect, (mRadio*2 - rightBitMap.getWidth()), (mRadio - (rightBitMap.getHeight() / 2)), mPaint);
                    break;

                case 0:
                    canvas.drawBitmap(defineBitMapSelect, (mRadio - defineRadio), (mRadio - defineRadio), mPaint);
                    break;
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float mUpX = event.getX();
                float mUpY = event.getY();
                // Movement of more than 10 px along either axis between press and release counts
                // as a drag and reports nothing.
                float dUpY = Math.abs(mDownY - mUpY);
                float dUpX = Math.abs(mDownX - mUpX);
                // Offsets from the centre (mRadio, mRadio); y grows downward, so a negative dY
                // means above the centre.
                float dY = mUpY - mRadio;
                float dX = mUpX - mRadio;

                if(dUpX > 10 || dUpY > 10) return true;

                // atan returns -90..90 degrees. For example, with mRadio 150, a tap at (200, 50)
                // gives dX 50, dY -100, atan(-2) ≈ -63.4. That lands in the upper-right branch
                // between -90 and -45, so the result is IR_UP.
                double angle = Math.toDegrees(Math.atan(dY/dX));
                // The centre square is tested before the quadrants. This also handles a tap
                // exactly at the centre, where dY/dX is 0/0.
                if(Math.abs(dY) < defineRadio && Math.abs(dX) < defineRadio){
                    if(mListener != null) mListener.onClickListener(IR_DEFINE);
                    break;
                }


                // Each quadrant is split at 45 degrees. A tap exactly on a diagonal or on an axis
                // (dX or dY zero) matches no branch and reports nothing. There is no outer-radius
                // check, so corners outside the circle still report a direction.
                if(dY < 0 && dX < 0){
                    if(angle > 0 && angle < 45) {
                        if(mListener != null) mListener.onClickListener(IR_LEFT);
                    }else if (angle > 45 && angle < 90){
                        if(mListener != null) mListener.onClickListener(IR_UP);
                    }

                }else if (dY < 0 && dX > 0){
                    if(angle > -90 && angle < -45) {
                        if(mListener != null) mListener.onClickListener(IR_UP);
                    }else if (angle > -45 && angle < 0){
                        if(mListener != null) mListener.onClickListener(IR_RIGHT);
                    }

                }else if(dY > 0 && dX > 0){
                    if(angle > 0 && angle < 45) {
                        if(mListener != null) mListener.onClickListener(IR_RIGHT);
                    }else if (angle > 45 && angle < 90) {
                        if(mListener != null) mListener.onClickListener(IR_DOWN);
                    }

                }else if (dY > 0 && dX < 0){
                    if(angle > -90 && angle < -45) {
                        if(mListener != null) mListener.onClickListener(IR_DOWN);
                    }else if (angle > -45 && angle < 0){
                        if(mListener != null)mListener.onClickListener(IR_LEFT);
                    }
                }
                break;
        }
        // Always returns true so the view keeps receiving the later events of a gesture after
        // ACTION_DOWN.
        return true;
    }
}
