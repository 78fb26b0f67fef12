/*
 * Stores images by name as files in the shared public Pictures directory, which the constructor
 * resolves once. getOutputStream creates that directory when it is missing and then opens a stream
 * on the same file that getFile names; the caller must close the stream.
 */
package com.lorreZa.appstate.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves images into the device's Pictures folder.
 */
public class GalleryStorage implements ImageStorage {

    File                folder;

    public GalleryStorage(Context context) {
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    public OutputStream getOutputStream(String name) throws IOException {
        // Throws a clear IOException naming the folder when it is neither present nor creatable.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // FileOutputStream truncates a file that already has this name.
        return new FileOutputStream(getFile(name));
    }

    @Override
    public File getFile(String name) {
        return new File(folder, name);
    }
}
