/*
 * Runs the light perception step of the acuity test. It gives the camera base class torch flash
 * mode and a preview view, then waits for the examiner to tap the correct or incorrect view. Each
 * tap reports the time elapsed since first creation, then passes a pass or fail score to the
 * listener found at attach. The start time survives recreation through the saved state bundle. A
 * dialog warns when camera permission is missing or the device lacks a flash.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.fragments.AbstractCameraFragment;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.view.CameraPreviewView;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.PermissionsUtil;

public class LightPerceptionFragment extends AbstractCameraFragment {

    private static final String STATE_START_TIME = "STATE_START_TIME";

    private CameraPreviewView cameraPreview;

    private LetterFragmentListener listener;

    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation starts the clock and asks for camera permission; on recreation the
        // saved start time is restored, so the timing still covers the whole test.
        if (savedInstanceState == null) {
            startTime = System.currentTimeMillis();
            PermissionsUtil.getPermission(requireActivity(), Manifest.permission.CAMERA);
        } else {
            startTime = savedInstanceState.getLong(STATE_START_TIME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without camera permission the torch cannot be lit, so the same no-flash warning is
        // shown.
        if (!PermissionsUtil.havePermission(requireActivity(), Manifest.permission.CAMERA)) {
            showNoFlashDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flash support is checked only once permission is granted, so in any one state at most
        // one of onStart and onResume shows the warning.
        if (PermissionsUtil.havePermission(requireActivity(), Manifest.permission.CAMERA)) {
            if (!hasFlash()) {
                showNoFlashDialog();
            }
        }
    }

    private void showNoFlashDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.light_perception_no_flash_heading)
                .setMessage(R.string.light_perception_no_flash_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_START_TIME, startTime);
    }

    @Override
    public String getFlashMode() {
        // Torch mode keeps the flash lit continuously for the subject to see.
        return Camera.Parameters.FLASH_MODE_TORCH;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity takes precedence; the parent fragment is used only when the
        // activity does not implement the listener, and otherwise the listener stays null.
        if (activity instanceof LetterFragmentListener) {
            listener = (LetterFragmentListener) activity;
        } else {
            Fragment parent = getParentFragment();
            if (parent instanceof LetterFragmentListener) {
                listener = (LetterFragmentListener) parent;
            }
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = container.getContext();
        final View view = inflater.inflate(R.layout.fragment_light_perception, container, false);

        cameraPreview = view.findViewById(R.id.view_preview);

        // Both taps report through notifyLetterTestSucceeded; the outcome is carried only by the
        // score, pass for correct and fail for incorrect.
        view.findViewById(R.id.view_correct).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestSucceeded(getPassScore());
        });

        view.findViewById(R.id.view_incorrect).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestSucceeded(getFailScore());
        });

        // Posted so it runs later on the UI thread, after the view is returned; it releases
        // orientation back to the user's choice for this step.
        view.post(() -> requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER));

        return view;
    }

    @Override
    public CameraPreviewView getCameraPreview() {
        return cameraPreview;
    }

    public Score getPassScore() {
        return new Score.DecimalScore(PeekAcuityIntent.LOGMAR_PERCEPTION_OF_LIGHT);
    }

    public Score getFailScore() {
        return new Score.DecimalScore(PeekAcuityIntent.LOGMAR_NO_PERCEPTION_OF_LIGHT);
    }

    private void sendTiming(Context context) {
        // For example, a start at 10,000 ms and a tap at 25,500 ms reports 15,500 ms.
        final long elapsed = System.currentTimeMillis() - startTime;
        AnalyticsUtil.sendTiming(
                context,
                this,
                "TestTiming",
                "LightPerception",
                elapsed
        );
    }
}
