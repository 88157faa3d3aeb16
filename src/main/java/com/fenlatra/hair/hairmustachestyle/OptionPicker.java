/*
 * Lets the user pick a picture through the gallery library, with web search turned on, then
 * decodes the first pick and hands it to the editor. onActivityResult fills the static photo field
 * and the screen size before it starts EditActivity, which reads both. ResultActivity later reads
 * photo again, so that field is state shared across the three screens.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.jallafen.CGGallery;

import java.io.InputStream;

/**
 * The app's start: opens the picker, decodes the picked photo into photo, sets the screen size
 * EditView fits it to, and opens the editor.
 */
public class OptionPicker extends Activity {
    public static Bitmap photo;
    static int screenwidth, screenheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_picker);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CGGallery.init(OptionPicker.this).enableWebSearch(true).startForResult(CGGallery.REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request leaves the current screen and photo as
        // they were.
        if (requestCode != CGGallery.REQUEST_CODE || resultCode != RESULT_OK || data == null)
            return;
        String[] paths = data.getStringArrayExtra("data");
        boolean[] isCamera = data.getBooleanArrayExtra("idValue");
        // Only paths[0] is used; any further picks are ignored.
        if (paths == null || paths.length == 0)
            return;
        Bitmap bitmap = null;
        // A camera shot comes as a Uri string, any other pick as a file path.
        if (isCamera[0]) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(paths[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // An unreadable Uri ends in the same toast as a file that won't decode.
                bitmap = null;
            }
        } else {
            bitmap = BitmapFactory.decodeFile(paths[0]);
        }
        if (bitmap == null) {
            Toast.makeText(this, "This picture can't be opened", Toast.LENGTH_LONG).show();
            return;
        }
        // Both statics are written before startActivity, so the editor finds them ready in its own
        // onCreate.
        photo = bitmap;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        startActivity(new Intent(this, EditActivity.class));
    }
}
