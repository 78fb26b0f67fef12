/*
 * Finds the box of mostly opaque pixels in a drawable decoded at the size of one grid cell. The
 * drawable is decoded into the public bitmap field, which the next call recycles. Pixels are
 * scanned column by column from the left, and the scan stops at the first fully transparent column
 * after opaque ones. The result is written into one shared four-element array as left, top, end
 * column and bottom.
 */
package com.lorreZa.appstate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class AlphaBounds {

    /**
     * The same array is returned and overwritten by every call, so a caller that keeps a result
     * sees it change on the next call.
     */
    public int[]            bounds                  = new int[4];
    int[]                   pixels;
    public Bitmap           bitmap;
    Context                 context;
    float                   density;
    public int              widthPx;
    public int              heightPx;

    public AlphaBounds(Context context, int widthPx, int heightPx, float density) {
        this.context = context;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.density = density;
    }

    public int[] extractBounds(int resourceId) {
        // 31.25 dp converted to pixels and rounded. For example, density 2.0 gives 63.
        int gridItemSize            = (int) (31.25 * density + 0.5);
        int minY                    = 0;
        int maxY                    = 0;
        boolean minXFound           = false;

        if (bitmap != null) {
            bitmap.recycle();
        }

        bitmap = null;
        bitmap = BitmapHelper.decodeScaledResource(context.getResources(), resourceId, gridItemSize, gridItemSize);

        // Starts at the height so that the first opaque row found is smaller. maxY starts at 0 for
        // the same reason.
        minY            = bitmap.getHeight();
        pixels          = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (int x = 0; x < bitmap.getWidth(); x++) {
            boolean columnTransparent = true;

            for (int y = 0; y < bitmap.getHeight(); y++) {
                int index           = y * bitmap.getWidth() + x;
                int alpha           = Color.alpha(pixels[index]);

                // Opaque pixel
                if (alpha > 127) {

                    // First opaque column, min and max y
                    if (!minXFound) {
                        minXFound = true;
                        bounds[0] = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }

                    columnTransparent = false;
                }
            }

            // Is entire column of pixels transparent? If so break the loop
            if (columnTransparent && minXFound) {
                bounds[1] = minY;
                bounds[2] = x;
                bounds[3] = maxY;
                break;
            }
        }

        // Drops the full pixel buffer once scanning is done.
        pixels = new int[1];

        return bounds;
    }

}
