/*
 * Tests the share screen under Robolectric: before each test, Device.newProcess clears the static
 * state a previous test left and Device.start launches the card screen, and each test then opens
 * the share screen with Device.openShare. The tests check the preview and its blurred backdrop,
 * the intents each share target starts, the results reported to onShareResult, saving to the
 * pictures directory with and without the storage permission, and leaving by the back button or
 * key. AppState.backgroundBitmap is the state both screens share: the bitmap the share screen
 * shows, sends and saves.
 */
package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * One array serves as the set of permissions to grant, the expected request and the
	 * permissions handed back to onRequestPermissionsResult.
	 */
	static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** The share screen, noting each result that the share manager reports to it. */
	public static class RecordingShareActivity extends ShareActivity {
		/**
		 * Holds one entry per onShareResult call, in call order, so a test can compare the whole
		 * history at once.
		 */
		final ArrayList<Boolean> results = new ArrayList<>();

		/**
		 * Records the result, then defers to the real handler so the screen's own behaviour is
		 * unchanged.
		 */
		@Override
		public void onShareResult(boolean success, String message) {
			results.add(success);
			super.onShareResult(success, message);
		}
	}

	MainActivity main;

	@Before
	public void start() throws Exception {
		// Must run before Device.start, since the launched activity reads these static fields;
		// without it a previous test's page, text or share target would carry over.
		Device.newProcess();
		main = Device.start();
	}

	@Test
	public void theShareScreenShowsTheCardOverABlurredCopy() throws Exception {
		ShareActivity share = Device.openShare(main, ShareActivity.class).get();
		Bitmap card = AppState.backgroundBitmap;
		assertNotNull(card);
		assertEquals(main.findViewById(R.id.content).getWidth(), card.getWidth());
		// assertSame requires the preview to show the very bitmap object held in AppState.
		assertSame(card, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.preview)).getDrawable()).getBitmap());

		Bitmap blurred = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.bckImage)).getDrawable()).getBitmap();
		assertEquals(card.getWidth(), blurred.getWidth());
		// across the hint text the blurred copy changes far less from pixel to pixel
		int y = main.findViewById(R.id.textView).getTop() + main.findViewById(R.id.textView).getHeight() / 4;
		// The blurred copy must be over three times smoother: if the card's roughness on that row
		// is 900, the blurred one must stay below 300.
		assertTrue(roughness(blurred, y) * 3 < roughness(card, y));
	}

	/**
	 * Sums the green-channel jumps between horizontal neighbours on row y; a bitmap one pixel wide
	 * gives 0.
	 */
	static int roughness(Bitmap bitmap, int y) {
		int sum = 0;
		for (int x = 1; x < bitmap.getWidth(); x++)
			sum += Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(bitmap.getPixel(x - 1, y)));
		return sum;
	}

	@Test
	public void eachTargetSendsTheCardOrSaysItIsNotInstalled() throws Exception {
		ActivityController<RecordingShareActivity> controller = Device.openShare(main, RecordingShareActivity.class);
		RecordingShareActivity share = controller.get();

		Device.click(share, R.id.share);
		// The general share button starts a chooser, and the real send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.message)));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + share.getPackageName()));
		// The stream URI's path is a plain file path, so the sent PNG can be decoded directly and
		// compared with the card.
		Bitmap sent = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(AppState.backgroundBitmap.getWidth(), sent.getWidth());
		// Pausing and resuming stands for coming back from the started app; the list is only
		// checked after that, when the result is expected to be recorded.
		controller.pause().resume();
		assertEquals(Arrays.asList(true), share.results);

		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		whatsApp.applicationInfo = new ApplicationInfo();
		whatsApp.applicationInfo.packageName = "com.whatsapp";
		// Registering the package with the shadow package manager makes the target count as
		// installed, so the intent goes straight to it and no toast appears.
		shadowOf(share.getPackageManager()).installPackage(whatsApp);
		// Clears earlier toasts, so the null check below sees only what this click shows.
		ShadowToast.reset();
		Device.click(share, R.id.whatsApp);
		Intent toWhatsApp = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, toWhatsApp.getAction());
		assertEquals("com.whatsapp", toWhatsApp.getPackage());
		assertNull(ShadowToast.getLatestToast());
		controller.pause().resume();
		assertEquals(Arrays.asList(true, true), share.results);

		// This target's package is never installed: nothing starts, a toast says so and a false
		// result follows.
		Device.click(share, R.id.viber);
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals(share.getString(R.string.ViberNotInstalled), ShadowToast.getTextOfLatestToast());
		Device.click(share, R.id.sms);
		assertEquals(share.getString(R.string.MMSFailed), ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		// The two failures are recorded after the two successes, in click order.
		assertEquals(Arrays.asList(true, true, false, false), share.results);
	}

	@Test
	public void withPermissionTheGalleryButtonSavesAPngThatTheScannerTakes() throws Exception {
		ShareActivity share = Device.openShare(main, ShareActivity.class).get();
		// Granted before the click, so saving starts without a permission request.
		shadowOf(share.getApplication()).grantPermissions(STORAGE);
		Device.click(share, R.id.gallery);
		// The save completes asynchronously; settle keeps the looper running until the success
		// toast appears.
		Device.settle(() -> share.getString(R.string.ImageSavedToGalleryMessage).equals(ShadowToast.getTextOfLatestToast()));

		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		// The file name is all digits followed by .png.
		assertTrue(saved[0].getName().matches("\\d+\\.png"));
		assertEquals(AppState.backgroundBitmap.getHeight(), BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

		// with no card to save, nothing is written and the spinner still stops
		AppState.backgroundBitmap = null;
		// With the bitmap cleared, a second tap must write nothing and still hide the progress
		// bar.
		Device.click(share, R.id.gallery);
		Device.run(300);
		assertEquals(View.GONE, share.findViewById(R.id.progressBar).getVisibility());
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
	}

	@Test
	public void withoutPermissionItIsAskedForThenTheSettingsOpenAndSavingFollows() throws Exception {
		ShareActivity share = Device.openShare(main, ShareActivity.class).get();
		Device.click(share, R.id.gallery);
		// Without the permission the tap only requests it, with request code 102.
		ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
		assertEquals(102, asked.requestCode);
		assertEquals(STORAGE[0], asked.requestedPermissions[0]);

		// With a rationale due, a denial shows an explanation whose positive button asks again,
		// giving a new request object with the same code.
		shadowOf(share.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		share.onRequestPermissionsResult(102, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.permission_storage_save), shadowOf(rationale).getMessage().toString());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.run(100);
		assertNotSame(asked, shadowOf(share).getLastRequestedPermission());
		assertEquals(102, shadowOf(share).getLastRequestedPermission().requestCode);

		// With no rationale due, a denial instead offers the app's details settings, started for a
		// result with code 102.
		shadowOf(share.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
		share.onRequestPermissionsResult(102, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog toSettings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.permission_storage_save_settings), shadowOf(toSettings).getMessage().toString());
		toSettings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.run(100);
		ShadowActivity.IntentForResult settings = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:" + share.getPackageName(), settings.intent.getDataString());
		assertEquals(102, settings.requestCode);

		shadowOf(share.getApplication()).grantPermissions(STORAGE);
		// Coming back from settings cancelled but with the permission now granted is enough for
		// the save to go ahead.
		shadowOf(share).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		Device.settle(() -> share.getString(R.string.ImageSavedToGalleryMessage).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theBackButtonAndTheBackKeyEndTheShareScreen() throws Exception {
		ShareActivity share = Device.openShare(main, ShareActivity.class).get();
		Device.click(share, R.id.back);
		assertTrue(share.isFinishing());

		// Device.controller drives the card screen; pausing and resuming it stands for returning
		// there before the second share screen opens.
		Device.controller.pause().resume();
		share = Device.openShare(main, ShareActivity.class).get();
		// Called directly, standing for the device's back key.
		share.onBackPressed();
		assertTrue(share.isFinishing());
	}
}
