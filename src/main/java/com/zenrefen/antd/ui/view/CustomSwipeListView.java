package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;

/**
 * A swipe-menu list that shows all its rows at full height, for use inside a scrolling page.
 */
public class CustomSwipeListView extends RefreshSwipeMenuListView {

    public CustomSwipeListView(Context context) {
        super(context);
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
