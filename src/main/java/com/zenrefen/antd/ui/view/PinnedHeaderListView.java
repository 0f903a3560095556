package com.zenrefen.antd.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrefen.antd.ui.adapter.SectionedBaseAdapter;

/**
 * ListView for a SectionedBaseAdapter: the header of the section at the top stays pinned while the
 * rows scroll under it (the next header pushes it up), a footer line tells the paging state, and the
 * MyPullUpListViewCallBack hears when the user reaches the bottom of the list.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user has scrolled to the last row, so that an older page can be loaded. */
    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    private SectionedBaseAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private MyPullUpListViewCallBack mCallBack;

    private LinearLayout mFooterView;
    private TextView mFooterText;

    private View mPinnedView;
    private int mPinnedViewType = -1;
    private int mPinnedOffset;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mBottomReported;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mBottomReported = false;
            mPinnedView = null;
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /** Adds the footer line below the rows. */
    public void initBottomView() {
        if (mFooterView != null) {
            return;
        }
        mFooterView = new LinearLayout(getContext());
        mFooterText = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterText.setPadding(padding, padding, padding, padding);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(mFooterView, null, false);
    }

    /** Shows the footer line with this text. */
    public void changeFooterViewText(String text) {
        if (mFooterText != null) {
            mFooterText.setText(text);
            mFooterText.setVisibility(VISIBLE);
        }
    }

    /** Hides the footer line; its row keeps no height. */
    public void hideFooterView() {
        if (mFooterText != null) {
            mFooterText.setVisibility(GONE);
        }
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mPinnedView = null;
        mBottomReported = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState != SCROLL_STATE_IDLE) {
            // A drag while the last row is in sight asks for more, even when all rows fit on screen.
            checkBottom(true);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkBottom(mScrollState != SCROLL_STATE_IDLE || isScrolledAwayFromTop());
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private boolean isScrolledAwayFromTop() {
        return getFirstVisiblePosition() > 0 || (getChildCount() > 0 && getChildAt(0).getTop() < getPaddingTop());
    }

    /** Reports the bottom once each time the last row comes into sight through scrolling. */
    private void checkBottom(boolean scrolled) {
        if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        boolean lastRowVisible = getLastVisiblePosition() >= mAdapter.getCount() - 1;
        if (!lastRowVisible) {
            mBottomReported = false;
        } else if (scrolled && !mBottomReported) {
            mBottomReported = true;
            if (mCallBack != null) {
                mCallBack.scrollBottomState();
            }
        }
    }

    /** The row pinned for this list position: its section header, or the nearest pinned item row above it. */
    private int findPinnedPosition(int position) {
        for (int p = position; p >= 0; p--) {
            if (mAdapter.isSectionHeader(p) || mAdapter.isItemViewTypePinned(mAdapter.getItemViewType(p))) {
                return p;
            }
        }
        return -1;
    }

    private boolean isPinnedRow(int position) {
        return position < mAdapter.getCount()
                && (mAdapter.isSectionHeader(position) || mAdapter.isItemViewTypePinned(mAdapter.getItemViewType(position)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        if (mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()) {
            return;
        }
        int pinned = findPinnedPosition(first);
        if (pinned < 0) {
            return;
        }
        int viewType = mAdapter.getItemViewType(pinned);
        mPinnedView = mAdapter.getView(pinned, viewType == mPinnedViewType ? mPinnedView : null, this);
        mPinnedViewType = viewType;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());

        // The next pinned row pushes the pinned one up as it reaches it.
        mPinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= mPinnedView.getMeasuredHeight() + getPaddingTop()) {
                break;
            }
            if (isPinnedRow(first + i)) {
                mPinnedOffset = child.getTop() - getPaddingTop() - mPinnedView.getMeasuredHeight();
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
        canvas.clipRect(0, 0, width, mPinnedView.getMeasuredHeight());
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
