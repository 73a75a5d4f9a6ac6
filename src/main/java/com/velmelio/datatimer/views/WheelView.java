/*
 * Draws a vertical picker in which the current item sits between two lines at the vertical center.
 * Each onDraw rebuilds a private LinearLayout with the rows around currentItem and shifts it by
 * scrollingOffset, the pixel distance the rows have been dragged from rest. Touches go through a
 * GestureDetector into doScroll, which moves the offset and changes currentItem whenever the
 * offset passes half a row. Flings run a Scroller that computeScroll feeds into doScroll. When
 * scrolling stops and the finger is up, computeScroll animates the offset back to zero so a row
 * lines up, and listeners hear every currentItem change through setCurrent.
 */
package com.velmelio.datatimer.views;

import android.content.Context;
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
 * 竖直滚轮选择器：条目来自{@link WheelViewAdapter}，当前条目画在中间两条线之间；
 * 可拖动、快速滑动，停下后对齐到最近的条目
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Number of rows shown at once; the measured height is this times the row height.
     */
    private int visibleItems = 5;
    /**
     * Zero means not yet measured; getItemHeight fills it lazily.
     */
    private int itemHeight = 0;

    // 滚动
    private int scrollingOffset = 0;
    /**
     * Set by onScroll and cleared only once computeScroll has settled the offset, so it marks that
     * a snap is still owed.
     */
    private boolean isScrollingPerformed;
    /**
     * Keeps computeScroll from snapping while the finger is still down.
     */
    private boolean touching;
    /**
     * Last Scroller y already passed to doScroll, so each frame applies only the difference. It is
     * reset to 0 whenever the Scroller is restarted from 0.
     */
    private int lastScrollY;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    // 条目排在此布局中并由它绘制
    private LinearLayout itemsLayout;
    /**
     * Views taken out of the layout by buildItems, handed back to the adapter as convertView.
     */
    private List<View> recycle = new ArrayList<View>();
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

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
                // Stops a running fling or snap as soon as a finger touches. Returning true lets
                // the detector go on to report scrolls.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                // distanceY is the previous y minus the current y, so it is negated: dragging down
                // gives a positive delta, which moves rows down toward earlier items.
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
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemsLayout.removeAllViews();
        recycle.clear();
        // Reset so the next getItemHeight measures the new adapter's first item.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Drops any partial drag so the chosen row is drawn exactly in the band.
        scrollingOffset = 0;
        setCurrent(index);
        invalidate();
    }

    private void setCurrent(int index) {
        // Listeners fire only on a real change; setting the same index is silent.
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

    private int getItemHeight() {
        if (itemHeight == 0) {
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                // Only item 0 is measured, and every row is laid out at that height.
                View item = viewAdapter.getItem(0, null, itemsLayout);
                item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                itemHeight = item.getMeasuredHeight();
            }
            if (itemHeight == 0) {
                // Falls back to 40 dp when the adapter is empty or the item measures zero; at
                // density 2 this gives 80 px.
                itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the wanted height unless the parent's spec limits or fixes it. For
        // example, 60 px rows with 5 visible items ask for 300 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    /**
     * 用当前条目及其上下的条目填充布局，旧的视图重复使用
     */
    private void buildItems() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycle.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // Adds one extra row beyond the visible half on each side, so rows partly dragged into
        // view are filled. With 5 visible, half is 3 and the layout holds rows currentItem-3 to
        // currentItem+3, seven in all.
        int half = visibleItems / 2 + 1;
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View convertView = recycle.isEmpty() ? null : recycle.remove(0);
            // Indices outside the adapter get the empty item, and null becomes a blank View. Every
            // slot keeps its place, so the current item stays at layout index half.
            View view = i >= 0 && i < count ? viewAdapter.getItem(i, convertView, itemsLayout)
                    : viewAdapter.getEmptyItem(convertView, itemsLayout);
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        // The layout is never attached to a window, so it is measured and laid out by hand at this
        // view's width before drawing.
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
        // Top edge of the selection band, centered in the view.
        int top = getHeight() / 2 - h / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Puts layout row half, which is the current item, at top, then adds the drag offset. With
        // height 300, row 60 and half 3, top is 120 and the shift is 120 - 180 = -60, so row 3 at
        // 180 lands at 120.
        canvas.translate(0, top - (visibleItems / 2 + 1) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when nothing can scroll, so the event is still consumed.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        gestureDetector.onTouchEvent(event);
        // Invalidating on release lets computeScroll run and start the snap.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            invalidate();
        }
        return true;
    }

    /**
     * 条目移动delta像素，超过半个条目时当前条目随之改变
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Converts the offset to whole rows, rounding at half a row. Example: with row 60,
        // currentItem 5, offset 0 and delta +100, shift is 2 and pos is 3. The offset becomes 100
        // - 120 = -20, so item 3 is current and drawn 20 px above the band.
        int shift = Math.round((float) scrollingOffset / h);
        int pos = currentItem - shift;
        // At either end, shift is cut so the wheel stops exactly on the first or last item.
        if (pos < 0) {
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= shift * h;
        // 不能滚过第一个或最后一个条目
        if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        // Listeners hear the change during the drag, not only when it settles.
        setCurrent(pos);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. Each step of a fling or snap goes through
        // doScroll, so the same clamping and item changes apply.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            invalidate();
        } else if (isScrollingPerformed && !touching) {
            // Scrolls by minus the offset over 200 ms, bringing it to zero; an offset of 1 px or
            // less is simply cleared.
            if (Math.abs(scrollingOffset) > 1) {
                // 对齐到最近的条目
                lastScrollY = 0;
                scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
                invalidate();
            } else {
                scrollingOffset = 0;
                isScrollingPerformed = false;
                invalidate();
            }
        }
    }
}
