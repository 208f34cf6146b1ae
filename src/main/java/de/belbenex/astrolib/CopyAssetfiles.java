package de.belbenex.astrolib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the Swiss Ephemeris files from the assets into getFilesDir(). The native library
 * (SwissephJNI) reads them from there before its default path. Files already there are kept.
 */
public class CopyAssetfiles {

    private static final String[] FILES = {"sepl_18.se1", "semo_18.se1", "seas_18.se1"};

    private final Context context;

    public CopyAssetfiles(Context context) {
        this.context = context;
    }

    /**
     * Returns false if a file could not be copied. Each file is written under a temporary name
     * first, so an interrupted copy never leaves a truncated ephemeris file behind.
     */
    public boolean copy() {
        boolean ok = true;
        for (String name : FILES) {
            File file = new File(context.getFilesDir(), name);
            if (file.exists()) {
                continue;
            }
            File tmp = new File(context.getFilesDir(), name + ".tmp");
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                tmp.delete();
                ok = false;
                continue;
            }
            ok &= tmp.renameTo(file);
        }
        return ok;
    }
}
