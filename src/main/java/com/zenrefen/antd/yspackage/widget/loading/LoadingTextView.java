package com.zenrefen.antd.yspackage.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text that shows how far a live view has loaded ("40%").
 */
public class LoadingTextView extends TextView {
    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
