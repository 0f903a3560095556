/*
 * Wraps every adapter view in a SwipeRow that can slide left by up to its menu's width, and adds a
 * zero-height header whose height follows a downward pull at half speed. Each touch gets one
 * gesture. Once past the slop, a mostly horizontal move on a row with a menu becomes a swipe.
 * Otherwise, in refresh mode, a mostly downward move at the list top becomes a pull. Both cancel
 * the ListView's own scrolling. At most one row stays open, tracked in mOpenRow, and a touch
 * elsewhere closes it. Releasing a pull past 50dp keeps the header open and calls onRefresh until
 * complete().
 */
package com.zenrefen.antd.ui.view.swiperefreshlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zenrefen.antd.R;

import java.util.List;

/**
 * A ListView whose rows open a menu of buttons when swiped to the left, and which refreshes when
 * pulled down from the top (list mode 0).
 * The list always has one header row, the refresh header, so item clicks get the adapter position
 * plus one, while menu clicks get the adapter position itself.
 */
public class RefreshSwipeMenuListView extends ListView {

    /** List mode: pull down to refresh. Any other mode (the screens pass 3) has no refresh. */
    public static final int MODE_REFRESH = 0;

    /**
     * Gesture of the current touch: TOUCH_NONE until startSwipe or startPull claims it, reset at
     * touch down and on release.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** True from the moment a pull starts a refresh until {@link #complete()}. */
    public boolean mPullRefreshing;

    /**
     * No pull to refresh until setListViewMode(MODE_REFRESH) is called.
     */
    private int mMode = 3;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnRefreshListener mRefreshListener;

    private TextView mHeaderView;
    /**
     * Header height at which a release starts a refresh: 50dp in pixels.
     */
    private int mRefreshHeight;
    private int mTouchSlop;

    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * Row under the finger at touch down, or null when the point is on the header or on no row.
     */
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    /**
     * Offset of the touched row at touch down, so dragging an already open row continues from
     * where it is.
     */
    private int mRowStartOffset;

