// Stand-in for the EZVIZ camera cloud SDK's play-surface gesture listener (com.videogo), written from this app's call sites.
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the play surface into taps, one-finger drags (with their main direction, the
 * distance along it in pixels and that distance as a share of the view) and two-finger zooms.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;
    private static final int DOUBLE_CLICK_MS = 300;
    private static final float TOUCH_SLOP = 5;

    private float downX;
    private float downY;
    private int dragDirection = -1;
    private float startSpacing;
    private float zoomScale = 1.0f;
    private float startScale = 1.0f;
    private boolean zooming;
    private long lastClickTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public abstract void onDrag(int direction, float distance, float rate);

    public abstract void onEnd(int direction);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragDirection = -1;
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                startSpacing = spacing(event);
                startScale = zoomScale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    zoom(v, event);
                } else if (!zooming) {
                    drag(v, event.getX() - downX, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != -1) {
                    onEnd(dragDirection);
                } else if (!zooming && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_MS) {
                        lastClickTime = 0;
                        onDoubleClick(event);
                    } else {
                        lastClickTime = event.getEventTime();
                        onSingleClick();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drag(View v, float dx, float dy) {
        if (dragDirection == -1 && Math.max(Math.abs(dx), Math.abs(dy)) <= TOUCH_SLOP) {
            return;
        }
        int direction;
        float distance;
        float size;
        if (Math.abs(dx) >= Math.abs(dy)) {
            direction = dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
            distance = Math.abs(dx);
            size = v.getWidth();
        } else {
            direction = dy < 0 ? DIRECTION_UP : DIRECTION_DOWN;
            distance = Math.abs(dy);
            size = v.getHeight();
        }
        if (canDrag(direction)) {
            dragDirection = direction;
            onDrag(direction, distance, size > 0 ? distance / size : 0);
        }
    }

    private void zoom(View v, MotionEvent event) {
        if (startSpacing <= 0) {
            return;
        }
        float scale = Math.max(1.0f, startScale * spacing(event) / startSpacing);
        if (!canZoom(scale)) {
            return;
        }
        zoomScale = scale;
        onZoom(scale);
        float width = v.getWidth();
        float height = v.getHeight();
        float centerX = (event.getX(0) + event.getX(1)) / 2;
        float centerY = (event.getY(0) + event.getY(1)) / 2;
        float left = Math.max(0, Math.min(width - width / scale, centerX - width / scale / 2));
        float top = Math.max(0, Math.min(height - height / scale, centerY - height / scale / 2));
        onZoomChange(scale, new CustomRect(0, 0, width, height),
                new CustomRect(left, top, left + width / scale, top + height / scale));
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
