package com.cyvenor.teacher.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Gets count of items
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length.
     * @return the maximum length of item string
     */
    int getMaximumLength();
}
