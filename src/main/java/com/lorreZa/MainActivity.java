/*
 * Runs the card editor screen: it loads the drawable cards that have a matching mask, sizes the
 * card area to the screen, and drives a bottom text toolbar whose buttons edit text colour, font,
 * outline colour and opacity, outline width and alignment. Style values live in static fields here
 * and in AppState, are read from SharedPreferences in onCreate and are written back in onPause;
 * each edit is pushed to the registered ActivityCallback. A global layout listener measures the
 * soft keyboard and places the toolbar and the option panel over the space it used. The CMS
 * library callbacks place banners, sticky views and native ads, and show interstitials on sharing,
 * on closing the toolbar and on exit. Sharing waits about a second, opens ShareActivity at most
 * once per resume and stores a capture of the card area in AppState.backgroundBitmap.
 */
package com.lorreZa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreZa.adapters.FontListAdapter;
import com.lorreZa.adapters.TextAlignAdapter;
import com.lorreZa.adapters.ThumbnailAdapter;
import com.lorreZa.appstate.AppPrefs;
import com.lorreZa.appstate.AppState;
import com.lorreZa.appstate.ColorPalette;
import com.lorreZa.appstate.LoadingOverlay;
import com.lorreZa.data.AssetLoader;
import com.lorreZa.model.FontInfo;
import com.lorreZa.model.FontItem;
import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.helpers.CmsChecks;
import com.kovacnicaCmsLibrary.models.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

/**
 * Extends CmsActivity, so the CMS library calls the overridden onAd..., onSticky... and
 * onNativesLoaded hooks below when its ads change state.
 */
public class MainActivity extends CmsActivity  {

	RelativeLayout rootLayout;
	RelativeLayout textControlsLayout;
	RelativeLayout textPanel;
	RecyclerViewPager cardPager;
	CardPagerFragment pagerFragment;
	FontListAdapter fontAdapter;

	TextAlignAdapter alignAdapter;
	ThumbnailAdapter colorAdapter;
	SeekBar opacitySeek;
	SeekBar outlineSeek;
	LinearLayout outlineOpacityLayout;
	LinearLayout outlineSliderLayout;

	ListView fontList;
	ListView alignList;

	RelativeLayout colorGridContainer;
	GridView colorGrid;

	RelativeLayout adContainer;

	/**
	 * Created last in onCreate and dismissed in onLoadingDone; it stays null until onCreate
	 * reaches that line.
	 */
	LoadingOverlay loadingView;
	
	AssetLoader assetLoader;

	ImageView textColorButton;
	ImageView fontButton;
	ImageView outlineColorButton;
	ImageView opacityButton;
	ImageView alignButton;
	ImageView closeButton;
	
	FrameLayout contentFrame;
	
	RelativeLayout.LayoutParams layoutParams;

	/**
	 * Set by computeUiScale from the display density, then doubled above 9 inches or multiplied by
	 * 1.5 above 6 inches.
	 */
	public static float uiScale;
	/**
	 * Alpha from 0 to 255 for the outline colour; loaded from "OutlineOpacityKey", changed by the
	 * slider in opacity mode and applied to each picked outline colour.
	 */
	public static int outlineOpacity = 255;
	/**
	 * Alpha from 0 to 255 applied to each picked text colour; loaded from "OpacityKey" and saved
	 * in onPause.
	 */
	public static int textOpacity = 255;
	/**
	 * fitImageToScreen sets this and screenWidth to the size it was given, not to the scaled card
	 * size, which goes into viewWidth and viewHeight.
	 */
	public static float screenHeight;
	public static float screenWidth;
	/**
	 * Diagonal of the display in inches, from its pixel size and densityDpi, set in
	 * fitImageToScreen.
	 */
	public static double screenDiagonalInches;
	/**
	 * True while the keyboard listener shows the text toolbar; set back to false when the keyboard
	 * and the panel are both gone.
	 */
	public static boolean textBarVisible = false;
	float controlsHeight;

	/**
	 * Width computed in computeUiScale as a tenth of the screen width minus 10 px, so it keeps the
	 * default of 100 only until then.
	 */
	public static int itemWidth = 100;
	/**
	 * When true, colour picks and the shared slider edit the outline; when false, picks set the
	 * text colour and the slider sets the text size. Only the textOption4 button sets it to true.
	 */
	public static boolean opacityMode;
	/**
	 * Gap between the root height and the visible window frame on the first layout pass;
	 * setTextPanelVisible subtracts it from the largest keyboard height to size the option panel.
	 */
	public static int initialKeyboardHeight;

	DisplayMetrics metrics;
	public static ImageView rightArrow;
	public static ImageView leftArrow;
	ImageView shareButton;
	/**
	 * Smaller of the width and height ratios between the space given and the first card bitmap, so
	 * the card fits inside both.
	 */
	public static double imageScale;
	/**
	 * Subject name compared with each signing certificate in isDebugSigned.
	 */
	private static final X500Principal debugCertPrincipal = new X500Principal(
			"CN=Android Debug,O=Android,C=US");
	Bitmap sourceBitmap;
	/**
	 * Only the onSizeChanged calls check for null; the other calls here need a callback set before
	 * the toolbar, the lists or the keyboard listener can fire them.
	 */
	public static MainActivity.ActivityCallback callback;

	RelativeLayout.LayoutParams contentLayoutParams;

	/**
	 * Card area size after fitImageToScreen scales the first card; onWindowFocusChanged derives
	 * the text size limits from viewHeight.
	 */
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Makes onWindowFocusChanged do the first sizing only once, since focus changes happen many
	 * times.
	 */
	public boolean needsLayout = true;

