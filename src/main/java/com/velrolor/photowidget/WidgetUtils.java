/*
 * Static helpers for the widget screens: reading display metrics and setup preferences into
 * WidgetClass fields, building non-cancelable dialogs whose click listeners get a Handler and
 * codes, decoding bitmaps at reduced sample sizes with retries after OutOfMemoryError, and small
 * file, download and save routines. Dialog codes pair with buildMessage, whose "type" key
 * MessageHandler reads. Decoders first read only bounds, pick a power-of-two sample size, then
 * decode for real.
 */
package com.velrolor.photowidget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class WidgetUtils {

	/**
	 * Fills WidgetClass screen, cell, icon and status bar sizes and the setup preferences, and
	 * returns a bar height limit that it does not store.
	 */
	public static int initMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Both in pixels; cellSize below reads the height.
		WidgetClass.screenWidth = metrics.widthPixels;
		WidgetClass.screenHeight = metrics.heightPixels;
		WidgetClass.cellSize = WidgetClass.screenHeight / WidgetClass.cellDivisor;
		// maxBar is a twelfth of the height, capped at ydpi*130/254 pixels, which is 13 mm at the
		// display's vertical density.
		int maxBar = WidgetClass.screenHeight / 12;
		if (maxBar > metrics.ydpi * 130.0f / 254.0f) {
			// The cast binds to ydpi before the product, so ydpi 240.7 gives 240*130/254 = 122.
			maxBar = (int) metrics.ydpi * 130 / 254;
		}
		// Dense tall screens shrink icons by 274/ydpi, e.g. cellSize 300 at ydpi 320 gives 256;
		// every result caps at 360.
		if (WidgetClass.screenHeight > 960 && metrics.ydpi > 274.0f) {
			WidgetClass.iconSize = (int) (WidgetClass.cellSize * 274 / metrics.ydpi);
		} else {
			WidgetClass.iconSize = WidgetClass.cellSize;
		}
		if (WidgetClass.iconSize > 360) {
			WidgetClass.iconSize = 360;
		}
		// Unlisted densities, including 320 and above, fall back to 25.
		switch (metrics.densityDpi) {
		case 120:
			WidgetClass.statusBarHeight = 19;
			break;
		case 160:
			WidgetClass.statusBarHeight = 25;
			break;
		case 240:
			WidgetClass.statusBarHeight = 38;
			break;
		default:
			WidgetClass.statusBarHeight = 25;
			break;
		}
		// densityScale is only forced to 1 on short screens; otherwise its current value stays.
		if (WidgetClass.screenHeight < 640) {
			WidgetClass.densityScale = 1;
		}
		WidgetClass.setupPrefs = context.getSharedPreferences("SetupParam",
				Context.MODE_PRIVATE);
		// Defaults apply when a key is absent: frame 1, placeholders from WidgetClass.ENABLE_BLANK_ICON, 5
		// pages.
		WidgetClass.frameIndex = WidgetClass.setupPrefs.getInt(
				"PhotoFrame", 1);
		WidgetClass.showPlaceholders = WidgetClass.setupPrefs.getBoolean(
				"EmptyItem", WidgetClass.ENABLE_BLANK_ICON);
		WidgetClass.pageCount = WidgetClass.setupPrefs.getInt("PageCount", 5);
		return maxBar;
	}

	/**
	 * Shows a non-cancelable list dialog; item clicks go to a listener holding handler, action and
	 * event, and Cancel, when requested, to one holding handler and action.
	 */
	public static void showListDialog(Context context, int dlgTitle, int dlgIcon, List<String> menuItems,
			List<IconItem> iconItems, int iconSize, Boolean cancel, Handler handler, int action, int event) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is set only for positive resource ids and the icon for nonzero ones, decoded
		// to fit iconSize square.
		if (dlgTitle > 0) {
			builder.setTitle(dlgTitle);
		}
		if (dlgIcon != 0) {
			builder.setIcon(new BitmapDrawable(context.getResources(), decodeScaledResource(context, dlgIcon, iconSize, iconSize)));
		}
		if (menuItems != null) {
			builder.setAdapter(new ChoiceListAdapter(context, menuItems, iconItems, iconSize),
							   new DialogMessageClickListener(handler, action, event));
		}
		if (cancel) {
			builder.setNegativeButton(
					context.getResources().getText(R.string.cancel_message),
					new DialogDismissListener(handler, action));
		}
		// Not cancelable, so back presses and outside taps do not close it.
		builder.setCancelable(false);
		AlertDialog iconDialog = builder.create();
		iconDialog.show();
	}

	/**
	 * Shows the grid_dialog layout with an IconGridAdapter over items drawables starting at
	 * firstDrawable; the item listener receives handler, action, event and the dialog.
	 */
	public static void showGridDialog(Context context, int dlgTitle, int dlgIcon, int firstDrawable, int items,
			int iconSize, Boolean cancel, Handler handler, int action, int event) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (dlgTitle > 0) {
			builder.setTitle(dlgTitle);
		}
		if (dlgIcon != 0) {
			builder.setIcon(new BitmapDrawable(context.getResources(), decodeScaledResource(context, dlgIcon, iconSize, iconSize)));
		}
		builder.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (cancel) {
			builder.setNegativeButton(
					context.getResources().getText(R.string.cancel_message),
					new DismissListener());
		}
		View iconLayout = inflater.inflate(R.layout.grid_dialog, null);
		builder.setView(iconLayout);
		GridView iconGrid = (GridView) iconLayout.findViewById(R.id.grid);
		iconGrid.setAdapter(new IconGridAdapter(context, firstDrawable, items, iconSize));
		// The dialog is created before the item listener is attached because that listener is
		// given the dialog itself.
		AlertDialog avatarDialog = builder.create();
		iconGrid.setOnItemClickListener(new DialogItemClickListener(
				handler, action, event, avatarDialog));
		avatarDialog.show();
	}

	/**
	 * Reads only the header, so no pixels are allocated, and returns the width in pixels.
	 */
	public static int getImageWidth(Context context, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPurgeable = true;
	    options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.outWidth;
	}

	/**
	 * Decodes a resource to reqWidth x reqHeight, shrinking one side to keep the image's aspect
	 * ratio.
	 */
	public static Bitmap decodeScaledResource(Context context, int resID, int reqWidth, int reqHeight) {
	    Bitmap scaledBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(context.getResources(), resID, options);
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;
	    // Halves while both halves still reach the request: 1024x512 for 100x100 stops at 256x128
	    // with sample 4.
	    while ((width / 2) >= reqWidth && (height / 2) >= reqHeight) {
	        width /= 2;
	        height /= 2;
	        inSampleSize *= 2;
	    }
	    options.inJustDecodeBounds = false;
	    // The ratios reqWidth/width and reqHeight/height are compared cross-multiplied. Example:
	    // 128x64 for 100x100 keeps width 100 and gets height 100*64/128 = 50.
	    if (reqWidth * height > reqHeight * width) {
	    	reqWidth = reqHeight * width / height;
	    } else {
	    	reqHeight = reqWidth * height / width;
	    }
	    // retry with a coarser sample and a smaller target while memory runs out
	    while (scaledBitmap == null) {
	    	try {
	    	    options.inSampleSize = inSampleSize;
			    scaledBitmap = BitmapFactory.decodeResource(context.getResources(), resID, options);
			    scaledBitmap = Bitmap.createScaledBitmap (scaledBitmap, reqWidth, reqHeight, true);
	    	} catch (OutOfMemoryError om) {
	    		// Each OutOfMemoryError doubles the sample and halves the target, so 100x50
	    		// becomes 50x25 on the next try.
	    		inSampleSize *= 2;
	    		reqWidth /= 2;
	    		reqHeight /= 2;
	    		Log.i("PhCoWidget#vwxyz", "decodeResource w=" + reqWidth + " h=" + reqHeight);
	    		scaledBitmap = null;
	    	}
	    }
		return scaledBitmap;
	}

	/**
	 * Decodes a file at a power-of-two sample without scaling it to the exact requested size.
	 */
	public static Bitmap decodeScaledFile(Context context, Boolean fitToSquare,
			                              String filePath, int reqWidth, int reqHeight) {
	    Bitmap scaledBitmap = null;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPurgeable = true;
	    options.inInputShareable = true;
	    options.inJustDecodeBounds = true;
	    // With inJustDecodeBounds this call returns null and only fills outWidth and outHeight.
	    scaledBitmap = BitmapFactory.decodeFile(filePath, options);
	    int width = options.outWidth;
	    int height = options.outHeight;
	    int inSampleSize = 1;
	    // Without fitToSquare the sample grows until both sides fit, 3000x2000 for 500x500 giving
	    // sample 8 (375x250); with it the loop stops once a halved side would not exceed the
	    // request, giving sample 2 (1500x1000).
	    if (!fitToSquare) {
		    while (width > reqWidth || height > reqHeight) {
		        width /= 2;
		        height /= 2;
		        inSampleSize *= 2;
		    }
	    } else {
	        while ((width / 2) > reqWidth && (height / 2) > reqHeight) {
	            width /= 2;
	            height /= 2;
	            inSampleSize *= 2;
	        }
	    }
	    options.inJustDecodeBounds = false;
	    // retry with a coarser sample while memory runs out; a file that does not decode gives null
	    boolean retry = true;
   	    while (retry) {
	    	try {
	    	    options.inSampleSize = inSampleSize;
	    	    scaledBitmap = BitmapFactory.decodeFile(filePath, options);
	    	    retry = false;
	    	} catch (OutOfMemoryError om) {
	    		scaledBitmap = null;
	    		inSampleSize *= 2;
	    		Log.i("PhCoWidget#vwxyz", "decodeFile s=" + inSampleSize);
	    	}
	    }
		return scaledBitmap;
	}

	/**
	 * Decodes a whole file as RGB_565, two bytes per pixel without alpha; any failure returns null
	 * after closing the stream.
	 */
	public static Bitmap loadRgbBitmap(Context context, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
		InputStream is = null;
		Bitmap lstBitmap = null;
		try {
			File lastFile = new File(filePath);
			is = new FileInputStream(lastFile);
			lstBitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (Exception e) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) { }
		}
		return lstBitmap;
	}

	/**
	 * Fetches and decodes an image; one redirect (302, 301 or 303) is followed by reopening its
	 * Location, and any exception gives null.
	 */
	public static Bitmap downloadBitmap(Context context, URL url) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			// The 5000 ms read timeout applies to this probe connection only; the second
			// connection uses defaults.
			httpConnection.setReadTimeout(5000);
			httpConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			httpConnection.addRequestProperty("User-Agent", "Mozilla");
			httpConnection.addRequestProperty("Referer", "google.com");
			int responseCode = httpConnection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
						responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
						responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					String newUrl = httpConnection.getHeaderField("Location");
					url = new URL(newUrl);
				}
			}
			// The probe connection is closed and a fresh one opened, so even a 200 response leads
			// to a second request.
			httpConnection.disconnect();
			URLConnection connection = url.openConnection();
			connection.connect();
			in = connection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream (in);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Returns the smaller of the image's width and height from its header; if the uri cannot be
	 * opened, the fresh options give 0.
	 */
	public static int getImageMinDimension(Context context, Uri imageUri) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(imageUri);
			options.inPurgeable = true;
		    options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (FileNotFoundException fe) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException io1) {
					io1.printStackTrace();
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return (options.outWidth < options.outHeight)
				? options.outWidth : options.outHeight;
	}

	/**
	 * Non-cancelable alert. OK passes okType and what to its listener, Cancel passes cancelType and
	 * what; each button is added only when its flag is true.
	 */
	public static void showAlertDialog(Context context, int dlgTitle, Drawable dlgIcon, int dlgMessage, Boolean positive, Boolean negative,
			Handler handler, int what, int okType, int cancelType) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		if (dlgTitle > 0) {
			alertbox.setTitle(dlgTitle);
		}
		if (dlgIcon != null) {
			alertbox.setIcon(dlgIcon);
		}
		if (dlgMessage > 0) {
			alertbox.setMessage(dlgMessage);
		}
		if (positive) {
			alertbox.setPositiveButton(
					context.getResources().getText(R.string.ok_message),
					new DialogChoiceListener(handler, okType, what));
		}
		if (negative) {
			alertbox.setNegativeButton(
					context.getResources().getText(R.string.cancel_message),
					new DialogOptionListener(handler, cancelType, what));
		}
		alertbox.setCancelable(false);
		alertbox.create().show();
	}
	
	/**
	 * Writes bitmap to file as JPEG at quality 90 or as PNG, which ignores quality; true only when
	 * the stream is flushed and closed without error.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, String fmt) {
		boolean success = false;
		BufferedOutputStream fout = null;
		try {
		    fout = new BufferedOutputStream (new FileOutputStream(file));
			if (fmt.equals("jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			} else if (fmt.equals("png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			}
			fout.flush();
			fout.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(fout);
		}
		return success;
	}

	/**
	 * Copies oldFile to newFile in 1 KB chunks, creating only the immediate parent directory;
	 * returns false on any exception, closing both streams.
	 */
	public static Boolean copyFile(File oldFile, File newFile) {
		
		Boolean success = false;
	    File direct = newFile.getParentFile();
	    if (!direct.exists()) {
	    	direct.mkdir(); }
	    InputStream in = null;
	    OutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
		    out = new FileOutputStream(newFile);
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) > 0) {
		       out.write(buffer, 0, read);
		    }
		    in.close();
		    out.flush();
		    out.close();
		    success = true;
		} catch (Exception e) {
			closeQuietly(in, out);
		}
		return success;
	}

	/**
	 * Closes each stream that is open; a close that throws is ignored.
	 */
	static void closeQuietly(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException closeError) {
			}
		}
	}

	public static Boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Deletes the entries of a directory; a path that is not a readable directory lists null and
	 * is ignored, and subdirectories go only if empty.
	 */
	public static void deleteFilesIn(String dirPath) {
		File dir = new File(dirPath);
		File[] filesList = dir.listFiles();
		if (filesList == null)
			return;
		for (File file : filesList) {
			file.delete();
		}
	}

	/**
	 * Packs type under the "type" key that MessageHandler reads for codes 10, 11, 17, 18 and 19.
	 */
	static Message buildMessage(int what, int type) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		msg.setData(bundle);
		msg.what = what;
		return msg;
	}
	
	/**
	 * Same as buildMessage plus a "position" int.
	 */
	static Message buildMessageWithPosition(int what, int type, int position) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("position", position);
		msg.setData(bundle);
		msg.what = what;
		return msg;
	}
	
	/**
	 * Returns a non-cancelable loading dialog from LoadingDialog.showLoading, setting title and
	 * message only for positive resource ids and the icon when given.
	 */
	public static LoadingDialog createProgressDialog(Context context,
			int dlgTitle, Drawable dlgIcon, int dlgMessage, int size) {
		new LoadingDialog(context);
		LoadingDialog progressDialog = LoadingDialog.showLoading(context, size);
		progressDialog.setCancelable(false);
		if (dlgTitle > 0) {
			progressDialog.setTitle(dlgTitle);
		}
		if (dlgIcon != null) {
			progressDialog.setIcon(dlgIcon);
		}
		if (dlgMessage > 0) {
			progressDialog.setMessage((context.getText(dlgMessage).toString()));
		}
		return progressDialog;
	}

}
