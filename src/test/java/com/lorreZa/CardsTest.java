/*
 * Robolectric tests of the card screen in MainActivity. They cover the card catalogue built from
 * drawables, turning pages, text shared between cards, the color, outline, font, size and
 * alignment controls, closing the controls, and restoring the text style after a restart. Each
 * test starts with Device.newProcess and drives the activity through Device helpers. The four
 * color constants are the expected main colors of the four cards, in catalogue order, compared
 * through Device.sameColor rather than by equality.
 */
package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.ColorSwatch;
import com.lorreZa.customComponents.MyEditText;
import com.lorreZa.model.FontItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest {

	static final int CORAL = 0xFFC2185B;
	static final int TEAL = 0xFF00695C;
	static final int VIOLET = 0xFF4527A0;
	static final int ORANGE = 0xFFE65100;

	@Before
	public void newProcess() throws Exception {
		Device.newProcess();
	}

	@Test
	public void theCatalogueTakesEachCardWithAMaskAndListsTheOthersOnDebugBuilds() throws Exception {
		// Device.sign takes the certificate file the app is signed with for this test.
		Device.sign("debug.cer");
		MainActivity activity = Device.start();
		// The catalogue keeps card names and drawable ids in the same order, card1 to card4, and
		// shows no alert.
		assertEquals(Arrays.asList("card1_pcoral", "card2_pteal", "card3_pviolet", "card4_porange"), AppState.getInstance().cardNames);
		assertEquals(Arrays.asList(R.drawable.card1_pcoral, R.drawable.card2_pteal, R.drawable.card3_pviolet, R.drawable.card4_porange), AppState.getInstance().cardIds);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// progress_picture has the "_p" of a card but no mask_icture
		activity.loadImagesWithPrefix("progress");
		// A prefix whose only match lacks its mask gives an empty catalogue and an alert whose
		// message is checked word for word.
		assertTrue(AppState.getInstance().cardNames.isEmpty());
		assertEquals("Nedostaje mask_icture\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a release build from the store keeps the list to itself
		ShadowAlertDialog.reset();
		// With a release certificate and the store as installer, the same failure shows no alert.
		Device.sign("release.cer");
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		activity.loadImagesWithPrefix("progress");
		assertTrue(AppState.getInstance().cardNames.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theArrowsAndASwipeTurnThePagesRoundTheCards() throws Exception {
		MainActivity activity = Device.start();
		// The start page need not be 0, so every check is made relative to it.
		int first = AppState.pageIndex;

		// The first right click turns one page to teal; two more reach orange, and a fourth wraps
		// round to coral, so the four cards cycle.
		Device.click(activity, R.id.right);
		assertEquals(first + 1, AppState.pageIndex);
		assertTrue(Device.sameColor(TEAL, Device.shownCardColor(activity)));
		Device.click(activity, R.id.right);
		Device.click(activity, R.id.right);
		assertTrue(Device.sameColor(ORANGE, Device.shownCardColor(activity)));
		Device.click(activity, R.id.right);
		assertTrue(Device.sameColor(CORAL, Device.shownCardColor(activity)));
		Device.click(activity, R.id.left);
		Device.click(activity, R.id.left);
		Device.click(activity, R.id.left);
		// Three left clicks from first + 4 come back to first + 1.
		assertEquals(first + 1, AppState.pageIndex);

		View pager = activity.findViewById(R.id.list);
		// A drag from 80% to 10% of the width turns one page forward, to first + 2, which is
		// violet.
		Device.swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
		Device.settle(() -> AppState.pageIndex == first + 2);
		assertTrue(Device.sameColor(VIOLET, Device.shownCardColor(activity)));
	}

	@Test
	public void typedTextIsSharedByTheCardsAndOptionOneAsksForTheKeyboard() throws Exception {
		MainActivity activity = Device.start();
		MyEditText text = Device.tapText(activity);
		text.getText().append("I am sorry");
		// Typing updates AppState.inputText right away, before the page changes.
		assertEquals("I am sorry", AppState.inputText);

		InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
		keyboard.hideSoftInputFromWindow(text.getWindowToken(), 0);
		Device.click(activity, R.id.textOption1);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		// Option six closes the controls; the next card must then show the same typed text.
		Device.click(activity, R.id.textOption6);
		Device.click(activity, R.id.right);
		Device.settle(() -> Device.visibleCard(activity).findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		MyEditText next = (MyEditText) Device.visibleCard(activity).findViewById(R.id.textView);
		assertEquals("I am sorry", next.getText().toString());
	}

	@Test
	public void aSwatchSetsTheTextColourWithItsOpacity() throws Exception {
		MainActivity activity = Device.start();
		MyEditText text = Device.tapText(activity);
		Device.click(activity, R.id.textOption3);

		GridView grid = (GridView) activity.findViewById(R.id.gridTextColor);
		View cell = grid.getChildAt(10);
		cell.performClick();
		int swatch = ((ColorSwatch) grid.getAdapter().getItem(10)).color;
		// With the opacity unchanged, the stored color equals the swatch color exactly and is
		// applied to the text.
		assertEquals(swatch, AppState.selectedTextColor);
		assertEquals(swatch, text.getCurrentTextColor());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.imgCheckDialog).getVisibility());

		grid.getChildAt(12).performClick();
		// Choosing cell 12 removes the check from cell 10, so only one text swatch is marked at a
		// time.
		assertEquals(View.GONE, cell.findViewById(R.id.imgCheckDialog).getVisibility());

		// the outline's swatches keep their own selection, and the first one its check mark
		Device.click(activity, R.id.textOption4);
		grid.getChildAt(0).performClick();
		assertFalse(((ColorSwatch) grid.getAdapter().getItem(12)).selected);
		// Opening the outline options again keeps the check on the first outline swatch.
		Device.click(activity, R.id.textOption4);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgCheckDialog).getVisibility());
	}

	@Test
	public void theOutlineTakesASwatchItsOpacityAndWidthAndIsDrawn() throws Exception {
		MainActivity activity = Device.start();
		MyEditText text = Device.tapText(activity);
		text.getText().append("Sorry");
		// the font options share the slider; the outline opacity is kept
		Device.click(activity, R.id.textOption2);
		Device.click(activity, R.id.textOption4);
		// The font options move the shared slider, yet the outline opacity is still 255
		// afterwards.
		assertEquals(255, MainActivity.outlineOpacity);

		GridView grid = (GridView) activity.findViewById(R.id.gridTextColor);
		int red = 0xFFFF0000;
		int cell = 0;
		// Scans the swatches for pure red; the test assumes the grid has one.
		while (((ColorSwatch) grid.getAdapter().getItem(cell)).color != red)
			cell++;
		grid.getChildAt(cell).performClick();
		assertEquals(red, AppState.selectedOutlineColor);

		((SeekBar) activity.findViewById(R.id.opacitySeekBar)).setProgress(200);
		// Moving the opacity slider to 200 while the outline options are open puts that alpha on
		// the outline: argb(200, 255, 0, 0).
		assertEquals(Color.argb(200, 255, 0, 0), AppState.selectedOutlineColor);
		((SeekBar) activity.findViewById(R.id.outlineSeekBar)).setProgress(400);
		// The outline slider maps progress to width divided by 100: 400 gives 4.
		assertEquals(4f, AppState.outlineWidth, 0);

		// A nonzero width draws red pixels, and width 0 draws none.
		assertTrue(redPixels(text) > 0);
		((SeekBar) activity.findViewById(R.id.outlineSeekBar)).setProgress(0);
		assertEquals(0, redPixels(text));
	}

	/**
	 * Renders the view into an ARGB bitmap and counts pixels that are mostly red: alpha above 100,
	 * red above 200, and green and blue below 60, so the partly transparent outline still counts.
	 */
	static int redPixels(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) > 100 && Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60)
					count++;
			}
		return count;
	}

	@Test
	public void aFontRowAppliesItsTypefaceAndTheSliderTheSize() throws Exception {
		MainActivity activity = Device.start();
		MyEditText text = Device.tapText(activity);
		// Two newlines make the first line of the text empty, and the font rows show that line.
		text.getText().append("\n\n");
		Device.click(activity, R.id.textOption2);

		ListView fonts = (ListView) activity.findViewById(R.id.fontListView);
		// Four font rows; the fourth is the font asset DejaVuSerif.ttf.
		assertEquals(4, fonts.getAdapter().getCount());
		// the rows show the text's first line, here an empty one
		assertEquals("", ((TextView) fonts.getChildAt(0).findViewById(R.id.fontTextView)).getText().toString());
		assertEquals("DejaVuSerif.ttf", ((FontItem) fonts.getAdapter().getItem(3)).name);
		fonts.performItemClick(fonts.getChildAt(3), 3, 3);
		// The click's effect is posted, so 300 ms are run before checking.
		Device.run(300);
		assertNotNull(AppState.currentTypeface);
		assertEquals(AppState.currentTypeface, text.getTypeface());
		// The selected row's background is highlightBackgroundColor read as hex with full alpha
		// added, for example "00FF00" gives 0xFF00FF00.
		assertEquals(0xFF000000 | Integer.parseInt(AppState.highlightBackgroundColor, 16),
				((ColorDrawable) fonts.getChildAt(3).getBackground()).getColor());

		((SeekBar) activity.findViewById(R.id.opacitySeekBar)).setProgress(30);
		// In font mode the opacity slider sets the text size in sp, so 30 becomes 30 ×
		// scaledDensity px, within half a pixel.
		assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5);
	}

	@Test
	@Config(qualifiers = "w540dp-h1000dp-xxhdpi")
	public void onATallScreenTheFontOptionsKeepATextSizeAboveTheOpacityRange() throws Exception {
		MainActivity activity = Device.start();
		int size = AppState.textSize;
		assertTrue(size > 255);
		Device.tapText(activity);
		Device.click(activity, R.id.textOption2);
		assertEquals(size, AppState.textSize);
		// Opening the font options keeps that size, and the slider shows it instead of clipping it
		// to 255.
		assertEquals(size, ((SeekBar) activity.findViewById(R.id.opacitySeekBar)).getProgress());
	}

	@Test
	public void theAlignRowsAlignTheTextAndAreHighlighted() throws Exception {
		MainActivity activity = Device.start();
		MyEditText text = Device.tapText(activity);
		Device.click(activity, R.id.textOption5);

		ListView rows = (ListView) activity.findViewById(R.id.alignListView);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Device.run(300);
		// Row 2 stores Gravity.START in AppState while the view gets TEXT_ALIGNMENT_TEXT_END.
		assertEquals(Gravity.START, AppState.textAlignment);
		assertEquals(View.TEXT_ALIGNMENT_TEXT_END, text.getTextAlignment());
		int highlight = 0xFF000000 | Integer.parseInt(AppState.highlightBackgroundColor, 16);
		assertEquals(highlight, ((ColorDrawable) rows.getChildAt(2).getBackground()).getColor());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Device.run(300);
		assertEquals(View.TEXT_ALIGNMENT_VIEW_START, text.getTextAlignment());
		assertEquals(highlight, ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
		// Only the chosen row is highlighted; the row chosen before goes back to transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) rows.getChildAt(2).getBackground()).getColor());
	}

	@Test
	public void optionSixAndBackCloseTheControlsThenBackEndsTheApp() throws Exception {
		MainActivity activity = Device.start();
		View controls = activity.findViewById(R.id.textManipulateLayout);
		Device.tapText(activity);
		assertEquals(View.VISIBLE, controls.getVisibility());
		Device.click(activity, R.id.textOption6);
		// Option six hides the controls as INVISIBLE and shows the share button again.
		assertEquals(View.INVISIBLE, controls.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());

		Device.tapText(activity);
		assertEquals(View.VISIBLE, controls.getVisibility());
		activity.onBackPressed();
		// The first back press closes the open controls and leaves the activity running; the
		// second one finishes it.
		assertEquals(View.INVISIBLE, controls.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theTextStyleIsKeptForTheNextStart() throws Exception {
		MainActivity activity = Device.start();
		Device.tapText(activity);
		Device.click(activity, R.id.textOption3);
		GridView grid = (GridView) activity.findViewById(R.id.gridTextColor);
		grid.getChildAt(20).performClick();
		int textColor = AppState.selectedTextColor;
		Device.click(activity, R.id.textOption4);
		grid.getChildAt(12).performClick();
		((SeekBar) activity.findViewById(R.id.opacitySeekBar)).setProgress(150);
		((SeekBar) activity.findViewById(R.id.outlineSeekBar)).setProgress(250);
		int outlineColor = AppState.selectedOutlineColor;
		// Destroys the activity and starts a new process, so the values below must come from what
		// the app saved.
		Device.controller.pause().stop().destroy();

		Device.newProcess();
		activity = Device.start();
		assertEquals(textColor, AppState.selectedTextColor);
		// The text opacity is still 255, because the slider moved to 150 only while the outline
		// options were open.
		assertEquals(255, MainActivity.textOpacity);
		assertEquals(outlineColor, AppState.selectedOutlineColor);
		assertEquals(150, MainActivity.outlineOpacity);
		// Outline slider 250 gives width 2.5.
		assertEquals(2.5f, AppState.outlineWidth, 0);
		// The restored text color is applied to the card's text view as well.
		assertEquals(textColor, ((MyEditText) Device.visibleCard(activity).findViewById(R.id.textView)).getCurrentTextColor());
	}
}
