/*
 * Runs one JUnit class under Robolectric from a plain main method, prints each failure's trace and
 * exits with 1 if any test failed, else 0. The Host test resolves the launcher activity through
 * the package manager, builds it with the intent Android would send and prints it. The printout
 * has a header line with the activity's class and title, then its window's visible view tree
 * indented two spaces a level, then the same for each showing dialog fragment.
 */
package org.bririto.lite.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: Robolectric is its host. Starts the manifest's launcher activity as Android
 * would and prints what the screen holds. With the argument "example", runs the library's example.
 * Run with: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        // Only an exact first argument of "example" picks LibraryExample; no argument or any other
        // runs Host.
        Class<?> host = args.length > 0 && "example".equals(args[0]) ? LibraryExample.class : Host.class;
        int status = 0;
        // runClasses blocks until every test in the class has run, so the status is final when the
        // loop ends.
        for (Failure failure : JUnitCore.runClasses(host).getFailures()) {
            System.err.println(failure.getTrace());
            status = 1;
        }
        // Robolectric's main thread is not a daemon
        System.exit(status);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            // The result goes to standard output and failures to standard error, so the screen
            // text can be captured apart from traces.
            System.out.println(print(launch()));
        }
    }

    /** Starts the manifest's launcher activity as Android would. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With flags 0 the package manager must find a launcher entry in this package's manifest;
        // the next line reads its activityInfo and needs one to be found.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        // The intent becomes explicit for the resolved class, so the activity sees the MAIN and
        // LAUNCHER intent it would get from a home screen.
        intent.setClassName(context, launcher.activityInfo.name);

        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity from create through resume, and visible attaches its window so
        // the decor view has the content to print.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Work the activity posted to the main looper while starting runs here, so the printed
        // tree includes its effects.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The activity's window and its dialogs as text: one line a view, with its id and text. */
    public static String print(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append(activity.getClass().getSimpleName());
        if (activity.getTitle() != null) {
            out.append(" \"").append(activity.getTitle()).append('"');
        }
        out.append('\n');
        // Depth 1 indents the window's views one step under the header line.
        print(activity.getWindow().getDecorView(), 1, out);
        if (activity instanceof FragmentActivity) {
            // Only fragments in the activity's own support manager are checked, so a dialog
            // fragment held as a child of another fragment is not printed.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    out.append("dialog ").append(fragment.getClass().getSimpleName()).append('\n');
                    print(dialog.getWindow().getDecorView(), 1, out);
                }
            }
        }
        return out.toString();
    }

    private static void print(View view, int depth, StringBuilder out) {
        // A view that is invisible or gone is skipped with its whole subtree, since its children
        // are only reached below.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each level adds two spaces; a view at depth 3 starts with six.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, such as one made
                // at run time, and the catch prints the number instead.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        // A text view with empty text gets no quoted part, so blank labels do not add empty
        // quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print in index order one level deeper, so the text reads top to bottom like
            // the tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
