/*
 * Single callback type combining drop, drag and remove notifications for a sortable list.
 */
package com.velrolor.photowidget;

public interface DragSortListener  extends DropListener, DragListener, RemoveListener {

}
