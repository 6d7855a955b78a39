package com.velrolor.photowidget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stores the views belonging to a choice list item view.
 */
class ChoiceListHolder {

    /**
     * The icon for the option.
     */
    ImageView icon;

    /**
     * The menu item label.
     */
    TextView label;

    /**
     * The parent adapter instance.
     */
    final ChoiceListAdapter owner;

    /**
     * Creates a new choice list holder instance.
     * 
     * @param owner
     *            The parent adapter.
     */
    ChoiceListHolder(final ChoiceListAdapter owner) {
        // owner is only kept as a reference. One holder is created per inflated row and stored as
        // its tag.
        this.owner = owner;
    }
}
