package com.velmelio.datatimer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. Items come from a {@link WheelViewAdapter}; the current item is drawn in
 * the middle between two lines. Scrolled by touch and fling, then snapped to the nearest item.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int itemHeight = 0;

	// Scrolling
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	private boolean touching;
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	// Items are laid out in this layout and drawn from it
	private LinearLayout itemsLayout;
	private List<View> recycle = new ArrayList<View>();
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int items = Math.round((e.getY() - getHeight() / 2) / getItemHeight());
				int index = currentItem + items;
				if (isCyclic) {
					index = wrap(index);
				}
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemsLayout.removeAllViews();
		recycle.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (isCyclic) {
			index = wrap(index);
		} else if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		scrollingOffset = 0;
		setCurrent(index);
		invalidate();
	}

	private void setCurrent(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	private int wrap(int index) {
		int count = viewAdapter.getItemsCount();
		return (index % count + count) % count;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
				View item = viewAdapter.getItem(0, null, itemsLayout);
				item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				itemHeight = item.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	/**
	 * Fills the items layout with the current item and the items around it, reusing old views.
	 */
	private void buildItems() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycle.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int half = visibleItems / 2 + 1;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View convertView = recycle.isEmpty() ? null : recycle.remove(0);
			int index = isCyclic ? wrap(i) : i;
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, convertView, itemsLayout)
					: viewAdapter.getEmptyItem(convertView, itemsLayout);
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		buildItems();
		int h = getItemHeight();
		int top = getHeight() / 2 - h / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate(0, top - (visibleItems / 2 + 1) * h + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			invalidate();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels; past half an item the current item changes.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / h);
		int pos = currentItem - shift;
		if (isCyclic) {
			pos = wrap(pos);
		} else if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= shift * h;
		// No scrolling past the first or last item
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		setCurrent(pos);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else if (isScrollingPerformed && !touching) {
			if (Math.abs(scrollingOffset) > 1) {
				// Snap to the nearest item
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
				invalidate();
			} else {
				scrollingOffset = 0;
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
		}
	}
}
