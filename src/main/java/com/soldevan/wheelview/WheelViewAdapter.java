package com.soldevan.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations supply one view for each index from 0 to getItemsCount() - 1, and a separate
 * view for empty slots. Both methods receive a convertView that may be null or of another type, so
 * each must check it before reuse. An observer is removed by passing the same object that was
 * registered.
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
     *
     * @param observer
     *            the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position. You can either create a View manually or inflate it from an XML layout file.
     *
     * @param index
     *            the position of the item within the adapter's data set of the item whose view we want.
     * @param convertView
     *            the old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not
     *            possible to convert this view to display the correct data, this method can create a new view.
     * @param parent
     *            the parent that this view will eventually be attached to.
     * @return the view corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get the number of items in the data set.
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel view. You can either create a View manually or inflate it from an XML layout file.
     *
     * @param convertView
     *            the old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not
     *            possible to convert this view to display the correct data, this method can create a new view.
     * @param parent
     *            the parent that this view will eventually be attached to.
     * @return the view compatible with pattern of current wheel view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
