package com.zenrefen.antd.tools.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The grid of a home page tab's devices. Its empty view is set through {@link EmptyViewMethodAccessor}.
 */
public class PullToRefreshGridView extends GridView implements EmptyViewMethodAccessor {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }
}
