/*
 * Runs the full-screen editor for the photo contact widget: a pager of up to five grid pages of
 * contact icons, a five-button toolbar, and touch handling for taps, drags between slots and
 * pages, and flings. onCreate shows a slogan screen and starts background work through startLoad
 * or startLicenseCheck. initResources, setupWidgetView and setupPages build the icon files, views
 * and pages, and must run in that order because each uses what the one before it set. Icons are
 * drawn one slot per posted step through scheduleLoadStep and advanceLoadStep, and pageStates
 * records each page's progress. Page data lives in static WidgetClass fields, which readDataFile
 * and writeDataFile move to and from a tagged binary backup file.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.a_2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener of the TouchLayout, which is brought in front of the pager so every grid
 * gesture reaches onTouch.
 */
public class WidgetActivity extends Activity implements View.OnTouchListener {
	/**
	 * Read from the launching intent's extras; stays 0 when there are no extras and is
	 * INVALID_APPWIDGET_ID when the extra is missing.
	 */
	int appWidgetId;
	private QuickContactBadge contactBadge;
	/**
	 * Layout params of the quick contact badge, moved over the selected slot on each release that
	 * is neither a drop nor a tap.
	 */
	private RelativeLayout.LayoutParams badgeParams;
	// 1 = idle, 11 = dragging an icon, 14 = pages loading; other values mark a pending picker
	int state = 0;
	private CustomViewPager viewPager;

	private ImageView dragImage;
	private TextView titleView;
	private TextView borderView;
	ImageView pointImage;
	private LinearLayout filterLayout;
	private RelativeLayout touchLayout;
	private ImageView sloganImage;
	/**
	 * The five toolbar buttons; setupWidgetView gives button i the image of iconList entry i, so
	 * both lists must keep the same order.
	 */
	List<ImageView> iconViews = new ArrayList<ImageView>();
	/**
	 * Slot view under the finger at touch down; hidden while its icon is dragged and shown again
	 * when a fling cancels the drag.
	 */
	ImageView sourceImage;
	/**
	 * Slot view at the drop position, hidden together with the source while the drop animations
	 * run.
	 */
	ImageView targetImage;
	private AnimationSet moveAnimationSet;
	private Animation moveAnimation;
	private AnimationSet dragAnimationSet;
	private Animation moveScaleAnimation;
	private Animation dragScaleAnimation;
	private Animation dragAnimation;
	/**
	 * Base size in pixels from WidgetUtils.initMetrics; the toolbar buttons, dialog icons, title
	 * height and built-in icon files are all derived from it.
	 */
	public static int iconUnit;
	/**
	 * File the camera app writes its capture to; onActivityResult checks its length and
	 * saveCroppedImage deletes it.
	 */
	String cameraPath;
	/**
	 * Next slot to draw on loadPage; advanceLoadStep counts it up to the slot count of the page
	 * template and then resets it to 0.
	 */
	int loadSlot;
	private String cropPath;
	/**
	 * Page that was current at touch down. At the drop it decides between a same-page and a
	 * cross-page swap and animation.
	 */
	private int dragFromPage;
	SharedPreferences prefs;
	Context appContext;
	/**
	 * Uptime of the last touch down on an item. A tap must end within 300 ms of it, a long press
	 * needs more than 500 ms, and an edge hold starts only after 300 ms.
	 */
	private long lastTouchTime;
	/**
	 * Pixel bounds of the centred icon grid, relative to the origin, set by initResources; rows
	 * and columns are cellSize apart.
	 */
	private int gridLeft;
	private int gridTop;
	private int gridRight;
	private int gridBottom;
	/**
	 * Slot under the drag image at the previous move, and the slot used for the drop. It is set to
	 * -1 after a page turn so that the next move redraws the highlight.
	 */
	private static int lastHoverIndex;
	private static int hoverIndex;
	/**
	 * Whether borderView is showing the hover frame, so the frame is hidden only when it is shown.
	 */
	private static Boolean highlightVisible;
	
	/**
	 * Copy of selectedIndex taken at the drop, used for the animation sizes and offsets.
	 */
	private static int dragSourceIndex;
	/**
	 * Both are set only in onCreate, and only for widget versions 0, 1 and 3; for other versions
	 * they stay null.
	 */
	com.a.a.a.a.m licenseHandler;
	com.a.a.a.a.i licenseChecker;
	private String androidId;
	/**
	 * Edge-hold phase during a drag. 0 means the finger has not yet reached a side zone, 1 means
	 * it is waiting one second for the first page turn, and 2 covers every later turn, two seconds
	 * apart.
	 */
	private static int swipeState;
	private static long swipeStartTime;
	/**
	 * Rebuilt on every initResources call. The toolbar and the menus pick entries by position, up
	 * to 14, so the order of the entries must not change.
	 */
	public static List<IconItem> iconList = new ArrayList<IconItem>();

	/**
	 * Page whose slots the step loader is drawing. Full loads and preloads share it with loadSlot,
	 * so starting one redirects any load already running.
	 */
	int loadPage;
	private PageAdapter pageAdapter = new PageAdapter(this);
	List<View> pageViews = new ArrayList<View>();
	/**
	 * Pages parsed by readDataFile; they replace WidgetClass.pages only when saveAllChanges runs.
	 */
	private List<SlotGroup>	pageInfos = new ArrayList<SlotGroup>();
	/**
	 * Target file of the next backup, built in onActivityResult from the chosen folder.
	 */
	String backupPath;
	/**
	 * Source file of the next restore, taken as given from the file browser result.
	 */
	String importPath;
	private String exportFilePath;
	LoadingDialog loadingDialog;
	/**
	 * Runs the load step tasks on the main thread with short delays, so other events are handled
	 * between slots.
	 */
	Handler handler = new Handler();
	/**
	 * Passed to the dialogs together with the codes 10, 11, 16 and 17. It also receives message 9
	 * from advanceLoadStep when a full page load finishes.
	 */
	Handler messageHandler = new MessageHandler(this);
	/**
	 * Touch down position relative to the origin; taps, flings and drag starts are all measured
	 * against it.
	 */
	private int touchDownOffsetX = 0;
	private int touchDownOffsetY = 0;
	/**
	 * Offset of the content area in raw screen coordinates; -1 until initResources sets it to 0
	 * and the status bar height.
	 */
	private int originX = -1;
	private int originY = -1;
	/**
	 * True only while a touch that began on an item is in progress; moves and releases without it
	 * are swallowed.
	 */
	private Boolean dragging = false;
	/**
	 * Slot picked at touch down on the current page; onActivityResult writes picker results into
	 * this slot.
	 */
	int selectedIndex;
	Context contextHolder = null;
	Boolean pageLoaded = false;
	private int holdCounter = 0;
	public Runnable clickTask = new GuardedMessageTask(this);
	/**
	 * Written as raw bytes at the start of every backup file; readDataFile returns 8 unless the
	 * first EXPORT_HEADER_LENGTH bytes match. It is plain ASCII, so its byte count equals its
	 * length.
	 */
	protected static String EXPORT_HEADER = "********Photo Contact Widget export data file Header!!!*********";
	protected static final int EXPORT_HEADER_LENGTH = EXPORT_HEADER.length();

	/**
	 * Comes before every item record in the backup file; reading stops at the first record where
	 * it does not match.
	 */
	protected static String ITEM_HEADER = "<##############>";
	protected static final int ITEM_HEADER_LENGTH = ITEM_HEADER.length();
	// per page: 0 = not loaded, 1 = loaded, 2 = loading
	protected int[] pageStates = new int[5];
	/**
	 * waitForTask spins until this becomes false.
	 */
	Boolean taskRunning = false;
	/**
	 * Step tasks are posted only while this is true; code 99 and waitForTask clear it.
	 */
	private Boolean loadActive = false;
	public Runnable loadStepTask = new LoadStepTask(this);
	public Runnable preloadStepTask = new PreloadStepTask(this);
	public Runnable pageRefreshTask = new PageRefreshTask(this);
	/**
	 * Created only when WidgetClass.loadItems reports false during initResources.
	 */
	WidgetSlotManager pageLoader;
	/**
	 * Drag geometry shared across the class. dragOffset is the drag image's top-left corner
	 * relative to the origin, clamped to the grid. touchOffset is the finger's point inside the
	 * slot, capped at dragSize. dragSize is the slot's edge in pixels.
	 */
	public static int dragOffsetX = 0;
	public static int dragOffsetY = 0;
	public static int touchOffsetX = 0;
	public static int touchOffsetY = 0;
	public static int dragSize = 0;
	/**
	 * Makes the long-click menu open only once per touch, because every later move passes the same
	 * time test.
	 */
	private Boolean longPressFired = false;
	private View.OnClickListener iconClickListener = new TabClickListener(this);

	private View.OnTouchListener iconTouchListener = new TouchScaleListener(this);

