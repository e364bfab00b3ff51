// Stand-in for the spinner-wheel widget (not served by any registry here): a plain working wheel.
// It shows the adapter's items around the current one; a vertical drag moves the current item one
// item per ITEM_STEP pixels and tells the listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {
    public static final int ITEM_STEP = 40;

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 1;
    private float mLastY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Out of range indexes stop at the first or the last item. */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped in this stub, while the library's non-cyclic wheel
        // ignores them and keeps its current item.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            showItems();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings the next items into view.
                int steps = (int) ((mLastY - event.getY()) / ITEM_STEP);
                if (steps != 0) {
                    mLastY -= steps * ITEM_STEP;
                    setCurrentItem(mCurrentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        return true;
    }

    private void showItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int first = Math.max(0, mCurrentItem - mVisibleItems / 2);
        int last = Math.min(mAdapter.getItemsCount() - 1, mCurrentItem + mVisibleItems / 2);
        for (int i = first; i <= last; i++) {
            View item = mAdapter.getItem(i, null, this);
            item.setSelected(i == mCurrentItem);
            addView(item);
        }
    }
}
