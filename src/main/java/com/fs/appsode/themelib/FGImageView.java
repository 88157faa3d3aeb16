package com.fs.appsode.themelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Image view whose height follows its width through aspectRatio. Its Context must be a
 * ThemeBaseActivity, because every measure pass casts it.
 */
public class FGImageView extends ImageView {
    int width;
    int kb_height;
    int imgwidth, imgheight;
    ImageButton rateButton,moreButton;
      Bitmap image;
    float aspectRatio;
    Context context;


    public FGImageView(Context context) {
        super(context);
        this.context = context;
    }

    public FGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public FGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Set aspectRatio before the first layout pass. While it is still 0, the height becomes
        // Integer.MAX_VALUE, or 0 when the width is 0. For example, width 1080 with ratio 1.5 gives
        // 720.
        int height = (int) Math.ceil(width / aspectRatio);


        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
         // A height size of 0 means there is no limit. Otherwise the height is capped and the
         // width is shrunk to keep the ratio.
         if (maxHeight != 0 && height > maxHeight) {
            height = maxHeight;
            width = (int) Math.ceil(height * aspectRatio);
        }

        // After this, the activity repositions its buttons on every measure.
        setMeasuredDimension(width, height);
         ((ThemeBaseActivity)context).setUpPostions(height);
    }
    public void setViews(ImageButton rateButton, ImageButton moreButton) {
      this.rateButton = rateButton;
        this.moreButton = moreButton;
    }
}
