package com.velrolor.photowidget;

/**
 * Holds three flags that can be reset to their defaults.
 */
public class FlagState {

	public boolean busy = false;

	public boolean enabled = true;

	public boolean pending = false;

	/**
	 * Resets the variables to their default values.
	 */
	public void reset() {

		// The defaults match the field initialisers: busy and pending false, enabled true.
		this.busy = false;
		this.enabled = true;
		this.pending = false;
	}

}
