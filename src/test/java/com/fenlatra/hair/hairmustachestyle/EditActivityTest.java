/*
 * Robolectric tests that open EditActivity with a 300x400 green photo and a 320x470 screen, then
 * drive it as a user would. They press tool buttons and thumbnails, send synthetic touch events to
 * the EditView and press dialog buttons. Results are checked through the view's fields, the
 * overlay bitmaps, OptionPicker.photo and pixels read from a fresh render of the view. click and
 * answer idle the main looper after each press, so posted work has run before the checks.
 */
package com.fenlatra.hair.hairmustachestyle;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-9: EditActivity opened as OptionPicker opens it, driven by clicks and touches. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * GREEN is the photo's fill; HAIR is the color read inside the first hair overlay.
     */
    static final int GREEN = 0xff208040, HAIR = 0xffd2a679, BEARD = 0xffa0a0a0, STICKER = 0xff3c8cff;
    EditActivity a;
    EditView v;

    @Before
    public void open() {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        OptionPicker.photo = photo;
        OptionPicker.screenwidth = 320;
        OptionPicker.screenheight = 470;
        a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // 37 is (320 - 246) / 2, the gap that centers the scaled photo across the 320 px screen.
        v = a.editView; // photo scaled to 246x329, drawn at shift 37
    }

    /**
     * Each call renders the whole view into a new bitmap, so the pixel reflects the current state;
     * coordinates are truncated to ints.
     */
    int px(float x, float y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    void touch(int action, float x, float y) {
        // Sends a single-pointer event whose down time and event time are both 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Sends a down, ten evenly spaced moves and an up; for example, a drag from x 100 to x 200
     * moves 10 px per step.
     */
    void drag(float x0, float y0, float x1, float y1) {
        touch(ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++)
            touch(ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(ACTION_UP, x1, y1);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted, such as dialogs and toasts,
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Image addHair() {
        click(R.id.hair);
        a.hairLayout.getChildAt(0).performClick();
        // v.image is the overlay just created, which the caller then moves or erases.
        return v.image;
    }

    /** Hair at (160,82); eraser on; a stroke from x 100 to 200 clears (130,82). */
    Image eraseStroke() {
        Image hair = addHair();
        click(R.id.eraser);
        // The hair spans x 60 to 260 in the view, so the cleared point (130, 82) is pixel (70, 60)
        // of its own bitmap, which is where later checks read it.
        drag(100, 82, 200, 82);
        return hair;
    }

    static void assertColor(int expected, int actual) {
        // Compares each of the four bytes of the ARGB value within 2, so rounding in blends
        // doesn't fail the test; the message shows the actual value in hex.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 2);
    }

    void answer(int button) {
        // Presses a button on the newest dialog, then idles so the work its handler posted has
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thumbnailsAddOverlaysThatShowOnThePhoto() {
        a.hairLayout.getChildAt(2).performClick();
        click(R.id.beard);
        a.beardLayout.getChildAt(5).performClick();
        click(R.id.goggle);
        a.stickerLayout.getChildAt(19).performClick();
        String[] types = {"hair", "beard", "sticker"};
        // With no face found, overlays sit at a quarter (hair), three quarters (beard) or half
        // (sticker) of the 329 px photo height.
        float[] ys = {329 / 4f, 329 * 3 / 4f, 329 / 2f};
        int[] colors = {0xffdce685, 0xff829e67, 0xff26789e}; // h3, b6, s20
        assertEquals(3, v.hairArrayList.size());
        for (int i = 0; i < 3; i++) {
            Image image = v.hairArrayList.get(i);
            assertEquals(types[i], image.type);
            assertEquals(255, image.value);
            // Every overlay is centered across the photo: shift 37 plus half of 246.
            assertEquals(37 + 123, image.centerX, 0.01);
            assertEquals(ys[i], image.centerY, 0.01);
            assertColor(colors[i], px(image.centerX, image.centerY));
        }
        // A point far from all three overlays still shows the plain photo.
        assertColor(GREEN, px(50, 10));
    }

    @Test
    public void touchDragsScalesRotatesRemovesPansAndPinches() {
        Image hair = addHair();
        // The hair starts at (160, 82.25), so a (30, 20) drag leaves its center at (190, 102.25).
        drag(160, 82, 190, 102);
        assertEquals(190, hair.centerX, 0.01);
        assertEquals(102.25, hair.centerY, 0.01);
        // zoom handle on the bottom-right corner, dragged to 60,150 from the center
        drag(290, 162, 250, 252);
        // The handle sits at offset (100, 60) from the center. Moving it to (60, 150) sets scale
        // to the ratio of the two distances, about 161.6 / 116.6 = 1.39, and sets angle to the
        // change in direction, about 37.2 degrees.
        assertEquals(Math.hypot(60, 150) / Math.hypot(100, 60), hair.scale, 0.01);
        assertEquals(Math.toDegrees(Math.atan2(150, 60) - Math.atan2(60, 100)), hair.angle, 0.5);
        // The remove cross sits 20 px beyond the scaled top-left corner and turns with the overlay
        // about its center, which is why the point is rotated before the touch.
        float[] cross = {190 - 100 * hair.scale - 20, 102 - 60 * hair.scale - 20};
        Matrix m = new Matrix();
        m.setRotate(hair.angle, 190, 102.25f);
        m.mapPoints(cross);
        touch(ACTION_DOWN, cross[0], cross[1]);
        touch(ACTION_UP, cross[0], cross[1]);
        // A tap on the cross drops the overlay both from the list and from the drawing.
        assertTrue(v.hairArrayList.isEmpty());
        assertColor(GREEN, px(190, 102));
        // one finger elsewhere pans the photo (left edge 37 -> 67)
        assertColor(GREEN, px(50, 100));
        // With no overlay under the finger, the drag moves the photo 30 px right, so x 50 now lies
        // left of it and reads as transparent 0.
        drag(100, 200, 130, 200);
        assertEquals(0, px(50, 100));
        // pinch: the photo's right edge (67 + 246) moves past x 316
        assertEquals(0, px(316, 100));
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Two pointers start at (100, 100) and (250, 250) and spread 20 px outward on each of five
        // moves; the photo grows until its right edge passes x 316.
        v.dispatchTouchEvent(event(ACTION_DOWN, 1, props, 0));
        v.dispatchTouchEvent(event(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 2, props, 0));
        for (int k = 1; k <= 5; k++)
            v.dispatchTouchEvent(event(ACTION_MOVE, 2, props, 20 * k));
        v.dispatchTouchEvent(event(ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 2, props, 100));
        assertColor(GREEN, px(316, 100));
    }

    /**
     * Builds a two-pointer event with its pointers at 100 - spread and 250 + spread on both axes;
     * spread also serves as the event time, rising with each move.
     */
    static MotionEvent event(int action, int count, MotionEvent.PointerProperties[] props, float spread) {
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = c[0].y = 100 - spread;
        c[1].x = c[1].y = 250 + spread;
        return MotionEvent.obtain(0, (long) spread, action, count, props, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void colourThumbnailTintsAndNullRemovesTint() {
        addHair();
        click(R.id.color);
        assertEquals(View.VISIBLE, a.colorLayout.getVisibility());
        a.colorLayout.getChildAt(1).performClick(); // #b4374f, MULTIPLY
        // MULTIPLY scales each hair channel by the tint's channel over 255; for red, 0xd2 * 0xb4 /
        // 255 = 210 * 180 / 255 = 148.
        assertColor(Color.rgb(0xd2 * 0xb4 / 255, 0xa6 * 0x37 / 255, 0x79 * 0x4f / 255), px(160, 82));
        a.colorLayout.getChildAt(0).performClick(); // "null"
        assertColor(HAIR, px(160, 82));
    }

    @Test
    public void opacityBarSetsAlphaTo255MinusProgress() {
        Image hair = addHair();
        a.opactiyBar.setProgress(155);
        assertEquals(100, hair.value);
        float k = 100 / 255f;
        // At alpha 100/255 the hair is blended over the green photo: each channel is hair * k +
        // green * (1 - k), so red is 210 * 0.392 + 32 * 0.608 = 102.
        assertColor(Color.rgb(Math.round(0xd2 * k + 0x20 * (1 - k)), Math.round(0xa6 * k + 0x80 * (1 - k)),
                Math.round(0x79 * k + 0x40 * (1 - k))), px(160, 82));
    }

    @Test
    public void eraserErasesUndoesRedoesAndCommitsOnStickerOnlyAToast() {
        click(R.id.goggle);
        a.stickerLayout.getChildAt(0).performClick();
        click(R.id.eraser);
        // With a sticker selected, the eraser shows this toast and stays off; the eraser works
        // only on hair or beard.
        assertEquals("Please Select Bread OR Hair", ShadowToast.getTextOfLatestToast());
        assertFalse(v.isEraser);
        assertEquals(View.GONE, a.eraserLayout.getVisibility());

        Image hair = eraseStroke();
        assertEquals(View.VISIBLE, a.eraserLayout.getVisibility());
        assertEquals(View.VISIBLE, a.seekLayout.getVisibility());
        // The stroke clears (130, 82), while (160, 60), above the stroke, stays hair.
        assertColor(GREEN, px(130, 82));
        assertColor(HAIR, px(160, 60));
        // Undo and redo act on the stroke before it is written into the bitmap.
        click(R.id.undo);
        assertColor(HAIR, px(130, 82));
        click(R.id.redo);
        assertColor(GREEN, px(130, 82));
        click(R.id.erasedone);
        assertEquals(View.GONE, a.eraserLayout.getVisibility());
        assertEquals(View.VISIBLE, a.linearLayout.getVisibility());
        // After erasedone the stroke is written into the hair's own bitmap: view x 130 is bitmap x
        // 70, now fully transparent.
        assertEquals(0, Color.alpha(hair.photo.getPixel(130 - 60, 60)));
        assertColor(GREEN, px(130, 82));
    }

    @Test
    public void anotherToolButtonCommitsTheErase() {
        // Each of these buttons leaves eraser mode and commits the stroke, as erasedone does.
        for (int tool : new int[] {R.id.hair, R.id.beard, R.id.goggle, R.id.color, R.id.magic}) {
            Image hair = eraseStroke();
            click(tool);
            assertFalse(v.isEraser);
            assertEquals(0, Color.alpha(hair.photo.getPixel(130 - 60, 60)));
            // Clearing the overlays makes each round start with only the new hair on the photo.
            v.hairArrayList.clear();
        }
    }

    @Test
    public void eraseDoneCommitsIntoAHairDraggedPastTheRightEdge() {
        Image hair = addHair();
        drag(160, 82, 250, 82); // right edge 260 -> 350, past the 320 px screen
        // Renders once, so the moved hair has been drawn before the eraser starts.
        px(0, 0);
        click(R.id.eraser);
        drag(230, 82, 300, 82);
        click(R.id.erasedone);
        assertEquals(0, Color.alpha(hair.photo.getPixel(270 - 120, 60)));
    }

    @Test
    public void magicNoKeepsEditingYesFlattensAndFiltersChangeThePicture() {
        addHair();
        click(R.id.magic);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, a.filterLayout.getVisibility());
        assertEquals(View.VISIBLE, a.linearLayout.getVisibility());
        click(R.id.magic);
        // Yes flattens the photo and its overlays into OptionPicker.photo in photo coordinates, so
        // the hair at view x 160 lands at 160 - 37 = 123.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.filterLayout.getVisibility());
        assertEquals(31, a.filterLayout.getChildCount());
        assertColor(HAIR, OptionPicker.photo.getPixel(123, 82));
        // View x 50 is photo x 13, the point that the filter checks compare.
        assertColor(GREEN, px(50, 200));
        a.filterLayout.getChildAt(17).performClick();
        int blended = px(50, 200);
        assertNotEquals(GREEN, blended);
        // The filter replaces OptionPicker.photo, and the view shows that same picture.
        assertEquals(blended, OptionPicker.photo.getPixel(13, 200));
        a.filterLayout.getChildAt(26).performClick(); // grey scale
        int grey = OptionPicker.photo.getPixel(13, 200);
        // Grey scale makes red and green equal, within 1 for rounding.
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertNotEquals(Color.red(grey), Color.red(GREEN));
        assertEquals(grey, px(50, 200));
    }

    @Test
    public void doneCommitsEraseFlattensAndResultShowsIt() {
        eraseStroke();
        // Done first commits the pending erase, then flattens and starts ResultActivity.
        click(R.id.done);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
        Bitmap picture = OptionPicker.photo;
        // The flattened picture has the scaled photo's width, 246, not the screen's 320.
        assertEquals(246, picture.getWidth());
        assertColor(HAIR, picture.getPixel(123, 60));
        // The erased point (130, 82) lands at picture x 130 - 37 = 93, where the photo shows
        // through.
        assertColor(GREEN, picture.getPixel(130 - 37, 82));
        // ResultActivity is built from the started intent to check that it shows that same bitmap.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        AspectRatio view = (AspectRatio) result.findViewById(R.id.result);
        assertSame(picture, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void doneAfterAFilterKeepsTheFilteredPicture() {
        addHair();
        click(R.id.magic);
        answer(AlertDialog.BUTTON_POSITIVE);
        a.filterLayout.getChildAt(28).performClick();
        Bitmap filtered = OptionPicker.photo;
        click(R.id.done);
        // Done after a filter keeps the filtered bitmap instead of flattening again.
        assertSame(filtered, OptionPicker.photo);
        assertEquals(ResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksToExitAndWhileErasingCommitsTheErase() {
        Image hair = eraseStroke();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.back);
        // While erasing, back only commits the erase; the latest dialog is unchanged, which shows
        // no exit dialog appeared.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, a.eraserLayout.getVisibility());
        assertEquals(0, Color.alpha(hair.photo.getPixel(130 - 60, 60)));
        click(R.id.back);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        // The system back key raises the same exit dialog as the back button.
        a.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
