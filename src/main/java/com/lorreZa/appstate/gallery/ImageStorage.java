package com.lorreZa.appstate.gallery;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A place that images are saved to by name.
 */
public interface ImageStorage {

    /**
     * The caller owns the returned stream and must close it.
     */
    OutputStream getOutputStream(String name) throws IOException;

    /**
     * This is where getOutputStream writes for the same name.
     */
    File getFile(String name);
}