	private Animation.AnimationListener animationListener = new FadeInListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup values go into static WidgetClass fields before anything reads them; with no saved
		// values the frame is 1 and there are five pages.
		WidgetClass.setupPrefs = getSharedPreferences("SetupParam", MODE_PRIVATE);
		WidgetClass.frameIndex = WidgetClass.setupPrefs.getInt( "PhotoFrame", 1);
		WidgetClass.showPlaceholders = WidgetClass.setupPrefs.getBoolean( "EmptyItem", WidgetClass.ENABLE_BLANK_ICON);
		WidgetClass.pageCount = WidgetClass.setupPrefs.getInt( "PageCount", 5);
		prefs = getSharedPreferences("PCWP_PARAM", MODE_PRIVATE);
		pageLoaded = false;
		// Stored only once, the first time the key is absent.
		if (prefs.getInt("IMEI", -1) == -1) {
			prefs.edit().putInt("IMEI", WidgetClass.sumDeviceIdDigits(this))
					.commit();
		}
		appContext = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A launch with extras records the widget ID and marks, once, that a widget exists.
		if (bundle != null) {
			appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (WidgetClass.setupPrefs.getInt( "WidgetExist", 0) == 0) {
				WidgetClass.setupPrefs.edit().putInt("WidgetExist",
						1).commit();
			}
		}
		iconUnit = WidgetUtils.initMetrics(this);
		bundle = intent.getExtras();
		// The size extra picks which provider's remembered page opens first; any other value keeps
		// the current page.
		if (bundle != null && bundle.getString("size") != null) {
			if (bundle.getString("size").equals("4x4")) {
				WidgetClass.currentPage = PhotoContactWidgetProvider4x4.pageIndex;
			} else if (bundle.getString("size").equals("4x5")) {
				WidgetClass.currentPage = PhotoContactWidgetProvider4x5.pageIndex;
			}
		}
		// The start page must exist. For example, with pageCount 3 a current page of 4 becomes 2.
		if (WidgetClass.currentPage > WidgetClass.pageCount - 1)
			WidgetClass.currentPage = WidgetClass.pageCount - 1;
		// The slogan screen stays up until setupWidgetView replaces the layout; its image is half
		// the screen wide.
		setContentView(R.layout.slogan);
		sloganImage = (ImageView) this.findViewById(R.id.iv_slogan);
		sloganImage.getLayoutParams().width = WidgetClass.screenWidth / 2;
		loadingDialog = WidgetUtils.createProgressDialog(this, 0, null, 0,
				iconUnit * 3 / 2);
		// Versions 0, 1 and 3 build the check objects and start the check thread. Version 2 sets
		// widgetFlagG to 1, stores AuthenticStatus 2 once and starts loading at once. Any other
		// value starts nothing, so the slogan screen stays up.
		switch (WidgetClass.getWidgetVersion(this)) {
		case 0:
		case 1:
		case 3:
			licenseHandler = new AuthResultHandler(this);

			// The device's ANDROID_ID is one of the values passed to a_2.
			androidId = android.provider.Settings.Secure.getString(
					this.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);  
			licenseChecker = new com.a.a.a.a.i(
					this,
					new com.a.a.a.a.t(
							this,
							new a_2(
									WidgetClass.encodedKey,
									this.getPackageName(),
									androidId)),
									"BASE64_PUBLIC_KEY_PLACEHOLDER");
			startLicenseCheck();
			break;
		case 2:
			WidgetClass.widgetFlagG = 1;
			if (prefs.getInt("AuthenticStatus", 0) != 2) {
				prefs.edit().putInt("AuthenticStatus", 2)
						.commit();
			}
			startLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true once external storage is mounted and the grid geometry is set. Otherwise it
	 * shows the exit dialog and returns false, although the internal icon files have already been
	 * written by then.
	 */
	public Boolean initResources() {
		WidgetClass.filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath();
		// The temporary camera, crop and export files live in the external storage root.
		cameraPath = Environment.getExternalStorageDirectory() + "/tmp54321.jpg";
		cropPath = Environment.getExternalStorageDirectory() 
				+ "/crop12345.bmp";
		exportFilePath = Environment.getExternalStorageDirectory()
				+ "/" + WidgetClass.pictureFileName;
		WidgetClass.iconFilesPath = getApplicationContext().getFilesDir()
				.getAbsolutePath() 
				+ "/icon";
		// Clearing first stops repeated calls from growing the list. The order of the adds fixes
		// the positions used by setupWidgetView, showPhotoMenu and showLongClickMenu.
		iconList.clear();
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_template",
				R.drawable.icon_template, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_br",
				R.drawable.icon_br, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_setup ",
				R.drawable.icon_setup, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_refresh",
				R.drawable.icon_refresh, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_exit",
				R.drawable.icon_exit, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_backup",
				R.drawable.icon_backup, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_restore",
				R.drawable.icon_restore, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_photo",
				R.drawable.icon_photo, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_camera",
				R.drawable.icon_camera, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_head",
				R.drawable.icon_head, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_facebook",
				R.drawable.icon_facebook, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_phonebook",
				R.drawable.icon_phonebook, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_contacts",
				R.drawable.icon_contacts, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_delete",
				R.drawable.icon_delete, iconUnit));
		iconList.add(new IconItem(WidgetClass.iconFilesPath + "/" + "icon_add",
				R.drawable.icon_add, iconUnit));

