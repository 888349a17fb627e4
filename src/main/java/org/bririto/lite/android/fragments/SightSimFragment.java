/*
 * Shows a scene, either one of three stored pictures or the live camera, blurred to match a chosen
 * visual acuity, and lets the user step through a fixed table of blur levels, switch scenes and
 * share the result as a JPEG. onCreateView wires the seekbar, the plus and minus buttons, the
 * scene spinner and the navigation buttons, then picks a starting level from the logMAR argument
 * or from saved state. Spinner selections drive onImageChanged, which rebuilds the single child of
 * the content group as a BlurredImageView or a ZoomableJavaCameraView. Blur and screen-mode
 * changes go to whichever view is that first child. Camera frames are blurred in the camera
 * callback and kept in outputFrame under LOCK, so a share can copy the latest one.
 */
package org.bririto.lite.android.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.bririto.library.android.util.VaUnitConversion;
import org.bririto.lite.android.R;
import org.bririto.lite.android.intents.ShareFileIntent;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.view.BlurredImageView;
import org.bririto.lite.android.view.ZoomableJavaCameraView;

public class SightSimFragment extends AbstractPeekFragment implements CameraBridgeViewBase.CvCameraViewListener {
    private static final String TAG = "SightSimFragment";

    // The acuity in logMar used to pick the starting blur level
    private static final String ARG_LOGMAR = "ARG_LOGMAR";

    // sight sim instance state
    private static final String STATE_BLUR_LEVEL = "STATE_BLUR_LEVEL";
    /**
     * Holds the index into IMAGES that was last shown.
     */
    private static final String STATE_IMAGE = "STATE_IMAGE";
    private static final String STATE_FULLSCREEN = "STATE_FULLSCREEEN";

    // File sharing options
    private static final int SHARE_FILE_QUALITY = 90;
    /**
     * Each share writes to this same name, so it overwrites the previous shared image.
     */
    private static final String SHARE_FILE_NAME = "sight_simulation.jpeg";
    private static final String SHARE_MIME_TYPE = "image/jpeg";

