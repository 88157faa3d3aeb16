/*
 * Robolectric tests of EditView's rules, opened the same way as the activity tests on a 300x400
 * photo and a 320x470 screen, but pressing views without idling the looper. They seed a detected
 * face and read the overlay bitmaps it produces. They also compare filter results with GPUImage
 * blends computed on a copy of the flattened photo, and inspect the blur and undo/redo lists
 * directly.
 */
package com.fenlatra.hair.hairmustachestyle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.vision.face.Face;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules EditView's jobs rest on: placements, filter mapping, blur floor, undo/redo lists. */
@RunWith(RobolectricTestRunner.class)
public class EditViewRulesTest {
    EditActivity a;
    EditView v;

    @Before
    public void open() {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff208040);
        OptionPicker.photo = photo;
        OptionPicker.screenwidth = 320;
        OptionPicker.screenheight = 470;
        a = Robolectric.buildActivity(EditActivity.class).setup().get();
        v = a.editView; // photo 246x329 at shift 37
    }

    @Test
    public void createHairPlacesEachKindOnTheFaceAtEightyPercentOfItsWidth() {
        // A face at (50, 40), 120 wide and 160 tall, in photo coordinates.
        v.faces.put(0, new Face(new PointF(50, 40), 120, 160));
        a.hairLayout.getChildAt(0).performClick();
        a.beardLayout.getChildAt(0).performClick();
        a.stickerLayout.getChildAt(0).performClick();
        // Each center y is the face top 40 plus a quarter, three quarters or half of 160, giving
        // 80, 160 and 120, the same fractions used without a face; each width is 0.8 * 120 = 96.
        float[][] expected = {{80, 96, 57}, {160, 96, 60}, {120, 96, 96}}; // center y, width, height
        for (int i = 0; i < 3; i++) {
            Image image = v.hairArrayList.get(i);
            // Center x is the face left 50 plus shift 37 plus half the face width 60, which is
            // 147.
            assertEquals(50 + 37 + 60, image.centerX, 0.01);
            assertEquals(expected[i][0], image.centerY, 0.01);
            assertEquals((int) expected[i][1], image.photo.getWidth());
            assertEquals((int) expected[i][2], image.photo.getHeight());
        }
    }

    @Test
    public void filterIndexPicksBlendAndTextureOrColourFilter() {
        a.hairLayout.getChildAt(0).performClick();
        a.findViewById(R.id.magic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An immutable copy of the flattened photo, so each expected result starts from the same
        // picture, showing that filters do not stack.
        Bitmap flat = OptionPicker.photo.copy(Bitmap.Config.ARGB_8888, false);
        for (int n : new int[] {0, 16, 17, 24}) {
            a.filterLayout.getChildAt(n).performClick();
            // Child 17 uses an overlay blend, while children 0, 16 and 24 use soft light, each
            // with texture filterImage[n].
            GPUImageTwoInputFilter blend = n == 17 ? new GPUImageOverlayBlendFilter() : new GPUImageSoftLightBlendFilter();
            blend.setBitmap(BitmapFactory.decodeResource(a.getResources(), EditView.filterImage[n]));
            assertEquals("filter " + n, blend.apply(flat).getPixel(13, 200), OptionPicker.photo.getPixel(13, 200));
            // filterImage[n] is the drawable named f followed by n + 1, so child 16 uses f17.
            assertEquals(a.getResources().getIdentifier("f" + (n + 1), "drawable", a.getPackageName()), EditView.filterImage[n]);
        }
        a.filterLayout.getChildAt(25).performClick(); // grey, blue scaled by 0.8
        int grey = OptionPicker.photo.getPixel(13, 200);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey) * 0.8, Color.blue(grey), 1);
        a.filterLayout.getChildAt(27).performClick(); // lighting 241,166,243
        int lit = OptionPicker.photo.getPixel(13, 200);
        // Lighting scales each photo channel by its factor over 255; for red, 32 * 241 / 255 =
        // 30.2.
        assertEquals(0x20 * 241 / 255f, Color.red(lit), 1);
        assertEquals(0x80 * 166 / 255f, Color.green(lit), 1);
        assertEquals(0x40 * 243 / 255f, Color.blue(lit), 1);
    }

    @Test
    public void softnessBarGivesBlurOfAFifthWithAFloorOfOne() {
        // blur is progress / 5 in integer division, raised to 1 when that gives 0: 4 gives 0 and
        // so 1, 12 gives 2, and 100 gives 20.
        int[][] cases = {{4, 1}, {9, 1}, {12, 2}, {100, 20}};
        for (int[] c : cases) {
            a.seekbar.setProgress(c[0]);
            assertEquals(c[1], v.blur);
        }
    }

    @Test
    public void undoAndRedoKeepStrokesAndTheirBlurInStep() {
        a.hairLayout.getChildAt(0).performClick();
        a.findViewById(R.id.eraser).performClick();
        Path[] strokes = new Path[2];
        int[] progress = {10, 50};
        for (int i = 0; i < 2; i++) {
            a.seekbar.setProgress(progress[i]);
            // mPath read after setting progress is the path the next stroke fills, so the list can
            // be compared by identity.
            strokes[i] = v.mPath;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 60 + 30 * i, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 60 + 30 * i, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 60 + 30 * i, 0));
        }
        assertEquals(Arrays.asList(strokes), v.pathlist);
        // Progress 10 and 50 give blur 2 and 10, stored beside each stroke.
        assertEquals(Arrays.asList(2, 10), v.blurValues);
        a.findViewById(R.id.undo).performClick();
        a.findViewById(R.id.undo).performClick();
        assertTrue(v.pathlist.isEmpty() && v.blurValues.isEmpty());
        // Undo moves the last stroke to the end of redoList, so two undos leave the strokes in
        // reverse order.
        assertEquals(Arrays.asList(strokes[1], strokes[0]), v.redoList);
        assertEquals(Arrays.asList(10, 2), v.redoBlurValues);
        a.findViewById(R.id.redo).performClick();
        // Redo takes the last entry of redoList, strokes[0], back into pathlist together with its
        // blur 2.
        assertEquals(Arrays.asList(strokes[0]), v.pathlist);
        assertEquals(Arrays.asList(2), v.blurValues);
        assertEquals(Arrays.asList(10), v.redoBlurValues);
    }
}
