package com.lorreZa;

import com.lorreZa.appstate.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric (mvn -Pstart test): launches it as a device's launcher would,
 * writes a screenshot of the window and tells which cards it loaded and which one shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Checks nothing; it passes whenever start() settles within 20 s.
	 */
	@Test
	public void start() throws Exception {
		Device.sign("release.cer");
		MainActivity activity = Device.start();
		File png = new File("target/start.png");
		Device.screenshot(activity, png);
		AppState state = AppState.getInstance();
		System.out.println("Cards loaded: " + state.cardNames);
		// If no card has loaded, the size is 0 and the modulo throws ArithmeticException.
		System.out.println("Card showing: " + state.cardNames.get(AppState.pageIndex % state.cardNames.size()));
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
