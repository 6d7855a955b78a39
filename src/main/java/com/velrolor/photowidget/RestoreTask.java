/*
 * Runs the restore in a fixed order: collectUsedFiles, then readDataFile on importPath, then
 * saveAllChanges when the result is 5, and last the result message to messageHandler.
 */
package com.velrolor.photowidget;

import android.os.Message;

/**
 * Restores the pages from the import path and reports the result; on result 5
 * all changes are saved first.
 */
class RestoreTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new restore task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	RestoreTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		// Used files are collected before the import check runs.
		this.activity.collectUsedFiles();
		// readDataFile's int result becomes the message code unchanged, so the handler must accept
		// every value it can return.
		message.what = this.activity.readDataFile(this.activity.importPath);
		// Only result 5 saves changes, and the save finishes before the result message is sent.
		if (message.what == 5) {
			this.activity.saveAllChanges();
		}
		this.activity.messageHandler.sendMessage(message);
	}

}
