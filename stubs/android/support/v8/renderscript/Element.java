/*
 * Stand-in for the RenderScript support library: the one element type the app asks for, four
 * 8-bit channels per pixel.
 */
package android.support.v8.renderscript;

public class Element {

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
