/*
 * Checks that the resource ids and values the code depends on exist and hold what the code
 * expects. One test reads each listed field of the library's R classes by reflection, confirms
 * each id resolves to a resource of that type and name, and checks two string values. The other
 * checks the order of two string arrays and that the shaking-head drawable loads as an
 * AnimationDrawable.
 */
package org.bririto.lite.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /** The ids written by hand in the library's R and lifecycle's R name the resources the app ships. */
    @Test
    public void theHandWrittenIdsNameTheirResources() throws Exception {
        String[][] names = {
                {"string", "lux_warning", "title_lux_warning", "hand_movements", "perception_of_light",
                        "no_perception_of_light", "unknown", "message_validator_title", "message_validator_empty",
                        "message_validator_before", "message_validator_format"},
                {"raw", "correct", "finish", "grow"},
                {"id", "tag_original_bg", "tag_invalid_bg"},
                {"drawable", "bg_invalid", "ic_launcher"},
                {"color", "invalid"},
                {"style", "AppTheme", "AppBaseTheme"}};
        for (String[] type : names) {
            // Nested R classes are loaded by binary name, R$type, which is the form Class.forName
            // needs.
            Class<?> r = Class.forName("org.caldelio.library.android.R$" + type[0]);
            for (int i = 1; i < type.length; i++) {
                // The fields are static, so they are read with a null receiver.
                int id = r.getField(type[i]).getInt(null);
                assertEquals(type[0] + "/" + type[i], resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
        assertEquals("view_tree_lifecycle_owner",
                resources.getResourceEntryName(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner));
        assertEquals("Perception of light", resources.getString(org.caldelio.library.android.R.string.perception_of_light));
        assertEquals("%1$s must be before %2$s", resources.getString(org.caldelio.library.android.R.string.message_validator_before));
    }

    @Test
    public void theListsAndTheAnimationAreWhatTheCodeReadsThemAs() {
        // The order matters, because Distance values and unit codes are picked by position in
        // these arrays.
        assertEquals("[4m, 3m, 2m, 1m, 0.3m]", java.util.Arrays.toString(resources.getStringArray(R.array.pref_distances)));
        assertEquals("[LogMAR, Snellen metric, Snellen imperial]", java.util.Arrays.toString(resources.getStringArray(R.array.pref_units)));
        assertTrue(resources.getDrawable(R.drawable.patient_shaking_head, null) instanceof AnimationDrawable);
    }
}
