package com.lorreZa.appstate.gallery;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner take a new file, so that the gallery shows it.
 */
public class MediaScanner {

    public MediaScanner(Context context, File file) {
        // The scan runs asynchronously. The null MIME type lets the scanner infer it from the
        // extension, and no callback is wanted.
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
    }
}
