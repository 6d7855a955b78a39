/*
 * Sizes every view at run time from WidgetActivity.iconUnit and WidgetClass.cellSize and
 * screenHeight. It then preselects the toggle, page-count button and frame preview from the
 * current WidgetClass settings. openFrameSelect starts the Frame chooser under request 1, and its
 * result changes only the local frameIndex and the preview. openAbout uses request 2, whose result
 * is ignored. The OK button and the about label share one SetupSaveListener.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Settings screen for the frame, the placeholder toggle and the page count (1 to 5). All sizes
 * derive from iconUnit, cellSize and screenHeight.
 */
public class Setup extends Activity {
	private TextView titleView;
	private TextView frameLabel;
	private TextView emptyLabel;
	private TextView pageCountLabel;
	TextView aboutView;
	TextView okButton;
	ToggleButton emptyToggle;
	ImageView frameImage;
	private RadioGroup pageCountGroup;
	RadioButton pageCount1;
	RadioButton pageCount2;
	RadioButton pageCount3;
	RadioButton pageCount4;
	RadioButton pageCount5;
	private RelativeLayout frameLayout;
	/**
	 * Copied from WidgetClass.frameIndex when the activity is constructed. Chooser results change
	 * only this copy.
	 */
	int frameIndex = WidgetClass.frameIndex;
	private View.OnClickListener frameClickListener = new SetupActionListener(this);
	private View.OnClickListener okClickListener = new SetupSaveListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);

		titleView = (TextView)findViewById(R.id.tvTitle);
		frameLabel = (TextView)findViewById(R.id.tvFrame);
		emptyLabel = (TextView)findViewById(R.id.tvEmpty);
		aboutView = (TextView)findViewById(R.id.tvAbout);
		pageCountLabel = (TextView)findViewById(R.id.tvPageCount);
		
		// Label text is a third of iconUnit, so iconUnit 96 gives 32 px text.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);
		titleView.getLayoutParams().height = WidgetActivity.iconUnit;

		frameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);
		
		emptyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);

		pageCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);
		
		frameImage = (ImageView)findViewById(R.id.ivFrame);
		// With screenHeight 600, the frame image is 100 px square with 10 px padding on each side.
		frameImage.getLayoutParams().width = WidgetClass.screenHeight/6;
		frameImage.getLayoutParams().height = WidgetClass.screenHeight/6;
		frameImage.setPadding(WidgetClass.screenHeight/60, WidgetClass.screenHeight/60, WidgetClass.screenHeight/60, WidgetClass.screenHeight/60);
		// frame drawables are consecutive resources starting at frame0
		frameImage.setImageResource(R.drawable.frame0 + frameIndex);
		frameImage.setOnClickListener(frameClickListener);
		
		frameLayout = (RelativeLayout) findViewById(R.id.frameLayout2);
		// With iconUnit 96 and screenHeight 600, both the left and right padding come to 12 px.
		frameLayout.setPadding(WidgetActivity.iconUnit/8, 0, WidgetClass.screenHeight/50, 0);


		emptyLabel.getLayoutParams().height = WidgetActivity.iconUnit;
		emptyToggle = (ToggleButton)findViewById(R.id.tgbtnEmpty);
		// The toggle is twice as wide as high: cellSize 60 gives 80 px by 160 px. Its captions are
		// cleared so it shows no text in either state.
		emptyToggle.getLayoutParams().height = WidgetClass.cellSize*2*2/3;
		emptyToggle.getLayoutParams().width = WidgetClass.cellSize*2*4/3;
		emptyToggle.setChecked(WidgetClass.showPlaceholders);
		emptyToggle.setText(null);
		emptyToggle.setTextOn(null);
		emptyToggle.setTextOff(null);
		pageCountGroup = (RadioGroup)findViewById(R.id.rgPageCount);
		pageCount1 = (RadioButton)findViewById(R.id.rbPageCount1);
		pageCount2 = (RadioButton)findViewById(R.id.rbPageCount2);
		pageCount3 = (RadioButton)findViewById(R.id.rbPageCount3);
		pageCount4 = (RadioButton)findViewById(R.id.rbPageCount4);
		pageCount5 = (RadioButton)findViewById(R.id.rbPageCount5);
		// Each page-count button is 2.5 cells wide, 150 px when cellSize is 60, and the group gets
		// half a cell of top padding.
		pageCountGroup.setPadding(0, WidgetClass.cellSize/2, 0, 0);
		pageCount1.getLayoutParams().width = WidgetClass.cellSize*5/2;
		pageCount2.getLayoutParams().width = WidgetClass.cellSize*5/2;
		pageCount3.getLayoutParams().width = WidgetClass.cellSize*5/2;
		pageCount4.getLayoutParams().width = WidgetClass.cellSize*5/2;
		pageCount5.getLayoutParams().width = WidgetClass.cellSize*5/2;

		// A pageCount outside 1 to 5 leaves every button unchecked.
		if(WidgetClass.pageCount == 1) {
			pageCount1.setChecked(true);
		} else if(WidgetClass.pageCount == 2) {
			pageCount2.setChecked(true);
		} else if(WidgetClass.pageCount == 3) {
			pageCount3.setChecked(true);
		} else if(WidgetClass.pageCount == 4) {
			pageCount4.setChecked(true);
		} else if(WidgetClass.pageCount == 5) {
			pageCount5.setChecked(true);
		}
		
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);
		aboutView.getLayoutParams().height = WidgetActivity.iconUnit;
		aboutView.setPadding(WidgetActivity.iconUnit/8, 0, 0, 0);
		okButton = (TextView)findViewById(R.id.btnOk);
		okButton.getLayoutParams().height = WidgetActivity.iconUnit;
		okButton.setOnClickListener(okClickListener);
		aboutView.setOnClickListener(okClickListener);
	}

	/**
	 * onActivityResult reads the chosen frame under request code 1.
	 */
	final void openFrameSelect() {
		Intent intent = new Intent();
		intent.setClass(this, Frame.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Request code 2 falls to the default case in onActivityResult, so nothing is read back.
	 */
	final void openAbout() {
		Intent intent = new Intent();
		intent.setClass(this, About.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1:
			// A null result intent keeps the current frame. A result without the "frame" extra
			// selects frame 0.
			if(intent != null) {
				frameIndex = intent.getIntExtra("frame", 0);
				frameImage.setImageResource(R.drawable.frame0 + frameIndex);
			}
			break;
		default:
		}
	}
}
