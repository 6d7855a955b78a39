package com.velrolor.photowidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the contents of a group of items.
 */
public class SlotGroup {

	/**
	 * Stores the items contained in the group.
	 */
	public List<item_widget> items = new ArrayList<item_widget>();

	/**
	 * The layout template key of the group.
	 */
	public int template = 5;

	/**
	 * Stores the name of the group.
	 */
	public String name = null;

}
