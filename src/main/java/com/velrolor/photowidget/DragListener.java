/*
 * Callback that receives a drag movement of an item from one list position to another.
 */
package com.velrolor.photowidget;

public interface DragListener {
    void drag(int from, int to);
}
