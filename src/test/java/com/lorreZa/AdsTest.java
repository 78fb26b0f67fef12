/*
 * Robolectric tests, with native graphics rendering, of native ads on three screens: the card
 * pager, the share screen, and the loading overlay and banner when an activity starts. Each test
 * begins with Device.newProcess, and the setup builds three NativeAd objects whose images are the
 * first three card drawables. Ads are delivered by giving CmsManager a list and calling the
 * activity's onNativesLoaded with the cms_native string. The tests then drive the screens through
 * Device helpers that click, wait for conditions and move the clock.
 */
package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.models.NativeAd;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.MyEditText;
import com.lorreZa.customComponents.NativeAdsPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty before each setup.
	 */
	ArrayList<NativeAd> natives = new ArrayList<>();

	@Before
	public void newProcess() throws Exception {
		Device.newProcess();
		int[] images = { R.drawable.card1_pcoral, R.drawable.card2_pteal, R.drawable.card3_pviolet };
		for (int i = 0; i < images.length; i++)
			natives.add(new NativeAd("Ad " + i, "Open " + i, "drawable://" + images[i]));
	}

	@Test
	public void nativePagesComeBetweenTheCardsWithTwoAdsEachAndNoShareButton() throws Exception {
		MainActivity main = Device.start();
		CmsManager.setNatives(natives);
		main.onNativesLoaded(main.getString(R.string.cms_native));
		// All three ads must reach AppState.nativeAds.
		assertEquals(natives.size(), AppState.getInstance().nativeAds.size());

		// four cards and an ad page after every two: a cycle of six pages
		HashSet<Integer> cards = new HashSet<>();
		int nativePages = 0;
		// Six steps are one full cycle: four cards, with an ad page after every two.
		for (int step = 0; step < 6; step++) {
			View page = Device.visibleCard(main);
			// A page without native1 is a card; the share button must be visible on cards and
			// invisible on ad pages.
			if (page.findViewById(R.id.native1) == null) {
				assertEquals(View.VISIBLE, main.findViewById(R.id.share).getVisibility());
				cards.add(Device.shownCardColor(main));
			} else {
				assertEquals(View.INVISIBLE, main.findViewById(R.id.share).getVisibility());
				nativePages++;
				// The ads shown come from pageIndex mod 6: the first slot shows ad slot mod 3 and
				// the second the next ad, so slot 5 shows ads 2 and 0.
				int slot = AppState.pageIndex % 6;
				for (int i = 0; i < 2; i++) {
					View ad = page.findViewById(i == 0 ? R.id.native1 : R.id.native2);
					NativeAd shown = natives.get((slot + i) % natives.size());
					assertEquals(shown.o(), ((TextView) ad.findViewById(R.id.txtNativeAdTitle)).getText().toString());
					assertEquals(shown.p(), ((TextView) ad.findViewById(R.id.txtNativeAdButtonTitle)).getText().toString());
					// Waits for the spinner to turn invisible, which marks the end of image
					// loading.
					Device.settle(() -> ad.findViewById(R.id.pgLoading).getVisibility() == View.INVISIBLE);
					assertEquals(View.VISIBLE, ad.findViewById(R.id.llNativeItemRoot).getVisibility());
					assertNotNull(((ImageView) ad.findViewById(R.id.imgNativeAd)).getDrawable());
					// The ad must have been registered with the item's root view, not with a child
					// view.
					assertSame(ad.findViewById(R.id.llNativeItemRoot), shown.registeredView);
				}
			}
			// Each turn animates, so the loop waits until a page is fully in view again.
			Device.click(main, R.id.right);
			Device.settle(() -> Device.visibleCard(main) != null);
		}
		// Exactly two ad pages and four distinct card colors show up in one cycle.
		assertEquals(2, nativePages);
		assertEquals(4, cards.size());
	}

	@Test
	public void pastANativePageWithoutImagesOptionOneAsksForTheKeyboardOfTheCardOnScreen() throws Exception {
		MainActivity main = Device.start();
		ArrayList<NativeAd> noImages = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			noImages.add(new NativeAd("Ad " + i, "Open " + i, "file:///missing/ad" + i + ".png"));
		CmsManager.setNatives(noImages);
		main.onNativesLoaded(main.getString(R.string.cms_native));

		for (int step = 0; step < 3; step++) {
			Device.click(main, R.id.right);
			Device.settle(() -> Device.visibleCard(main) != null);
			View page = Device.visibleCard(main);
			if (page.findViewById(R.id.native1) != null) {
				// an ad whose image fails still shows its title and button
				Device.settle(() -> page.findViewById(R.id.pgLoading).getVisibility() == View.INVISIBLE);
				assertEquals(View.VISIBLE, page.findViewById(R.id.llNativeItemRoot).getVisibility());
			}
		}
		// the third card, after the native page
		assertTrue(Device.sameColor(CardsTest.VIOLET, Device.shownCardColor(main)));
		Device.settle(() -> Device.visibleCard(main).findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		MyEditText text = Device.tapText(main);
		InputMethodManager keyboard = main.getSystemService(InputMethodManager.class);
		// Hiding the keyboard first means the later check proves that option one opened it again.
		keyboard.hideSoftInputFromWindow(text.getWindowToken(), 0);
		Device.click(main, R.id.textOption1);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void theShareScreenShowsTheNativesBesideThePreviewAndSlidesThem() throws Exception {
		MainActivity main = Device.start();
		ActivityController<ShareActivity> controller = Device.openShare(main, ShareActivity.class);
		ShareActivity share = controller.get();
		CmsManager.setNatives(natives);
		share.onNativesLoaded(share.getString(R.string.cms_native));
		// Runs the posted work for 300 ms so the pager is laid out and its first page is bound.
		Device.run(300);

		NativeAdsPager pager = (NativeAdsPager) share.findViewById(R.id.recycleViewNative);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// On the share screen, the pager and the preview share their row with weights of 0.65 and
		// 1.35.
		assertEquals(0.65f, ((LinearLayout.LayoutParams) pager.getLayoutParams()).weight, 0);
		assertEquals(1.35f, ((LinearLayout.LayoutParams) share.findViewById(R.id.preview).getLayoutParams()).weight, 0);
		TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.txtNativeAdTitle);
		assertEquals("Ad 0", title.getText().toString());
		// The title color must be the one configured for the share screen, with full alpha.
		assertEquals(0xFFFFEB3B, title.getCurrentTextColor());

		// the slide starts when the screen resumes
		controller.pause().resume();
		LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
		assertEquals(0, pages.findFirstCompletelyVisibleItemPosition());
		// One interval plus 1000 ms for the smooth scroll moves the pager from page 0 to page 1.
		Device.advance(NativeAdsPager.SLIDE_INTERVAL + 1000);
		assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());
		// While an interstitial is open the slide pauses, so another interval leaves page 1 in
		// view; closing it lets the next tick reach page 2.
		share.onInterstitialOpened(share.getString(R.string.cms_share));
		Device.advance(NativeAdsPager.SLIDE_INTERVAL);
		assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());
		share.onInterstitialClosed(share.getString(R.string.cms_share));
		Device.advance(NativeAdsPager.SLIDE_INTERVAL);
		assertEquals(2, pages.findFirstCompletelyVisibleItemPosition());

		// After stop the pager is invisible, and two more intervals leave it on page 2, so the
		// slide has ended.
		controller.pause().stop();
		assertEquals(View.INVISIBLE, pager.getVisibility());
		Device.advance(NativeAdsPager.SLIDE_INTERVAL * 2);
		assertEquals(2, pages.findFirstCompletelyVisibleItemPosition());
	}

	@Test
	public void onStartTheStandInEndsTheLoadingOverlayAndTheBannerFails() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		View overlay = main.get().findViewById(R.id.loadingContainerR);
		// Before start, both the loading overlay and the banner are visible.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.adView).getVisibility());
		main.start();
		// the overlay's own timer runs for 3 s
		Device.advance(600);
		// Only 600 ms pass, less than the overlay's timer, yet both the overlay and the banner
		// must be gone.
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.adView).getVisibility());

		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class).create();
		assertEquals(View.VISIBLE, share.get().findViewById(R.id.adView).getVisibility());
		share.start();
		// On the share screen, the banner is gone right after start, without any clock advance.
		assertEquals(View.GONE, share.get().findViewById(R.id.adView).getVisibility());
	}
}