		File iconFileDirectory = new File(WidgetClass.iconFilesPath);
		if (!iconFileDirectory.exists()) {
			iconFileDirectory.mkdirs();
		}
		// Each built-in icon is decoded and scaled to its item size only when its file is missing,
		// so later launches reuse the saved PNGs.
		for (IconItem iconItem : iconList) {
			File iconFile = new File(iconItem.path);
			if (!iconFile.exists()) {
				Bitmap iconBitmap = BitmapFactory.decodeResource(
						getResources(), iconItem.resId);
				iconBitmap = Bitmap.createScaledBitmap(iconBitmap,
						iconItem.size, iconItem.size, true);
				WidgetUtils.saveBitmap(iconBitmap, new File(
						iconItem.path), "png");
			}
		}
		// Eighteen head images are saved as head0 to head17 at twice iconUnit; writeDataFile
		// relies on the head prefix to store them by name only.
		for (int k = 0; k < 18; k++) {
			File headFile = new File(WidgetClass.iconFilesPath + "/" + "head"
					+ String.valueOf(k));
			if (!headFile.exists()) {
				// the head drawables have consecutive resource ids
				Bitmap headBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_head00 + k);
				headBitmap = Bitmap.createScaledBitmap(headBitmap,
						iconUnit * 2, iconUnit * 2, true);
				WidgetUtils
						.saveBitmap(headBitmap, headFile, "png");
			}
		}
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			// App-specific folder on external storage, used as WidgetClass.iconDirPath and created
			// when missing.
			WidgetClass.iconDirPath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data/" + getApplicationContext().getPackageName() + "/files/";
			File iconFileRoot = new File(WidgetClass.iconDirPath);
			if (!iconFileRoot.exists()) {
				iconFileRoot.mkdirs();
			}
			// The pending-delete and keep lists start empty on every init.
			WidgetClass.obsoleteFiles.clear();
			WidgetClass.keptFiles.clear();
			// Layout templates and one indicator image per page are built before the items are
			// loaded.
			WidgetClass.initLayouts(WidgetClass.layoutTemplates);
			WidgetClass.createPointImages(this,
					WidgetClass.cellSize / 2, WidgetClass.densityScale, WidgetClass.pageCount);
			// When WidgetClass.loadItems reports false, the pages are cleared and rebuilt through
			// WidgetSlotManager.applyGroups, and pageLoaded is set.
			if (WidgetClass.loadItems(appContext, contextHolder) == false) {
				WidgetClass.pages.clear();
				pageLoader = new WidgetSlotManager(this);
				pageLoader.applyGroups();
				pageLoaded = true;
			}
			originX = 0;
			originY = WidgetClass.statusBarHeight;
			// The grid is centred in the area below the status bar. For example, a 480x800 screen
			// with cellSize 100, 4 columns, 5 rows and a 25 px status bar gives gridLeft
			// (480-400)/2 = 40, gridRight 440, gridTop (800-500-25)/2 = 137 and gridBottom 637.
			gridLeft = (WidgetClass.screenWidth - WidgetClass.cellSize * WidgetClass.columnCount) / 2;
			gridTop = (WidgetClass.screenHeight 
					- WidgetClass.cellSize * WidgetClass.rowCount - WidgetClass.statusBarHeight) / 2;
			gridRight = gridLeft + WidgetClass.cellSize * WidgetClass.columnCount;
			gridBottom = gridTop + WidgetClass.cellSize * WidgetClass.rowCount;
			return true;
		} else {
			showNoSdcardDialog();
			return false;
		}
	}

	/**
	 * Replaces the slogan with the editor layout. It needs iconList from initResources and must
	 * run before setupPages, which uses viewPager and pointImage.
	 */
	public void setupWidgetView() {
		setContentView(R.layout.widget_activity);
		titleView = ((TextView) findViewById(R.id.tvTitle));
		titleView.getLayoutParams().height = iconUnit * 2 / 3;
		titleView.setText(R.string.app_name);
		titleView.setTextColor(Color.BLACK);
		// The touch layer is exactly the size of the grid and sits in front, so its listener gets
		// touches before the pager.
		touchLayout = ((RelativeLayout) findViewById(R.id.TouchLayout));
		touchLayout.getLayoutParams().width = WidgetClass.cellSize * WidgetClass.columnCount;
		touchLayout.getLayoutParams().height = WidgetClass.cellSize * WidgetClass.rowCount;
		touchLayout.bringToFront();
		touchLayout.setOnTouchListener(this);
		viewPager = ((CustomViewPager) findViewById(R.id.viewPagerWidget));
		viewPager.getLayoutParams().width = WidgetClass.cellSize * WidgetClass.columnCount;
		viewPager.getLayoutParams().height = WidgetClass.cellSize * WidgetClass.rowCount;
		contactBadge = (QuickContactBadge) findViewById(R.id.badge_home);
		badgeParams = (RelativeLayout.LayoutParams) contactBadge.getLayoutParams();
		dragImage = (ImageView) findViewById(R.id.imageView01);
		borderView = (TextView) findViewById(R.id.itemBorder);
		pointImage = (ImageView) findViewById(R.id.imagePoint);
		pointImage.getLayoutParams().height = WidgetClass.cellSize / 2;
		filterLayout = (LinearLayout) findViewById(R.id.llFilter);
		filterLayout.getLayoutParams().height = iconUnit;
		// Cleared so that a second call does not add duplicate buttons.
		iconViews.clear();
		iconViews.add((ImageView) findViewById(R.id.iv00));
		iconViews.add((ImageView) findViewById(R.id.iv01));
		iconViews.add((ImageView) findViewById(R.id.iv02));
		iconViews.add((ImageView) findViewById(R.id.iv03));
		iconViews.add((ImageView) findViewById(R.id.iv04));
		int iconIndex = 0;
		for (ImageView iconView : iconViews) {
			iconView.getLayoutParams().height = iconUnit;
			iconView.getLayoutParams().width = iconUnit;
			iconView.setOnClickListener(iconClickListener);
			iconView.setOnTouchListener(iconTouchListener);
			// Button i shows iconList entry i by its file path, so only the first five entries
			// appear here.
			iconView.setImageURI(Uri
					.parse(iconList.get(iconIndex).path));
			iconIndex++;
		}
	}

	/**
	 * The dialog is shown on the calling thread before the work moves to its own thread.
	 */
	public void startLoad() {
		loadingDialog.show();
		new Thread(new ResourceLoadTask(this)).start();
	}

	/**
	 * Same pattern as startLoad, with PeriodicRefreshTask as the work.
	 */
	public void startLicenseCheck() {
		loadingDialog.show();
		new Thread(new PeriodicRefreshTask(this)).start();
	}

	final void setupPages() {
		// Inflates five pages whatever pageCount is, each from the layout of its template, so
		// WidgetClass.pages must hold at least five entries.
		LayoutInflater inflater = getLayoutInflater();
		pageViews.clear();
		for (int k = 0; k < 5; k++) {
			// page layouts have consecutive resource ids, one per template
			pageViews.add(inflater
					.inflate(WidgetClass.pages
							.get(k).template + R.layout.page_template0, null));
			pageViews.get(k).setClickable(false);
		}
		// The adapter is set only after the list is full, because it reads the list size directly.
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// Shows the indicator image for the current page.
		pointImage
				.setImageBitmap(WidgetClass.pointBitmaps[WidgetClass.currentPage]);
		// Starts drawing the icons of the current page, one step at a time.
		refreshPager();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// requestCode names the screen that returned: 1 pickFromPhoneBook, 2 pickFromAlbum, 3
		// takePhoto, 4 cropImage, 6 openFileBrowser, 7 openTemplate, 12 openSetup, 14 openPuzzle,
		// 15 openFacebook, 18 openReorder. Codes 10, 16 and 17 finish the activity.
		switch (requestCode) {
		case 16:
			finish();
			break;
		case 1:
			// A missing result means the picker was cancelled, so state goes back to 1 and touches
			// work again.
			if ((intent == null) || (intent.getData() == null)) {
				state = 1;
			} else {
				// The picked contact goes into the selected slot, then the photo menu opens, which
				// keeps state away from 1 while it shows.
				WidgetClass.pages.get(WidgetClass.currentPage).items
						.get(selectedIndex).setUri(intent.getData());
				WidgetClass.iconState.dirty = true;
				refreshIcon(WidgetClass.currentPage, selectedIndex);
				showPhotoMenu();
			}
			break;
		case 2:
			if ((intent == null) || (intent.getData() == null)) {
				state = 1;
			} else {
				// Only content URIs go on to the crop tool; web URIs and unknown schemes show a
				// toast and set state back to 1.
				if ((intent.getData().toString().length() >= 7)
						&& intent.getData().toString().substring(0, 7)
								.toLowerCase().equals("content")) {
					cropImage(intent.getData());
				} else if ((intent.getData().toString().length() >= 4)
						&& intent.getData().toString().substring(0, 4)
								.toLowerCase().equals("http")) {
					Toast.makeText(this,
							getApplicationContext().getResources().getText(
									R.string.toast_local_file),
							Toast.LENGTH_SHORT).show();
					state = 1;
				} else if ((intent.getData().toString().length() >= 5)
						&& intent.getData().toString().substring(0, 5)
								.toLowerCase().equals("https")) {
					Toast.makeText(
							this,
							getApplicationContext().getResources().getText(
									R.string.toast_local_file),
							Toast.LENGTH_SHORT).show();
					state = 1;
				} else {
					Toast.makeText(
							this,
							getApplicationContext().getResources().getText(
									R.string.toast_unknown_file),
							Toast.LENGTH_SHORT).show();
					state = 1;
				}
			}
			break;
		case 3:
			// A missing file also has length 0, so both a cancelled and a failed capture set state
			// back to 1 and redraw the slot.
			File tmpFile = new File(cameraPath);
			if (tmpFile.length() > 0) {
				cropImage(Uri.fromFile(tmpFile));
			} else {
				state = 1;
				refreshIcon(WidgetClass.currentPage, selectedIndex);
			}
			break;
		case 4:
			// Any old export picture is deleted. The crop output is saved only if the crop tool
			// produced a file, and the slot is redrawn either way.
			exportFilePath = Environment.getExternalStorageDirectory() + "/"
					+ WidgetClass.pictureFileName;
			File oldExportFile = new File(exportFilePath);
			if (oldExportFile.exists()) {
				oldExportFile.delete();
			}
			File cropFile = new File(cropPath);
			if (cropFile.exists()) {
				saveCroppedImage(cropFile);
			}
			state = 1;
			refreshIcon(WidgetClass.currentPage, selectedIndex);
			WidgetClass.iconState.dirty = true;
			break;
		case 6:
			// File browser result 0 means back up into the chosen folder, under a 14-digit
			// yyyyMMddHHmmss name ending in .pcw. Result 1 means restore from the chosen file.
			if (intent != null) {
				if (resultCode == 0) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					backupPath = intent.getStringExtra("path") + "/"
							+ sdf.format(new Date(System.currentTimeMillis()))
							+ ".pcw";
					startBackup();
				} else if (resultCode == 1) {
					importPath = intent.getStringExtra("path");
					startRestore();
				}
			}
			break;
		case 7:
			if (intent != null) {
				// Only a changed template is applied. Items are reflowed, the page view is
				// inflated again from the new layout, and the adapter is set again so the pager
				// drops the old view.
				if (WidgetClass.pages.get(WidgetClass.currentPage).template != intent
						.getIntExtra("index", 0)) {
					WidgetClass.pages.get(WidgetClass.currentPage).template = intent
							.getIntExtra("index", 0);
					WidgetClass.reflowItems();
					WidgetClass.iconState.dirty = true;
					LayoutInflater inflater = getLayoutInflater();
					pageViews
							.set(WidgetClass.currentPage,
									inflater.inflate(
											WidgetClass.pages
													.get(WidgetClass.currentPage).template + R.layout.page_template0,
											null));
					viewPager.setAdapter(pageAdapter);
					viewPager.setCurrentItem(WidgetClass.currentPage, true);
					refreshPager();
				}
			}
			break;
		case 18:
			// The reordered item list replaces the pages, and all icons are redrawn.
			if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
				WidgetClass.rebuildPages(
						intent.getExtras().<item_widget> getParcelableArrayList("Contacts"));
				refreshPager();
			}
			break;
		case 10:
			finish();
			break;
		case 14:
			// Puzzle result: a missing uri or icon extra clears that field. The old icon file is
			// deleted before the new name is stored.
			if (intent != null) {
				if (intent.getStringExtra("uri") == null) {
					WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).setUri((Uri) null);
				} else {
					WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).setUri(
									Uri.parse(intent.getStringExtra("uri")));
				}
				if (WidgetClass.pages.get(WidgetClass.currentPage).items
						.get(selectedIndex).getName() != null) {
					File oldIconFile = new File(WidgetClass.filesDirPath
							+ "/"
							+ WidgetClass.pages.get(WidgetClass.currentPage).items
									.get(selectedIndex).getName());
					if (oldIconFile.exists()) {
						oldIconFile.delete();
					}
				}
				if (intent.getStringExtra("icon") == null) {
					WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).setName((String) null);
				} else {
					WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).setName(
									intent.getStringExtra("icon"));
				}
				WidgetClass.iconState.dirty = true;
				refreshIcon(WidgetClass.currentPage, selectedIndex);
			}
			state = 1;
			break;
		case 15:
			// A returned picture goes to the crop tool, and no picture just redraws the slot. A
			// non-zero result only sets state back to 1.
			if (resultCode == 0) {
				exportFilePath = Environment.getExternalStorageDirectory()
						+ "/"
						+ WidgetClass.pictureFileName;
				File pictureFileFB = new File(exportFilePath);
				if (pictureFileFB.exists()) {
					cropImage(Uri.fromFile(pictureFileFB));
				} else {
					WidgetClass.iconState.dirty = true;
					state = 1;
					refreshIcon(WidgetClass.currentPage, selectedIndex);
				}
			} else {
				state = 1;
			}
			break;
		case 12:
			// Setup may have lowered the page count, so the current page is clamped again before
			// the indicator and the pages are redrawn.
			if (resultCode == 1) {
				if (WidgetClass.currentPage > WidgetClass.pageCount - 1)
					WidgetClass.currentPage = WidgetClass.pageCount - 1;
				pointImage
						.setImageBitmap(WidgetClass.pointBitmaps[WidgetClass.currentPage]);
				state = 1;
				refreshPager();
			}
			break;
		case 17:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops step loading first. It then offers uninstalling when contextHolder is set, offers
	 * adding a widget when neither widget size has instances, and otherwise just finishes.
	 */
	final void showAddOrUninstallDialog() {
		waitForTask();
		if (contextHolder != null) {
			WidgetUtils
					.showAlertDialog(
							this,
							R.string.app_name,
							new BitmapDrawable(WidgetUtils
									.decodeScaledResource(this,
											R.drawable.icon256, iconUnit,
											iconUnit)),
							R.string.uninstall_pcwf, true, true, messageHandler,
							17, 1, 2);
		} else if (!WidgetClass.hasWidgetInstances(this,
				PhotoContactWidgetProvider4x5.class)
				&& !WidgetClass.hasWidgetInstances(this,
						PhotoContactWidgetProvider4x4.class)) {
			WidgetUtils
					.showAlertDialog(
							this,
							R.string.app_name,
							new BitmapDrawable(WidgetUtils
									.decodeScaledResource(this,
											R.drawable.icon256, iconUnit,
											iconUnit)), R.string.add_widget,
							true, false, messageHandler,
							16, 1, 2);
		} else {
			finish();
		}
	}

	/**
	 * Unsaved changes are exported with next action 0, and saved-but-dirty changes bring up the
	 * exit dialog. With no changes, the data is reloaded with next action 0.
	 */
	final void handleBackPress() {
		if (WidgetClass.iconState.dirty && !WidgetClass.iconState.saved)
			startExportLoad(getApplication().getApplicationContext(), 0);
		else if (WidgetClass.iconState.dirty && WidgetClass.iconState.saved)
			showExitDialog();
		else
			startImportLoad(this, 0);

	}

	/**
	 * The icon file is only queued in obsoleteFiles here, not deleted. The item is removed through
	 * WidgetClass.removeItemAt and the pages are redrawn.
	 */
	void removeIcon(int page, int slot) {
		String iconFileName = WidgetClass.pages.get(page).items.get(slot)
				.getName();
		File iconFile = new File(WidgetClass.filesDirPath + "/"
				+ iconFileName);
		if ((iconFileName != null) && iconFile.exists()) {
			WidgetClass.obsoleteFiles.add(iconFileName);
		}
		WidgetClass.removeItemAt(page, slot);
		WidgetClass.iconState.dirty = true;
		refreshPager();
	}

	/**
	 * Puts a blank item into the slot through WidgetClass.insertBlankAt, marks the data dirty and
	 * redraws the pages.
	 */
	final void resetIcon(int page, int slot) {
		WidgetClass.insertBlankAt(page, slot);
		WidgetClass.iconState.dirty = true;
		refreshPager();
	}

	/**
	 * Clearing loadActive first stops new steps from being posted. The loop then spins on the
	 * calling thread until taskRunning is false.
	 */
	public void waitForTask() {
		loadActive = false;
		while (taskRunning == true)
			;
	}

	// schedules the next loading step for the given code; 99 stops
	public void scheduleLoadStep(int step) {
		// Nothing is posted once loadActive is false, and unknown codes are ignored. 95 posts the
		// full-load step, 98 the preload step and 96 the page refresh task.
		if (loadActive) {
			switch (step) {
			case 95:
				handler.postDelayed(loadStepTask, 5);
				break;
			case 96:
				handler.postDelayed(pageRefreshTask, 2);
				break;
			case 98:
				handler.postDelayed(preloadStepTask, 5);
				break;
			case 99:
				loadActive = false;
				break;
			}
		}
	}

	/**
	 * Moves to the next slot and returns the code to keep going, or 99 when the page is done. With
	 * a six-slot template, the first five calls return the code unchanged; the sixth reaches 6,
	 * marks the page loaded, resets loadSlot and returns 99. Only code 95 sends message 9, and any
	 * other code comes back as given.
	 */
	public int advanceLoadStep(int stepCode) {
		switch (stepCode) {
		case 95:
			loadSlot++;
			if (loadSlot == WidgetClass.layoutTemplates.get(
					WidgetClass.pages.get(loadPage).template).length) {
				pageStates[loadPage] = 1;
				loadSlot = 0;
				Message message = new Message();
				message.what = 9;
				messageHandler.sendMessage(message);
				stepCode = 99;
			}
			break;
		case 98:
			loadSlot++;
			if (loadSlot == WidgetClass.layoutTemplates.get(
					WidgetClass.pages.get(loadPage).template).length) {
				pageStates[loadPage] = 1;
				loadSlot = 0;
				stepCode = 99;
			}
			break;
		}
		return stepCode;
	}

	/**
	 * Setting state 14 makes onTouch swallow touch downs while it stays 14; drawing starts at slot
	 * 0 of the page.
	 */
	public void startPageLoad(int page) {
		state = 14;
		loadPage = page;
		loadSlot = 0;
		loadActive = true;
		scheduleLoadStep(95);
	}

	/**
	 * Unlike startPageLoad, it leaves state alone, so a drag in progress goes on. Marking the page
	 * 2 keeps the swipe code from starting it twice.
	 */
	public void startPreload(int page) {
		loadPage = page;
		loadSlot = 0;
		loadActive = true;
		pageStates[page] = 2;
		scheduleLoadStep(98);
	}

	/**
	 * Redraws every slot that the page's template defines.
	 */
	public void refreshPage(int pageNumber) {
		for (int i = 0; i < WidgetClass.layoutTemplates.get(
				WidgetClass.pages.get(pageNumber).template).length; i++) {
			refreshIcon(pageNumber, i);
		}
	}

	/**
	 * The template value of a slot is its edge in cells, so a value of 2 makes a view 2 * cellSize
	 * square.
	 */
	public void refreshIcon(int pageIndex, int slotIndex) {
		Log.i("PhCoWidget#vwxyz", "p=" + pageIndex + " i=" + slotIndex);
		ImageView iconImage = (ImageView) pageViews.get(pageIndex)
				.findViewById(WidgetClass.itemViewIds[slotIndex]);
		iconImage.getLayoutParams().height = WidgetClass.cellSize
				* WidgetClass.layoutTemplates.get(
						WidgetClass.pages.get(pageIndex).template)[slotIndex];
		iconImage.getLayoutParams().width = WidgetClass.cellSize
				* WidgetClass.layoutTemplates.get(
						WidgetClass.pages.get(pageIndex).template)[slotIndex];
		// A stored contact that no longer resolves to an ID above 0 is cleared, and the data is
		// marked dirty and unsaved before drawing.
		if ((WidgetClass.pages.get(pageIndex).items.get(slotIndex).getUri() != null)
				&& (ContactHelper.getContactIdFromUri(this,
						WidgetClass.pages.get(pageIndex).items.get(slotIndex)
								.getUri()) <= 0l)) {
			WidgetClass.pages.get(pageIndex).items.get(slotIndex).setUri((Uri) null);
			WidgetClass.iconState.dirty = true;
			WidgetClass.iconState.saved = false;
		}
		iconImage.setImageBitmap(WidgetClass.renderItemIcon(this,
				pageIndex, slotIndex, WidgetClass.iconSize, true));
	}

	/**
	 * Forgets every page's load state and jumps to the current page without animation. It then
	 * reloads that page's icons with touches held off by state 14; other pages load when they are
	 * reached.
	 */
	public void refreshPager() {
		loadPage = WidgetClass.currentPage;
		loadSlot = 0;
		for (int i = 0; i < 5; i++)
			pageStates[i] = 0;
		viewPager.setCurrentItem(WidgetClass.currentPage, false);
		state = 14;
		loadActive = true;
		scheduleLoadStep(95);
	}

	/**
	 * Asks the system crop activity for a square image written to cropPath; the result arrives as
	 * request 4.
	 */
	public void cropImage(Uri contentUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(contentUri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
		intent.putExtra("crop", "true");
		// The output edge is the source's smaller dimension, capped at six icon sizes. For
		// example, iconSize 48 and a 1000x800 photo give 800, capped to 288.
		int srcSize = WidgetUtils.getImageMinDimension(this,
				contentUri);
		if (srcSize > WidgetClass.iconSize * 6) {
			srcSize = WidgetClass.iconSize * 6;
		}
		intent.putExtra("outputX", srcSize);
		intent.putExtra("outputY", srcSize);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// The old crop file is removed, so the result handler finds only new output.
		File oldCropFile = new File(cropPath);
		if (oldCropFile.exists()) {
			oldCropFile.delete();
		}
		// State 6 holds off touches until the result comes back; if no crop activity exists, a
		// toast shows and state goes back to 1.
		state = 6;
		try {
			startActivityForResult(intent, 4);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_noCrop), Toast.LENGTH_SHORT)
					.show();
			state = 1;
		}
	}

	/**
	 * Stores the crop as a new PNG icon for the selected slot. It writes the image to the linked
	 * contact when that contact has a photo, and deletes the temporary files.
	 */
	private void saveCroppedImage(File cropFile) {
		Bitmap croppedBitmap = BitmapFactory.decodeFile(cropFile
				.toString());
		// Scaled to six icon sizes square, the same edge that cropImage asks for.
		if (croppedBitmap.getHeight() != WidgetClass.iconSize * 6)
			croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap,
					WidgetClass.iconSize * 6, WidgetClass.iconSize * 6, true);
		// The uptime in milliseconds gives each saved icon a new file name.
		String newIconName = Long.toString(SystemClock.uptimeMillis()) + ".png";
		// The replaced icon's name is queued in obsoleteFiles, and the new name is added to
		// keptFiles once the file is written.
		if (WidgetClass.pages.get(WidgetClass.currentPage).items
				.get(selectedIndex).getName() != null) {
			WidgetClass.obsoleteFiles
					.add(WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).getName());
		}
		WidgetClass.pages.get(WidgetClass.currentPage).items
				.get(selectedIndex).setName(newIconName);
		WidgetUtils.saveBitmap(
				croppedBitmap,
				new File(WidgetClass.filesDirPath + "/"
						+ newIconName), "png");
		WidgetClass.keptFiles.add(newIconName);
		// The cropped image is written back only to a contact with a non-zero photo ID.
		if (WidgetClass.pages.get(WidgetClass.currentPage).items
				.get(selectedIndex).getUri() != null) {
			int photoId = ContactHelper.getPhotoId(this,
					WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).getUri());
			if (photoId != 0) {
				ContactHelper.saveContactPhoto(this, croppedBitmap,
						photoId);
				WidgetClass.iconState.dirty = true;
				WidgetClass.iconState.saved = false;
			}
		}
		cropFile.delete();
		File cameraFile = new File(cameraPath);
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
	}

	/**
	 * The save and skip choices are handled by ApplyClickListener and SkipClickListener.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getText(R.string.exit_title))
				.setIcon(
						new BitmapDrawable(getResources(), WidgetUtils
								.decodeScaledResource(this,
										R.drawable.icon_exit, iconUnit,
										iconUnit)))
				.setMessage(getResources().getText(R.string.save_confirm))
				.setPositiveButton(
						getResources().getText(R.string.save_message),
						new ApplyClickListener(this))
				.setNegativeButton(
						getResources().getText(R.string.skip_message),
						new SkipClickListener(this)).show();
	}

	/**
	 * Entries 7 to 10 are always offered, and a contact that has a photo gets a fifth choice with
	 * entry 11. State 3 holds off touches while the list is up, and the choice goes to
	 * messageHandler with code 10.
	 */
	final void showPhotoMenu() {
		String[] popupItems = null;
		List<IconItem> contactIconList = new ArrayList<IconItem>();
		contactIconList.clear();

		if (ContactHelper.hasContactPhotoUri(this,
				WidgetClass.pages.get(WidgetClass.currentPage).items
						.get(selectedIndex).getUri())) {
			popupItems = getResources().getStringArray(
					R.array.select_photo_contact_items);
			contactIconList.add(iconList.get(7));
			contactIconList.add(iconList.get(8));
			contactIconList.add(iconList.get(9));
			contactIconList.add(iconList.get(10));
			contactIconList.add(iconList.get(11));
		} else {
			popupItems = getResources().getStringArray(
					R.array.select_photo_items);
			contactIconList.add(iconList.get(7));
			contactIconList.add(iconList.get(8));
			contactIconList.add(iconList.get(9));
			contactIconList.add(iconList.get(10));
		}

		state = 3;

		WidgetUtils.showListDialog(this, R.string.select_photo,
				R.drawable.icon_head, Arrays.asList(popupItems),
				contactIconList, iconUnit, true, messageHandler,
				10, 0);
	}

	/**
	 * Shown for an empty slot when the companion app is installed; the choices go to
	 * OptionClickListener.
	 */
	final void showContactMenu() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getText(R.string.select_contact))
				.setIcon(
						new BitmapDrawable(getResources(), WidgetUtils
								.decodeScaledResource(this,
										R.drawable.icon_contacts, iconUnit,
										iconUnit)))
				.setItems(
						getResources().getStringArray(
								R.array.select_contact_items),
						new OptionClickListener(this))
				.setNegativeButton(
						getResources().getText(R.string.cancel_message),
						new DismissClickListener(this)).show();
	}

	/**
	 * Opened from onTouch after a long hold. Its four choices use iconList entries 12, 9, 13 and
	 * 14 and go to messageHandler with code 11.
	 */
	private void showLongClickMenu() {
		String[] popupItems = getResources().getStringArray(
				R.array.long_click_items);
		List<IconItem> popupiconList = new ArrayList<IconItem>();
		popupiconList.clear();
		popupiconList.add(iconList.get(12));
		popupiconList.add(iconList.get(9));
		popupiconList.add(iconList.get(13));
		popupiconList.add(iconList.get(14));
		WidgetUtils.showListDialog(this, R.string.app_name,
				R.drawable.icon256, Arrays.asList(popupItems), popupiconList,
				iconUnit, true, messageHandler,
				11, 0);
	}

	/**
	 * Offers only the exit choice, handled by ExitClickListener.
	 */
	private void showNoSdcardDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getText(R.string.no_sdcard))
				.setPositiveButton(
						getResources().getText(R.string.option_exit),
						new ExitClickListener(this)).show();
	}

	/**
	 * Confirmation is handled by DeleteClickListener and cancellation by CancelClickListener.
	 */
	final void showDeleteDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getText(R.string.delete_confirm))
				.setIcon(
						new BitmapDrawable(getResources(), WidgetUtils
								.decodeScaledResource(this,
										R.drawable.icon_delete, iconUnit,
										iconUnit)))
				.setPositiveButton(
						getResources().getText(R.string.ok_message),
						new DeleteClickListener(this))
				.setNegativeButton(
						getResources().getText(R.string.cancel_message),
						new CancelClickListener(this)).show();
	}

	/**
	 * Backup is always allowed, but restore only when widgetFlagG is 1; the chosen path comes back
	 * as request 6.
	 */
	void openFileBrowser(boolean isBackupMode) {
		if (isBackupMode || WidgetClass.widgetFlagG == 1) {
			Intent intent = new Intent();
			intent.setClass(this, FileBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isBackup", isBackupMode);
			intent.putExtras(bundle);
			startActivityForResult(intent, 6);
		}
	}

	/**
	 * State 4 holds off touches until request 2 returns; with no gallery app, a toast shows and
	 * state goes back to 1.
	 */
	final void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		state = 4;
		try {
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_noAlbum), Toast.LENGTH_SHORT)
					.show();
			state = 1;
		}
	}

	/**
	 * The camera writes to cameraPath; state 5 holds until request 3 returns.
	 */
	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		state = 5;
		try {
			startActivityForResult(intent,
					3);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_noCamera), Toast.LENGTH_SHORT)
					.show();
			state = 1;
		}
	}

	/**
	 * The template picker returns the chosen index as request 7.
	 */
	final void openTemplate() {
		Intent intent = new Intent();
		intent.setClass(this, Template.class);
		startActivityForResult(intent, 7);
	}

	/**
	 * State is set before the launch, so a failed launch can put it back to 1.
	 */
	final void pickFromPhoneBook() {
		state = 2;
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		try {
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(), "PhoneBook not found!",
					Toast.LENGTH_SHORT).show();
			state = 1;
		}
	}

	final void openFacebook() {
		Intent intent = new Intent();
		intent.setClass(this, Facebook.class);
		startActivityForResult(intent,
				15);
	}

	/**
	 * Sends every item in the Contacts extra; the reordered list comes back as request 18.
	 */
	final void openReorder() {
		Intent intent = new Intent();
		intent.setClass(this, ReOrder.class);
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("Contacts", WidgetClass.getAllItems());
		intent.putExtras(extras);
		startActivityForResult(intent,
				18);
	}

	/**
	 * Its uri and icon extras come back as request 14.
	 */
	final void openPuzzle() {
		Intent intent = new Intent();
		intent.setClass(this, PuzzleContact.class);
		startActivityForResult(intent,
				14);
	}

	/**
	 * Comes back as request 12; only result 1 is acted on.
	 */
	final void openSetup() {
		Intent intent = new Intent();
		intent.setClass(this, Setup.class);
		startActivityForResult(intent, 12);
	}

	/**
	 * After a failed load, the message is shown and the pages are built from page 0 anyway.
	 */
	void showLoadError(String message) {
		loadingDialog.dismiss();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
		WidgetClass.currentPage = 0;
		setupPages();
	}

	/**
	 * Shows the dialog, then hands the context and nextAction to a work thread; startImportLoad
	 * follows the same pattern.
	 */
	public void startExportLoad(Context context, int nextAction) {
		loadingDialog.show();
		new Thread(new SaveTask(this, context, nextAction)).start();
	}

	public void startImportLoad(Context context, int nextAction) {
		loadingDialog.show();
		new Thread(new ReloadTask(this, context, nextAction)).start();
	}

	/**
	 * Uses the backupPath set by onActivityResult; startRestore uses importPath in the same way.
	 */
	public void startBackup() {
		loadingDialog.show();
		new Thread(new BackupTask(this)).start();
	}

	public void startRestore() {
		loadingDialog.show();
		new Thread(new RestoreTask(this)).start();
	}

	/**
	 * Queues in obsoleteFiles the name of every item's existing icon file, plus every name in
	 * keptFiles.
	 */
	final void collectUsedFiles() {
		for (int p = 0; p < WidgetClass.pages.size(); p++) {
			for (int i = 0; i < WidgetClass.pages.get(p).items.size(); i++) {
				String iconFileName = WidgetClass.pages.get(p).items.get(i).getName();
				File iconFile = new File(WidgetClass.filesDirPath + "/"
						+ iconFileName);
				if ((iconFileName != null) && iconFile.exists()) {
					WidgetClass.obsoleteFiles.add(iconFileName);
				}
			}
		}
		WidgetClass.obsoleteFiles.addAll(WidgetClass.keptFiles);
	}

	/**
	 * Applies a restore and must follow a readDataFile call that filled pageInfos. Files under
	 * iconDirPath named after the old pages are deleted first; then the parsed pages replace
	 * WidgetClass.pages and the flags mark the data as changed and rebuilt.
	 */
	final void saveAllChanges() {
		for (int k = 0; k < WidgetClass.pages.size(); k++) {
			if (WidgetClass.pages.get(k).name != null) {
				File oldPngFile = new File(WidgetClass.iconDirPath
						+ WidgetClass.pages.get(k).name);
				if (oldPngFile.exists()) {
					oldPngFile.delete();
				}
			}
		}
		WidgetClass.pages.clear();
		WidgetClass.pages.addAll(pageInfos);
		WidgetClass.applyPages(WidgetClass.pages);
		WidgetClass.iconState.dirty = true;
		WidgetClass.iconState.saved = false;
		WidgetClass.iconState.rebuilt = true;
	}

	/**
	 * Back runs handleBackPress unless widgetFlagG is -1. Menu goes to the default handler unless
	 * widgetFlagG is -1, in which case it is swallowed. Every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (WidgetClass.widgetFlagG != -1) {
				handleBackPress();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (WidgetClass.widgetFlagG != -1) {
				handled = super.onKeyDown(keyCode, event);
			}
		} else
			handled = false;
		return handled;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// returns 5 on success, 6 on read error, 7 if unreadable, 8 on a bad header
	int readDataFile(String backupFilePath) {
		// Reads the layout that writeDataFile writes: the header and eight template bytes, then
		// item records. Each record is ITEM_HEADER and a 12-byte position block, then contact,
		// name and image blocks, each a four-byte tag and a four-byte little-endian length
		// followed by that many bytes.
		int bytesRead = 0;
		// The 256 KiB buffer is reused for every field and grows only for a larger image.
		byte[] tempBytes = new byte[1024 * 256];
		pageInfos.clear();
		File backupFile = new File(backupFilePath);
		if (!backupFile.canRead())
			return 7;
		FileInputStream backupFIS = null;
		try {
			backupFIS = new FileInputStream(backupFile);
			int count = 0;
			// Each loop repeats read until the requested count is in, because FileInputStream.read
			// may return fewer bytes.
			while (count < EXPORT_HEADER_LENGTH)
				count += backupFIS
						.read(tempBytes, count, EXPORT_HEADER_LENGTH
								- count);
			bytesRead += count;
			if (!new String(tempBytes, 0, EXPORT_HEADER_LENGTH)
					.equals(EXPORT_HEADER)) {
				backupFIS.close();
				return 8;
			}
			count = 0;
			while (count < 5 + 3)
				count += backupFIS.read(tempBytes, count, 5 + 3 - count);
			bytesRead += count;
			// one template index per page
			for (int k = 0; k < 5 + 3; k++) {
				// Only the first five bytes count. A byte outside the template range adds no page,
				// for example the -1 that writeDataFile puts after the last page.
				if ((k < 5)
						&& (tempBytes[k] >= 0)
						&& (tempBytes[k] < WidgetClass.layoutTemplates.size())) {
					pageInfos.add(new SlotGroup());
					pageInfos.get(k).template = tempBytes[k];
				}
			}
			// Records are read until the byte count reaches the file length; any wrong header or
			// tag ends the loop and keeps what was read so far.
			while (bytesRead < backupFile.length()) {
				count = 0;
				while (count < ITEM_HEADER_LENGTH)
					count += backupFIS.read(tempBytes, count,
							ITEM_HEADER_LENGTH - count);
				bytesRead += count;
				if (!new String(tempBytes, 0, ITEM_HEADER_LENGTH)
						.equals(ITEM_HEADER)) {
					break;
				}
				count = 0;
				while (count < 4 + 4 + 4)
					count += backupFIS.read(tempBytes, count, 4 + 4 + 4
							- count);
				bytesRead += count;

				int positionFlag = tempBytes[0];
				if (positionFlag != 9)
					break;
				// The byte written from the item's getIndex picks the pageInfos entry and becomes
				// the item's index.
				int pageIndex = tempBytes[8];
				count = 0;
				while (count < 4 + 4)
					count += backupFIS
							.read(tempBytes, count, 4 + 4 - count);
				bytesRead += count;
				int contactFlag = tempBytes[0];
				// Little-endian length; for example, bytes 0x2A, 0x00, 0x00, 0x00 give 42.
				int contactSize = ((int) tempBytes[4] & 0xff) | ((int) tempBytes[5] & 0xff) << 8
						| ((int) tempBytes[6] & 0xff) << 16 | ((int) tempBytes[7] & 0xff) << 24;
				if (contactFlag != 2)
					break;
				count = 0;
				while (count < contactSize) {
					count += backupFIS.read(tempBytes, count, contactSize
							- count);
				}
				bytesRead += count;
				String importUri = new String(tempBytes, 0, contactSize);
				// The marker string stands for a null URI, as writeDataFile writes it.
				if (importUri.equals("xxxxxxxxxxxxxxxx" ))
					importUri = null;
				count = 0;
				while (count < 4 + 4)
					count += backupFIS
							.read(tempBytes, count, 4 + 4 - count);
				bytesRead += count;
				int iconFlag = tempBytes[0];
				// The name length uses only the low byte of its length field.
				int iconSize = tempBytes[4];
				if (iconFlag != 4)
					break;
				count = 0;
				while (count < iconSize)
					count += backupFIS
							.read(tempBytes, count, iconSize - count);
				bytesRead += count;
				String importFileName = new String(tempBytes, 0, iconSize);
				// The marker means no icon. A name whose canonical path leaves filesDirPath is
				// also dropped, so no file is written for it.
				if (importFileName.equals("xxxxxxxxxxxxxxxx" ))
					importFileName = null;
				else if (!isInsideDir(WidgetClass.filesDirPath, importFileName))
					importFileName = null;
				count = 0;
				while (count < 4 + 4)
					count += backupFIS
							.read(tempBytes, count, 4 + 4 - count);
				bytesRead += count;
				// Same little-endian sum; for example, 0x00, 0x10, 0x00, 0x00 give 4096.
				int iconSizeInt = (int) tempBytes[4] & 0xff;
				iconSizeInt += ((int) tempBytes[5] & 0xff) << 8;
				iconSizeInt += ((int) tempBytes[6] & 0xff) << 16;
				iconSizeInt += ((int) tempBytes[7] & 0xff) << 24;
				int iconType = tempBytes[0];
				if (iconType != 3)
					break;
				// The buffer is enlarged only for an image bigger than the buffer and no bigger
				// than the whole file.
				if (iconSizeInt > tempBytes.length && iconSizeInt <= backupFile.length())
					tempBytes = new byte[iconSizeInt];
				count = 0;
				while (count < iconSizeInt) {
					count += backupFIS.read(tempBytes, count, iconSizeInt - count);
				}
				bytesRead += count;
				if (importFileName != null) {
					// A marker image keeps the name but writes no file, as happens for head
					// images.
					if (!new String(tempBytes, 0, iconSizeInt).equals("xxxxxxxxxxxxxxxx" )) {
						Bitmap iconBitmap = BitmapFactory.decodeByteArray(
								tempBytes, 0, iconSizeInt);
						// The decoded bitmap is written under filesDirPath only when
						// WidgetClass.removePendingDelete returns false for that name.
						if (!WidgetClass.removePendingDelete(importFileName)) {
							WidgetUtils.saveBitmap(
									iconBitmap,
									new File(WidgetClass.filesDirPath + "/"
											+ importFileName), "png");
						}
					}
				}
				// Items whose index is not below the current page count are read past but not
				// kept.
				if (pageIndex < WidgetClass.pages.size()) {
					pageInfos.get(pageIndex).items.add(new item_widget(
							importUri != null ? Uri.parse(importUri) : null,
							importFileName, pageIndex));
				}
			}
			backupFIS.close();
		} catch (Exception ex) {
			// Any failure closes the stream and returns 6, leaving pageInfos partly filled.
			ex.printStackTrace();
			WidgetUtils.closeQuietly(backupFIS);
			return 6;
		}
		return 5;
	}

	/**
	 * Canonical paths resolve ".." and links, so "123.png" passes while "../x.png" fails. The
	 * added separator also rejects a sibling folder such as filesX and the folder itself.
	 */
	private static boolean isInsideDir(String dirPath, String fileName)
			throws IOException {
		File dir = new File(dirPath).getCanonicalFile();
		File target = new File(dir, fileName).getCanonicalFile();
		return target.getPath().startsWith(dir.getPath() + File.separator);
	}

	/**
	 * Writes all pages in the format that readDataFile parses. On any failure it deletes the
	 * partial file and returns false.
	 */
	boolean writeDataFile(String backupFilePath) {
		byte[] tempBytes = new byte[4];
		byte[] headerBytes = new byte[5 + 3];
		File backupFile = new File(backupFilePath);
		FileOutputStream backupFOS = null;

		try {
			backupFile.createNewFile();
			backupFOS = new FileOutputStream(backupFile);
			BufferedOutputStream backupBOS = new BufferedOutputStream(
					backupFOS);
			backupBOS.write(EXPORT_HEADER.getBytes());
			// Entries past the last page hold -1; for example, with three pages bytes 3 to 7 are
			// 0xFF, which readDataFile skips.
			for (int k = 0; k < 5 + 3; k++)
				headerBytes[k] = (byte) (-1);
			for (int k = 0; k < WidgetClass.pages.size(); k++)
				headerBytes[k] = (byte) WidgetClass.pages.get(k).template;
			backupBOS.write(headerBytes);
			// each item: position (9), contact uri (2), icon name (4), image data (3)
			for (int k = 0; k < WidgetClass.pages.size(); k++) {
				for (int i = 0; i < WidgetClass.pages.get(k).items.size(); i++) {
					backupBOS.write(ITEM_HEADER.getBytes());
					// Position block: tag 9, length 4, then four bytes with the item's getIndex in
					// the first; only its low eight bits are kept.
					backupBOS.write(intToLeBytes(9));
					backupBOS.write(intToLeBytes(4));
					tempBytes[0] = (byte) WidgetClass.pages.get(k).items
							.get(i).getIndex();
					backupBOS.write(tempBytes);
					backupBOS
							.write(intToLeBytes(2));
					
					// A missing URI is written as the marker string, which readDataFile turns back
					// into null.
					if(WidgetClass.pages.get(k).items.get(i).getUri() == null) {
						backupBOS.write(intToLeBytes("xxxxxxxxxxxxxxxx" .length()));
						backupBOS.write("xxxxxxxxxxxxxxxx" .getBytes());
					} else {
						backupBOS.write(intToLeBytes(WidgetClass.pages.get(k).items
								.get(i).getUri().toString().length()));
						backupBOS.write(WidgetClass.pages.get(k).items.get(i)
								.getUri().toString().getBytes());
					}
					String iconFileName = WidgetClass.pages.get(k).items.get(i)
							.getName();
					File iconFile = new File(WidgetClass.filesDirPath + "/"
							+ iconFileName);
					// Head images are stored by name with a marker image, because initResources
					// recreates the head files from resources.
					if ((iconFileName != null) && iconFileName.startsWith("head" )) {
						backupBOS.write(intToLeBytes(4));
						backupBOS.write(intToLeBytes(iconFileName.length()));
						backupBOS.write(iconFileName.getBytes());
						backupBOS.write(intToLeBytes(3));
						backupBOS.write(intToLeBytes("xxxxxxxxxxxxxxxx" .length()));
						backupBOS.write("xxxxxxxxxxxxxxxx" .getBytes());
					} else if ((iconFileName != null) && iconFile.exists()) {
						// Other existing icons are decoded and stored as PNG bytes after their
						// length.
						Bitmap iconBitmap = BitmapFactory.decodeFile(WidgetClass.filesDirPath 
								+ "/" + iconFileName);
						backupBOS.write(intToLeBytes(4));
						backupBOS.write(intToLeBytes(iconFileName.length()));
						backupBOS.write(iconFileName.getBytes());
						backupBOS.write(intToLeBytes(3));
						backupBOS.write(intToLeBytes(bitmapToPng(iconBitmap).length));
						backupBOS.write(bitmapToPng(iconBitmap));
					} else {
						// With no file, both name and image are markers, so the item comes back
						// with no icon.
						backupBOS.write(intToLeBytes(4));
						backupBOS.write(intToLeBytes("xxxxxxxxxxxxxxxx" .length()));
						backupBOS.write("xxxxxxxxxxxxxxxx" .getBytes());
						backupBOS.write(intToLeBytes(3));
						backupBOS.write(intToLeBytes("xxxxxxxxxxxxxxxx" .length()));
						backupBOS.write("xxxxxxxxxxxxxxxx" .getBytes());
					}
				}
			}
			backupBOS.close();
			backupFOS.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			WidgetUtils.closeQuietly(backupFOS);
			backupFile.delete();
			return false;
		}
		return true;
	}

	/**
	 * Lowest byte first; for example, 300 gives 0x2C, 0x01, 0x00, 0x00, and -1 gives four 0xFF
	 * bytes.
	 */
	public static byte[] intToLeBytes(int value) {
		int i0 = value & 0xff;
		int i1 = (value >> 8) & 0xff;
		int i2 = (value >> 16) & 0xff;
		int i3 = (value >> 24) & 0xff;
		byte[] intBytes = new byte[4];
		intBytes[0] = (byte) i0;
		intBytes[1] = (byte) i1;
		intBytes[2] = (byte) i2;
		intBytes[3] = (byte) i3;
		return intBytes;
	}

	/**
	 * PNG is lossless, so the quality value 90 has no effect on the output.
	 */
	protected static byte[] bitmapToPng(Bitmap iconBitmap) {
		ByteArrayOutputStream pngBOS = new ByteArrayOutputStream();
		iconBitmap.compress(Bitmap.CompressFormat.PNG, 90, pngBOS);
		return pngBOS.toByteArray();
	}

	/**
	 * A tap ends within 300 ms of touch down and less than 100 px from it on each axis.
	 */
	public boolean isTapGesture(MotionEvent event) {
		return ((SystemClock.uptimeMillis() - lastTouchTime < 300) 
				&& ((Math.abs((int) event.getRawX() - originX
						- touchDownOffsetX) < 100) 
				&& (Math.abs((int) event.getRawY() - originY
						- touchDownOffsetY) < 100)));
	}

	/**
	 * A fling is a release within 300 ms that moved more than 100 px sideways and less than 100 px
	 * vertically. Left goes to the next page and right to the previous one.
	 */
	public boolean handleSwipe(MotionEvent event, boolean dragVisible) {
		boolean actionTaken = false;
		if ((SystemClock.uptimeMillis() - lastTouchTime < 300)
				&& (event.getRawX() - originX - touchDownOffsetX < -100)
				&& (Math.abs((int) event.getRawY() - originY
						- touchDownOffsetY) < 100)) {
			if (WidgetClass.currentPage < WidgetClass.pageCount - 1) {
				// An unloaded target page turns and starts a full load, a loaded one just turns,
				// and one still preloading is left as it is.
				switch (pageStates[WidgetClass.currentPage + 1]) {
				case 0:
					WidgetClass.currentPage++;
					viewPager.setCurrentItem(WidgetClass.currentPage, true);
					startPageLoad(WidgetClass.currentPage);
					break;
				case 1:
					WidgetClass.currentPage++;
					viewPager.setCurrentItem(WidgetClass.currentPage, true);
					break;
				}
			}
			// The fling counts as handled even on the first or last page, so the release is not
			// treated as a drop.
			actionTaken = true;
		} else if ((SystemClock.uptimeMillis() - lastTouchTime < 300)
				&& (event.getRawX() - originX - touchDownOffsetX > 100)
				&& (Math.abs((int) event.getRawY() - originY
						- touchDownOffsetY) < 100)) {
			if (WidgetClass.currentPage > 0) {
				switch (pageStates[WidgetClass.currentPage - 1]) {
				case 0:
					WidgetClass.currentPage--;
					viewPager.setCurrentItem(WidgetClass.currentPage, true);
					startPageLoad(WidgetClass.currentPage);
					break;
				case 1:
					WidgetClass.currentPage--;
					viewPager.setCurrentItem(WidgetClass.currentPage, true);
					break;
				}
			}
			actionTaken = true;
		}
		// A fling during a drag cancels the drag: the source icon reappears, and state goes back
		// to 1 unless a load is still running.
		if (actionTaken && dragVisible) {
			dragImage.setVisibility(View.INVISIBLE);
			sourceImage.setVisibility(View.VISIBLE);
			if (loadActive == false)
				state = 1;
		}
		return actionTaken;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch down on an item arms a drag, and a move past 15 px starts it as state 11. A hold
		// past 500 ms opens the long-click menu. The release flings, drops, taps or lets the event
		// through.
		boolean consumed = false;
		if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
			// Moves without an armed touch are swallowed.
			if (!dragging)
				consumed = true;
			else if (state == 11) {
				// The drag image is kept inside the grid; for example, gridRight 440 and dragSize
				// 200 pull an offset of 300 back to 240.
				dragOffsetX = (int) event.getRawX() - touchOffsetX - originX;
				dragOffsetY = (int) event.getRawY() - touchOffsetY - originY;
				if(dragOffsetX < gridLeft)
					dragOffsetX = gridLeft;
				if(dragOffsetX + dragSize > gridRight)
					dragOffsetX = gridRight - dragSize;
				if(dragOffsetY < gridTop)
					dragOffsetY = gridTop;
				if(dragOffsetY + dragSize > gridBottom)
					dragOffsetY = gridBottom - dragSize;
				dragImage.setPadding(dragOffsetX, dragOffsetY, 0, 0);
				// The highlight is recomputed only when the slot under the drag image changes.
				if (slotAt(columnAt(dragOffsetX), rowAt(dragOffsetY),
						WidgetClass.currentPage) != lastHoverIndex) {
					if (highlightVisible) {
						borderView.setVisibility(View.INVISIBLE);
						highlightVisible = false;
					}
					hoverIndex = slotAt(columnAt(dragOffsetX), rowAt(dragOffsetY), WidgetClass.currentPage);
					// Only a real slot, other than the source slot on its own page, gets a frame
					// at that slot's size and position.
					if ((hoverIndex >= 0)
							&& ((hoverIndex != selectedIndex) || (WidgetClass.currentPage != dragFromPage))) {
						RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) borderView
								.getLayoutParams();
						borderParams.height = WidgetClass.cellSize
								* WidgetClass.layoutTemplates
										.get(WidgetClass.pages
												.get(WidgetClass.currentPage).template)[hoverIndex];
						borderParams.width = WidgetClass.cellSize
								* WidgetClass.layoutTemplates
										.get(WidgetClass.pages
												.get(WidgetClass.currentPage).template)[hoverIndex];
						borderParams.leftMargin = slotX(WidgetClass.currentPage, hoverIndex);
						borderParams.topMargin = slotY(WidgetClass.currentPage, hoverIndex);
						borderView.setLayoutParams(borderParams);
						borderView.setVisibility(View.VISIBLE);
						highlightVisible = true;
					}
					lastHoverIndex = hoverIndex;
				}
				// Holding past the right edge of the grid width, more than 300 ms after touch
				// down, turns pages. Phase 0 notes the time and preloads the next page, phase 1
				// turns after one second if that page is loaded, and phase 2 turns again every two
				// seconds.
				if ((event.getRawX() - originX > WidgetClass.columnCount
						* WidgetClass.cellSize)
						&& (WidgetClass.currentPage < WidgetClass.pageCount - 1)
						&& (SystemClock.uptimeMillis() - lastTouchTime > 300)) {
					switch (swipeState) {
					case 0:
						swipeStartTime = SystemClock.uptimeMillis();
						swipeState++;
						if (pageStates[WidgetClass.currentPage + 1] == 0) {
							startPreload(WidgetClass.currentPage + 1);
						}
						break;
					case 1:
						if ((SystemClock.uptimeMillis() - swipeStartTime > 1000)
								&& (pageStates[WidgetClass.currentPage + 1] == 1)) {
							WidgetClass.currentPage++;
							viewPager.setCurrentItem(WidgetClass.currentPage,
									true);
							lastHoverIndex = -1;
							swipeState++;
							swipeStartTime = SystemClock.uptimeMillis();
							if ((WidgetClass.currentPage < WidgetClass.pageCount - 1)
									&& (pageStates[WidgetClass.currentPage + 1] == 0)) {
								startPreload(WidgetClass.currentPage + 1);
							}
						}
						break;
					case 2:
						if ((SystemClock.uptimeMillis() - swipeStartTime > 2000)
								&& (pageStates[WidgetClass.currentPage + 1] == 1)) {
							WidgetClass.currentPage++;
							viewPager.setCurrentItem(WidgetClass.currentPage,
									true);
							lastHoverIndex = -1;
							swipeStartTime = SystemClock.uptimeMillis();
							if ((WidgetClass.currentPage < WidgetClass.pageCount - 1)
									&& (pageStates[WidgetClass.currentPage + 1] == 0)) {
								startPreload(WidgetClass.currentPage + 1);
							}
						}
						break;
					}
				} else if ((event.getRawX() - originX <= 10)
						&& (WidgetClass.currentPage > 0)
						&& (SystemClock.uptimeMillis() - lastTouchTime > 300)) {
					// The left zone is the first 10 px of the content area and works the same way
					// towards page 0.
					switch (swipeState) {
					case 0:
						swipeStartTime = SystemClock.uptimeMillis();
						swipeState++;
						if (pageStates[WidgetClass.currentPage - 1] == 0) {
							startPreload(WidgetClass.currentPage - 1);
						}
						break;
					case 1:
						if ((SystemClock.uptimeMillis() - swipeStartTime > 1000)
								&& (pageStates[WidgetClass.currentPage - 1] == 1)) {
							WidgetClass.currentPage--;
							viewPager.setCurrentItem(WidgetClass.currentPage,
									true);
							lastHoverIndex = -1;
							swipeState++;
							swipeStartTime = SystemClock.uptimeMillis();
							if ((WidgetClass.currentPage > 0)
									&& (pageStates[WidgetClass.currentPage - 1] == 0)) {
								startPreload(WidgetClass.currentPage - 1);
							}
						}
						break;
					case 2:
						if ((SystemClock.uptimeMillis() - swipeStartTime > 2000)
								&& (pageStates[WidgetClass.currentPage - 1] == 1)) {
							WidgetClass.currentPage--;
							viewPager.setCurrentItem(WidgetClass.currentPage,
									true);
							lastHoverIndex = -1;
							swipeStartTime = SystemClock.uptimeMillis();
							if ((WidgetClass.currentPage > 0)
									&& (pageStates[WidgetClass.currentPage - 1] == 0)) {
								startPreload(WidgetClass.currentPage - 1);
							}
						}
						break;
					}
				} else {
					// Leaving both zones restarts the hold phases.
					swipeState = 0;
				}
				consumed = true;
			} else if ((state == 1)) {
				// A move of more than 15 px on either axis from touch down turns the press into a
				// drag.
				if (((Math.abs((int) event.getRawX() - originX - touchDownOffsetX) > 15)
						|| (Math.abs((int) event.getRawY() - originY
								- touchDownOffsetY) > 15)) != false) {
					// The drag image is the slot's icon scaled to dragSize, placed so the finger
					// keeps its grab point.
					Bitmap iconBitmap = WidgetClass.renderItemIcon(this,
							WidgetClass.currentPage, selectedIndex,
							WidgetClass.iconSize, true);
					sourceImage.setVisibility(View.INVISIBLE);
					sourceImage.cancelLongPress();
					dragImage.setImageBitmap(Bitmap.createScaledBitmap(iconBitmap, dragSize, dragSize, true));
					dragImage.setPadding(
							(int) event.getRawX() - touchOffsetX - originX,
							(int) event.getRawY() - touchOffsetY - originY, 0,
							0);
					dragImage.bringToFront();
					dragImage.setVisibility(View.VISIBLE);
					dragImage.postInvalidate();
					pageViews.get(WidgetClass.currentPage).postInvalidate();
					borderView.setBackgroundResource(R.xml.filter);
					// Hover starts on the source slot, so no frame shows until the image leaves
					// it.
					lastHoverIndex = selectedIndex;
					hoverIndex = selectedIndex;
					highlightVisible = false;
					state = 11;
					consumed = true;
				} else if (SystemClock.uptimeMillis() - lastTouchTime > 500) {
					if(!longPressFired) {
					longPressFired = true;
					dragging = false;
					showLongClickMenu();
					}
				}
			}
		} else if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (state != 1)) {
			// While a page is loading or a picker is pending, touch downs are swallowed.
			consumed = true;
		} else if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (state == 1)) {
			touchDownOffsetX = (int) event.getRawX() - originX;
			touchDownOffsetY = (int) event.getRawY() - originY;
			longPressFired = false;
			// Only touches inside the grid select a slot; other touches are still consumed.
			if ((touchDownOffsetX >= gridLeft)
					&& (touchDownOffsetX < gridRight)
					&& (touchDownOffsetY > gridTop)
					&& (touchDownOffsetY < gridBottom)) {
				selectedIndex = slotAt(columnAt(touchDownOffsetX),
						rowAt(touchDownOffsetY), WidgetClass.currentPage);
				dragFromPage = WidgetClass.currentPage;
				// Only a slot that holds an item arms the drag.
				if ((selectedIndex >= 0)
						&& (selectedIndex < WidgetClass.pages
								.get(WidgetClass.currentPage).items.size())) {
					sourceImage = ((ImageView) pageViews
							.get(WidgetClass.currentPage).findViewById(
									WidgetClass.itemViewIds[selectedIndex]));
					// touchOffset is where the finger sits inside the slot; it is capped at
					// dragSize.
					touchOffsetX = (int) event.getRawX()
							- slotX(dragFromPage, selectedIndex) - originX;
					touchOffsetY = (int) event.getRawY()
							- slotY(dragFromPage, selectedIndex) - originY;
					dragOffsetX = (int) event.getRawX() - touchOffsetX - originX;
					dragOffsetY = (int) event.getRawY() - touchOffsetY - originY;
					lastTouchTime = SystemClock.uptimeMillis();
					// The slot's edge in pixels: its template span times cellSize.
					dragSize = WidgetClass.cellSize
							* WidgetClass.layoutTemplates.get(
									WidgetClass.pages
											.get(WidgetClass.currentPage).template)[selectedIndex];
					if (touchOffsetX > dragSize)
						touchOffsetX = dragSize;
					if (touchOffsetY > dragSize)
						touchOffsetY = dragSize;
					dragging = true;
				}
				consumed = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releases without an armed touch are swallowed.
			if (!dragging)
				consumed = true;
			else if (state == 11) {
				if (highlightVisible)
					borderView.setVisibility(View.INVISIBLE);
				// A quick fling ends the drag with a page turn; otherwise the icon drops on the
				// last hovered slot.
				if (!handleSwipe(event, true)) {
					// Released before a move on a page just turned to: the drop goes where the
					// drag image is.
					if (lastHoverIndex < 0)
						lastHoverIndex = slotAt(columnAt(dragOffsetX), rowAt(dragOffsetY), WidgetClass.currentPage);
					hoverIndex = lastHoverIndex;
					dragSourceIndex = selectedIndex;
					targetImage = (ImageView) pageViews
							.get(WidgetClass.currentPage).findViewById(
									WidgetClass.itemViewIds[hoverIndex]);
					dragImage.setPadding(0, 0, 0, 0);
					dragImage.setVisibility(View.INVISIBLE);
					borderView.setVisibility(View.INVISIBLE);
					// A drop onto another slot or page draws the target's current icon into
					// borderView before the swap, so that icon can be animated back to the source
					// slot.
					if ((hoverIndex != dragSourceIndex)
							|| (WidgetClass.currentPage != dragFromPage)) {
						Bitmap iconBitmap = WidgetClass.renderItemIcon(this,
								WidgetClass.currentPage, hoverIndex,
								WidgetClass.iconSize, true);
						borderView.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(
								iconBitmap,
								WidgetClass.cellSize
										* WidgetClass.layoutTemplates.get(
												WidgetClass.pages
														.get(WidgetClass.currentPage).template)[hoverIndex],
								WidgetClass.cellSize
										* WidgetClass.layoutTemplates.get(
												WidgetClass.pages
														.get(WidgetClass.currentPage).template)[hoverIndex],
								true)));
						swapIcons(selectedIndex, dragFromPage, lastHoverIndex,
								WidgetClass.currentPage);
					}
					moveAnimationSet = new AnimationSet(true);
					moveAnimationSet.setInterpolator(new AccelerateInterpolator());
					dragAnimationSet = new AnimationSet(true);
					dragAnimationSet.setInterpolator(new AccelerateInterpolator());
					// Slots of different sizes also scale. With a source span of 1 and a target
					// span of 2, borderView shrinks to 0.5 and the drag image grows to 2.
					if (WidgetClass.layoutTemplates.get(
							WidgetClass.pages.get(WidgetClass.currentPage).template)[hoverIndex] != WidgetClass.layoutTemplates
							.get(
									WidgetClass.pages
											.get(dragFromPage).template)[dragSourceIndex]) {
						float fromX = (float) WidgetClass.layoutTemplates.get(
								WidgetClass.pages
										.get(dragFromPage).template)[dragSourceIndex]
								/ WidgetClass.layoutTemplates.get(
										WidgetClass.pages
												.get(WidgetClass.currentPage).template)[hoverIndex];
						float fromY = (float) WidgetClass.layoutTemplates.get(
								WidgetClass.pages
										.get(dragFromPage).template)[dragSourceIndex]
								/ WidgetClass.layoutTemplates.get(
										WidgetClass.pages
												.get(WidgetClass.currentPage).template)[hoverIndex];
						moveScaleAnimation = new ScaleAnimation(1.0f, fromX, 1.0f, fromY, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
						moveScaleAnimation.setDuration(300);
						moveScaleAnimation.setFillAfter(true);
						moveAnimationSet.addAnimation(moveScaleAnimation);
						fromX = (float) WidgetClass.layoutTemplates.get(
								WidgetClass.pages
										.get(WidgetClass.currentPage).template)[hoverIndex]
								/ WidgetClass.layoutTemplates.get(
										WidgetClass.pages
												.get(dragFromPage).template)[dragSourceIndex];
						fromY = (float) WidgetClass.layoutTemplates.get(
								WidgetClass.pages
										.get(WidgetClass.currentPage).template)[hoverIndex]
								/ WidgetClass.layoutTemplates.get(
										WidgetClass.pages
												.get(dragFromPage).template)[dragSourceIndex];
						dragScaleAnimation = new ScaleAnimation(1.0f, fromX, 1.0f, fromY, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
						dragScaleAnimation.setDuration(300);
						dragScaleAnimation.setFillAfter(true);
						dragAnimationSet.addAnimation(dragScaleAnimation);
					}
					// On the same page, the displaced icon flies to the source slot. When the
					// source page is to the left of the current one it leaves past the grid's left
					// edge; otherwise it moves towards the right edge.
					if (dragFromPage == WidgetClass.currentPage) {
						float fromX = slotX(
								dragFromPage, dragSourceIndex)
								- slotX(WidgetClass.currentPage, hoverIndex);
						float fromY = slotY(dragFromPage,
								dragSourceIndex)
								- slotY(WidgetClass.currentPage, hoverIndex);
						moveAnimation = new TranslateAnimation(0f, fromX, 0f, fromY);
					} else if (dragFromPage <= WidgetClass.currentPage) {
						float fromX = 0 - slotX(WidgetClass.currentPage,
								hoverIndex)
								- WidgetClass.layoutTemplates.get(
										WidgetClass.pages
												.get(WidgetClass.currentPage).template)[hoverIndex]
								* WidgetClass.cellSize;
						float fromY = slotY(
								dragFromPage, dragSourceIndex)
								- slotY(WidgetClass.currentPage, hoverIndex);
						moveAnimation = new TranslateAnimation(0f, fromX, 0f, fromY);
					} else if (dragFromPage >= WidgetClass.currentPage) {
						float fromX = WidgetClass.columnCount
								* WidgetClass.cellSize
								- slotX(WidgetClass.currentPage, hoverIndex);
						float fromY = slotY(
								dragFromPage, dragSourceIndex)
								- slotY(WidgetClass.currentPage, hoverIndex);
						moveAnimation = new TranslateAnimation(0f, fromX, 0f, fromY);
					}
					// The drag image moves from where it was released to the target slot; both
					// animations last 300 ms.
					float fromX = dragOffsetX;
					float toX = slotX(WidgetClass.currentPage, hoverIndex);
					float fromY = dragOffsetY;
					float toY = slotY(WidgetClass.currentPage, hoverIndex);
					dragAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
					moveAnimation.setDuration(300);
					dragAnimation.setDuration(300);
					moveAnimationSet.addAnimation(moveAnimation);
					dragAnimationSet.addAnimation(dragAnimation);
					moveAnimationSet.setAnimationListener(animationListener);
					dragAnimationSet.setAnimationListener(animationListener);
					// The real slot views are hidden while the animations run; borderView animates
					// only when something was swapped.
					sourceImage.setVisibility(View.INVISIBLE);
					targetImage.setVisibility(View.INVISIBLE);
					if ((hoverIndex != dragSourceIndex)
							|| (WidgetClass.currentPage != dragFromPage)) {
						borderView.startAnimation(moveAnimationSet);
					}
					dragImage.startAnimation(dragAnimationSet);
					dragging = false;
				}
				consumed = true;
			} else if (state == 1 && isTapGesture(event)) {
				// A tap on an empty slot opens the contact menu when the companion app is
				// installed, and the phone book otherwise. A slot with a contact or icon opens its
				// quick contact view through the badge.
				if ((selectedIndex >= 0)
						&& (selectedIndex < WidgetClass.pages
								.get(WidgetClass.currentPage).items.size())) {
					if ((WidgetClass.pages.get(WidgetClass.currentPage).items
							.get(selectedIndex).getUri() == null)
							&& (WidgetClass.pages
									.get(WidgetClass.currentPage).items
									.get(selectedIndex).getName() == null))
						if (WidgetClass.isCompanionInstalled(getApplicationContext()))
							showContactMenu();
						else
							pickFromPhoneBook();
					else {
						contactBadge
								.assignContactUri(WidgetClass.pages
										.get(WidgetClass.currentPage).items
										.get(selectedIndex).getUri());
						contactBadge.performClick();
					}
				}
				consumed = true;
			} else {
				// Any other release moves the badge over the selected slot, sets state back to 1
				// and returns false, so the event goes on.
				badgeParams.topMargin = slotY(WidgetClass.currentPage, selectedIndex);
				badgeParams.leftMargin = slotX(WidgetClass.currentPage, selectedIndex);
				badgeParams.height = WidgetClass.cellSize
						* WidgetClass.layoutTemplates.get(
								WidgetClass.pages.get(WidgetClass.currentPage).template)[selectedIndex];
				badgeParams.width = WidgetClass.cellSize
						* WidgetClass.layoutTemplates.get(
								WidgetClass.pages.get(WidgetClass.currentPage).template)[selectedIndex];
				contactBadge.setLayoutParams(badgeParams);
				state = 1;
				consumed = false;
			}
			// Every release disarms the drag.
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Cancelled gestures are only logged and swallowed.
			Log.i("PhCoWidget#vwxyz", "CANCEL");
			consumed = true;
		}
		return consumed;
	}

	/**
	 * Swaps the URI and icon name of two slots, possibly on different pages, saving the target's
	 * values first. It then redraws both slots and marks the data dirty.
	 */
	private void swapIcons(int sourceSlot, int sourcePage, int targetSlot,
			int targetPage) {
		Uri tempContactUri = WidgetClass.pages.get(targetPage).items.get(targetSlot)
				.getUri();
		String tempFileName = WidgetClass.pages.get(targetPage).items.get(targetSlot)
				.getName();
		WidgetClass.pages.get(targetPage).items.get(targetSlot)
				.setUri(WidgetClass.pages.get(sourcePage).items.get(sourceSlot)
						.getUri());
		WidgetClass.pages.get(targetPage).items.get(targetSlot)
				.setName(WidgetClass.pages.get(sourcePage).items.get(sourceSlot)
						.getName());
		WidgetClass.pages.get(sourcePage).items.get(sourceSlot)
				.setUri(tempContactUri);
		WidgetClass.pages.get(sourcePage).items.get(sourceSlot)
				.setName(tempFileName);
		refreshIcon(targetPage, targetSlot);
		refreshIcon(sourcePage, sourceSlot);
		WidgetClass.iconState.dirty = true;
	}

	/**
	 * Positions left or right of the grid clamp to the first or last column; for example, gridLeft
	 * 40, cellSize 100 and x 255 give column 2.
	 */
	private int columnAt(int x) {
		return (x < gridLeft) ? 0 : (x >= gridRight) ? (WidgetClass.columnCount - 1)
				: ((x - gridLeft) / WidgetClass.cellSize);
	}

	/**
	 * Same for rows: positions above the grid clamp to row 0 and positions below it to the last
	 * row.
	 */
	private int rowAt(int y) {
		return (y < gridTop) ? 0 : (y >= gridBottom) ? (WidgetClass.rowCount - 1)
				: ((y - gridTop) / WidgetClass.cellSize);
	}
	
	/**
	 * Looks up which slot of the page template covers a cell; a negative value means none, which
	 * the callers check.
	 */
	private int slotAt(int column, int row, int page) {
		return ShapeTables.shapeTable[WidgetClass.pages.get(page).template][row][column];
	}

	/**
	 * Converts the slot's top-left cell from the offset table to pixels; for example, column 2
	 * with gridLeft 40 and cellSize 100 gives 240.
	 */
	private int slotX(int page, int slot) {
		return gridLeft + ShapeTables.offsetTable[WidgetClass.pages.get(page).template][slot][0] * WidgetClass.cellSize;
	}

	/**
	 * Same vertically, starting from gridTop.
	 */
	private int slotY(int page, int slot) {
		return gridTop + ShapeTables.offsetTable[WidgetClass.pages.get(page).template][slot][1] * WidgetClass.cellSize;
	}

}
