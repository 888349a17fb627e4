/*
 * Robolectric tests of the sight simulator. They check the level that the home list, the results
 * screen and another app's intent open the seek bar at, and the plus and minus buttons. They also
 * check that the level blurs each chosen image and the camera preview, that share sends a JPEG
 * through the file provider, and where the forward and back buttons lead. Blur itself is measured
 * on a black and white checkerboard by the standard deviation of its pixels, and the file provider
 * is checked to find files only in the app's own directories. Private view state is read by
 * reflection.
 */
package org.bririto.lite.android.fragments;

import static org.bririto.lite.android.Ui.clickId;
import static org.bririto.lite.android.Ui.follow;
import static org.bririto.lite.android.Ui.idle;
import static org.bririto.lite.android.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.library.android.provider.FileProvider;
import org.bririto.lite.android.R;
import org.bririto.lite.android.activities.HomeActivity;
import org.bririto.lite.android.activities.ResultsActivity;
import org.bririto.lite.android.activities.SightSimActivity;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.view.BlurredImageView;
import org.bririto.lite.android.view.ZoomableJavaCameraView;
import org.bririto.lite.android.visualacuity.VisualAcuityActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SightSimTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeResultsAndOtherAppsOpenTheSimulatorAtTheNearestLevel() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // List item 1 opens the simulator; follow builds the activity the click started.
        shadowOf((ListView) home.findViewById(R.id.home_list_options)).performItemClick(1);
        assertEquals(5, seekbar(follow(home)).getProgress());

        // The results screen passes its score on, so the simulator opens at level 3 for a score of
        // 0.3.
        ResultsActivity results = start(ResultsActivity.class, new ResultsIntent(context, new Score.DecimalScore(0.3), true));
        clickId(results, R.id.view_sight_sim);
        assertEquals(3, seekbar(follow(results)).getProgress());

        Intent other = new PeekSightSimIntent(PeekSightSimIntent.INSTRUCTIONS_NONE, 0.93);
        // The outside intent must resolve through the manifest to the simulator, which is how
        // another app would reach it.
        String activity = context.getPackageManager().resolveActivity(other, 0).activityInfo.name;
        assertEquals(SightSimActivity.class.getName(), activity);
        SightSimActivity sightSim = start(SightSimActivity.class, other);
        assertEquals(9, seekbar(sightSim).getProgress());
        assertTrue(sightSim.findViewById(R.id.layout_slider_caption).isShown());
        // Nothing may be logged under the OpenCVLoader tag while the simulator starts.
        assertTrue(ShadowLog.getLogsForTag("OpenCVLoader").isEmpty());

        // Units code 1 is set before plus is clicked, and with it level 10 shows as "6/60".
        new Preferences(context).setUnitsCode(1);
        clickId(sightSim, R.id.image_plus);
        assertEquals(10, seekbar(sightSim).getProgress());
        assertTrue(sightSim.findViewById(R.id.text_acuity).isShown());
        assertEquals("6/60", ((TextView) sightSim.findViewById(R.id.text_acuity)).getText().toString());
    }

    @Test
    public void theLevelBlursTheChosenImageOrTheCamera() throws Exception {
        // At 0.0 the level is 0, so each image starts without a blurred copy and one plus click
        // creates it.
        SightSimActivity sightSim = start(SightSimActivity.class, new PeekSightSimIntent(PeekSightSimIntent.INSTRUCTIONS_NONE, 0.0));
        Spinner images = sightSim.findViewById(R.id.view_spinner);
        for (int image = 0; image < 3; image++) {
            images.setSelection(image);
            idle();
            BlurredImageView view = (BlurredImageView) content(sightSim);
            assertNull(field(BlurredImageView.class, "imageBlurred", view));
            clickId(sightSim, R.id.image_plus);
            assertNotNull(field(BlurredImageView.class, "imageBlurred", view));
            // Minus returns to level 0, so the next image again starts unblurred.
            clickId(sightSim, R.id.image_minus);
        }
        SeekBar seekbar = seekbar(sightSim);
        // Calling the listener directly acts as a user drag to 12, which the seek bar must then
        // show.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 12, true);
        assertEquals(12, seekbar.getProgress());

        // Spinner entry 3 swaps the image for the camera view.
        images.setSelection(3);
        idle();
        ZoomableJavaCameraView cameraView = (ZoomableJavaCameraView) content(sightSim);
        // mCamera is private to JavaCameraView, so field must look it up on that class.
        Camera camera = (Camera) field(JavaCameraView.class, "mCamera", cameraView);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame holds one and a half bytes per pixel, as YUV 4:2:0 preview frames do; a 640 by
        // 480 preview would take 460800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        clickId(sightSim, R.id.image_share);
        // Share writes the simulation as sight_simulation.jpeg in the app's external files
        // directory, which must then be non-empty.
        File shared = new File(context.getExternalFilesDir(null), "sight_simulation.jpeg");
        assertTrue(shared.length() > 0);
    }

    @Test
    public void shareSendsTheSimulationThroughTheFileProviderAndTheButtonsLeaveOrTestAgain() throws Exception {
        SightSimActivity sightSim = start(SightSimActivity.class, new PeekSightSimIntent(PeekSightSimIntent.INSTRUCTIONS_NONE, 0.5));
        clickId(sightSim, R.id.image_share);

        Intent chooser = shadowOf(sightSim).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser, and the send intent it wraps carries the type, subject and
        // stream checked below.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(context.getString(R.string.sight_sim_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream through the content resolver shows the provider serves the written
        // file; try-with-resources closes the descriptor.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(stream, "r")) {
            assertTrue(file.getStatSize() > 0);
        }

        // Forward starts the acuity test and finishes the simulator, so back does not return to
        // it.
        clickId(sightSim, R.id.image_forward);
        assertTrue(follow(sightSim) instanceof VisualAcuityActivity);
        assertTrue(sightSim.isFinishing());

        sightSim = start(SightSimActivity.class, new PeekSightSimIntent(PeekSightSimIntent.INSTRUCTIONS_NONE, 0.5));
        clickId(sightSim, R.id.image_back);
        assertTrue(sightSim.isFinishing());
    }

    @Test
    public void theBlurGrowsWithTheLevelInTheSplitHalf() {
        // Four levels in rising order; the loop needs the left half's deviation to fall strictly
        // from each level to the next, except for a level of size 0.
        SightSimFragment.BlurLevel[] levels = {
                new SightSimFragment.BlurLevel(0.0, 30.0, 0.000),
                new SightSimFragment.BlurLevel(0.3, 30.0, 0.750),
                new SightSimFragment.BlurLevel(0.8, 30.0, 2.750),
                new SightSimFragment.BlurLevel(1.3, 30.0, 9.600)};
        // Starting at Double.MAX_VALUE lets the first level pass whatever its deviation.
        double previous = Double.MAX_VALUE;
        for (SightSimFragment.BlurLevel level : levels) {
            // With false only the left half is blurred. The right half stays a checkerboard, half
            // 0 and half 255, whose deviation is 127.5.
            Mat blurred = BlurredImageView.performOpenCvBlur(context, checkerboard(), level, false);
            double left = deviation(blurred.submat(0, 200, 0, 200));
            assertTrue(level.getLogMar() + ": " + left, left < previous || level.getSize() == 0);
            assertEquals(127.5, deviation(blurred.submat(0, 200, 200, 400)), 0.5);
            previous = left;
        }
        // With true the whole image is blurred, so at the strongest level the right half also
        // drops below 100.
        Mat whole = BlurredImageView.performOpenCvBlur(context, checkerboard(), levels[3], true);
        assertTrue(deviation(whole.submat(0, 200, 200, 400)) < 100);
    }

    @Test
    public void theFileProviderServesTheAppsFilesOnly() throws Exception {
        File external = new File(context.getExternalFilesDir(null), "a.jpeg");
        File internal = new File(context.getFilesDir(), "b.jpeg");
        new FileOutputStream(external).close();
        new FileOutputStream(internal).close();
        // A leading slash and a bare name both resolve to files; canonical files are compared so
        // different spellings of one path match.
        assertEquals(external.getCanonicalFile(), FileProvider.findFile(context, "/a.jpeg").getCanonicalFile());
        assertEquals(internal.getCanonicalFile(), FileProvider.findFile(context, "b.jpeg").getCanonicalFile());
        // A missing file and paths that climb out with "..", even one that climbs back into the
        // files directory by its name, must all throw FileNotFoundException.
        for (String outside : new String[] {"c.jpeg", "../b.jpeg", "../../" + context.getFilesDir().getName() + "/b.jpeg"}) {
            try {
                FileProvider.findFile(context, outside);
                // Reached only when findFile returned a file instead of throwing.
                throw new AssertionError(outside + " was served");
            } catch (FileNotFoundException expected) {
                // refused
            }
        }
    }

    private static SeekBar seekbar(Activity activity) {
        return activity.findViewById(R.id.seekbar);
    }

    private static View content(Activity activity) {
        // The first child of the content container is the image view or the camera view, whichever
        // the spinner picked.
        return ((ViewGroup) activity.findViewById(R.id.view_content)).getChildAt(0);
    }

    private static Object field(Class<?> cls, String name, Object object) throws Exception {
        // getDeclaredField finds only fields declared on cls itself, so cls must be the declaring
        // class and not a subclass.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** 400 x 200 RGBA, black and white squares of 10 pixels. */
    private static Mat checkerboard() {
        // Rows come first, so this Mat is 200 high and 400 wide, with four 8-bit channels.
        Mat mat = new Mat(200, 400, CvType.CV_8UC4);
        byte[] pixels = new byte[200 * 400 * 4];
        for (int i = 0; i < pixels.length; i++) {
            // i / 4 is the pixel index, split into column and row: the pixel at x 15, y 3 gives 1
            // + 0, odd, so 255. All four channels, alpha too, get the same value.
            int x = i / 4 % 400;
            int y = i / 4 / 400;
            pixels[i] = (x / 10 + y / 10) % 2 == 0 ? 0 : (byte) 255;
        }
        // put copies the bytes row by row from the top-left pixel.
        mat.put(0, 0, pixels);
        return mat;
    }

    private static double deviation(Mat mat) {
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble deviation = new MatOfDouble();
        Core.meanStdDev(mat, mean, deviation);
        // Only the first channel's deviation is returned; the checkerboard gives every channel the
        // same values.
        return deviation.toArray()[0];
    }
}
