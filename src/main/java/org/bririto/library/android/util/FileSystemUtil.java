/*
 * Storage helpers: they build a dated output directory for media, measure free space in megabytes
 * and format byte counts with 1024-based units.
 */
package org.bririto.library.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File System utilities.
 */
public abstract class FileSystemUtil {

    public static final long KILO = 1024;
    public static final long MEGA = KILO * KILO;

    private FileSystemUtil() {
    }

    public static File getOutputMediaDir(Context context, String path) {
        // The day folder name comes from DateUtil as yyyyMMdd, so path clips becomes
        // clips/<yyyyMMdd> and each day gets its own directory.
        path = path + "/" + DateUtil.getDateStringDayFile();
        File directory;
        if (Environment.isExternalStorageEmulated() || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The media is available, use the public media directory.
            directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), path);
        } else {
            // The media is not available, use the private storage location.
            directory = new File(context.getFilesDir(), path);
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.d("BririTo", "failed to create directory: " + directory.getAbsolutePath());
                // Callers receive null when the directory cannot be created and must check for it.
                return null;
            }
        }

        return directory;
    }

    /**
     * Returns the available space at the given path in megabytes.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableMemory(String path) {
        StatFs stat = new StatFs(path);
        Log.d("TAG", "Blocks available: " + stat.getAvailableBlocks());
        long blocks = stat.getAvailableBlocks();
        // lCounter counts how many of the two divisions by 1024, from blocks to megabytes, are
        // already done.
        int lCounter = 0;
        // scale the block count down first to avoid overflow when multiplying by the block size
        for (; blocks > MEGA && lCounter < 2; blocks /= KILO, lCounter++) {
        }
        // Example: 3,000,000 blocks of 4096 bytes shrink once to 2929, which gives 11,997,184; one
        // more division yields 11716 MB, a little under the exact 11718.75 because of the early
        // truncation.
        long ans = blocks * stat.getBlockSize();
        for (; lCounter < 2; lCounter++) {
            ans /= KILO;
        }

        return ans;
    }

    public static String floatForm(double d) {
        // Shows at most two decimals, without trailing zeros, using the default locale's decimal
        // separator.
        return new DecimalFormat("#.##").format(d);
    }

    public static String bytesToHuman(long size) {
        long Kb = KILO;
        long Mb = Kb * KILO;
        long Gb = Mb * KILO;
        long Tb = Gb * KILO;
        long Pb = Tb * KILO;
        long Eb = Pb * KILO;

        // Example: 1536 is at least Kb and below Mb, so it becomes 1.5 Kb; a negative size falls
        // into this first branch.
        if (size < Kb)
            return floatForm(size) + " byte";
        if (size >= Kb && size < Mb)
            return floatForm((double) size / Kb) + " Kb";
        if (size >= Mb && size < Gb)
            return floatForm((double) size / Mb) + " Mb";
        if (size >= Gb && size < Tb)
            return floatForm((double) size / Gb) + " Gb";
        if (size >= Tb && size < Pb)
            return floatForm((double) size / Tb) + " Tb";
        if (size >= Pb && size < Eb)
            return floatForm((double) size / Pb) + " Pb";
        if (size >= Eb)
            return floatForm((double) size / Eb) + " Eb";

        return "???";
    }

}