	/**
	 * Reruns the card fit about a second after the first banner layout, so the root height used
	 * already includes the banner. It sets layoutReady, which keeps onAdClosed from fitting again.
	 */
	public class LayoutTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Short delay before the layout is measured again
			try {
				// The two sleeps wait about a second on a pool thread; the UI thread stays free
				// while the progress bar shows.
				Thread.sleep(500);
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			// Show your progress indicator
			loadingProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The width given is the card width from the earlier fit, so the new fit can only
			// shrink the card to the current root height, never make it wider.
			fitImageToScreen(viewWidth, rootLayout.getHeight());
			firstLayout = false;
			if (callback != null)
				callback.onSizeChanged(viewWidth, viewHeight);
			layoutReady = true;
			// Hide your progress indicator
			loadingProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The callback is static, so whoever registers last gets every size, style, keyboard and
	 * option event.
	 */
	public static void setCallback(ActivityCallback callback) {
		MainActivity.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Shows a long warning toast when the start interstitial embed code string is "0" and the
		// CMS checks have not turned warnings off.
		if (getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") &&
				!CmsChecks.isWarningDisabled(this))
		{
			Toast.makeText(this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> " +
							"Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"),
					Toast.LENGTH_LONG).show();
		}


		/**
		 * Initialize CMS library.
		 * The first parameter chooses loading settings from server or locally,
		 * followed by the facebook and AppLovin interstitial embed codes and the cross promotion flag.
		 */
		CmsManager.init(
				getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
				getString(R.string.fbStartInterEmbed),
				getString(R.string.appLovinStartInterEmbed),
				getString(R.string.crossPromotion).equalsIgnoreCase("YES")
		);

		loadPreferences();
		hideSystemUi();
		// Fills AppState.cardIds and cardNames with every "card" drawable that has a mask,
		// clearing both lists first.
		loadImagesWithPrefix("card");

		pagerFragment = new CardPagerFragment();
		// Adds the pager to the R.id.content frame that fitImageToScreen later sizes and centres.
		getSupportFragmentManager().beginTransaction().
				add(R.id.content, pagerFragment, "FragmentPager").commit();

		bindViews();

		// Cleared here so the first share tap can start a ShareTask.
		sharing = false;

		// The overlay icon is looked up by name at run time; getIdentifier gives 0 if no drawable
		// has that name.
		loadingView = new LoadingOverlay((RelativeLayout) findViewById(R.id.loadingContainerR), getResources().getIdentifier("android_v", "drawable", getPackageName()));
	}

	@Override
	public void onLoadingDone() {
		if (loadingView != null)
			loadingView.dismiss();
	}

