/*
 * Callback told that an item was dropped, with its source and target positions.
 */
package com.velrolor.photowidget;

public interface DropListener {
    void drop(int from, int to);
}
