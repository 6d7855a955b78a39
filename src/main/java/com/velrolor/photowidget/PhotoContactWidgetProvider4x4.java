/*
 * Runs the 4x4 home-screen widget. It draws the current page of contact photos through
 * WidgetClass, turns left and right presses into page changes, and opens a contact card when a
 * photo slot is tapped. Each redraw first checks that external storage is mounted. If it is not,
 * an error layout is shown and a repeating alarm re-enters onUpdate every 5 seconds; the first
 * redraw that finds storage mounted cancels that alarm. The page index and alarm handles are
 * static, so they outlast a single broadcast. The "4x4" tag keys the shared WidgetClass state and
 * the saved page index.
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

public class PhotoContactWidgetProvider4x4 extends AppWidgetProvider {

	protected static AlarmManager alarmManager;
	protected static PendingIntent alarmPendingIntent;
	protected static Intent alarmIntent;
	protected static boolean enabled = false;
	/**
	 * True while the retry alarm is taken to be scheduled. showErrorView and each AlarmUpdate set
	 * it; a mounted onUpdate cancels the alarm and clears it.
	 */
	protected static boolean alarmActive = false;
	/**
	 * Zero-based page shown. refreshPage keeps it within 0..pageCount-1 after every change.
	 */
	protected static int pageIndex = 0;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		String tag = "4x4";
		String widgetPackageName = context.getPackageName();
		WidgetUtils.initMetrics(context);

		String state = Environment.getExternalStorageState();
		if(state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// Resolves to "<external root>/Android/data/<package>/files/", and the directory is
			// created if it is missing.
			WidgetClass.iconDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+widgetPackageName+"/files/";
			File iconDir = new File(WidgetClass.iconDirPath);
			if(!iconDir.exists()) {
				 iconDir.mkdirs();
			}

			// The shared state for this tag must be loaded before updateWidget reads the pages.
			WidgetClass.ensureInitialized(context, tag);
		
			// Update the widget
			WidgetClass.updateWidget(context, appWidgetManager, appWidgetIds, pageIndex, tag, PhotoContactWidgetProvider4x4.class);
			
			// The rebuilt PendingIntent has the same receiver, action and request code 0 as the
			// one showErrorView scheduled, so cancel stops that alarm.
			if(alarmActive) {
				alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				alarmIntent = new Intent(context, PhotoContactWidgetProvider4x4.class);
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
	 * Wraps the index around the page count and saves it. With pageCount 3, index 3 becomes 0 and
	 * index -1 becomes 2.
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
	    String tag = "4x4";
		// Navigation branches move or set pageIndex, wrap it, then call onUpdate with every id of
		// this provider, so all 4x4 instances redraw together.
		if(intent.getAction().equals("RightPress") == true) {
		   WidgetClass.ensureInitialized(context, tag);
		   ++pageIndex;
		   refreshPage(context,tag);
		   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		   onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x4.class.getName())));
		} else if(intent.getAction().equals("LeftPress") == true) {
			WidgetClass.ensureInitialized(context, tag);
			--pageIndex;
			refreshPage(context,tag);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x4.class.getName())));
		} else if(intent.getAction().equals("SetupPress") == true) {
			// Setup presses stop here and are not passed to super.onReceive.
			;
		} else if(intent.getAction().equals("ActivityUpdate") == true) {
			pageIndex = WidgetClass.currentPage;
			refreshPage(context,tag);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context,appWidgetManager, 
				appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x4.class.getName())));
		} else if(intent.getAction().equals("AlarmUpdate") == true) {
			// Setting the flag makes a mounted onUpdate cancel the alarm. It also stops
			// showErrorView from scheduling the alarm a second time.
			alarmActive = true;
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context, appWidgetManager, 
					appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), PhotoContactWidgetProvider4x4.class.getName())));
		} else if(intent.getAction().length() >= "PhCoWidget#vwxyz".length()+1 && intent.getAction().substring(0,"PhCoWidget#vwxyz".length()).equals("PhCoWidget#vwxyz") == true) {
			int slot = Integer.parseInt(intent.getAction().substring("PhCoWidget#vwxyz".length()));
			WidgetClass.ensureInitialized(context, tag);
			
			// The card opens only when the page and slot exist and the slot holds a URI. It is
			// anchored to the tapped view's bounds.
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
	 * Shows the storage-error layout, whose button sends ActivityUpdate, on all given widgets.
	 */
	private void showErrorView(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sd_error);
		Intent intent;
		intent = new Intent(context, PhotoContactWidgetProvider4x4.class);
		intent.setAction("ActivityUpdate");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.btnError, pendingIntent);
		
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The first retry fires 5 seconds from now and repeats every 5000 ms, waking the device.
		cal.add(Calendar.SECOND, 5);
		
		if(alarmActive == false) {
			alarmIntent = new Intent(context, PhotoContactWidgetProvider4x4.class);
			alarmIntent.setAction("AlarmUpdate");
			alarmPendingIntent = PendingIntent.getBroadcast(context,  0, alarmIntent, 0);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 5000, alarmPendingIntent);
			alarmActive = true;
		}
		
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

}
