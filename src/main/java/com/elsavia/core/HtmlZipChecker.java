/*
 * Copies the zipped SDK pages from the APK assets into app storage. needCopy tells whether the
 * target folder is missing or empty. copyHtmlZip reads the whole asset into memory, checks free
 * space, then writes each entry under the target folder.
 */
package com.elsavia.core;

import android.content.Context;

import com.elsavia.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the SDK's own pages (asset CWSDK/html.zip) into <filesDir>/CWSDK/html/.
 */
public class HtmlZipChecker {
    private static final String TAG = HtmlZipChecker.class.getSimpleName();
    private static final String ASSET = "CWSDK/html.zip";

    private final Context context;
    private final File htmlDir;

    public HtmlZipChecker(Context context) {
        this.context = context;
        this.htmlDir = new File(context.getFilesDir(), "CWSDK/html");
    }

    /** True when the extracted copy is missing. */
    public boolean needCopy() {
        String[] names = htmlDir.list();
        // A missing folder lists as null and an empty one as zero names, and both mean copy. A
        // folder with any file counts as done, even after a partial extract.
        return names == null || names.length == 0;
    }

    /** Returns 1 when free space is smaller than the zip, else 0 (after extracting). */
    public int copyHtmlZip() {
        try {
            byte[] zip = read(context.getAssets().open(ASSET));
            // The check uses the zip's compressed size: with 2 MB free and a 3 MB zip it returns 1
            // and writes nothing.
            if (context.getFilesDir().getUsableSpace() < zip.length) {
                return 1;
            }
            ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    // Entry names are taken as paths under htmlDir, and existing files are
                    // overwritten.
                    File out = new File(htmlDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, so copy
                        // writes exactly one entry's bytes.
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An IOException is logged and the method still returns 0, also when the asset cannot
            // be opened.
            Logger.e(TAG, "copyHtmlZip:" + e.getMessage());
        }
        return 0;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
