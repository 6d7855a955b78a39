/*
 * Runs the 4x5 home-screen widget. It renders the current contact-photo page through WidgetClass,
 * cycles pages on left and right presses, and opens a contact card for a tapped slot. When
 * external storage is not mounted, it shows an error layout and arms a 5-second repeating alarm
 * whose broadcasts call onUpdate again; the first mounted redraw cancels the alarm. Page index and
 * alarm handles are static, so they persist between broadcasts. The "4x5" tag selects the shared
 * state and the saved page index for this size.
 */
package com.velrolor.photowidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Calendar;

public class PhotoContactWidgetProvider4x5 extends AppWidgetProvider {

	protected static AlarmManager alarmManager;
	protected static PendingIntent alarmPendingIntent;
	protected static Intent alarmIntent;
	protected static boolean enabled = false;
	/**
	 * Set once the retry alarm is scheduled or has fired. Cleared when a mounted onUpdate cancels
	 * the alarm.
	 */
	protected static boolean alarmActive = false;
	/**
	 * Zero-based page shown, wrapped into 0..pageCount-1 by refreshPage.
	 */
	protected static int pageIndex = 0;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		String tag = "4x5";
		String widgetPackageName = context.getPackageName();
		WidgetUtils.initMetrics(context);

		String state = Environment.getExternalStorageState();
		if(state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// The icon directory lives in the app's area on external storage and is created on
			// first use.
			WidgetClass.iconDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+widgetPackageName+"/files/";
			File iconDir = new File(WidgetClass.iconDirPath);
			if(!iconDir.exists()) {
				 iconDir.mkdirs();
			}
			
			// WidgetClass must be initialized for this tag before updateWidget reads its pages.
			WidgetClass.ensureInitialized(context, tag);
		
			// Update the widget
			WidgetClass.updateWidget(context, appWidgetManager, appWidgetIds, pageIndex, tag, PhotoContactWidgetProvider4x5.class);
			
			// Storage is mounted again, so the retry alarm is cancelled. The rebuilt PendingIntent
			// matches the scheduled one by receiver, action and request code 0.
			if(alarmActive) {
				alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				alarmIntent = new Intent(context, PhotoContactWidgetProvider4x5.class);
				alarmIntent.setAction("AlarmUpdate");
				alarmPendingIntent = PendingIntent.getBroadcast(context,  0, alarmIntent, 0);
				alarmManager.cancel(alarmPendingIntent);
				alarmActive = false;
			}
	   
		} else {
			showErrorView(context, appWidgetManager, appWidgetIds);
		}
	}	
	
	/**
	 * Wraps around the page count and persists the result. With pageCount 4, index 4 becomes 0 and
	 * index -1 becomes 3.
	 */
	private void refreshPage(Context context, String tag) {
		if(pageIndex > WidgetClass.pageCount-1) {
			pageIndex = 0;
		}
		if(pageIndex < 0) {
			pageIndex = WidgetClass.pageCount-1;
		}
		WidgetClass.savePageIndex(context, tag);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String tag = "4x5";

		// Page-changing branches update pageIndex, wrap it, then redraw every 4x5 instance by
		// passing all of this provider's ids to onUpdate.
		if(intent.getAction().equals("RightPress") == true) {
		   WidgetClass.ensureInitialized(context, tag);
		   ++pageIndex;
		   refreshPage(context, tag);
		   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		   onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x5.class.getName())));
		} else if(intent.getAction().equals("LeftPress") == true) {
			WidgetClass.ensureInitialized(context, tag);
			--pageIndex;
			refreshPage(context, tag);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x5.class.getName())));
		} else if(intent.getAction().equals("SetupPress") == true) {
			;
		} else if(intent.getAction().equals("ActivityUpdate") == true) {
			// Adopts WidgetClass.currentPage; the error layout's button also sends this action.
			pageIndex = WidgetClass.currentPage;
			refreshPage(context, tag);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x5.class.getName())));
		} else if(intent.getAction().equals("AlarmUpdate") == true) {
			// Flags the alarm as live. A mounted onUpdate then cancels it, and an unmounted one
			// does not reschedule it.
			alarmActive = true;
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context, appWidgetManager, 
					appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x5.class.getName())));
		} else if(intent.getAction().length() >= "PhCoWidget#vwxyz".length()+1 && intent.getAction().substring(0,"PhCoWidget#vwxyz".length()).equals("PhCoWidget#vwxyz") == true) {
			int slot = Integer.parseInt(intent.getAction().substring("PhCoWidget#vwxyz".length()));
			WidgetClass.ensureInitialized(context, tag);
			
			// Nothing happens unless the current page and slot exist and hold a contact URI.
			if(WidgetClass.pages.isEmpty() == false) {
				if( pageIndex < WidgetClass.pages.size() && slot < WidgetClass.pages.get(pageIndex).items.size() ) {
					if(WidgetClass.pages.get(pageIndex).items.get(slot).getUri() != null) {
						ContactsContract.QuickContact.showQuickContact(context, intent.getSourceBounds(), WidgetClass.pages.get(pageIndex).items.get(slot).getUri(), ContactsContract.QuickContact.MODE_SMALL, null);
					}
				}
			}	 
		} else {
			super.onReceive(context, intent);
		}
	}


	/**
	 * Puts the storage-error layout on every given widget and starts the retry alarm if it is not
	 * already active.
	 */
	private void showErrorView(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sd_error);
		Intent intent;
		intent = new Intent(context, PhotoContactWidgetProvider4x5.class);
		intent.setAction("ActivityUpdate");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.btnError, pendingIntent);
		
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The first retry comes 5 seconds from now, then every 5000 ms with RTC_WAKEUP, until
		// onUpdate cancels it.
		cal.add(Calendar.SECOND, 5);
		
		if(alarmActive == false) {
			alarmIntent = new Intent(context, PhotoContactWidgetProvider4x5.class);
			alarmIntent.setAction("AlarmUpdate");
			alarmPendingIntent = PendingIntent.getBroadcast(context,  0, alarmIntent, 0);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 5000, alarmPendingIntent);
			alarmActive = true;
		}
		
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
	
}
