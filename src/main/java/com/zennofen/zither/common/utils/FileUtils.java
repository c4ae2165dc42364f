package com.zennofen.zither.common.utils;

import java.io.File;

public class FileUtils {

    /** Deletes one file; false when the path is null, names no file, or the delete fails. */
    public static boolean deleteFile(String path) {
        return path != null && UtilIO.getInstance().deleteFile(path);
    }

    /** The file's size in bytes, 0 when it is missing. */
    public static long getFileLength(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }
}
