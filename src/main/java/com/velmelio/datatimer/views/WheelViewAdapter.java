package com.velmelio.datatimer.views;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapters.
 */
public interface WheelViewAdapter {
    /**
     * Returns number of items in wheel
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns a wheel item by its position in adapter
     *
     * @param index the item position in adapter
     * @param convertView the old view to reuse if possible
     *  @param parent the parent that this view will eventually be attached to
     * @return the wheel item text or null
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a empty item view for pad the wheel view.
     *
     * @param convertView the old view to reuse if possible. Note: You should check
     *          that this view is non-null and of an appropriate type before using.
     *  @param parent the parent that this view will eventually be attached to
     * @return the wheel item text view or null
     */
    public View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * @see android.widget.Adapter#registerDataSetObserver(DataSetObserver observer)
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * @see android.widget.Adapter#unregisterDataSetObserver(DataSetObserver observer)
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
