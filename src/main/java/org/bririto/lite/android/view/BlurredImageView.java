/*
 * Shows a drawable resource scaled to cover the view and, optionally, Gaussian-blurred with
 * OpenCV, either across the whole image or only across columns 0 to half its width. Measuring or
 * setImage rebuilds the scaled bitmap, which in turn rebuilds the blurred one, while
 * setFullscreen, setSplitscreen and setBlurLevel rebuild only the blurred one. onDraw draws the
 * blurred bitmap when present and the scaled one otherwise. performOpenCvBlur applies the same
 * blur steps to a Mat supplied by the caller.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.bririto.lite.android.fragments.SightSimFragment;
import org.bririto.lite.android.util.DisplayUtil;

public class BlurredImageView extends View {
    private int imageId;
    /**
     * Resource decoded and scaled to cover the measured view; stays null until the view has a
     * nonzero size and the resource decodes.
     */
    private Bitmap imageScaled;
    /**
     * Copy of imageScaled with the blur applied; null when no blur applies or the OpenCV calls
     * fail, which makes onDraw fall back to imageScaled.
     */
    private Bitmap imageBlurred;
    private SightSimFragment.BlurLevel blurLevel;
    private boolean fullscreen;

    public BlurredImageView(Context context) {
        super(context);
    }

    public BlurredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the view fills what its parent offers, then
        // rebuilds the bitmaps for that size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        rescaleImage();
    }

    public void setImage(int imageId) {
        this.imageId = imageId;

        rescaleImage();
    }

    private void rescaleImage() {
        // The previous bitmap is freed before a new one is made, since the size or the resource
        // may have changed.
        if (imageScaled != null) {
            imageScaled.recycle();
            imageScaled = null;
        }

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Before the first measure pass there is no size to scale to; onMeasure calls back here
        // once there is.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        Bitmap image = BitmapFactory.decodeResource(getResources(), imageId);

        if (image == null) {
            return;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // The larger ratio makes the image cover the view on both axes and crops the overflow. For
        // example an 800x600 image in a 1080x1920 view gives ratios 1.35 and 3.2, so it scales by
        // 3.2 to 2560x1920 and onDraw places it at x = -740.
        float scale = Math.max((float) viewWidth / image.getWidth(), (float) viewHeight / image.getHeight());

        int scaledWidth = (int) (imageWidth * scale);
        int scaledHeight = (int) (imageHeight * scale);

        imageScaled = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);

        reblurImage();
    }

    public void setFullscreen() {
        fullscreen = true;

        reblurImage();
    }

    public void setSplitscreen() {
        fullscreen = false;

        reblurImage();
    }

    public void setBlurLevel(SightSimFragment.BlurLevel blurLevel) {
        this.blurLevel = blurLevel;

        reblurImage();
    }

    private void reblurImage() {
        if (imageBlurred != null) {
            imageBlurred.recycle();
            imageBlurred = null;
        }

        if (imageScaled == null) {
            return;
        }

        // No level, or a level of size zero, shows the scaled image as is.
        if (blurLevel == null || blurLevel.getSize() == 0) {
            invalidate();

            return;
        }

        // If OpenCV's native library is not loaded these calls throw UnsatisfiedLinkError, which
        // is caught so imageBlurred stays null and onDraw shows the scaled image.
        try {
            int imageWidth = imageScaled.getWidth();
            int imageHeight = imageScaled.getHeight();

            Size matSize = new Size(imageWidth, imageHeight);

            Mat image = new Mat(matSize, CvType.CV_8SC4);

            Utils.bitmapToMat(imageScaled, image);

            Mat imageRightSubmat;

            // In split screen only columns 0 to half the width are blurred; submat shares memory
            // with image, so the resize written back into it changes image itself.
            if (fullscreen) {
                imageRightSubmat = image;
            } else {
                imageRightSubmat = image.submat(0, imageHeight, 0, imageWidth / 2);
            }

            Size matRightSubmatSize = new Size(imageRightSubmat.width(), imageRightSubmat.height());

            // Blurring a half-size copy and scaling it back up reduces the work for a given
            // kernel; the local Mat below shadows the imageScaled field until the end of the try
            // block.
            Size matScaledSize = new Size(matRightSubmatSize.width / 2, matRightSubmatSize.height / 2);

            Mat imageScaled = new Mat(matScaledSize, CvType.CV_8SC4);

            Imgproc.resize(imageRightSubmat, imageScaled, matScaledSize);

            // The kernel width is half the level size in millimetres, converted to pixels by
            // DisplayUtil, so it is set in physical size rather than in pixels.
            int blurWidth = DisplayUtil.mmToPixels(getContext(), blurLevel.getSize() / 2.0);

            Imgproc.GaussianBlur(imageScaled, imageScaled, new Size(blurWidth, blurWidth), blurLevel.getStandardDeviation());

            Imgproc.resize(imageScaled, imageRightSubmat, matRightSubmatSize);

            imageBlurred = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

            Utils.matToBitmap(image, imageBlurred);
        } catch (UnsatisfiedLinkError ignored) {}

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageScaled != null) {
            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();

            int imageWidth = imageScaled.getWidth();
            int imageHeight = imageScaled.getHeight();

            if (imageBlurred != null) {
                // The offsets center the bitmap on the canvas; any part larger than the canvas
                // falls outside it and is cropped.
                canvas.drawBitmap(imageBlurred, (viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2, null);
            } else {
                canvas.drawBitmap(imageScaled, (viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2, null);
            }
        }
    }

    /**
     * Runs the same half-size blur as reblurImage on the caller's Mat, changing it in place and
     * returning that same Mat; a level of size zero returns it untouched, and the level must not
     * be null.
     */
    public static Mat performOpenCvBlur(Context context, Mat image, SightSimFragment.BlurLevel blurLevel, boolean fullscreen) {
        double blurLevelSize = blurLevel.getSize();

        if (blurLevelSize == 0) {
            return image;
        }

        Mat imageRightSubmat;

        if (fullscreen) {
            imageRightSubmat = image;
        } else {
            imageRightSubmat = image.submat(0, image.height(), 0, image.width() / 2);
        }

        Size matRightSubmatSize = new Size(imageRightSubmat.width(), imageRightSubmat.height());

        Size matScaledSize = new Size(matRightSubmatSize.width / 2, matRightSubmatSize.height / 2);

        Mat imageScaled = new Mat(matScaledSize, CvType.CV_8SC4);

        Imgproc.resize(imageRightSubmat, imageScaled, matScaledSize);

        int blurWidth = DisplayUtil.mmToPixels(context, blurLevelSize / 2);

        Imgproc.GaussianBlur(imageScaled, imageScaled, new Size(blurWidth, blurWidth), blurLevel.getStandardDeviation());

        Imgproc.resize(imageScaled, imageRightSubmat, matRightSubmatSize);

        return image;
    }
}
