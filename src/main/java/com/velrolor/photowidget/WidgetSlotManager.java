package com.velrolor.photowidget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Distributes the stored widget items among up to five groups.
 */
public class WidgetSlotManager {

	public List<item_widget> items = new ArrayList<item_widget>();

	/**
	 * The group index last assigned, or -1 if no items were assigned.
	 */
	public int selectedIndex = -1;

	/**
	 * The layout template key of each group.
	 */
	public int[] groupTemplates = { 5, 5, 5, 5, 5 };

	/**
	 * The maximum number of slots that can be allocated between all groups.
	 */
	private int totalCount;

	/**
	 * The source of the stored items.
	 */
	public WidgetImageManager itemStore;

	/**
	 * totalCount is the sum of the five groups' template lengths. If each key maps to a 4-slot
	 * template, it is 20, and items past index 19 are dropped.
	 */
	public WidgetSlotManager(final Context context) {
		// Choose the total number of slots based on the number of templates
		// defined.
		totalCount = WidgetClass.layoutTemplates.get(this.groupTemplates[0]).length
				+ WidgetClass.layoutTemplates.get(this.groupTemplates[1]).length
				+ WidgetClass.layoutTemplates.get(this.groupTemplates[2]).length
				+ WidgetClass.layoutTemplates.get(this.groupTemplates[3]).length
				+ WidgetClass.layoutTemplates.get(this.groupTemplates[4]).length;
		// Retrieve all items.
		items.clear();
		itemStore = new WidgetImageManager(context);
		itemStore.refresh();
		items = itemStore.exportBitmaps();
		// Trim the retrieved list if it exceeds the maximum allowed number of
		// slots.
		if (items.size() > totalCount) {
			// Removes from the end down to index totalCount, keeping the first totalCount items in
			// their order.
			for (int i = items.size() - 1; i > totalCount - 1; i--) {
				items.remove(i);
			}
		}
		// Assign items to groups.
		this.assignGroups();
	}

	/**
	 * Assigns items starting from the beginning of the list following the
	 * template size of each group.
	 */
	public void assignGroups() {
		// An empty list leaves selectedIndex unchanged, -1 unless an earlier call assigned items.
		if (!this.items.isEmpty()) {
			selectedIndex = 0;
			// slotCounter is 1-based within the current group. With 4-slot templates, items 0 to 3
			// get group 0 and item 4 starts group 1.
			int slotCounter = 1;
			for (item_widget item : this.items) {
				if (slotCounter > WidgetClass.layoutTemplates
						.get(this.groupTemplates[this.selectedIndex]).length) {
					// Switch to the next group.
					this.selectedIndex++;
					slotCounter = 1;
				}
				item.setIndex(this.selectedIndex);
				slotCounter++;
			}
		}
	}

	/**
	 * Rebuilds the page groups from the assigned items.
	 */
	public void applyGroups() {
		WidgetClass.pages.clear();
		int groupIndex;
		for (item_widget item : this.items) {
			groupIndex = item.getIndex();
			// Sort by group index.
			if (!(groupIndex < 0 || groupIndex >= 5)) {
				if (WidgetClass.pages.size() < groupIndex + 1) {
					int missing = groupIndex + 1 - WidgetClass.pages.size();
					for (int j = 0; j < missing; j++) {
						WidgetClass.pages.add(new SlotGroup());
					}
				}
				WidgetClass.pages.get(groupIndex).items.add(item);
				WidgetClass.pages.get(groupIndex).template = this.groupTemplates[groupIndex];
			}
		}
		// fillPages and reflowItems run only after every group is built.
		WidgetClass.fillPages(WidgetClass.pages);
		WidgetClass.reflowItems();
	}

}
