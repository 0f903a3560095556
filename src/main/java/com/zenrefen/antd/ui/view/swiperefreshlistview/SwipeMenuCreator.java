package com.zenrefen.antd.ui.view.swiperefreshlistview;

/**
 * Create menu for each item in a {@link SwipeMenu}.
 */
public interface SwipeMenuCreator {

    /**
     * Called for each item to fill in its swipe menu.
     */
    public void create(SwipeMenu menu);

}
