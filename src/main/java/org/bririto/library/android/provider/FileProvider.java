/*
 * Serves files read-only through a content URI. openFile takes the URI path as a file name, and
 * findFile resolves it first under the app's external files directory, then under its internal
 * files directory. isInside keeps each match inside the directory it was resolved against. The
 * other ContentProvider operations return 0 or null, so the provider offers no query, insert,
 * update, delete or MIME type.
 */
package org.bririto.library.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath();
        Context context = getContext();
        // The descriptor is opened read-only whatever mode is passed, and a file that is not found
        // reaches the caller as the FileNotFoundException from findFile.
        return ParcelFileDescriptor.open(findFile(context, filename), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Looks for a file in both external and internal storage.
     *
     * @param context  The context
     * @param filename The name of the file to find
     * @return a File instance
     * @throws FileNotFoundException if the file can't be found in both external and internal storage
     */
    public static File findFile(Context context, String filename) throws FileNotFoundException {
        // getExternalFilesDir can return null when shared storage is unavailable, so external
        // storage is tried only when present; a file found there wins over one of the same name in
        // internal storage.
        File parent = context.getExternalFilesDir(null);
        if (parent != null) {
            File file = new File(parent, filename);
            if (isInside(parent, file) && file.exists()) {
                return file;
            }
        }
        parent = context.getFilesDir();
        if (parent != null) {
            File file = new File(parent, filename);
            if (isInside(parent, file) && file.exists()) {
                return file;
            }
        }
        throw new FileNotFoundException(String.format("can't find %s", filename));
    }

    private static boolean isInside(File parent, File file) {
        try {
            String base = parent.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Comparing canonical paths means a name such as ../x that resolves outside parent is
            // refused; the added separator stops base /a/files from matching /a/files2/x.
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical counts as outside.
            return false;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
