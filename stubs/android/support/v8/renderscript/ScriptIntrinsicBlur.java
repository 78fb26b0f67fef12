/*
 * Stand-in for the RenderScript support library: a Gaussian blur computed in Java, in two
 * separable passes, with the intrinsic's sigma of 0.4 * radius + 0.6.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private float radius = 5;
	private Allocation input;

	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur();
	}

	/**
	 * Takes any radius; the real intrinsic throws unless 0 < radius <= 25.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		int reach = (int) Math.ceil(radius);
		float sigma = 0.4f * radius + 0.6f;
		float[] weights = new float[2 * reach + 1];
		float sum = 0;
		for (int i = -reach; i <= reach; i++) {
			weights[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			sum += weights[i + reach];
		}
		for (int i = 0; i < weights.length; i++)
			weights[i] /= sum;
		int[] rows = new int[input.pixels.length];
		pass(input.pixels, rows, input.width, input.height, weights, 1, input.width);
		pass(rows, output.pixels, input.width, input.height, weights, input.width, 1);
	}

	/** Blurs along one axis: step is the index distance of neighbours, along the length of a line. */
	private static void pass(int[] from, int[] to, int width, int height, float[] weights, int step, int lineStep) {
		int reach = weights.length / 2;
		int lines = step == 1 ? height : width;
		int length = step == 1 ? width : height;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				float a = 0, r = 0, g = 0, b = 0;
				for (int k = -reach; k <= reach; k++) {
					int at = Math.min(length - 1, Math.max(0, i + k));
					int color = from[start + at * step];
					float weight = weights[k + reach];
					a += weight * (color >>> 24);
					r += weight * ((color >> 16) & 0xFF);
					g += weight * ((color >> 8) & 0xFF);
					b += weight * (color & 0xFF);
				}
				to[start + i * step] = Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
			}
		}
	}
}