    public RefreshSwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mHeaderView = new TextView(getContext());
        mHeaderView.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(getContext());
        // Zero height hides the header until a pull sets one. The list holds the wrapping
        // LinearLayout, so only the TextView's params change later.
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header give no item click.
        addHeaderView(header, null, false);
        setHeaderDividersEnabled(false);
    }

    public void setListViewMode(int mode) {
        mMode = mode;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Ends a refresh: the header closes again. */
    public void complete() {
        mPullRefreshing = false;
        // The flag is cleared before the height is set, so the header text goes back to the pull
        // hint.
        setHeaderHeight(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so each item row the list creates is a SwipeRow that
        // startTouch can find.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // A finger above its start point gives a negative height, clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        // Text priority: refreshing first, then the release hint once the height reaches
        // mRefreshHeight, else the pull hint.
        if (mPullRefreshing) {
            mHeaderView.setText(R.string.swipe_list_refreshing);
        } else if (height >= mRefreshHeight) {
            mHeaderView.setText(R.string.swipe_list_release);
        } else {
            mHeaderView.setText(R.string.swipe_list_pull);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the down point here too lets the move checks work when a child consumes the
        // touch and onTouchEvent never sees the down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE
                && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe is tried first; a pull is tried only when the move does not qualify as a
                // swipe.
                if (mTouchState == TOUCH_NONE && !startSwipe(ev)) {
                    startPull(ev);
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // Moving the finger left raises the offset. A row open at 120 with the finger
                    // moved 30px right gives 90, and setOffset keeps the result within 0..menu
                    // width.
                    mTouchRow.setOffset(mRowStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                } else if (mTouchState == TOUCH_PULL) {
                    // Half the finger's travel: a 100dp drag opens the header 50dp, exactly the
                    // refresh height.
                    setHeaderHeight((int) (ev.getY() - mDownY) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // State is cleared before the branches, so the next touch starts fresh even though
                // each branch returns early.
                int state = mTouchState;
                mTouchState = TOUCH_NONE;
                if (state == TOUCH_SWIPE) {
                    mTouchRow.settle();
                    // Only a row that settled open is remembered, so the next touch elsewhere can
                    // close it.
                    mOpenRow = mTouchRow.mOffset > 0 ? mTouchRow : null;
                    return true;
                } else if (state == TOUCH_PULL) {
                    // A cancelled pull never refreshes, even past the threshold.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                        mPullRefreshing = true;
                        // The height snaps to exactly the threshold while refreshing, and
                        // startPull ignores new pulls until complete().
                        setHeaderHeight(mRefreshHeight);
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        // pointToPosition counts the header, while getChildAt needs an index among the visible
        // children, hence the subtraction.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // Touching anywhere else closes the row that is open.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
        // A row already open by its full 120px menu starts its drag from 120.
        mRowStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
    }

    /** A mostly horizontal drag on a row with a menu swipes that row. */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(mDownX - ev.getX());
        // The slop check filters out taps and small jitter. The row must have a menu, and
        // horizontal travel must be at least as large as vertical travel.
        if (mTouchRow == null || mTouchRow.mMenuWidth == 0 || dx < mTouchSlop
                || dx < Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mTouchState = TOUCH_SWIPE;
        cancelListTouch(ev);
        return true;
    }

    /** A downward drag while the list shows its top pulls the refresh header open. */
    private void startPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // Needs refresh mode, no refresh running, and downward travel past the slop that is larger
        // than the horizontal travel. The first child must also sit at the top edge, so the list
        // cannot scroll up any further.
        if (mMode != MODE_REFRESH || mPullRefreshing || dy < mTouchSlop
                || dy < Math.abs(ev.getX() - mDownX) || getFirstVisiblePosition() != 0
                || getChildCount() == 0 || getChildAt(0).getTop() < getPaddingTop()) {
            return;
        }
        mTouchState = TOUCH_PULL;
        cancelListTouch(ev);
    }

    /** Stops the ListView's own handling of this gesture (scrolling, item click). */
    private void cancelListTouch(MotionEvent ev) {
        // A copy of the event with ACTION_CANCEL ends the ListView's pressed state, pending clicks
        // and scrolling for this gesture. The copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * One row: the adapter's view, with the menu laid out beyond its right edge. Swiping moves both
     * to the left by mOffset pixels.
     */
    private class SwipeRow extends ViewGroup {

        private View mContent;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        /**
         * Adapter position set by MenuAdapter and passed to menu clicks; it does not count the
         * header.
         */
        private int mPosition;
        /**
         * Pixels the row is shifted left, kept within 0..mMenuWidth by setOffset.
         */
        private int mOffset;
        /**
         * Sum of the item widths. It is 0 while the row has no menu, which makes startSwipe refuse
         * the row.
         */
        private int mMenuWidth;

        SwipeRow(Context context) {
            super(context);
        }

        void bind(int position, View content) {
            mPosition = position;
            // A recycled row usually gets its own content view back, so the view is swapped only
            // when the adapter returns a different one. Index 0 keeps the content below the menu.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            // A menu is built once per row and kept when the row is reused for other positions.
            if (mMenu == null && mMenuCreator != null) {
                createMenu();
            }
            // A reused row always starts closed.
            setOffset(0);
        }

        private void createMenu() {
            mMenu = new SwipeMenu(getContext());
            mMenuCreator.create(mMenu);
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView tvItem = new TextView(getContext());
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setText(item.getTitle());
                tvItem.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    tvItem.setTextSize(item.getTitleSize());
                }
                tvItem.setBackground(item.getBackground());
                tvItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row and clears it as the open one before the listener runs.
                        setOffset(0);
                        mOpenRow = null;
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(tvItem, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // Two items 90 and 120 wide give a 210px menu.
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView);
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(offset, mMenuWidth));
            placeChildren();
        }

        /** After a swipe the menu snaps fully open or shut, whichever is nearer. */
        void settle() {
            // A 200px menu released at 101 opens fully; released at 100 it shuts.
            setOffset(mOffset > mMenuWidth / 2 ? mMenuWidth : 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSpec = widthMeasureSpec;
            // Content fills the width the list offers; an unspecified width is passed on
            // unchanged.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            }
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Uses the content's own layout height, or wrap content when the view has no params.
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            mContent.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, height));
            int contentHeight = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                // The menu gets exactly its items' total width and the content's height, so its
                // buttons fill the row vertically.
                mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(mContent.getMeasuredWidth(), contentHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int width = getWidth();
            int height = getHeight();
            // Width 400, offset 120 and a 120px menu place the content at -120..280 and the menu
            // at 280..400.
            mContent.layout(-mOffset, 0, width - mOffset, height);
            if (mMenuView != null) {
                mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
            }
        }
    }

    /** Hands the caller's adapter views to the list wrapped in swipe rows. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a row this adapter returned earlier, and its content is offered back
            // to the wrapped adapter for reuse.
            SwipeRow row = (SwipeRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            row.bind(position, content);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so recycling stays within one type and the
            // content handed back suits the wrapped adapter.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
