/*
 * Comparator that sorts UsageEntry objects in descending order of computeScore.
 */
package com.velrolor.photowidget;

import java.util.Comparator;

/**
 * Orders usage entries by score, best first.
 */
class EntryComparator implements Comparator<UsageEntry> {

	final WidgetImageManager manager;

	EntryComparator(WidgetImageManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(UsageEntry first, UsageEntry second) {
		// Passing the arguments to Float.compare in swapped order gives descending order: scores 3
		// and 5 put the 5 first.
		return Float.compare(second.computeScore(), first.computeScore());
	}
}
