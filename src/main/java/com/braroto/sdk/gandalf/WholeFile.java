/*
 * Describes a file on disk that is uploaded in one piece, taking its name and byte size from a
 * java.io.File built from the given path.
 */
package com.braroto.sdk.gandalf;

import java.io.File;
import java.io.IOException;

/**
 * A file uploaded whole (upload type "0").
 */
public class WholeFile extends BaseFile {

    private final File file;

    private WholeFile(File file) {
        this.file = file;
    }

    /**
     * No file is opened here, so a path that does not exist still yields an object, and its
     * Length() is then 0.
     */
    public static BaseFile createFile(String path) throws IOException {
        return new WholeFile(new File(path));
    }

    @Override
    public String Name() {
        return file.getName();
    }

    @Override
    public long Length() {
        return file.length();
    }
}