    static {
        // Runs once, when the class is loaded. A failure to load the native libraries is only
        // logged, and the class still loads.
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "OpenCVLoader.initDebug() Failed to load OpenCV native libraries.");
        }
    }

    /**
     * One row of the blur table. logMar is the acuity shown to the user, and the whole level is
     * handed to BlurredImageView, which turns standardDeviation and size into the blur.
     */
    public static class BlurLevel {
        // The acuity in logMar that this blur level corresponds too
        final double logMar; // Do NOT store UnitType as it can change via user preferences

        // The actual blur values
        final double standardDeviation;
        final double size;

        BlurLevel(double logMar, double standardDeviation, double size) {
            this.logMar = logMar;
            this.standardDeviation = standardDeviation;
            this.size = size;
        }

        public double getLogMar() {
            return logMar;
        }

        public double getSize() {
            return size;
        }

        public double getStandardDeviation() {
            return standardDeviation;
        }
    }

    /**
     * One selectable scene. A mainImageId of 0 marks the live camera, and every branch that
     * chooses between camera and still picture tests that value. textId labels the drop-down row,
     * rowImageId is that row's background, and buttonImageId is shown on the collapsed spinner.
     */
    private static class Image {
        // Image metadata
        final int textId;

        final int mainImageId;
        final int rowImageId;
        final int buttonImageId;

        Image(int textId, int mainImageId, int rowImageId, int buttonImageId) {
            this.textId = textId;
            this.mainImageId = mainImageId;
            this.rowImageId = rowImageId;
            this.buttonImageId = buttonImageId;
        }
    }

    /**
     * Implemented by the host activity and picked up in onAttach. The back and forward buttons
     * call it and do nothing when no listener was found.
     */
    public interface SightSimListener {
        void onBackPressed();

        void onNewTest();
    }

    // Current blur level
    private int currentLevel = -1;

    // BlurLevel(logMar, std deviation, size)
    private static final BlurLevel[] BLUR_LEVELS = new BlurLevel[] {
            new BlurLevel(0.0, 30.0, 0.000),
            new BlurLevel(0.1, 30.0, 0.417),
            new BlurLevel(0.2, 30.0, 0.583),
            new BlurLevel(0.3, 30.0, 0.750),
            new BlurLevel(0.4, 30.0, 0.917),
            new BlurLevel(0.5, 30.0, 1.417),
            new BlurLevel(0.6, 30.0, 1.750),
            new BlurLevel(0.7, 30.0, 2.250),
            new BlurLevel(0.8, 30.0, 2.750),
            new BlurLevel(0.9, 30.0, 3.583),
            new BlurLevel(1.0, 30.0, 3.917),
            new BlurLevel(1.1, 30.0, 5.750),
            new BlurLevel(1.2, 30.0, 8.250),
            new BlurLevel(1.3, 30.0, 9.600)};

    /**
     * This order is the spinner order, and the index is saved as STATE_IMAGE. The last entry, with
     * mainImageId 0, is the camera scene.
     */
    private static final Image[] IMAGES =
            new Image[] {
                    new Image(
                            R.string.sight_sim_blackboard,
                            R.drawable.ss_blackboard,
                            R.drawable.ss_blackboard_spinner,
                            R.drawable.ss_blackboard_circle),
                    new Image(
                            R.string.sight_sim_classroom,
                            R.drawable.ss_classroom,
                            R.drawable.ss_classroom_spinner,
                            R.drawable.ss_classroom_circle),
                    new Image(
                            R.string.sight_sim_crossing,
                            R.drawable.ss_crossing,
                            R.drawable.ss_crossing_spinner,
                            R.drawable.ss_crossing_circle),
                    new Image(
                            R.string.sight_sim_camera,
                            0,
                            R.drawable.ss_camera_spinner,
                            R.drawable.ss_camera_circle)
            };

    /**
     * Guards outputFrame between the camera callback thread and takeCameraShot.
     */
    private final Object LOCK = new Object();
    private int currentImage = 0;
    /**
     * In the shown code only restored state sets this to true, and onCreateView first resets it
     * through setSplitscreen.
     */
    private boolean fullscreen = false;

    private SightSimListener listener;
    private Preferences preferences;
    private ViewGroup content;
    private ViewGroup caption;
    private TextView acuity;
    private SeekBar seekbar;
    private Spinner spinner;
    /**
     * Holds the last blurred camera frame. It stays null until the first frame arrives.
     */
    private Mat outputFrame;
    /**
     * Created in onReady and released in onPause, so each resume gets a fresh instance.
     */
    private MediaActionSound sound;

    /**
     * onCreateView reads this argument only on a fresh start. The fragment therefore has to be
     * made through this factory, or getArguments() would be null there.
     */
    public static SightSimFragment newInstance(double logMar) {
        Bundle args = new Bundle();
        args.putDouble(ARG_LOGMAR, logMar);
        SightSimFragment fragment = new SightSimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Uses the container's context, so the container must be non-null.
        preferences = new Preferences(container.getContext());
        View root = inflater.inflate(R.layout.fragment_sight_sim, container, false);

        content = root.findViewById(R.id.view_content);
        caption = root.findViewById(R.id.layout_slider_caption);
        acuity = root.findViewById(R.id.text_acuity);

        // No content child exists yet, so this only resets the fullscreen flag.
        setSplitscreen();

        seekbar = root.findViewById(R.id.seekbar);
        // With a max of 13, every progress value indexes BLUR_LEVELS directly.
        seekbar.setMax(BLUR_LEVELS.length - 1);
        seekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                        // setBlurLevel calls seekbar.setProgress itself, and that fires this
                        // callback with fromUser false, so programmatic changes are ignored here.
                        if (fromUser) {
                            setBlurLevel(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekbar) {
                        // NOTHING
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // NOTHING
                    }
                });

        ImageView imageMinus = root.findViewById(R.id.image_minus);
        imageMinus.setOnClickListener(
                v -> {
                    // incrementProgressBy clamps to 0..max. At level 0 the minus button leaves
                    // progress at 0, and setBlurLevel then finds no change and does nothing.
                    seekbar.incrementProgressBy(-1);
                    setBlurLevel(seekbar.getProgress());
                });
        ImageView imagePlus = root.findViewById(R.id.image_plus);
        imagePlus.setOnClickListener(
                v -> {
                    seekbar.incrementProgressBy(1);
                    setBlurLevel(seekbar.getProgress());
                });

        spinner = root.findViewById(R.id.view_spinner);
        // The anonymous subclass supplies the selection handler. It records selectedIdx, so the
        // drop-down tick follows the choice, and then rebuilds the content view.
        ImageAdapter adapter =
                new ImageAdapter() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        selectedIdx = position;
                        onImageChanged(IMAGES[position]);
                    }
                };
        spinner.setAdapter(adapter);
        // The adapter also acts as the selection listener.
        spinner.setOnItemSelectedListener(adapter);

        ImageView backImage = root.findViewById(R.id.image_back);
        backImage.setOnClickListener(
                v -> {
                    if (listener != null) {
                        listener.onBackPressed();
                    }
                });
        ImageView forwardImage = root.findViewById(R.id.image_forward);
        forwardImage.setOnClickListener(
                v -> {
                    if (listener != null) {
                        listener.onNewTest();
                    }
                });
        ImageView shareImage = root.findViewById(R.id.image_share);
        shareImage.setOnClickListener(v -> onShare());

        // On a fresh start, pick the level whose logMar is closest to the argument. For 0.34 the
        // diff is 0.04 at index 3 and 0.06 at index 4, so index 3 is chosen. Index 0 seeds the
        // search, and the strict < keeps the lower index on a tie.
        if (savedInstanceState == null) {
            // Determine most appropriate start blur level
            double logMar = getArguments().getDouble(ARG_LOGMAR);
            double minDiff = Double.MAX_VALUE;
            int bestLevel = Integer.MIN_VALUE;
            for (int i = 0; i < BLUR_LEVELS.length; i++) {
                double diff = Math.abs(BLUR_LEVELS[i].logMar - logMar);
                if (i == 0 || diff < minDiff) {
                    minDiff = diff;
                    bestLevel = i;
                }
            }

            setBlurLevel(bestLevel);
            // setBlurLevel has just hidden the caption and shown the acuity, so this reverses it.
            // A fresh screen shows the caption until the user changes the level.
            caption.setVisibility(View.VISIBLE);
            acuity.setVisibility(View.GONE);
        } else {
            setBlurLevel(savedInstanceState.getInt(STATE_BLUR_LEVEL));
            currentImage = savedInstanceState.getInt(STATE_IMAGE);
            // No content child exists yet, so this only sets the flag. onImageChanged later
            // applies it to the new BlurredImageView.
            if (savedInstanceState.getBoolean(STATE_FULLSCREEN)) {
                setFullscreen();
            }
            caption.setVisibility(View.GONE);
            acuity.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface leaves listener null, and the back and
        // forward buttons then do nothing.
        if (context instanceof SightSimListener) {
            listener = (SightSimListener) context;
        } else {
            Log.e(
                    TAG,
                    "onAttach() Parent activity needs to implement " + "SightSimListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, pairing with the camera stop and sound release in onPause.
        onReady();
    }

    /** Restores the selected image, starts the camera if needed and loads the shutter sound. */
    private void onReady() {
        // Selecting the saved index lets the spinner's callback build the matching content view.
        spinner.setSelection(currentImage);
        // When the selection is unchanged, the spinner may not report it again, so a camera view
        // left from before the pause is re-enabled here.
        if (IMAGES[currentImage].mainImageId == 0) {
            startCamera();
        }
        sound = new MediaActionSound();
        sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
        sound.release();
    }

    private void onImageChanged(Image image) {
        // Runs before removeAllViews, while the outgoing camera view is still child 0, so its zoom
        // is saved and it is disabled.
        stopCamera();

        content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(content.getContext());
        // Reads the position from the spinner rather than from the image argument.
        currentImage = spinner.getSelectedItemPosition();
        if (image.mainImageId == 0) {
            // The view is added before startCamera, because startCamera only acts on child 0.
            // Setting this fragment as listener routes every frame through onCameraFrame.
            ZoomableJavaCameraView cameraView = (ZoomableJavaCameraView) inflater.inflate(R.layout.view_zoomablecameraview, content, false);
            content.addView(cameraView);
            cameraView.setCvCameraViewListener(this);
            startCamera();
        } else {
            // The picture gets the current screen mode and blur level before it is added, so it
            // appears already blurred.
            BlurredImageView imageView = (BlurredImageView) inflater.inflate(R.layout.view_blurredimageview, content, false);
            imageView.setImage(image.mainImageId);
            if (isFullscreen()) {
                imageView.setFullscreen();
            }
            imageView.setBlurLevel(getBlurLevel());
            content.addView(imageView);
        }
    }

    /**
     * Does nothing unless child 0 is a camera view. The zoom is saved to preferences so the next
     * camera view can restore it.
     */
    private void stopCamera() {
        // Store current zoom level
        View view = content.getChildAt(0);
        if (view instanceof ZoomableJavaCameraView) {
            ZoomableJavaCameraView cameraView = (ZoomableJavaCameraView) view;
            preferences.setZoom(cameraView.getZoom());
            cameraView.disableView();
        }
    }

    /**
     * Enables the view first, then applies the zoom stored by stopCamera.
     */
    private void startCamera() {
        // Set previously selected zoom level for camera view
        View view = content.getChildAt(0);
        if (view instanceof ZoomableJavaCameraView) {
            ZoomableJavaCameraView cameraView = (ZoomableJavaCameraView) view;
            cameraView.enableView();
            cameraView.setZoom(preferences.getZoom());
        }
    }

    /**
     * Throws while currentLevel is still -1.
     */
    protected BlurLevel getBlurLevel() {
        return BLUR_LEVELS[currentLevel];
    }

    /**
     * Does nothing when the level is unchanged, and progress must lie in 0..13. In logMAR units
     * the text is the raw value, so 0.3 shows "0.3". Other units go through VaUnitConversion. It
     * then moves the seekbar and updates the view.
     */
    private void setBlurLevel(int progress) {
        if (progress != currentLevel) {
            this.currentLevel = progress;
            BlurLevel level = BLUR_LEVELS[progress];
            acuity.setText(
                    preferences.getUnits() == VaUnitConversion.UnitType.LOGMAR
                            ? String.valueOf(level.logMar)
                            : VaUnitConversion.fromLogMar(acuity.getContext(), level.logMar, preferences.getUnits()));
            seekbar.setProgress(progress);
            onBlurLevelChanged(level);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    private void setFullscreen() {
        this.fullscreen = true;
        onFullScreen();
    }

    private void setSplitscreen() {
        this.fullscreen = false;
        onSplitScreen();
    }

    /**
     * Only a still picture is updated here. The camera path reads getBlurLevel on every frame
     * instead.
     */
    private void onBlurLevelChanged(BlurLevel level) {
        // Use whatever the current view is (image/camera) to update it
        View view = content.getChildAt(0);
        if (view instanceof BlurredImageView) {
            BlurredImageView imageView = (BlurredImageView) view;
            imageView.setBlurLevel(level);
        }
        caption.setVisibility(View.GONE);
        acuity.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when child 0 is not a still picture.
     */
    private void onFullScreen() {
        // Use whatever the current view is to update it
        View view = content.getChildAt(0);
        if (view instanceof BlurredImageView) {
            BlurredImageView imageView = (BlurredImageView) view;
            imageView.setFullscreen();
        }
    }

    /**
     * Does nothing when child 0 is not a still picture.
     */
    private void onSplitScreen() {
        // Use whatever the current view is to update it
        View view = content.getChildAt(0);
        if (view instanceof BlurredImageView) {
            BlurredImageView imageView = (BlurredImageView) view;
            imageView.setSplitscreen();
        }
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        Log.d(TAG, "onCameraViewStarted()");
    }

    @Override
    public void onCameraViewStopped() {
        Log.d(TAG, "onCameraViewStopped()");
    }

    /**
     * Runs on the camera thread, under LOCK so a share never sees a half-written outputFrame. The
     * frame is blurred with the current level and screen mode.
     */
    @Override
    public Mat onCameraFrame(Mat frame) {
        synchronized (LOCK) {
            if (frame.type() == CvType.CV_8UC4) {
                // If there is a bar at the top, paint the first rows black
                double[] first = frame.get(0, 0);
                Log.d(TAG, "onCameraFrame() firstPixel=" + first[0] + "," + first[1] + "," + first[2]);
                // For 8-bit four-channel frames, tests the top-left pixel: first channel under 60,
                // second over 150, third exactly 0.
                if (first[0] < 60 && first[1] > 150 && first[2] == 0) {
                    double[] black = new double[] {0., 0., 0., 256.};
                    // Overwrites the first 20 rows across every column.
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < frame.cols(); col++) {
                            frame.put(row, col, black);
                        }
                    }
                }
            }
            // Keeps the blurred frame, which is also the returned frame, for takeCameraShot.
            outputFrame = BlurredImageView.performOpenCvBlur(requireActivity(), frame, getBlurLevel(), isFullscreen());
            return outputFrame;
        }
    }

    /**
     * Saves the three values that onCreateView reads back when it restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_BLUR_LEVEL, currentLevel);
        outState.putInt(STATE_IMAGE, currentImage);
        outState.putBoolean(STATE_FULLSCREEN, isFullscreen());
    }

    /** Handles share requests. */
    public void onShare() {
        if (sound != null) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
        currentImage = spinner.getSelectedItemPosition();
        // The camera scene copies the last blurred frame, and the other scenes capture the window.
        Bitmap bitmap =
                (IMAGES[currentImage].mainImageId == 0) ? takeCameraShot() : takeScreenShot();
        sharePic(bitmap);
    }

    /**
     * Copies outputFrame under LOCK into an ARGB_8888 bitmap of cols × rows. It returns null if no
     * frame has arrived, and sharePic then stops.
     */
    private Bitmap takeCameraShot() {
        synchronized (LOCK) {
            Bitmap bitmap = null;
            if (outputFrame != null) {
                bitmap =
                        Bitmap.createBitmap(
                                outputFrame.cols(), outputFrame.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(outputFrame, bitmap);
            } else {
                Log.e(TAG, "takeCameraShot() Null outputFrame");
            }
            return bitmap;
        }
    }

    /**
     * Captures the whole window through the decor view's drawing cache, then crops off the status
     * bar.
     */
    private Bitmap takeScreenShot() {
        // Get the view to screenshot
        View view = requireActivity().getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // Get the status bar height so we can exclude it
        Rect rect = new Rect();
        requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame gives the status bar height.
        int statusBarHeight = rect.top;

        // Create a Bitmap without the status bar
        Bitmap b2 =
                Bitmap.createBitmap(
                        b1,
                        0,
                        statusBarHeight,
                        requireActivity().getWindowManager().getDefaultDisplay().getWidth(),
                        requireActivity().getWindowManager().getDefaultDisplay().getHeight()
                                - statusBarHeight);
        view.destroyDrawingCache();
        return b2;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's external files directory, then
     * opens a share chooser. It returns early if there is no directory or no bitmap. An
     * IOException is only logged, and no chooser opens.
     */
    private void sharePic(Bitmap bitmap) {
        File path = requireActivity().getExternalFilesDir(null);
        if (path == null) {
            Log.e(TAG, "sharePic() No external storage mounted");
            return;
        }
        if (bitmap == null) {
            Log.e(TAG, "sharePic() Null bitmap");
            return;
        }
        try {
            File target = new File(path.getPath() + File.separator + SHARE_FILE_NAME);
            Log.d(TAG, "sharePic() Sharing: " + target.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, SHARE_FILE_QUALITY, fos);
                fos.flush();
            } finally {
                // Closes the stream even when compress or flush throws.
                fos.close();
            }
            requireActivity()
                    .startActivity(
                            ShareFileIntent.createChooser(
                                    requireActivity(),
                                    target,
                                    SHARE_MIME_TYPE,
                                    R.string.sight_sim_subject,
                                    R.string.sight_sim_share));
        } catch (IOException e) {
            Log.e(TAG, "sharePic() IOException: " + e);
        }
    }

    /** Spinner adapter for the images that also tracks the selected item. */
    private abstract static class ImageAdapter extends BaseAdapter
            implements AdapterView.OnItemSelectedListener {
        /**
         * Shared by both row kinds. The collapsed view fills only button, and drop-down rows fill
         * the other fields. The null checks let either layout lack a view.
         */
        private static class ViewHolder {
            TextView text;
            LinearLayout layout;
            ImageView tick;
            ImageView camera;
            ImageView button;
        }

        /**
         * Set by the subclass's onItemSelected and read by getDropDownView to place the tick.
         */
        int selectedIdx = 0;

        // Use this to reduce calls to getResources(). Speed it up.
        private static Resources res;

        public int getCount() {
            return IMAGES.length;
        }

        public Image getItem(int i) {
            return IMAGES[i];
        }

        /**
         * The collapsed spinner shows only the scene's button image.
         */
        public View getView(final int position, View convertView, ViewGroup container) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(container.getContext())
                                .inflate(R.layout.view_sightsim_spinner_button, container, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.button = convertView.findViewById(R.id.image_spinner_button);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder.button != null) {
                holder.button.setImageResource(getItem(position).buttonImageId);
            }
            return convertView;
        }

        /**
         * Item ids are positions, and they stay stable because IMAGES never changes.
         */
        public long getItemId(int i) {
            return i;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getDropDownView(int position, View convertView, ViewGroup container) {
            if (res == null) {
                res = container.getContext().getResources();
            }

            ViewHolder holder;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(container.getContext())
                                .inflate(R.layout.view_sightsim_spinner_row, container, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.text = convertView.findViewById(R.id.text_spinner_row);
                holder.layout = convertView.findViewById(R.id.layout_spinner_row);
                holder.tick = convertView.findViewById(R.id.image_spinner_row_selected);
                holder.camera = convertView.findViewById(R.id.image_spinner_row_camera);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder.camera != null) {
                holder.camera.setVisibility(
                        getItem(position).mainImageId == 0 ? View.VISIBLE : View.GONE);
            }
            if (holder.text != null) {
                holder.text.setText(getItem(position).textId);
            }
            if (holder.tick != null) {
                holder.tick.setVisibility(
                        position == selectedIdx ? View.VISIBLE : View.INVISIBLE);
            }
            // The row background is only set on API 21 and later. Older versions keep the layout's
            // own background.
            if (holder.layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.layout.setBackground(
                        ResourcesCompat.getDrawable(res, getItem(position).rowImageId, null));
            }

            return convertView;
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // NOTHING
        }
    }
}
