/*
 * Reads and writes small files in a CWSDK folder under the app's external files directory, or
 * under internal storage when that is unavailable. The channel file is only read, and device
 * numbers are kept one file per type. Failures are logged and give null on read.
 */
package com.elsavia.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small files under <external files dir or filesDir>/CWSDK/: the channel (read only) and the deviceNo.
 */
public class StorageUtil {
    private static final String TAG = StorageUtil.class.getSimpleName();

    private static File dir(Context ctx) {
        // External storage may be unavailable, giving null, so the internal files directory is the
        // fallback; the choice is made anew on every call.
        File base = ctx.getExternalFilesDir(null);
        if (base == null) {
            base = ctx.getFilesDir();
        }
        return new File(base, "CWSDK");
    }

    public static String getChannel(Context ctx) {
        // Null when no channel file exists.
        return read(new File(dir(ctx), "channel"));
    }

    public static String readDeviceNo(Context ctx, int type) {
        // One file per type, e.g. type 2 → deviceNo_2.
        return read(new File(dir(ctx), "deviceNo_" + type));
    }

    public static void saveDeviceNo(Context ctx, String deviceNo, int type) {
        File dir = dir(ctx);
        // The result is ignored; if the folder cannot be made, the write below fails and is
        // logged.
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, "deviceNo_" + type));
            try {
                // deviceNo must not be null; only IOException is caught.
                out.write(deviceNo.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "saveDeviceNo:" + e.getMessage());
        }
    }

    /** The file's text, or null when it is missing or unreadable. */
    private static String read(File file) {
        // A missing path or a directory both give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            // Reads the whole file in one buffer sized from its length, so it suits only small
            // files.
            byte[] buf = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(buf);
            } finally {
                in.close();
            }
            // Returned as stored, with no trimming of whitespace or newlines.
            return new String(buf, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(TAG, "read " + file.getName() + ":" + e.getMessage());
            return null;
        }
    }
}
