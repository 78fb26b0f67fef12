/*
 * Sets up process-wide state before any activity runs. It computes the screen diagonal, a
 * size-adjusted density and the raw screen size into static fields, and configures the shared
 * ImageLoader. It also registers device ids as test devices with the com.facebook.ads AdSettings.
 */
package com.lorreZa;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.AdSettings;

public class UIApplication extends Application {

	/**
	 * The display density scale, doubled on screens over 9 inches and multiplied by 1.5 on screens
	 * over 6 inches.
	 */
	public static float density;
	public static float screenWidth;
	public static float screenHeight;
	public static double screenDiagonal;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// initialise diagonal
		screenDiagonal = computeScreenDiagonal(getApplicationContext());
		initImageLoader();

		// These ids are registered as test devices with AdSettings.
		AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
		AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
		AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
		AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
		AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
		AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
		AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
		AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
		AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
	}
	
	
	public static double computeScreenDiagonal(Context context){
		// Read the PPI and convert to inches
		WindowManager windowManager = 
		        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mWidthPixels  = localDisplayMetrics.widthPixels;
		int mHeightPixels = localDisplayMetrics.heightPixels;
		int mDensity      = localDisplayMetrics.densityDpi;
		// Width and height in inches, squared: 1080 x 1920 at 480 dpi gives 2.25² + 4² = 21.0625,
		// and its square root is about 4.59 inches.
		double a = Math.pow((double)mWidthPixels  / mDensity, 2);
		double b = Math.pow((double)mHeightPixels / mDensity, 2);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// This second diagonal only picks the density factor: 10 inches doubles it, 7 multiplies
		// it by 1.5, and exactly 6 leaves it unchanged.
		double inches = Math.sqrt(dm.widthPixels*dm.widthPixels + dm.heightPixels*dm.heightPixels) / dm.densityDpi;
		density = dm.density;
		
		if(inches > 9 )
			density *= 2;
		else if(inches > 6)
			density *= 1.5;
		
        Display display = windowManager.getDefaultDisplay();
        // Raw display size in pixels.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        return Math.sqrt(a + b);
	}
	
	private void initImageLoader(){
		// These are defaults; CardFragment passes its own options with each call.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.memoryCache(new WeakMemoryCache());

		// Keeps only one decoded size per image URI in memory.
		ImageLoaderConfiguration config = builder.denyCacheImageMultipleSizesInMemory().build();
		ImageLoader.getInstance().init(config);
	}
}