	/**
	 * Each style key gets its default written only when absent, then the stored value is read
	 * back, so values saved before are never overwritten here.
	 */
	public void loadPreferences() {
		assetLoader = new AssetLoader(getApplicationContext());
		try {
			// A failing asset load is printed and skipped, and the preferences below are still
			// read.
			assetLoader.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppState.preferences = getSharedPreferences("MyPrefs", Context.MODE_APPEND);
		// AppPrefs gets the same SharedPreferences object that AppState.preferences holds.
		AppPrefs.getInstance().init(getApplicationContext(), AppState.preferences);
		if (!AppState.preferences.contains("ColorKey"))
			putPreference("ColorKey", Color.parseColor("#FF" + AppState.secondaryTextColor), 1);
		AppState.selectedTextColor = AppState.preferences.getInt("ColorKey", 1);


		if (!AppState.preferences.contains("OpacityKey"))
			putPreference("OpacityKey", 255, 1);
		textOpacity = AppState.preferences.getInt("OpacityKey", 0);


		if (!AppState.preferences.contains("OutlineColorKey"))
			putPreference("OutlineColorKey", Integer.parseInt(AppState.tertiaryTextColor, 16), 1);
		AppState.selectedOutlineColor = AppState.preferences.getInt("OutlineColorKey", 0);

		if (!AppState.preferences.contains("OutlineOpacityKey"))
			putPreference("OutlineOpacityKey", 255, 1);
		outlineOpacity = AppState.preferences.getInt("OutlineOpacityKey", 0);

		if (!AppState.preferences.contains("OutlineWidthKey"))
			putPreference("OutlineWidthKey", 1.0f, 2);
		AppState.outlineWidth = AppState.preferences.getFloat("OutlineWidthKey", 1.0f);

	}

	/**
	 * Writes the five style values with the same keys and type codes that loadPreferences reads;
	 * onPause calls it.
	 */
	public void savePreferences() {
			putPreference("ColorKey", AppState.selectedTextColor, 1);
			putPreference("OpacityKey", textOpacity, 1);
			putPreference("OutlineColorKey", AppState.selectedOutlineColor, 1);
			putPreference("OutlineOpacityKey", outlineOpacity, 1);
			putPreference("OutlineWidthKey", AppState.outlineWidth, 2);
	}

	/**
	 * Type 0 writes a String, 1 an Integer and 2 a Float; the cast fails if obj is another class,
	 * and any other code writes nothing but still calls apply, which saves in the background.
	 */
	public void putPreference(String key, Object obj, int type) {
		SharedPreferences.Editor preferenceEditor = AppState.preferences.edit();
		switch (type) {
			case 0:
				preferenceEditor.putString(key, (String) obj);
				break;
			case 1:
				preferenceEditor.putInt(key, (Integer) obj);
				break;
			case 2:
				preferenceEditor.putFloat(key, (Float) obj);
				break;
		}
		preferenceEditor.apply();
	}

	/**
	 * Low profile mode dims the system bars and is set only above API level 13.
	 */
	public void hideSystemUi() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	@Override
	public void onPause()
	{
		savePreferences();
		super.onPause();
	}

	/**
	 * Finds every view the listeners use and sets one shared click listener on the arrows, share
	 * button and six toolbar buttons; it must run after setContentView.
	 */
	public void bindViews() {

		loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
		loadingProgress.setVisibility(View.GONE);

		adContainer = (RelativeLayout) findViewById(R.id.adView);


		contentFrame = (FrameLayout) findViewById(R.id.content);
		leftArrow = (ImageView) findViewById(R.id.left);
		leftArrow.setOnClickListener(clickListener);
		rightArrow = (ImageView) findViewById(R.id.right);
		rightArrow.setOnClickListener(clickListener);
		shareButton = (ImageView) findViewById(R.id.share);
		shareButton.setOnClickListener(clickListener);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		cardPager = (RecyclerViewPager) findViewById(R.id.list);
		textControlsLayout = (RelativeLayout) findViewById(R.id.textManipulateLayout);
		textColorButton = (ImageView) findViewById(R.id.textOption1);
		textColorButton.setOnClickListener(clickListener);
		fontButton = (ImageView) findViewById(R.id.textOption2);
		fontButton.setOnClickListener(clickListener);
		outlineColorButton = (ImageView) findViewById(R.id.textOption3);
		outlineColorButton.setOnClickListener(clickListener);
		opacityButton = (ImageView) findViewById(R.id.textOption4);
		opacityButton.setOnClickListener(clickListener);
		alignButton = (ImageView) findViewById(R.id.textOption5);
		alignButton.setOnClickListener(clickListener);
		closeButton = (ImageView) findViewById(R.id.textOption6);
		closeButton.setOnClickListener(clickListener);
		textPanel = (RelativeLayout) findViewById(R.id.textLayout);
		// The keyboard listener reads rootLayout, textControlsLayout, textPanel and contentFrame,
		// which are all found above.
		setupKeyboardListener();
		// setupControls uses textOpacity and AppState.outlineWidth for the initial slider
		// positions, so preferences must already be loaded.
		setupControls();
		// Setting a listener makes the panel clickable, so taps on it stop here instead of
		// reaching views below; the handler only logs.
		textPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TextLayout", "Kliknuto na njega");

			}
		});
	}

	/**
	 * Builds the font list, align list, colour grid and two sliders; each control writes into
	 * AppState or the static fields and then calls callback.onStyleChanged.
	 */
	public void setupControls()
	{
		outlineOpacityLayout = (LinearLayout)findViewById(R.id.opacitySlider);
		outlineSliderLayout = (LinearLayout)findViewById(R.id.outlineSlider);
		fontList = (ListView)findViewById(R.id.fontListView);

		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// Position i matches the items array built below: 0 to 2 are the built-in styles
				// and 3 on are asset fonts.
				Typeface tf = null;
				view.setSelected(true);
				TextView fontText = (TextView)view.findViewById(R.id.fontTextView);

				view.setBackgroundColor(Color.parseColor("#" + AppState.selectedItemColor));
				// Clears the highlight and text colour of each visible row except index i, leaving
				// only the tapped row highlighted.
				int size = parent.getChildCount();
				for (int x = 0; x < size; x++)
				{
					if (x != i)
					{
						View views = parent.getChildAt(x);
						views.setBackgroundColor(Color.TRANSPARENT);
						TextView text = (TextView)views.findViewById(R.id.fontTextView);
						text.setTextColor(Color.parseColor("#" + AppState.primaryTextColor));
					}
				}

				// Stored before the typeface is made, so the adapter can mark the chosen row when
				// it is notified below.
				AppState.selectedFontIndex = i;
				String fontName =  String.valueOf(fontText.getTag());
				if (fontName != null)
				{
					// The tags "normal", "bold" and "italic" give the default typeface in that
					// style; any other tag is a file name under assets/fonts.
					if (fontName.equals("normal")) {
						tf = Typeface.create((Typeface) null, Typeface.NORMAL);
					} else if (fontName.equals("bold")) {
						tf = Typeface.create((Typeface) null, Typeface.BOLD);
					} else if (fontName.equals("italic")) {
						tf = Typeface.create((Typeface) null, Typeface.ITALIC);
					} else {

						// A font file that cannot be loaded falls back to the normal default
						// typeface instead of failing the tap.
						try {
							tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
						} catch (Exception e) {
							tf = Typeface.create((Typeface) null, Typeface.NORMAL);
						}
					}
				}

				// The typeface is set before onStyleChanged so the callback draws with it.
				AppState.currentTypeface = tf;
				callback.onStyleChanged();
				AppState.selectedFontName = fontName;
				fontAdapter.notifyDataSetChanged();
				fontAdapter.notifyDataSetInvalidated();
			}
		});

		try {
			// Three built-in style rows come first, so a list of n asset fonts gives n + 3 rows.
			FontItem[] items = new FontItem[AppState.getInstance().fonts.size() + 3];
			items[0] = new FontItem(-1, "normal", "normal", getApplicationContext());
			items[1] = new FontItem(-1, "bold", "bold", getApplicationContext());
			items[2] = new FontItem(-1, "italic", "italic", getApplicationContext());
			int index = 3;

			for (FontInfo fontInfo : AppState.getInstance().fonts) {

				// index starts at 3, so each asset font item holds its own row position.
				items[index] = new FontItem(index, fontInfo.getLabel(), fontInfo.getPath(), getApplicationContext());
				index++;
			}
			fontAdapter = new FontListAdapter(this, R.layout.item_font, items);
			fontList.setAdapter(fontAdapter);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		alignList = (ListView)findViewById(R.id.alignListView);

		alignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {


				// Row 0 aligns text to the end, row 1 to the centre and row 2 to the start; any
				// other row leaves the alignment unchanged.
				switch (i)
				{
					case 0:

						AppState.textAlignment = Gravity.END;

						break;
					case 1:

						AppState.textAlignment = Gravity.CENTER;

						break;
					case 2:

						AppState.textAlignment = Gravity.START;

						break;
				}


				callback.onStyleChanged();
				alignAdapter.notifyDataSetChanged();
				alignAdapter.notifyDataSetInvalidated();

			}
		});

		try {
			// The three FontItem rows only give the align list its row count, one for each
			// alignment case above.
			FontItem[] items = new FontItem[3];
			items[0] = new FontItem(-1, "normal", "normal", getApplicationContext());
			items[1] = new FontItem(-1, "bold", "bold", getApplicationContext());
			items[2] = new FontItem(-1, "italic", "italic", getApplicationContext());

			alignAdapter = new TextAlignAdapter(this, R.layout.item_align, items);
			alignList.setAdapter(alignAdapter);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		colorGridContainer = (RelativeLayout)findViewById(R.id.gridContainer);

		colorGrid = (GridView) findViewById(R.id.gridTextColor);
		ColorPalette p = new ColorPalette();
		// colorPickListener receives each swatch tap and sends the colour to the text or the
		// outline depending on opacityMode.
		colorAdapter = new ThumbnailAdapter(MainActivity.this, p.buildSwatches(), colorPickListener);
		colorGrid.setAdapter(colorAdapter);

		opacitySeek = (SeekBar)findViewById(R.id.opacitySeekBar);
		// The slider starts in the 0 to 255 opacity range holding textOpacity; the font and
		// opacity buttons later change its maximum and meaning.
		opacitySeek.setMax(255);
		opacitySeek.setProgress(textOpacity);
		opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				if (opacityMode)
				{
					outlineOpacity = i;
					// Keeps the outline's red, green and blue and replaces only its alpha; for
					// example progress 128 on opaque red gives 0x80FF0000.
					AppState.selectedOutlineColor = Color.argb(outlineOpacity, Color.red(AppState.selectedOutlineColor), Color.green(AppState.selectedOutlineColor), Color.blue(AppState.selectedOutlineColor));
					callback.onStyleChanged();
				} else {
					// In font mode the progress is the text size, up to AppState.maxTextSize set
					// when the font button is tapped.
					AppState.textSize = i;
					callback.onStyleChanged();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		outlineSeek = (SeekBar)findViewById(R.id.outlineSeekBar);
		outlineSeek.setMax(1000);
		// Outline width is stored as progress divided by 100, so this start position is the saved
		// width times 100.
		outlineSeek.setProgress((int)(AppState.outlineWidth * 100f));
		outlineSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Maximum 1000 gives widths from 0 to 10.0; for example progress 250 gives 2.5.
				AppState.outlineWidth = i/100f;
				callback.onStyleChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	/**
	 * State kept between layout passes: the last two keyboard heights, whether an option panel is
	 * open, and whether the first pass has set the baseline.
	 */
	int previousKeyboardHeight = 0;
	int keyboardHeight = 0;
	boolean textPanelOpen = false;
	boolean firstLayoutPass = true;

	/**
	 * The listener runs on every layout of the root; it measures the keyboard, tracks its largest
	 * height and shows or hides the toolbar, panel and bottom arrows.
	 */
	public void setupKeyboardListener() {
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int screenHeight = rootLayout.getRootView()
								.getHeight();
						int[] location = new int[2];
						textControlsLayout.getLocationOnScreen(location);
						int controlsBottom = location[1]
								+ textControlsLayout.getMeasuredHeight();
						// Space under the toolbar's bottom edge; for example a 1920 px root with
						// the toolbar ending at 1100 px gives 820, which passes the 200 px test
						// below.
						int keypadHeight = screenHeight - controlsBottom;
						previousKeyboardHeight = keyboardHeight;

						int viewHeight = rootLayout.getRootView().getHeight();
						Rect rectangle = new Rect();

						rootLayout.getWindowVisibleDisplayFrame(rectangle);
						// Height of the window area hidden by the keyboard
						keyboardHeight = viewHeight - (rectangle.bottom - rectangle.top);
						if (firstLayoutPass) {
							// This first reading, taken before any keyboard opens, is the baseline
							// that setTextPanelVisible subtracts.
							initialKeyboardHeight = keyboardHeight;
							firstLayoutPass = false;
						}


						// AppState.maxKeyboardHeight only grows, so it holds the largest keyboard
						// height seen so far.
						if (keyboardHeight > AppState.maxKeyboardHeight) {
							AppState.maxKeyboardHeight = keyboardHeight;

							callback.onKeyboardChanged();
						}

						// More than 200 px under the toolbar counts as the keyboard being open.
						if (keypadHeight > 200) {
							textControlsLayout.setVisibility(View.VISIBLE);
							MainActivity.textBarVisible = true;
							// Toolbar setup runs only after a text edit starts and once the
							// keyboard has reached its largest height seen, so a keyboard still
							// opening does not trigger it; textEdited is cleared so it runs once
							// per edit.
							if (CardFragment.textEdited && keyboardHeight == AppState.maxKeyboardHeight) {
								if (previousKeyboardHeight < keyboardHeight)
									setToolbarVisibility(View.INVISIBLE);
								callback.onKeyboardChanged();
								CardFragment.textEdited = false;
								highlightButton(textColorButton);
								textPanel.setVisibility(View.INVISIBLE);
								layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(0, 0, 0, 0);
								layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								textControlsLayout.setLayoutParams(layoutParams);

								// Pads the card area by the toolbar height so the toolbar does not
								// cover the bottom of the card.
								contentFrame.setPadding(0, 0, 0, textControlsLayout.getHeight());
								callback.onStyleChanged();

							}
						}
						else if (!textPanelOpen) {
							textBarVisible = false;
							textControlsLayout.setVisibility(View.INVISIBLE);
							textPanel.setVisibility(View.INVISIBLE);
							// Padding is removed and the arrows return only when the keyboard got
							// smaller on this pass.
							if (previousKeyboardHeight > keyboardHeight) {

								contentFrame.setPadding(0, 0, 0, 0);
								setToolbarVisibility(View.VISIBLE);
								contentFrame.invalidate();
							}
						}
					}
				});
	}

	/**
	 * One listener for the arrows, share button and the six toolbar buttons, chosen by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left:
					// Paging works only while the toolbar is hidden; pageIndex is changed before
					// scrolling, with no bounds check here.
					if (textControlsLayout.getVisibility() != View.VISIBLE) {
						RecyclerViewPager pager = (RecyclerViewPager) findViewById(R.id.list);
						pager.scrollToPosition(--AppState.pageIndex);
					}
					break;
				case R.id.right:
					if (textControlsLayout.getVisibility() != View.VISIBLE) {
						RecyclerViewPager pager1 = (RecyclerViewPager) findViewById(R.id.list);
						pager1.scrollToPosition(++AppState.pageIndex);
					}
					break;
				// Closes any panel, the keyboard and the toolbar and shows the arrows before
				// capturing, so the capture shows only the card.
				case R.id.share:
				{
					setTextPanelVisible(false);
					hideKeyboard();
					highlightButton(textColorButton);
					textControlsLayout.setVisibility(View.INVISIBLE);
					textControlsLayout.setPadding(0, 0, 0, 0);
					textControlsLayout.requestLayout();
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);
					contentFrame.requestLayout();
					// sharing is true from ShareTask's onPreExecute until it ends, so repeated
					// taps start no second task.
					if (!sharing)
						new ShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
				}
					break;
				// Marks a text edit so the keyboard listener sets up the toolbar once the keyboard
				// is fully open; the callback gets the activity to act on.
				case R.id.textOption1: {
					CardFragment.textEdited = true;
					highlightButton(textColorButton);
					setTextPanelVisible(false);
					callback.onOptionSelected(MainActivity.this);
					setToolbarVisibility(View.INVISIBLE);
				}
				break;
				case R.id.textOption2: {


					// Font mode: the slider icon changes to the text size icon and the font list
					// shows with the slider under it.
					ImageView imageView = (ImageView) findViewById(R.id.iconOpacityView);
					int id = getResources().getIdentifier("icon_text_outline_size", "drawable", getPackageName());
					imageView.setImageResource(id);
					// Bottom padding of the toolbar height keeps the last font rows from sitting
					// under the toolbar.
					fontList.setPadding(0, 0, 0, textControlsLayout.getHeight());
					opacityMode = false;
					// In font mode this seek bar edits AppState.textSize with AppState.maxTextSize
					// as maximum. The maximum is set first, so the size is not clamped to the old
					// one; the size is kept aside, as a clamp to the new maximum reaches the listener.
					int textSize = AppState.textSize;
					opacitySeek.setMax(AppState.maxTextSize);
					opacitySeek.setProgress(textSize);
					highlightButton(fontButton);
					setTextPanelVisible(true);
					hideKeyboard();


					fontList.setVisibility(View.VISIBLE);
					alignList.setVisibility(View.GONE);
					colorGridContainer.setVisibility(View.GONE);
					outlineSliderLayout.setVisibility(View.GONE);
					outlineOpacityLayout.setVisibility(View.VISIBLE);
					fontAdapter.notifyDataSetChanged();
					fontAdapter.notifyDataSetInvalidated();
					setToolbarVisibility(View.INVISIBLE);
				}
				break;
				// Colour grid only, with opacityMode false, so picks here set the text colour.
				case R.id.textOption3: {
					opacityMode = false;
					highlightButton(outlineColorButton);
					setTextPanelVisible(true);
					hideKeyboard();
					colorGridContainer.setVisibility(View.VISIBLE);
					fontList.setVisibility(View.GONE);
					alignList.setVisibility(View.GONE);
					outlineSliderLayout.setVisibility(View.GONE);
					outlineOpacityLayout.setVisibility(View.GONE);
					textPanel.requestLayout();
					// A new adapter is built each time the grid opens, so the swatches are laid
					// out again.
					ColorPalette p = new ColorPalette();
					colorAdapter = new ThumbnailAdapter(MainActivity.this, p.buildSwatches(), colorPickListener);
					colorGrid.setAdapter(colorAdapter);
					setToolbarVisibility(View.INVISIBLE);
				}
				break;
				// Outline mode: opacityMode becomes true, so swatch picks set the outline colour
				// and the shared slider edits the outline alpha; the width slider is shown as
				// well.
				case R.id.textOption4: {
					ImageView imageView = (ImageView) findViewById(R.id.iconOpacityView);
					int id = getResources().getIdentifier("icon_opacity", "drawable", getPackageName());
					imageView.setImageResource(id);
					opacityMode = true;
					highlightButton(opacityButton);
					setTextPanelVisible(true);
					hideKeyboard();
					outlineSliderLayout.setVisibility(View.VISIBLE);
					colorGridContainer.setVisibility(View.VISIBLE);
					outlineOpacityLayout.setVisibility(View.VISIBLE);
					fontList.setVisibility(View.GONE);
					alignList.setVisibility(View.GONE);
					outlineSeek.setVisibility(View.VISIBLE);
					opacitySeek.setVisibility(View.VISIBLE);
					ColorPalette p = new ColorPalette();
					colorAdapter = new ThumbnailAdapter(MainActivity.this, p.buildSwatches(), colorPickListener);
					colorGrid.setAdapter(colorAdapter);
					// Back in opacity mode the range is 0 to 255 for outlineOpacity, set as in font
					// mode.
					int opacity = outlineOpacity;
					opacitySeek.setMax(255);
					opacitySeek.setProgress(opacity);
					setToolbarVisibility(View.INVISIBLE);
				}
				break;
				// Shows only the align list; its item listener applies the choice.
				case R.id.textOption5: {

					highlightButton(alignButton);
					setTextPanelVisible(true);
					hideKeyboard();
					fontList.setVisibility(View.GONE);
					alignList.setVisibility(View.VISIBLE);
					colorGridContainer.setVisibility(View.GONE);
					outlineSliderLayout.setVisibility(View.GONE);
					outlineOpacityLayout.setVisibility(View.GONE);
					alignAdapter.notifyDataSetChanged();
					alignAdapter.notifyDataSetInvalidated();
					setToolbarVisibility(View.INVISIBLE);
				}
				break;
				// Closes the panel and the toolbar and brings back the arrows;
				// setToolbarVisibility with VISIBLE also asks for the done interstitial.
				case R.id.textOption6:
					setTextPanelVisible(false);
					hideKeyboard();
					highlightButton(textColorButton);
					textControlsLayout.setVisibility(View.INVISIBLE);
					textControlsLayout.setPadding(0, 0, 0, 0);
					setToolbarVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * Set when back is pressed with no ad showing; onAdClosed and a later back press finish the
	 * activity only while it is true.
	 */
	boolean exitPending = false;
	/**
	 * Neutral button handler for the missing mask dialog; it does nothing, so OK only closes the
	 * dialog.
	 */
	DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Waits about a second off the UI thread so the layout changes from the share tap are drawn,
	 * then captures the card area on the UI thread.
	 */
	public class ShareTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Short delay before the content is captured
			try {
				Thread.sleep(500);
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			// Show your progress indicator
			sharing = true;
			// Runs on the UI thread before the background wait; sharing was set to true just
			// above.
			loadingProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// shareActivityStarted is cleared only in onResume, so ShareActivity opens at most
			// once until this activity resumes again.
			if (!shareActivityStarted)
			{
				/**
				 * Open ShareActivity once.
				 */

				Intent intent = new Intent(MainActivity.this, ShareActivity.class);

				MainActivity.this.startActivity(intent);
				shareActivityStarted = true;
			}
			// Null if the view gives no drawing cache.
			AppState.backgroundBitmap = captureView(contentFrame);

			// Asks for the share interstitial after the capture, so the ad is not in the saved
			// bitmap.
			CmsManager.showInterstitial(MainActivity.this, getString(R.string.cms_share));
			loadingProgress.setVisibility(View.GONE);
			sharing = false;
		}

		@Override
		protected void onCancelled() {
			// Handle cancellations
			loadingProgress.setVisibility(View.GONE);
			sharing = false;
		}
	}

	/**
	 * layoutReady is set by LayoutTask; firstLayout makes the banner layout listener reset the
	 * toolbar only once.
	 */
	boolean layoutReady = false;
	boolean firstLayout = true;
	public  boolean shareActivityStarted = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (needsLayout) {
			computeUiScale();
			// These root sizes are only the bounds for the fit; fitImageToScreen replaces
			// viewWidth and viewHeight with the scaled card size.
			viewWidth = rootLayout.getWidth();
			viewHeight = rootLayout.getHeight();
			fitImageToScreen(viewWidth, viewHeight);
			// Uses the scaled card height; for example a 1350 px card gives a text size of 168, 84
			// grid rows and a maximum text size of 337.
			AppState.textSize = viewHeight/8;
			AppState.gridRows = viewHeight/16;
			AppState.maxTextSize = viewHeight/4;
			needsLayout = false;
			controlsHeight = textControlsLayout.getHeight();
			if (callback != null)
				callback.onSizeChanged(viewWidth, viewHeight);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Decodes the first card only to read its size, scales it to fit the given area keeping its
	 * shape, and centres the content frame at that size.
	 */
	public void fitImageToScreen(int width, int height) {

		// Requires at least one card name; with an empty list get(0) throws.
		String cardName = AppState.getInstance().cardNames.get(0);
		int cardId = getResources().getIdentifier(cardName, "drawable", getPackageName());
		sourceBitmap = BitmapFactory.decodeResource(getResources(),
				cardId);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);


		screenHeight = height;
		screenWidth = width;

		float widthScale = (float) width / sourceBitmap.getWidth();
		float heightScale = (float) height / sourceBitmap.getHeight();

		// For example a 1080 by 1700 area and an 800 by 1000 bitmap give 1.35 and 1.7, so 1.35 is
		// used and the card is 1080 by 1350.
		imageScale = (widthScale < heightScale ? widthScale : heightScale);

		contentFrame = (FrameLayout) findViewById(R.id.content);
		contentLayoutParams = new RelativeLayout.LayoutParams(
				(int) (sourceBitmap.getWidth() * imageScale),
				(int) (sourceBitmap.getHeight() * imageScale));
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentFrame.setLayoutParams(contentLayoutParams);
		viewWidth = (int) (sourceBitmap.getWidth() * imageScale);
		viewHeight = (int) (sourceBitmap.getHeight() * imageScale);
		// Same formula as computeUiScale; 1080 by 1920 pixels at 480 dpi gives about 4.59 inches.
		screenDiagonalInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;

		// The bitmap was only needed for its size, so it is recycled and the reference dropped.
		sourceBitmap.recycle();
		sourceBitmap = null;
	}

	/**
	 * The arrows and share button all take the given visibility; VISIBLE also clears the card
	 * padding and asks for the done interstitial.
	 */
	public void setToolbarVisibility(int visibility)
	{
		if (visibility == View.VISIBLE) {
			try {
				// This 200 ms sleep runs on the calling thread, which here is the UI thread.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			contentFrame.setPadding(0,0,0,0);

			CmsManager.showInterstitial(MainActivity.this, getString(R.string.cms_done));
		}

		leftArrow.setVisibility(visibility);
		rightArrow.setVisibility(visibility);
		shareButton.setVisibility(visibility);

	}

	/**
	 * Turns the drawing cache on with a transparent background, takes a bitmap from it, then
	 * destroys the cache and restores the view's own cache settings.
	 */
	private Bitmap captureView(View view) {
		view.clearFocus();
		view.setPressed(false);

		// The old setting is kept so it can be restored after the capture.
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		// A cache built with another background colour is destroyed so the new one uses the
		// transparent background.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		// The bitmap is taken before destroyDrawingCache below, and that bitmap is what is
		// returned.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	@Override
	public void onBackPressed() {

		if (textControlsLayout.getVisibility() == View.VISIBLE)
		{
			setTextPanelVisible(false);
			hideKeyboard();
			highlightButton(textColorButton);
			textControlsLayout.setVisibility(View.INVISIBLE);
			textControlsLayout.setPadding(0,0,0,0);
			setToolbarVisibility(View.VISIBLE);
		}
		else {

			/**
			 * Show the exit interstitial; the app finishes right away when none is shown,
			 * otherwise when the interstitial is closed.
			 */
			if (CmsManager.isAdShowing()) {
				// A second back press while the exit ad shows finishes the activity only once an
				// exit was asked for.
				if (exitPending)
					finish();
			} else {
				exitPending = true;
				if (!CmsManager.showInterstitial(this, getString(R.string.cms_app_exit)))
					finish();
			}
		}
	}

	/**
	 * Hides the soft keyboard for the focused view; with no focused view nothing is done.
	 */
	public void hideKeyboard()
	{
		View view = this.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The panel takes the space the keyboard used: height is largest keyboard height minus the
	 * baseline, and the toolbar is raised by that same amount.
	 */
	public void setTextPanelVisible(boolean visible)
	{
		textPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (visible)
		{
			// For example a largest keyboard height of 900 and a baseline of 80 give an 820 px
			// panel, and the toolbar bottom margin is also 820.
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppState.maxKeyboardHeight - initialKeyboardHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textPanel.setLayoutParams(layoutParams);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, AppState.maxKeyboardHeight - initialKeyboardHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textControlsLayout.setLayoutParams(layoutParams);
			// Card padding is the panel height plus the toolbar height, so neither covers the
			// card.
			contentFrame.setPadding(0,0,0,AppState.maxKeyboardHeight - initialKeyboardHeight + textControlsLayout.getHeight());
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textControlsLayout.setLayoutParams(layoutParams);
			// Height 0 collapses the panel so it takes no room while hidden.
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textPanel.setLayoutParams(layoutParams);
			contentFrame.setPadding(0,0,0,0);
			contentFrame.requestLayout();
		}
		// The keyboard listener reads this flag, so an open panel keeps the toolbar when the
		// keyboard closes.
		textPanelOpen = visible;
	}

	/**
	 * Lists drawables whose names start with the prefix and keeps only those with a "mask_"
	 * drawable named after the part after "_p".
	 */
	public void loadImagesWithPrefix(String prefix) {

		boolean isStoreRelease = false;
		// Missing masks are reported only when the build is debug signed or the installer check
		// fails.
		isStoreRelease = !isDebugSigned(getApplicationContext()) && isInstalledFromPlayStore(getApplicationContext());

		// Reflection over the generated R.drawable class lists every drawable field name.
		Field[] all_Fields = R.drawable.class.getFields();
		AppState.getInstance().cardIds.clear();
		AppState.getInstance().cardNames.clear();
		String missingMasks = "";
		for (Field field : all_Fields) {
			if (field.getName().startsWith(prefix)) {
				int cardId = getResources().getIdentifier(field.getName(), "drawable", getPackageName());
				// Each matching name must contain "_p", or index 1 is missing and this throws; for
				// example "card_p3" gives "3" and looks up "mask_3".
				String cardName = field.getName().split("_p")[1];
				int maskId = getResources().getIdentifier("mask_" + cardName, "drawable", getPackageName());
				// getIdentifier gives 0 when no drawable has that name, so cards without a mask
				// are skipped.
				if (maskId <= 0) {
					if (!isStoreRelease) {
						missingMasks += "Nedostaje mask_" + cardName + "\n";
					}
					continue;
				}

				// cardNames and cardIds are filled in the same order, so index n in one matches
				// index n in the other.
				AppState.getInstance().cardNames.add(field.getName());
				AppState.getInstance().cardIds.add(cardId);

			}
		}
		// Shows every missing mask in one dialog, one per line.
		if (!missingMasks.equals("") && !isStoreRelease) {
			new AlertDialog.Builder(this)
					.setMessage(missingMasks)
					.setNeutralButton("OK", neutralListener)
					.show();
		}
	}

	/**
	 * True when any signing certificate has the debug subject; it stops at the first match and
	 * stays false on a lookup or certificate error.
	 */
	public boolean isDebugSigned(Context context) {
		boolean debuggable = false;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pinfo.signatures;
			CertificateFactory cf = null;
			try {
				cf = CertificateFactory.getInstance("X.509");
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < signatures.length; i++) {
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
				// Only the subject name is compared, not the key or fingerprint.
				debuggable = cert.getSubjectX500Principal().equals(debugCertPrincipal);
				if (debuggable) {
					break;
				}
			}

		} catch (PackageManager.NameNotFoundException e1) {

		} catch (CertificateException e) {

		}
		return debuggable;
	}

	/**
	 * Checks mobile first, then wifi; true only when one of them is CONNECTED, and false on any
	 * exception.
	 */
	public boolean isNetworkConnected() {
		boolean connected = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED) {
				connected = true;
			} else {
				nInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				connected = nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * Starts true, so without a network the app counts as a store install and the mask dialog is
	 * not shown.
	 */
	public boolean isInstalledFromPlayStore(Context context) {
		boolean fromPlayStore = true;
		if (isNetworkConnected()) {
			try {

				// A null installer, such as after a sideload, counts as not from the store.
				String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
				if (installer == null) {
					fromPlayStore = false;
				} else {
					// Only installer names starting with this package name count as the store.
					if (!installer.startsWith("com.android.vending")) {
						fromPlayStore = false;
					}
				}
			} catch (Exception e) {

			}
		}

		return fromPlayStore;
	}

	/**
	 * uiScale starts at the display density and grows with the screen diagonal; itemWidth comes
	 * from the screen width.
	 */
	public void computeUiScale() {

		// Compute screen size
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example 1080 by 1920 at 480 dpi gives about 4.59 inches, under 6, so uiScale equals
		// the density.
		double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		uiScale = dm.density;

		if (screenInches > 9.0) {
			uiScale = uiScale * 2;
		} else if (screenInches > 6.0) {
			uiScale = (float) (uiScale * 1.5);
		}

		// For example a 1080 px width gives 1080 / 10 − 10 = 98.
		itemWidth = dm.widthPixels / 10 - 10;
	}

	/**
	 * Compares view ids, so the button passed must be one of the six toolbar buttons for any of
	 * them to get the selected background.
	 */
	public void highlightButton(ImageView b) {
		int id = 0;
		// Selects by view id: only the matching button gets the selected background, the others go
		// transparent.
		if (textColorButton.getId() != b.getId()) {
			textColorButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			textColorButton.setBackgroundResource(id);
		}

		if (fontButton.getId() != b.getId()) {
			fontButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			fontButton.setBackgroundResource(id);
		}

		if (outlineColorButton.getId() != b.getId()) {
			outlineColorButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			outlineColorButton.setBackgroundResource(id);
		}

		if (opacityButton.getId() != b.getId()) {
			opacityButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			opacityButton.setBackgroundResource(id);
		}

		if (alignButton.getId() != b.getId()) {
			alignButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			alignButton.setBackgroundResource(id);
		}

		if (closeButton.getId() != b.getId()) {
			closeButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			id = getResources().getIdentifier("text_btn_selected", "drawable", getPackageName());
			closeButton.setBackgroundResource(id);
		}
	}

	/**
	 * Gives a swatch colour the stored alpha and returns true; an exception is printed and gives
	 * false.
	 */
	ThumbnailAdapter.SelectionListener colorPickListener = new ThumbnailAdapter.SelectionListener() {
		@Override
		public boolean canSelect(int color) {
			boolean applied = true;
			try {

				if (opacityMode)
				{
					AppState.selectedOutlineColor = color;
					// The pick's alpha is replaced by the stored opacity; for example 0xFF3366CC
					// with an opacity of 128 becomes 0x803366CC.
					AppState.selectedOutlineColor = Color.argb(outlineOpacity, Color.red(AppState.selectedOutlineColor), Color.green(AppState.selectedOutlineColor), Color.blue(AppState.selectedOutlineColor));
					callback.onStyleChanged();

				} else {
					AppState.selectedTextColor = color;
					// Same alpha swap as the outline branch, using textOpacity.
					AppState.selectedTextColor = Color.argb(textOpacity, Color.red(AppState.selectedTextColor), Color.green(AppState.selectedTextColor), Color.blue(AppState.selectedTextColor));
					callback.onStyleChanged();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				applied = false;
			}

			return applied;
		}
	};
	/**
	 * Implemented elsewhere and set through setCallback; the activity reports new card sizes,
	 * style edits, keyboard height changes and toolbar option taps through it.
	 */
	public interface ActivityCallback {
		void onSizeChanged(int w, int h);

		void onStyleChanged();

		void onKeyboardChanged();

		void onOptionSelected(Context ctx);
	}

	// CMS Lib
	@Override
	public void onAdClosed(String onCloseContext) {
		/**
		 * Called when an interstitial is closed; the context tells which one.
		 * Closing the exit interstitial finishes the app.
		 */
		if(onCloseContext.equalsIgnoreCase(getString(R.string.cms_app_exit)) && exitPending)
		{
			// Closing the exit interstitial finishes the activity only if back was pressed for it.
			finish();
		}
		// If the start interstitial closes before LayoutTask has run, the card is fitted to the
		// current root height now.
		if(onCloseContext.equalsIgnoreCase(getString(R.string.cms_app_start)) && !layoutReady)
		{
			fitImageToScreen(viewWidth, rootLayout.getHeight());
			if (callback != null)
				callback.onSizeChanged(viewWidth, viewHeight);
		}
	}

	/**
	 * Each loaded ad replaces the banner; a one-shot layout listener resets the toolbar and starts
	 * LayoutTask only for the first banner layout.
	 */
	@Override
	public void onAdLoaded(String loadedContext) {
		/**
		 * Ad with context loadedContext is ready; the banner layout is added to the ad container.
		 */
		ViewGroup adLayout = CmsManager.getBanner(this, getString(R.string.cms_banner));
		// A null banner leaves the container unchanged.
		if(adLayout != null) {
			adContainer.removeAllViews();
			adContainer.addView(adLayout);
			adContainer.requestFocus();
			adContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Only the first layout change after a banner is added resets the text
					// controls and schedules the delayed re-layout. Each listener removes itself
					// after one change, so banner loads do not pile them up.
					v.removeOnLayoutChangeListener(this);
					// firstLayout is also cleared in LayoutTask, so the reset and the delayed fit
					// happen only once.
					if (firstLayout) {
						setTextPanelVisible(false);
						hideKeyboard();
						highlightButton(textColorButton);
						textControlsLayout.setVisibility(View.INVISIBLE);
						textControlsLayout.setPadding(0, 0, 0, 0);
						rootLayout.requestLayout();
						firstLayout = false;
						new LayoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					}
				}
			});
		}

		super.onAdLoaded(loadedContext);
	}

	/**
	 * Hides the whole banner area when an ad fails, so it takes no space.
	 */
	@Override
	public void onAdFailed(String context) {
		/**
		 * Ad with this context is not ready to be used, so the ad container is hidden.
		 */
		if (adContainer != null) {
			adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStickyRequested(String contextString) {
		// The sticky context string is used no matter which context was asked for.
		super.onStickyRequested(getString(R.string.cms_stickeez));
		/**
		 * try-catch keeps a failing sticky action from crashing the activity.
		 */
		try {
			CmsManager.showSticky(this, getString(R.string.cms_stickeez));
		} catch (Exception ex) {
			// Do nothing
		}

	}

	/**
	 * Puts the sticky view into R.id.stickyR when that frame exists and the library gives a view.
	 */
	@Override
	public void onStickyLoaded(String onCloseContext) {
		super.onStickyLoaded(onCloseContext);

		RelativeLayout stickyFrame = (RelativeLayout) findViewById(R.id.stickyR);
		if (stickyFrame != null) {
			ViewGroup adLayout = CmsManager.getStickyView(this, getString(R.string.cms_stickeez));
			if (adLayout != null) {
				stickyFrame.removeAllViews();
				stickyFrame.addView(adLayout);
			}
		}
	}

	@Override
	public void onResume() {
		// Cleared on each resume so the next share can open ShareActivity again.
		shareActivityStarted = false;
		super.onResume();
	}

	/**
	 * Latest native ads from the library; also given to AppState and the pager fragment when the
	 * translation allows it.
	 */
	public ArrayList<NativeAd> nativeAds;

	@Override
	public void onNativesLoaded(String nativeResultContext){
		nativeAds = CmsManager.getNatives(this, nativeResultContext);
		if(nativeAds != null && nativeAds.size() >0 ) {
			// Native ads go to the cards only when the "nativesCards" translation is exactly
			// "YES".
			if(AppState.getInstance().getTranslation("nativesCards") != null && AppState.getInstance().getTranslation("nativesCards").equals("YES")) {
				AppState.getInstance().nativeAds = nativeAds;
				if (pagerFragment != null)
					pagerFragment.cmsItems = nativeAds;
			}
		}
	}

	/**
	 * Shown during ShareTask and LayoutTask and hidden when they end or are cancelled.
	 */
	public ProgressBar loadingProgress;
	/**
	 * Guards against starting a second ShareTask while one is running.
	 */
	private boolean sharing;
}
