/*
 * Stand-in for the RenderScript support library, which no registry serves. The context holds
 * nothing: the scripts below compute in Java.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	/**
	 * Does nothing; the real destroy frees the context, and using it afterwards throws.
	 */
	public void destroy() {
	}
}
