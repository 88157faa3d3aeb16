/*
 * Measures an image view so that its height follows its width at a fixed width-to-height ratio,
 * and shrinks both when the height bound is smaller than the result. The ratio sits in one float
 * field that onMeasure may overwrite, either from the background's size or from the separate width
 * and height values. setAspectRatio stores the ratio and asks for a new layout.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * ImageView that sizes itself to an aspect ratio. It takes the ratio from the background's
 * intrinsic size first (when it has one), then from the explicit width and height, then from
 * setAspectRatio, and otherwise measures normally.
 */
public class FGImageView extends ImageView {

    Context context;
    /**
     * Width divided by height, where zero means unset. onMeasure writes it whenever the background
     * or the width/height pair supplies a ratio, so that value stays in the field for later
     * passes.
     */
    float aspectRatio;
    /**
     * Used only when both this and aspectRatioWidth are non-zero.
     */
    float aspectRatioHeight;
    float aspectRatioWidth;

    ImageButton rateButton, moreButton;


    public FGImageView(final Context context) {
        super(context);
        this.context = context;
    }

    public FGImageView(final Context context, final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public FGImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Takes effect only when the background gives no positive intrinsic size and the width/height
     * pair is not both non-zero.
     */
    public void setAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    Bitmap image;
    int imgheight, imgwidth, kb_height;

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        Drawable background = getBackground();
        // Both intrinsic sizes must be positive; drawables without an intrinsic size report -1,
        // which would give a negative or undefined ratio.
        if (background != null && background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
            aspectRatio = 1.0f * background.getIntrinsicWidth()
                    / background.getIntrinsicHeight();
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a 200x100 background gives a ratio of 2.0, so a width of 400 gives a
            // height of ceil(400 / 2.0) = 200.
            int height = (int) Math.ceil(width / aspectRatio);
            final int maxheight = MeasureSpec.getSize(heightMeasureSpec);
            // A height spec size of 0 skips the cap. The spec mode is not read, so both AT_MOST
            // and EXACTLY bounds act as a limit. With a cap of 150 and a ratio of 2.0, the view
            // becomes 300x150.
            if ((maxheight != 0) && (height > maxheight)) {
                // Too tall: fit to the available height and derive the width
                height = maxheight;
                final int widthCalc = (int) Math.ceil(height
                        * aspectRatio);
                setMeasuredDimension(widthCalc, height);
            } else {
                setMeasuredDimension(width, height);
            }
        }else if (getAspectRatioWidth() != 0 && getAspectRatioHeight() != 0 || aspectRatio != 0) {
            if (getAspectRatioWidth() != 0 && getAspectRatioHeight() != 0)
                aspectRatio = 1.0f * getAspectRatioWidth() / getAspectRatioHeight();
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil(width / aspectRatio);
            final int maxheight = MeasureSpec.getSize(heightMeasureSpec);
            if ((maxheight != 0) && (height > maxheight)) {
                // Too tall: fit to the available height and derive the width
                height = maxheight;
                final int widthCalc = (int) Math.ceil(height
                        * aspectRatio);
                setMeasuredDimension(widthCalc, height);
            } else {
                setMeasuredDimension(width, height);
            }
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    /**
     * No layout is requested here, so the new value is used at the next measure pass.
     */
    public void setAspectRatioWidth(float aspectRatioWidth) {
        this.aspectRatioWidth = aspectRatioWidth;
    }

    public float getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    public void setAspectRatioHeight(float aspectRatioHeight) {
        this.aspectRatioHeight = aspectRatioHeight;
    }

    public void setViews(ImageButton rateButton, ImageButton moreButton) {
        this.rateButton = rateButton;
        this.moreButton = moreButton;
    }
}
