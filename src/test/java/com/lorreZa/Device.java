package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;

import com.kovacnicaCmsLibrary.CmsManager;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.MyEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric, as a device would.
 */
public class Device {

	/**
	 * Set by each start() and replaced by the next one; ShareTest pauses and resumes it as the
	 * main screen.
	 */
	public static ActivityController<MainActivity> controller;

	/** Gives the package a signing certificate (a resource of the tests), as every device does. */
	public static void sign(String certificate) throws Exception {
		byte[] bytes;
		// A certificate that is not among the test resources gives a null stream, and readAllBytes
		// then throws NullPointerException.
		try (InputStream in = Device.class.getResourceAsStream("/" + certificate)) {
			bytes = in.readAllBytes();
		}
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Replaces any signatures the package had, so the app sees exactly this one certificate.
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
				new Signature[] { new Signature(bytes) };
	}

	/** Launches the launcher activity with window focus and waits until its first card is laid out. */
	@SuppressWarnings("unchecked")
	public static MainActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is taken from the manifest's launch intent; a package with no launcher
		// activity gives a null intent and a NullPointerException here.
		Class<? extends MainActivity> launcher = (Class<? extends MainActivity>) Class.forName(launch.getComponent().getClassName());
		controller = (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
		// setup() alone does not give the window focus; this reports it, as a device does once the
		// window shows.
		controller.windowFocusChanged(true);
		final MainActivity activity = controller.get();
		// Set before any tap, so that showSoftInput and hideSoftInput resize the window through
		// keyboard().
		shadowOf(activity.getSystemService(InputMethodManager.class))
				.setSoftInputVisibilityHandler(shown -> keyboard(activity, shown ? KEYBOARD_HEIGHT : 0));
		settle(() -> activity.findViewById(R.id.loadingContainerR).getVisibility() == View.GONE
				&& visibleCard(activity) != null
				&& visibleCard(activity).findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps the share button and opens the share screen that the app starts. */
	public static <T extends ShareActivity> ActivityController<T> openShare(MainActivity main, Class<T> screen) throws InterruptedException {
		click(main, R.id.share);
		// peek leaves the intent queued, so the getNext call below still returns it.
		settle(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The app always starts ShareActivity itself; a subclass given as screen is built from
		// that same intent.
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<T> share = Robolectric.buildActivity(screen, intent).setup();
		run(300);
		return share;
	}

	/** The page of the card pager that fills the screen. */
	public static View visibleCard(Activity activity) {
		View pager = activity.findViewById(R.id.list);
		if (pager == null)
			return null;
		for (View page : children(pager)) {
			Rect shown = new Rect();
			// Only a page whose full, nonzero width is on screen counts, so a neighbour half
			// swiped in or a page not yet laid out is skipped.
			if (page.getGlobalVisibleRect(shown) && shown.width() == page.getWidth() && page.getWidth() > 0)
				return page;
		}
		return null;
	}

	/** The colour in the middle of the card image on screen, once it has loaded. */
	public static int shownCardColor(Activity activity) throws InterruptedException {
		final ImageView image = (ImageView) visibleCard(activity).findViewById(R.id.cardImage);
		settle(() -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether two colours have the same RGB, give or take the rounding of a 16-bit bitmap. */
	public static boolean sameColor(int expected, int actual) {
		// 8 per channel covers RGB_565, which keeps 5 bits of red and blue (steps of 8). Alpha is
		// not compared.
		return Math.abs(Color.red(expected) - Color.red(actual)) <= 8 && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8;
	}

	static ArrayList<View> children(View parent) {
		ArrayList<View> views = new ArrayList<View>();
		// A parent that is not a ViewGroup throws ClassCastException.
		for (int i = 0; i < ((android.view.ViewGroup) parent).getChildCount(); i++)
			views.add(((android.view.ViewGroup) parent).getChildAt(i));
		return views;
	}

	/** Runs the main looper, a little clock time at once, while the background threads work, until done. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		// A 20 s real-time limit. Each round moves the looper clock 50 ms, then sleeps 20 ms so
		// that background threads can post their results.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("The app did not get there in time");
			Thread.sleep(20);
		}
	}

	/** Moves the main looper's clock on by the given time, running what falls due. */
	public static void advance(long millis) {
		// Moves in 50 ms steps, so a time that is not a multiple of 50 rounds up: 120 gives three
		// steps, 150 ms. Zero or less runs nothing.
		for (long done = 0; done < millis; done += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper for the given real time. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The looper clock moves 50 ms per round while each round sleeps only 20 ms, so the clock
		// runs ahead of the real time given.
		settle(() -> System.currentTimeMillis() > end);
	}

	public static final int KEYBOARD_HEIGHT = 250;

	/**
	 * A soft keyboard of the given height (0: none): the display's app area, and with it the
	 * window's visible frame, loses it at the bottom and the content is resized above it.
	 */
	public static void keyboard(Activity activity, int height) {
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Height 0 gives the display back the full decor height.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(activity.getWindow().getDecorView().getHeight() - height);
		// Replaces any padding on the content view; left, top and right go to 0.
		content.setPadding(0, 0, 0, height);
	}

	/** Taps the text box of the card on screen: it takes the focus and the keyboard comes up. */
	public static MyEditText tapText(Activity activity) throws InterruptedException {
		MyEditText text = (MyEditText) visibleCard(activity).findViewById(R.id.textView);
		text.requestFocus();
		// So that getCurrentFocus returns the box, as after a real tap.
		shadowOf(activity).setCurrentFocus(text);
		text.performClick();
		// Goes through the handler that start() set, which calls keyboard() with KEYBOARD_HEIGHT.
		activity.getSystemService(InputMethodManager.class).showSoftInput(text, 0);
		run(300);
		return text;
	}

	public static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		run(300);
	}

	/** Drags a finger across the view from one x to another and lets it go. */
	public static void swipe(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, toX, y, 0));
	}

	public static void screenshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A bare file name has no parent and throws NullPointerException here.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Clears what one test's app left in static fields, as a new process would. */
	public static void newProcess() throws Exception {
		// Robolectric gives each test a new application but keeps the classes loaded, so these
		// statics carry over unless they are set here.
		AppState.pageIndex = 0;
		AppState.inputText = "";
		AppState.maxKeyboardHeight = 0;
		AppState.textAlignment = 0;
		AppState.selectedFontName = null;
		AppState.currentTypeface = null;
		AppState.backgroundBitmap = null;
		AppState.getInstance().nativeAds = new ArrayList<>();
		MainActivity.viewWidth = 0;
		MainActivity.viewHeight = 0;
		MainActivity.callback = null;
		MainActivity.opacityMode = false;
		MainActivity.textBarVisible = false;
		MainActivity.textOpacity = 255;
		MainActivity.outlineOpacity = 255;
		AppState.selectedOutlineColor = 0;
		AppState.selectedTextColor = 0;
		AppState.outlineWidth = 0;
		CardFragment.textEdited = false;
		ShareActivity.shareTarget = -1;
		CmsManager.setNatives(new ArrayList<>());
		// Each test gets a new package manager, so the certificate has to be set again.
		sign("release.cer");
	}
}
