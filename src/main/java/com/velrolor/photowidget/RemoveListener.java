/*
 * Callback told which list position was removed.
 */
package com.velrolor.photowidget;

public interface RemoveListener {
    void remove(int which);
}
