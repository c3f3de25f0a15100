/*
 * Declares the data a wheel needs: item count, item text by index, and a maximum length.
 */
package com.soldevan.Adapter;

public interface WheelAdapter {

    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();
}
