/*
 * Copies bundled assets to the file system, deletes files and directory trees, and formats byte
 * counts for display. copyAssetFolder walks the asset tree and calls copyAsset for each file,
 * which streams through copyFile.
 */
package com.zalnonia.apps.core.utils;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public final class FileUtils {

    private final static String TAG_CLASS_NAME = FileUtils.class.getName();

    /**
     * Returns true on success. Any open or copy failure is thrown instead of returning false,
     * while errors on close are only printed.
     */
    public static boolean copyAsset(AssetManager assetManager,
                                    String fromAssetPath, String toPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // The returned flag is ignored. The output stream opened next overwrites any existing
            // file anyway.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            return true;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copyAssetFolder(AssetManager assetManager,
                                          String fromAssetPath, String toPath) throws IOException {
        String[] files = assetManager.list(fromAssetPath);
        boolean res = true;

        // An empty listing is read as "this path is a file", so the call returns false without
        // creating anything.
        if (files.length == 0) {
            //If it's a file, it won't have any assets "inside" it.
            return false;
        } else {
            new File(toPath).mkdirs();
            for (String file : files)
                if (file.contains(".")) {
                    // The &= keeps copying after a failure, so the result is false if any child
                    // returned false.
                    res &= copyAsset(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                }
            return res;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so callers
     * own both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Child delete results are ignored. The returned value reflects only the final delete of the
     * directory itself, and it is false when the directory does not exist.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.exists() == true) {
            Log.d(TAG_CLASS_NAME, "Deleting existing assets");
            File[] files = directory.listFiles();
            // An unreadable listing skips the children and only tries the directory itself.
            if (null == files) {
                return directory.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (directory.delete());
    }

    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Uses binary units with whole-number rounding. For example, 1536 bytes gives 1.5, which
     * formats as "2 KB", and 500 bytes gives "0 KB". Counts of 1 TiB or more fall through every
     * branch and return an empty string.
     */
    public static String getStringSizeLengthFile(long byteCount) {
        final DecimalFormat dec = new DecimalFormat("0");
        String result = "";
        float bytes = byteCount;
        if (bytes < 1048576) {
            result = dec.format(bytes / 1024.0f) + " KB";
        } else if (bytes < 1073741824) {
            result = dec.format(bytes / 1048576.0f) + " MB";
        } else if (bytes < 1099511627776f) {
            result = dec.format(bytes / 1073741824.0f) + " GB";
        }
        return result;
    }

}
