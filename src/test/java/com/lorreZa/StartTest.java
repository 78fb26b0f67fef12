package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** card1_pcoral is this colour; the opaque box of its mask_coral is (40, 40)-(320, 200) of 360x480. */
	static final int CORAL = 0xFFC2185B;

	@Before
	public void newProcess() throws Exception {
		Device.newProcess();
	}

	@Test
	public void startsOnTheFirstCardWithItsTextBoxOverTheMask() throws Exception {
		MainActivity activity = Device.start();

		assertTrue(Device.sameColor(CORAL, Device.shownCardColor(activity)));
		View text = Device.visibleCard(activity).findViewById(R.id.textView);
		int width = MainActivity.viewWidth;
		int height = MainActivity.viewHeight;
		// the mask is read at an eighth of its size, so an edge may be one sample off
		float tolerance = Math.max(width, height) / 45f + 1;
		// For example, at 720x960 the tolerance is 960 / 45 + 1, about 22.3 px, around edges at
		// 80, 640, 80 and 400.
		assertEquals(40f * width / 360, text.getLeft(), tolerance);
		assertEquals(320f * width / 360, text.getRight(), tolerance);
		assertEquals(40f * height / 480, text.getTop(), tolerance);
		assertEquals(200f * height / 480, text.getBottom(), tolerance);
	}
}
