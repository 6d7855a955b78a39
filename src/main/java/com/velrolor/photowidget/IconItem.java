/*
 * Public, mutable holder for one icon's target path, source drawable id and side in pixels.
 */
package com.velrolor.photowidget;

/**
 * One built-in icon: the file it is written to, the drawable it comes from and its side in px.
 */
public class IconItem {

	public String path;

	public int resId;

	public int size;

	public IconItem(String path, int resId, int size) {
		this.path = path;
		this.resId = resId;
		this.size = size;
	}
}
