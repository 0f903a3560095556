package com.zenrefen.antd.tools.pulltorefresh;

import android.view.View;

/** * Simple Interface which contains a method which allows you to set the internal Empty View. */
public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
