/*
 * Plain holder of five public boolean flags, all starting false except saved, which starts true.
 */
package com.velrolor.photowidget;

/**
 * The editor's flags. dirty: changes wait to be saved. saved: false when a change must be saved
 * without asking.
 */
public class IconState {

	public boolean dirty = false;

	public boolean saved = true;

	public boolean rebuilt = false;

	public boolean refreshIcons = false;

	public boolean reflow = false;
}
