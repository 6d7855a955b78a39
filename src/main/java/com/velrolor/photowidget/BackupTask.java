/*
 * Reports a backup's outcome through the activity's messageHandler rather than by a return value.
 * writeDataFile does the writing to backupPath, and the handler learns the result only as a
 * message code.
 */
package com.velrolor.photowidget;

import android.os.Message;

/**
 * Writes a backup to the activity's backup path and sends 3 when that
 * succeeds, 4 otherwise.
 */
class BackupTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new backup task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	BackupTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		// Exactly one message is always sent: 3 when the backup was written to backupPath, 4 otherwise.
		// The handler needs to accept both codes.
		if (this.activity.writeDataFile(this.activity.backupPath)) {
			message.what = 3;
		} else {
			message.what = 4;
		}
		// sendMessage queues the message, so the handler acts on the code on its own thread and
		// not on the thread running this task.
		this.activity.messageHandler.sendMessage(message);
	}

}
