/*
 * Walks the app's main flow end to end under Robolectric by passing intents from one activity to
 * the next by hand. OptionPicker starts the picker for a result, and the picker's camera flow
 * leaves a photo at the URI it chose. That result is fed back to OptionPicker, which opens
 * EditActivity, and EditActivity's done button opens ResultActivity. Each hop reads the intent
 * that a shadow recorded and builds the next activity from it. OptionPicker's static photo and
 * screenheight fields carry the image between screens. A second test feeds OptionPicker a picked
 * file that does not decode as an image.
 */
package com.fenlatra.hair.hairmustachestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallafen.JallaFenGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class StartToResultTest {

    @Test
    public void cameraShotIsEditedAndShownAsTheResult() throws Exception {
        // The camera output is written through the content resolver, so the provider for the
        // "media" authority must exist before the picker builds its output URI.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        OptionPicker start = Robolectric.buildActivity(OptionPicker.class).setup().get();
        start.findViewById(R.id.pick).performClick();
        // The pick button must start the picker for a result; the same intent object is later
        // passed to receiveResult so the result matches that request.
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class, pick).setup().get();

        // The device's camera app: it writes its picture where EXTRA_OUTPUT points.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Until some activity resolves ACTION_IMAGE_CAPTURE, the picker only shows a toast;
        // registering this one makes the camera button start the capture intent.
        shadowOf(picker.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        picker.findViewById(com.jallafen.R.id.camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is a solid red 300x400 image, so any pixel the hair overlay does not cover
        // still reads back as red.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null: the picker learns about the shot only from the output URI it
        // chose itself, and it finishes with that shot as its result.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());

        // Passing the picker's result code and intent to OptionPicker plays the part of the system
        // returning the result.
        shadowOf(start).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent edit = shadowOf(start).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The centre pixel (150, 200) being red shows that OptionPicker decoded the very file
        // written above into its static photo field.
        assertEquals(Color.RED, OptionPicker.photo.getPixel(150, 200));
        assertEquals(start.getResources().getDisplayMetrics().heightPixels, OptionPicker.screenheight);

        // Tapping the first child of hairContainer chooses that hair before done is pressed.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((LinearLayout) editor.findViewById(R.id.hairContainer)).getChildAt(0).performClick();
        editor.findViewById(R.id.done).performClick();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result)).getDrawable()).getBitmap();
        // ResultActivity shows the same bitmap object, so the pixel checks below also show that
        // the hair was drawn into OptionPicker.photo itself.
        assertSame(OptionPicker.photo, shown);
        // With no face found the hair sits a quarter down the photo, across its middle.
        assertEquals(Color.rgb(0xd2, 0xa6, 0x79), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4));
        // Two pixels above the bottom edge lies outside the hair, so the original red is still
        // there.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2));
    }

    @Test
    public void pickThatIsNoImageShowsAMessageAndStays() throws Exception {
        // The media provider is not needed here, because the picker never runs and its result is
        // built by hand.
        OptionPicker start = Robolectric.buildActivity(OptionPicker.class).setup().get();
        File notes = new File(start.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes());
        }
        start.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        // The hand-made result mirrors the picker's two parallel extras: "data" holds paths and
        // "idValue" holds one flag per path, false meaning the image did not come from the camera.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("data", new String[]{notes.getPath()}).putExtra("idValue", new boolean[]{false}));
        // A file that does not decode must not open the editor; OptionPicker shows a toast instead
        // and stays open.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("This picture can't be opened", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
    }
}
