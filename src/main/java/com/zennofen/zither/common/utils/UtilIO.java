package com.zennofen.zither.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zennofen.zither.app.APPZither;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * Files of the app: its root folder (the app's external files folder), recordings and portraits.
 */
public class UtilIO {
    /** Recording stops below this much free space (100 MB). */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;
    private static UtilIO instance;

    public static synchronized UtilIO getInstance() {
        if (instance == null) {
            instance = new UtilIO();
        }
        return instance;
    }

    /** The app's external files folder (its internal one when there is no external storage), ending in "/". */
    public String getRootFilePath() {
        Context context = APPZither.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** True while the root folder's storage has at least 100 MB free. */
    public Boolean isMemFree(Context context) {
        return new File(getRootFilePath()).getUsableSpace() >= MIN_FREE_BYTES;
    }

    public boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the folder and an empty file in it (kept when it exists); null when that fails. */
    public File createFile(String dirPath, String fileName) {
        createDirs(dirPath);
        File file = new File(dirPath, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder with all it holds, or a single file. */
    public boolean DeleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFolder(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /** Renames a file within its folder; returns the new path, or the old one when renaming fails. */
    public String fileRename(String filePath, String newName) {
        File file = new File(filePath);
        File newFile = new File(file.getParentFile(), newName);
        return file.renameTo(newFile) ? newFile.getAbsolutePath() : filePath;
    }

    /** The path of the first file of that name in the folder or below it, or null. */
    public String findFile(String dirPath, String fileName) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().equals(fileName)) {
                return child.getAbsolutePath();
            }
        }
        for (File child : children) {
            if (child.isDirectory()) {
                String found = findFile(child.getAbsolutePath(), fileName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rotation recorded in a photo's EXIF orientation, in degrees (0, 90, 180 or 270). */
    public int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads the picture scaled down to fit within maxWidth x maxHeight, turns it by degree and
     * writes it back to the same path as JPEG of the given quality. Returns the result, or null
     * when the file cannot be read.
     */
    public Bitmap rotateBitmap(String path, int degree, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        return bitmap;
    }

    /** Reads length bytes from offset (fewer at the end of the file); null when the file can't be read. */
    public byte[] readSliceData(String path, long offset, int length) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            int size = (int) Math.max(0, Math.min(length, file.length() - offset));
            byte[] data = new byte[size];
            file.seek(offset);
            file.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(file);
        }
    }

    /** The CRC-32 of the bytes, as lower-case hex. */
    public String getCRC(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return Long.toHexString(crc32.getValue());
    }

    /** The MD5 of a file's content, as 32 lower-case hex digits; null when it can't be read. */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return UtilZither.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
