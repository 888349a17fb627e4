/*
 * Builds a chooser that sends one file as a content URI under this app's provider authority, with
 * a subject and text taken from string resources.
 */
package org.bririto.lite.android.intents;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareFileIntent {
    /** The authority of the manifest's {@link org.bririto.library.android.provider.FileProvider}. */
    public static final String AUTHORITY = "org.bririto.lite.android.fileprovider";

    /**
     * A chooser to send the file, which lies in the app's files, through the FileProvider.
     */
    public static Intent createChooser(Context context, File file, String mimeType, int subjectRes, int textRes) {
        // Only the file name goes into the URI path, not its directory, so the provider has to
        // find the file by name alone, and two files with the same name map to the same URI.
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .path(file.getName())
                .build();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subjectRes));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(textRes));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return Intent.createChooser(intent, context.getString(subjectRes));
    }
}
