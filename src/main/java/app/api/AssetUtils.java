/*
 * Copies bundled Android assets to the filesystem, deletes files and directory trees, and renders
 * byte counts as KB/MB/GB text. copyAssetDir walks the asset tree by recursion. It sends each
 * entry whose name contains a dot to copyAsset, which streams the bytes through copyStream, and
 * treats every other entry as a subdirectory. Copy errors surface as IOException rather than as a
 * false result.
 */
package app.api;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class AssetUtils {
    private static final String TAG = "g7.k";

    /**
     * Creates the target file if it is missing and overwrites its contents. It returns true or
     * throws, so false never comes from here. Both streams are closed in finally, and close errors
     * are printed rather than thrown.
     */
    public static boolean copyAsset(AssetManager assetManager,
                                    String fromAssetPath, String toPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            (new File(toPath)).createNewFile();
            out = new FileOutputStream(toPath);
            copyStream(in, out);
            return true;
        } finally {

            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * assetManager.list returns an empty array for a plain file or a missing path, so an empty or
     * absent directory yields false without creating toDir. Results are ANDed, so one empty
     * subdirectory anywhere makes the whole call return false while the other entries are still
     * copied.
     */
    public static boolean copyAssetDir(AssetManager assetManager, String fromAssetDir,
                                       String toDir) throws IOException {
        boolean res = true;
        String[] files = assetManager.list(fromAssetDir);
        if (files.length == 0) {
            return false;
        } else {
            new File(toDir).mkdirs();
            // An entry such as "data.json" is copied as a file, while "images" recurses as a
            // directory; an extensionless file therefore lists as empty and contributes false.
            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager, fromAssetDir + "/" + file,
                            toDir + "/" + file);
                else
                    res &= copyAssetDir(assetManager, fromAssetDir + "/" + file,
                            toDir + "/" + file);
            return res;
        }
    }

    /**
     * Neither stream is flushed or closed here; the caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns only whether dir itself was deleted; results for its children are ignored. listFiles
     * returns null for a plain file, which is then deleted directly. A path that does not exist
     * skips straight to the final delete, which returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.exists()) {
            Log.d(TAG, "Deleting existing assets");
            File[] files = dir.listFiles();
            if (files == null) {
                return dir.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }

        }
        return (dir.delete());
    }

    public static boolean deleteFile(File file){
        if(file.exists()){
            return file.delete();
        }
        return false;
    }

    /**
     * Worked example: 1,572,864 bytes is not below 1024*1024, so it is divided by 1,048,576 to
     * give 1.5. The "0" pattern then rounds half-even, which yields "2 MB". At the low end, 500
     * bytes gives "0 KB". Sizes of 1024^4 bytes or more match no branch and return "".
     */
    public static String formatFileSize(long size) {
        String hrSize = "";
        NumberFormat dec = new DecimalFormat("0");
        // Thresholds are compared in float precision
        if((float) size < 1024*1024) {
            float k = size/1024.0f;
            hrSize  = dec.format(k).concat(" KB");
        } else if((float) size < 1024*1024*1024) {
            float m = size/(1024.0f*1024.0f);
            hrSize  = dec.format(m).concat(" MB");
        } else if((float) size < 1024*1024*1024*1024L) {
            float g = size/(1024.0f*1024.0f*1024.0f);
            hrSize  = dec.format(g).concat(" GB");
        }
        return hrSize;
    }
}
