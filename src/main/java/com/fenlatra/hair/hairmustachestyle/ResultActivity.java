/*
 * Displays the flattened picture, sizing the AspectRatio view to the bitmap's width over its
 * height before setting the bitmap.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Shows the finished picture that EditView leaves in OptionPicker.photo.
 */
public class ResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        AspectRatio result = (AspectRatio) findViewById(R.id.result);
        Bitmap photo = OptionPicker.photo;
        // The float cast stops integer division: 246x329 gives about 0.75, not 0.
        result.setAspectRatio((float) photo.getWidth() / photo.getHeight());
        result.setImageBitmap(photo);
    }
}
