package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Leaves horizontal drags to child views and keeps vertical scrolling.
 */
public class CustomScrollView extends ScrollView{
    private GestureDetector mGestureDetector
            = new GestureDetector(new YScrollDetector());
    View.OnTouchListener mGestureListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canScroll = true;
    // Return false if we're scrolling in the x direction
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP){
            canScroll = true;
        }
        // The detector sees events only when ScrollView would intercept. One mostly horizontal
        // step stops interception until ACTION_DOWN or ACTION_UP resets canScroll.
        return super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            if(!canScroll) {
                return canScroll;
            }

            if(Math.abs(distanceY) >= Math.abs(distanceX)) {
                canScroll = true;
            }else {
                canScroll = false;
            }
            return canScroll;

        }
    }
}
