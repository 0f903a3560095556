package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * The home screen's root: the side menu is its first child and slides out from under the second.
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    public CustomSlidingPaneLayout(Context context) {
        super(context);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
