package org.bririto.library.android.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.caldelio.library.android.R;
import org.bririto.library.android.fragments.dialog.ValidatorDialogFragment;

/**
 * Convenience class for creating field validation. The user
 * requests different fields to be validated and then eventually calls {@link #valid()}
 * to check if the data is valid. If the data is invalid, the collected problems can be used
 * for displaying helpful error dialogs.
 */
@SuppressWarnings("unchecked")
public class Validator<T extends Validator<T>> {

    /**
     * Nothing here removes entries, so each validation pass needs a fresh instance. getProblems
     * returns the live list.
     */
    private final List<Problem> problems = new ArrayList<Problem>();

    /**
     * Validate a user's input in a particular EditText
     * component is never empty.
     *
     * @param field the field name as is showed in the dialog
     * @param edit  the component
     * @return {@code this}
     */
    public T notEmpty(final String field, final TextView edit) {
        final CharSequence input = edit.getText();
        // Input made only of whitespace counts as empty.
        if (input == null || input.toString().trim().length() <= 0) {
            decorateFailed(edit);
            addProblem(R.string.message_validator_empty, field);
        } else {
            clearDecoration(edit);
        }
        return (T) this;
    }

    /**
     * Marks a user's input in a particular EditText
     * component as optional.
     *
     * @param edit the component
     * @return {@code this}
     */
    public T optional(final View edit) {
        // Only resets the decoration; no problem is ever added.
        clearDecoration(edit);
        return (T) this;
    }

    /**
     * Validate a user's input in a particular EditText
     * component applying a particular date format, has a date that is
     * before the given date.
     *
     * @param field      the field name as is showed in the dialog
     * @param edit       the component
     * @param dateformat the simpledate format
     * @param after      the compare date
     * @return {@code this}
     */
    public T before(final String field, final TextView edit, final java.text.DateFormat dateformat, final Date after) {
        // Checked before the field is read, even when the field is blank.
        if (dateformat == null || after == null) {
            throw new IllegalArgumentException("dateformat and after must not be null");
        }
        final CharSequence input = edit.getText();
        if (input != null) {
            final String trim = input.toString().trim();
            // Blank input adds no problem and leaves the decoration unchanged. Pair this with
            // notEmpty when the field is required.
            if (trim.length() > 0) {
                boolean valid = false;
                try {
                    // parse(String) needs a match only at the start, so trailing text after a
                    // valid date is ignored.
                    Date date = dateformat.parse(trim);
                    // Strictly before: a date equal to after fails.
                    valid = date.before(after);
                    if (!valid) {
                        addProblem(R.string.message_validator_before, field, dateformat.format(after));
                    }
                } catch (ParseException e) {
                    // Today's date, formatted, shows the user the expected format.
                    addProblem(R.string.message_validator_format, field, dateformat.format(new Date()));
                }

                if (valid) {
                    clearDecoration(edit);
                } else {
                    decorateFailed(edit);
                }
            }
        }
        return (T) this;
    }

    protected void clearDecoration(View edit) {
        // restore original background drawable
        Drawable originalBackground = (Drawable) edit.getTag(R.id.tag_original_bg);
        if (originalBackground == null) {
            originalBackground = edit.getBackground();
            if (originalBackground == null) {
                originalBackground = new ColorDrawable(0x00FFFFFF);
            }
            edit.setTag(R.id.tag_original_bg, originalBackground);
        }
        edit.setBackgroundDrawable(originalBackground);
    }

    protected void decorateFailed(View edit) {
        // Same capture as clearDecoration, so whichever call runs first records the original.
        Drawable originalBackground = (Drawable) edit.getTag(R.id.tag_original_bg);
        if (originalBackground == null) {
            originalBackground = edit.getBackground();
            if (originalBackground == null) {
                originalBackground = new ColorDrawable(0x00FFFFFF);
            }
            edit.setTag(R.id.tag_original_bg, originalBackground);
        }
        Drawable invalidBackground = (Drawable) edit.getTag(R.id.tag_invalid_bg);
        if (invalidBackground == null) {
            // Built once per view and reused. The first layer is drawn underneath, so the original
            // background is painted over bg_invalid.
            invalidBackground = new LayerDrawable(new Drawable[]{
                    edit.getResources().getDrawable(R.drawable.bg_invalid),
                    originalBackground
            });
            edit.setTag(R.id.tag_invalid_bg, invalidBackground);
        }
        edit.setBackgroundDrawable(invalidBackground);
    }

    protected void addProblem(int stringRes, String... args) {
        problems.add(new Problem(stringRes, args));
    }

    protected List<Problem> getProblems() {
        return problems;
    }

    /**
     * Checks if any problems have been added during calling the method
     * {@link #notEmpty(String, TextView)}, {@link #before(String, TextView, DateFormat, Date)} and {@link
     * #optional(View)}
     *
     * @return true if all data is confirm the validation set, else false.
     */
    public boolean valid() {
        return problems.isEmpty();
    }

    /**
     * Checks if any problems have been added during calling the method.
     * If there is any problem it shows a problem dialog and returns false.
     *
     * @param manager the fragment manager
     * @return true if everything is good, else false.
     */
    public boolean valid(FragmentManager manager) {
        if (!valid()) {
            // Every collected problem is shown, in the order it was added.
            ValidatorDialogFragment
                    .newInstance(problems.toArray(new Problem[problems.size()]))
                    .show(manager);
            return false;
        }
        return true;
    }

    private static String[] toStringArray(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < strings.length; ++i) {
            // A null element becomes the string "null".
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    /**
     * A problem is defined by the string message, and optional additional parameters.
     */
    public static class Problem implements Serializable {

        private final int message;
        private final String[] args;

        /**
         * message is a string resource id, and args are its format arguments in order.
         */
        public Problem(int message, String... args) {
            this.message = message;
            this.args = args;
        }

        public int getMessage() {
            return message;
        }

        public String[] getArgs() {
            return args;
        }
    }
}
