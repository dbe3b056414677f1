/*
 * Item views for a window around the current item live in an unattached LinearLayout. The window
 * is rebuilt whenever the current item or data changes, and drawn shifted by scrollingOffset under
 * a centre highlight. Drags call doScroll directly; flings and the closing settle run a Scroller
 * stepped by a Handler. doScroll turns pixels into current-item changes, so currentItem and
 * scrollingOffset together give the position.
 */
package com.garbedor.zgorderassistant.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: shows visibleItems rows of its adapter with the current item in the centre band.
 * Dragging or flinging moves the items; once they stop they settle on the nearest item. Every
 * change of the current item, by setCurrentItem or by scrolling, goes to the changing listeners
 * with the old and new index. Scrolling listeners hear when a touch scroll starts and when it has
 * settled; clicked listeners hear a tap on an item.
 */
public class WheelView extends View {

	/**
	 * Milliseconds between scrollStep runs while the Scroller is moving.
	 */
	private static final int SCROLL_STEP_DELAY = 10;
	/**
	 * Settle time in milliseconds, whatever distance is left.
	 */
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Built layout height divided by the row count. It is 0 before building, and doScroll and taps
	 * then do nothing.
	 */
	private int itemHeight;
	// How far the items are moved down from their rest place, within half an item either way.
	private int scrollingOffset;
	/**
	 * Pairs each scroll-started notice with exactly one finished notice per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Set during the settle, so its end finishes the scroll instead of settling again.
	 */
	private boolean justifying;
	/**
	 * Scroller y at the last step. It is reset to 0 because each fling and each settle starts from
	 * 0.
	 */
	private int lastScrollY;
	// Item views from the current item minus visibleItems / 2 + 1 to plus as many, invalid slots
	// holding the adapter's empty item. It is laid out and drawn by this view, never attached.
	private LinearLayout itemsLayout;
	private boolean itemsInvalid = true;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Handler handler = new Handler();
	private Drawable centerDrawable;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Adapter changes rebuild and re-measure the rows, since count and height may change.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press disabled, a finger that rests before it moves still gets scroll
		// callbacks.
		gestureDetector.setIsLongpressEnabled(false);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Moves the observer off the old adapter so its changes stop redrawing this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		invalidateItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index at once. An index outside the adapter is ignored; a new index is passed to
	 * the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			// A jump drops any partial scroll so the new item sits exactly centred.
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * Marks the rows stale and tells listeners the old index, then the new one; an unchanged index
	 * notifies nobody.
	 */
	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int oldValue = currentItem;
			currentItem = index;
			itemsInvalid = true;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, index);
			}
		}
	}

	private void invalidateItems() {
		itemsInvalid = true;
		requestLayout();
		invalidate();
	}

	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		if (viewAdapter != null) {
			// With visibleItems 5, half is 3, so rows run from current - 3 to current + 3. That is
			// one spare row on each side to fill the gap while scrolled.
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				itemsLayout.addView(i >= 0 && i < viewAdapter.getItemsCount()
						? viewAdapter.getItem(i, null, itemsLayout)
						: viewAdapter.getEmptyItem(null, itemsLayout));
			}
		}
		// With no width yet, rows take their natural width; heights are never constrained.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		int count = itemsLayout.getChildCount();
		// Rows are taken as equally tall: 7 rows of 280 px in total give 40.
		itemHeight = count > 0 ? itemsLayout.getMeasuredHeight() / count : 0;
		itemsInvalid = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec) : 0);
		// Preferred height is visibleItems rows, e.g. 5 × 40 = 200 px.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsInvalid || itemsLayout.getWidth() != getWidth()) {
			buildItems(getWidth());
		}
		int top = (getHeight() - itemHeight) / 2;
		canvas.save();
		// The middle child is the current item. With height 200 and rows of 40, top is 80; with 7
		// rows the shift is 80 - 3 × 40 = -40. Row 3 therefore lands at 80, plus scrollingOffset.
		canvas.translate(0, top - itemsLayout.getChildCount() / 2 * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A plain drag settles now; after a fling the Scroller is running, and scrollStep settles
		// when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling or settle so the finger takes over.
			scroller.forceFinished(true);
			handler.removeCallbacks(scrollStep);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			startScrolling();
			// distanceY is old minus new y, so negated it is positive downward, matching doScroll.
			doScroll(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// Unbounded range; doScroll stops the Scroller at the wheel's ends.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			handler.post(scrollStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (itemHeight > 0) {
				// With height 200, rows of 40 and offset 0, y 130 gives floor(1.25) = 1, the next
				// item. y 70 gives floor(-0.25) = -1, the previous one.
				int index = currentItem + (int) Math.floor(
						(e.getY() - (getHeight() - itemHeight) / 2f - scrollingOffset) / itemHeight);
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
			}
			return true;
		}
	};

	// One step of a fling or of the settling scroll that follows it.
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// A fling ends in justify; the settle that justify starts ends in finishScrolling.
			if (!scroller.isFinished()) {
				handler.postDelayed(this, SCROLL_STEP_DELAY);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	/**
	 * Moves the items by delta pixels (down when positive). Each half item passed makes the next
	 * item current; at the first and the last item the wheel stops.
	 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		// With rows of 40, offset 0 and delta 25, round(0.625) = 1. The previous item becomes
		// current and the offset becomes 25 - 40 = -15.
		int index = currentItem - Math.round((float) scrollingOffset / itemHeight);
		index = Math.max(0, Math.min(index, count - 1));
		scrollingOffset -= (currentItem - index) * itemHeight;
		// Beyond the first or last item, the offset is dropped and any fling is stopped.
		if ((index == 0 && scrollingOffset > 0) || (index == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(index);
		invalidate();
	}

	// Scrolls the rest of the offset away, so the current item sits in the centre band.
	private void justify() {
		if (scrollingOffset != 0) {
			justifying = true;
			lastScrollY = 0;
			// An offset of -15 settles with a 15 px move down.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			handler.post(scrollStep);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		// Nothing is reported for a tap, since no scroll was started.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
