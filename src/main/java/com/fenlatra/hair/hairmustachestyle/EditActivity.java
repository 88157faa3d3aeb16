/*
 * Builds the photo-editing screen and hands all drawing to the EditView found in the layout.
 * onCreate wires two seek bars and the toolbar buttons, then fills the hair, sticker, beard, color
 * and filter pickers with thumbnail ImageViews. Each thumbnail is tagged with its index, so a tap
 * loads the matching full-size drawable or value into the EditView. A single shared click listener
 * switches on view id, shows one picker at a time and highlights the chosen tool, setting
 * EditView's public flags before calling its methods. Eraser mode is opened by eraseBitmap and
 * closed by setBitmap, with isSaved tracking which of the two ran last.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

public class EditActivity extends Activity {
    /**
     * Canvas that receives every edit. Its flags (isHair, isSticker, isBeard, isEraser, isFilter,
     * isHairTouch) are written directly from this class before its methods are called.
     */
    EditView editView;
    /**
     * Each picker container holds thumbnails added at runtime. linearLayout is hidden while
     * erasing and after the magic confirmation. eraserLayout and seekLayout are shown only in
     * eraser mode, and opacityLayout is hidden there.
     */
    LinearLayout hairLayout, colorLayout, filterLayout, stickerLayout, beardLayout, eraserLayout, seekLayout, linearLayout,opacityLayout;
    ImageButton back, hair, beard, color, sticker, eraser, magic;
    /**
     * True when no eraser session is open. The eraser button starts a session only while this is
     * true, so a second tap on it cannot call eraseBitmap again before setBitmap has run.
     */
    boolean isSaved = true;
    SeekBar seekbar,opactiyBar;
    Context context;
    /**
     * scale is the display density, used to turn dp sizes into pixels. For example, 60 dp at
     * density 2.0 casts to 120 px, and 10 dp at 1.5 gives 15 px.
     */
    float scale, count = 2;
    /**
     * Set to this instance in onCreate and readable through the class itself.
     */
    public static Activity editActivity;

    int item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        editActivity = this;
        context = this;
        // Density is read before any thumbnail is sized, because every picker loop below
        // multiplies by it.
        scale = getResources().getDisplayMetrics().density;
        editView = (EditView) findViewById(R.id.editView);
        findViewById(R.id.done).setOnClickListener(clickListener);
        hairLayout = (LinearLayout) findViewById(R.id.hairContainer);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerContainer);
        beardLayout = (LinearLayout) findViewById(R.id.beardContainer);
        colorLayout = (LinearLayout) findViewById(R.id.colorContainer);
        filterLayout = (LinearLayout) findViewById(R.id.filterContainer);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);

        eraserLayout = (LinearLayout) findViewById(R.id.eraselayout);
        seekLayout = (LinearLayout) findViewById(R.id.seeklayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);

        opacityLayout= (LinearLayout) findViewById(R.id.opacityLayout);
        opactiyBar= (SeekBar) findViewById(R.id.opactiybar);
        // Opacity changes reach EditView on every progress change, whether the change came from
        // the user or from code.
        opactiyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The raw progress value is passed on unchanged. Its range comes from the SeekBar
                // as declared in the layout.
                editView.opactcityValue(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hair = (ImageButton) findViewById(R.id.hair);
        hair.setOnClickListener(clickListener);
        sticker = (ImageButton) findViewById(R.id.goggle);
        sticker.setOnClickListener(clickListener);
        beard = (ImageButton) findViewById(R.id.beard);
        beard.setOnClickListener(clickListener);
        findViewById(R.id.undo).setOnClickListener(clickListener);
        findViewById(R.id.erasedone).setOnClickListener(clickListener);
        findViewById(R.id.redo).setOnClickListener(clickListener);
        seekbar = (SeekBar) findViewById(R.id.seekBar);
        // This bar sits inside seekLayout, which becomes visible only when the eraser tool is
        // opened for a hair or beard image. Each change calls makeBlur with the raw progress.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                editView.makeBlur(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Thumbnail and full-size arrays are parallel: hairthumbs[i] is displayed, and hair[i] is
        // decoded when it is tapped. Both must keep the same length and order.
        int[] hairthumbs = new int[20];
        {
            hairthumbs[0] = R.drawable.h1t;
            hairthumbs[1] = R.drawable.h2t;
            hairthumbs[2] = R.drawable.h3t;
            hairthumbs[3] = R.drawable.h4t;
            hairthumbs[4] = R.drawable.h5t;
            hairthumbs[5] = R.drawable.h6t;
            hairthumbs[6] = R.drawable.h7t;
            hairthumbs[7] = R.drawable.h8t;
            hairthumbs[8] = R.drawable.h9t;
            hairthumbs[9] = R.drawable.h10t;
            hairthumbs[10] = R.drawable.h11t;
            hairthumbs[11] = R.drawable.h12t;
            hairthumbs[12] = R.drawable.h13t;
            hairthumbs[13] = R.drawable.h14t;
            hairthumbs[14] = R.drawable.h15t;
            hairthumbs[15] = R.drawable.h16t;
            hairthumbs[16] = R.drawable.h17t;
            hairthumbs[17] = R.drawable.h18t;
            hairthumbs[18] = R.drawable.h19t;
            hairthumbs[19] = R.drawable.h20t;
        }
        final int[] hair = new int[20];
        {
            hair[0] = R.drawable.h1;
            hair[1] = R.drawable.h2;
            hair[2] = R.drawable.h3;
            hair[3] = R.drawable.h4;
            hair[4] = R.drawable.h5;
            hair[5] = R.drawable.h6;
            hair[6] = R.drawable.h7;
            hair[7] = R.drawable.h8;
            hair[8] = R.drawable.h9;
            hair[9] = R.drawable.h10;
            hair[10] = R.drawable.h11;
            hair[11] = R.drawable.h12;
            hair[12] = R.drawable.h13;
            hair[13] = R.drawable.h14;
            hair[14] = R.drawable.h15;
            hair[15] = R.drawable.h16;
            hair[16] = R.drawable.h17;
            hair[17] = R.drawable.h18;
            hair[18] = R.drawable.h19;
            hair[19] = R.drawable.h20;
        }
        // One 60x60 dp ImageView with 10 dp margins is added per thumbnail, so the loop bound
        // comes from the thumbnail array while clicks index the full-size array.
        for (int i = 0; i < hairthumbs.length; i++) {
            final ImageView hairView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
            lp.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
            hairView.setLayoutParams(lp);
            hairView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            hairView.setImageResource(hairthumbs[i]);
            hairLayout.addView(hairView);
            // The index travels in the view's tag because the anonymous listener cannot capture
            // the loop variable i, which changes each iteration. onClick unboxes it back to an
            // int.
            hairView.setTag(i);
            hairView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    // The full-size resource is decoded to a new Bitmap on each tap, on the UI
                    // thread.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), hair[pos]);
                    // isHair is set before createHair. Stickers and beards call the same
                    // createHair and differ only in the flag they set first.
                    editView.isHair = true;
                    editView.createHair(bitmap);
                }
            });
        }
        // Same parallel-array scheme as the hair picker: stickerThumbs[i] is shown and stickers[i]
        // is decoded on tap.
        int[] stickerThumbs = new int[20];
        {
            stickerThumbs[0] = R.drawable.s1t;
            stickerThumbs[1] = R.drawable.s2t;
            stickerThumbs[2] = R.drawable.s3t;
            stickerThumbs[3] = R.drawable.s4t;
            stickerThumbs[4] = R.drawable.s5t;
            stickerThumbs[5] = R.drawable.s6t;
            stickerThumbs[6] = R.drawable.s7t;
            stickerThumbs[7] = R.drawable.s8t;
            stickerThumbs[8] = R.drawable.s9t;
            stickerThumbs[9] = R.drawable.s10t;
            stickerThumbs[10] = R.drawable.s11t;
            stickerThumbs[11] = R.drawable.s12t;
            stickerThumbs[12] = R.drawable.s13t;
            stickerThumbs[13] = R.drawable.s14t;
            stickerThumbs[14] = R.drawable.s15t;
            stickerThumbs[15] = R.drawable.s16t;
            stickerThumbs[16] = R.drawable.s17t;
            stickerThumbs[17] = R.drawable.s18t;
            stickerThumbs[18] = R.drawable.s19t;
            stickerThumbs[19] = R.drawable.s20t;
        }
        final int[] stickers = new int[20];
        {
            stickers[0] = R.drawable.s1;
            stickers[1] = R.drawable.s2;
            stickers[2] = R.drawable.s3;
            stickers[3] = R.drawable.s4;
            stickers[4] = R.drawable.s5;
            stickers[5] = R.drawable.s6;
            stickers[6] = R.drawable.s7;
            stickers[7] = R.drawable.s8;
            stickers[8] = R.drawable.s9;
            stickers[9] = R.drawable.s10;
            stickers[10] = R.drawable.s11;
            stickers[11] = R.drawable.s12;
            stickers[12] = R.drawable.s13;
            stickers[13] = R.drawable.s14;
            stickers[14] = R.drawable.s15;
            stickers[15] = R.drawable.s16;
            stickers[16] = R.drawable.s17;
            stickers[17] = R.drawable.s18;
            stickers[18] = R.drawable.s19;
            stickers[19] = R.drawable.s20;

        }
        // Sticker thumbnails use 8 dp margins instead of the hair picker's 10 dp. Otherwise the
        // view setup is the same.
        for (int i = 0; i < stickerThumbs.length; i++) {
            final ImageView sticker = new ImageView(this);
            LinearLayout.LayoutParams stickerparams = new LinearLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
            stickerparams.setMargins((int) (8 * scale), (int) (8 * scale), (int) (8 * scale), (int) (8 * scale));
            sticker.setLayoutParams(stickerparams);
            sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
            sticker.setImageResource(stickerThumbs[i]);
            stickerLayout.addView(sticker);
            sticker.setTag(i);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickers[pos]);
                    // Only isSticker is set here. An image of this kind is later refused by the
                    // eraser button, which checks for type "sticker".
                    editView.isSticker = true;
                    editView.createHair(bitmap);
                }
            });
        }
        // Both beard arrays hold 20 entries in matching order. The trailing comma is allowed by
        // Java array initializers and adds no element.
        int[] beardsThumbs = {
                R.drawable.b1t, R.drawable.b2t, R.drawable.b3t, R.drawable.b4t,
                R.drawable.b5t, R.drawable.b6t, R.drawable.b7t, R.drawable.b8t,
                R.drawable.b9t, R.drawable.b10t, R.drawable.b11t, R.drawable.b12t,
                R.drawable.b13t, R.drawable.b14t, R.drawable.b15t, R.drawable.b16t,
                R.drawable.b17t, R.drawable.b18t, R.drawable.b19t, R.drawable.b20t,

        };
        final int beards[] = {
                R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
                R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8,
                R.drawable.b9, R.drawable.b10, R.drawable.b11, R.drawable.b12,
                R.drawable.b13, R.drawable.b14, R.drawable.b15, R.drawable.b16,
                R.drawable.b17, R.drawable.b18, R.drawable.b19, R.drawable.b20,

        };
        // Beard thumbnails follow the hair and sticker pattern, using 60x60 dp views with 8 dp
        // margins and the index stored in the tag.
        for (int i = 0; i < beardsThumbs.length; i++) {
            final ImageView beardView = new ImageView(this);
            LinearLayout.LayoutParams beardparams = new LinearLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
            beardparams.setMargins((int) (8 * scale), (int) (8 * scale), (int) (8 * scale), (int) (8 * scale));
            beardView.setLayoutParams(beardparams);
            beardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            beardView.setImageResource(beardsThumbs[i]);
            beardLayout.addView(beardView);
            beardView.setTag(i);
            beardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), beards[pos]);
                    editView.isBeard = true;
                    editView.createHair(bitmap);
                }
            });
        }
        eraser = (ImageButton) findViewById(R.id.eraser);
        eraser.setOnClickListener(clickListener);
        magic = (ImageButton) findViewById(R.id.magic);
        magic.setOnClickListener(clickListener);
        color = (ImageButton) findViewById(R.id.color);
        color.setOnClickListener(clickListener);
        // Color strings are parallel to colorthumbs, and both hold 16 entries. A tap at position i
        // passes color[i] to changeColor, so position 0 sends the literal string "null" paired
        // with the non thumbnail.
        final String[] color = {
                "null",
                "#b4374f",
                "#4a73b5",
                "#c84493",
                "#f44e53",
                "#d5b09f",
                "#9915d4",
                "#fd5571",
                "#4fab9d",
                "#d7f048",
                "#aa092a",
                "#624131",
                "#b77c50",
                "#9b6155",
                "#b7654f",
                "#d85745",
        };
        int[] colorthumbs = {
                R.drawable.non, R.drawable.ct23, R.drawable.ct24, R.drawable.ct25,
                R.drawable.ct26, R.drawable.ct27, R.drawable.ct28, R.drawable.ct29,
                R.drawable.ct30, R.drawable.ct31, R.drawable.ct32, R.drawable.ct3,
                R.drawable.ct5, R.drawable.ct18, R.drawable.ct19, R.drawable.ct20,
        };
        // The loop bound is colorthumbs.length, so every tagged index also exists in the color
        // array while the two lengths match.
        for (int i = 0; i < colorthumbs.length; i++) {
            final ImageView colorView = new ImageView(this);
            LinearLayout.LayoutParams colorparams = new LinearLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
            colorparams.setMargins((int) (8 * scale), (int) (8 * scale), (int) (8 * scale), (int) (8 * scale));
            colorView.setLayoutParams(colorparams);
            colorView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            colorView.setImageResource(colorthumbs[i]);
            colorLayout.addView(colorView);
            colorView.setTag(i);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    // The chosen string goes to EditView as is. It is not parsed here, so EditView
                    // alone decides how the string is applied.
                    editView.changeColor(color[pos]);
                    Log.d("Tag","Color"+color[pos]);

                }
            });
        }
        // There is no full-size filter array. The 31 thumbnails carry indices 0 to 30, and that
        // index alone is passed to setFilters.
        int[] filterthumbs = {
                R.drawable.ft1, R.drawable.ft2, R.drawable.ft3, R.drawable.ft4,
                R.drawable.ft5, R.drawable.ft6, R.drawable.ft7, R.drawable.ft8,
                R.drawable.ft9, R.drawable.ft10, R.drawable.ft11, R.drawable.ft12,
                R.drawable.ft13, R.drawable.ft14, R.drawable.ft15, R.drawable.ft16,
                R.drawable.ft17, R.drawable.ft18, R.drawable.ft19, R.drawable.ft20,
                R.drawable.ft21, R.drawable.ft22, R.drawable.ft23, R.drawable.ft24,
                R.drawable.ft25, R.drawable.ft26, R.drawable.ft27, R.drawable.ft28,
                R.drawable.ft29, R.drawable.ft30, R.drawable.ft31,
        };
        for (int i = 0; i < filterthumbs.length; i++) {
            final ImageView filterView = new ImageView(this);
            // Filter thumbnails are taller than the other pickers: 75x125 dp, which is 150x250 px
            // at density 2.0.
            LinearLayout.LayoutParams filterparams = new LinearLayout.LayoutParams((int) (75 * scale), (int) (125 * scale));
            filterparams.setMargins((int) (8 * scale), (int) (8 * scale), (int) (8 * scale), (int) (8 * scale));
            filterView.setLayoutParams(filterparams);
            filterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            filterView.setImageResource(filterthumbs[i]);
            filterLayout.addView(filterView);
            filterView.setTag(i);
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    // isFilter is set after setFilters. Done then skips finalBitmap, because the
                    // magic confirmation already called it before the filter picker appeared.
                    editView.setFilters(pos);
                    editView.isFilter = true;
                }
            });
        }
    }

    /**
     * One listener serves all toolbar buttons, Done, undo, redo and erase-done, and dispatches on
     * the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.done:
                    // An open eraser session is committed with setBitmap before anything else, so
                    // erased pixels are kept before the image is finalized.
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    // finalBitmap runs only outside filter mode. After magic it has already run,
                    // and filters were then applied on top of its result.
                    if (!editView.isFilter) {
                        editView.isHairTouch = false;
                        editView.finalBitmap();
                    }
                    // ResultActivity is started and this activity finished, so Back from the
                    // result screen does not return to the editor.
                    Intent intent = new Intent(EditActivity.this, ResultActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.undo:
                    // Undo and redo act entirely inside EditView, and neither changes any layout
                    // or flag here.
                    editView.undo();
                    break;
                case R.id.redo:
                    editView.redoPath();
                    break;
                case R.id.erasedone:
                    // Closes eraser mode the same way Back does, resetting isEraser and isSaved
                    // and calling setBitmap. The later repeat of isEraser = false has no further
                    // effect.
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                        editView.isEraser = false;
                    }
                    // The toolbar and opacity bar are restored and the eraser and blur rows
                    // hidden, even if eraser mode was not open.
                    eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                    linearLayout.setVisibility(View.VISIBLE);
                    eraserLayout.setVisibility(View.GONE);
                    seekLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    break;
                // Shows only the hair picker and the opacity bar. The selected tool gets #b9b8db
                // and every other tool button gets #827fc6.
                case R.id.hair:
                    colorLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.VISIBLE);
                    stickerLayout.setVisibility(View.GONE);
                    beardLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    hair.setBackgroundColor(Color.parseColor("#b9b8db"));
                    beard.setBackgroundColor(Color.parseColor("#827fc6"));
                    sticker.setBackgroundColor(Color.parseColor("#827fc6"));
                    eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                    magic.setBackgroundColor(Color.parseColor("#827fc6"));
                    color.setBackgroundColor(Color.parseColor("#827fc6"));
                    // Switching tools while erasing commits the erase first, so the eraser session
                    // never stays open behind another picker.
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    break;
                // Same pattern as the hair case, with the beard picker shown and the beard button
                // highlighted.
                case R.id.beard:
                    colorLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.GONE);
                    beardLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    hair.setBackgroundColor(Color.parseColor("#827fc6"));
                    beard.setBackgroundColor(Color.parseColor("#b9b8db"));
                    sticker.setBackgroundColor(Color.parseColor("#827fc6"));
                    eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                    magic.setBackgroundColor(Color.parseColor("#827fc6"));
                    color.setBackgroundColor(Color.parseColor("#827fc6"));
                    // The erase is committed on tool change, as in every other tool case.
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    break;
                // The color case commits any erase before changing the highlights. It hides the
                // hair, sticker and beard pickers but leaves filterLayout and opacityLayout as
                // they were.
                case R.id.color:
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    hair.setBackgroundColor(Color.parseColor("#827fc6"));
                    beard.setBackgroundColor(Color.parseColor("#827fc6"));
                    sticker.setBackgroundColor(Color.parseColor("#827fc6"));
                    eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                    magic.setBackgroundColor(Color.parseColor("#827fc6"));
                    color.setBackgroundColor(Color.parseColor("#b9b8db"));
                    colorLayout.setVisibility(View.VISIBLE);
                    hairLayout.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.GONE);
                    beardLayout.setVisibility(View.GONE);
                    break;
                // Before asking, any erase is committed and isHairTouch is cleared. Both stay in
                // effect even if the user answers No.
                case R.id.magic:
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    editView.isHairTouch=false;
                    // Confirmation is asked because Yes calls finalBitmap and switches the screen
                    // to filter mode.
                    AlertDialog.Builder build = new AlertDialog.Builder(EditActivity.this).setTitle("Alert").setMessage("All Changes Will Be Permanent?");
                    build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            hair.setBackgroundColor(Color.parseColor("#827fc6"));
                            beard.setBackgroundColor(Color.parseColor("#827fc6"));
                            sticker.setBackgroundColor(Color.parseColor("#827fc6"));
                            eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                            magic.setBackgroundColor(Color.parseColor("#b9b8db"));
                            color.setBackgroundColor(Color.parseColor("#827fc6"));
                            // On Yes the main toolbar row and every picker except filters are
                            // hidden, leaving the filter thumbnails as the only picker shown.
                            linearLayout.setVisibility(View.GONE);
                            colorLayout.setVisibility(View.GONE);
                            hairLayout.setVisibility(View.GONE);
                            stickerLayout.setVisibility(View.GONE);
                            beardLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.VISIBLE);
                            // finalBitmap runs before isFilter is set. Because isFilter is then
                            // true, Done will not call finalBitmap a second time.
                            editView.finalBitmap();
                            editView.isFilter = true;
                        }
                    });
                    build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    build.show();

                    break;
                // The goggle id belongs to the sticker button. This case shows the sticker picker
                // but does not change opacityLayout's visibility.
                case R.id.goggle:
                    colorLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.VISIBLE);
                    beardLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    hair.setBackgroundColor(Color.parseColor("#827fc6"));
                    beard.setBackgroundColor(Color.parseColor("#827fc6"));
                    sticker.setBackgroundColor(Color.parseColor("#b9b8db"));
                    eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                    magic.setBackgroundColor(Color.parseColor("#827fc6"));
                    color.setBackgroundColor(Color.parseColor("#827fc6"));
                    Log.d("Tag","stickerLayout");
                    if (editView.isEraser) {
                        editView.isEraser = false;
                        isSaved = true;
                        editView.setBitmap();
                    }
                    break;
                // All pickers are hidden and the other tool highlights reset. The eraser's own
                // highlight depends on the selected image checked below.
                case R.id.eraser:
                    colorLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.GONE);
                    beardLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    hair.setBackgroundColor(Color.parseColor("#827fc6"));
                    beard.setBackgroundColor(Color.parseColor("#827fc6"));
                    sticker.setBackgroundColor(Color.parseColor("#827fc6"));
                    magic.setBackgroundColor(Color.parseColor("#827fc6"));
                    color.setBackgroundColor(Color.parseColor("#827fc6"));
                    // With no selected image, nothing past the picker and highlight reset happens,
                    // and eraser mode is not entered.
                    if (editView.image != null) {
                        // Stickers cannot be erased; only hair and beard images can
                        if (editView.image.type.equals("sticker")) {
                            // For a sticker the eraser keeps the unselected color, a toast is
                            // shown, and the layouts stay as set above.
                            eraser.setBackgroundColor(Color.parseColor("#827fc6"));
                            Toast.makeText(EditActivity.this, "Please Select Bread OR Hair", Toast.LENGTH_LONG).show();
                        } else {
                            eraser.setBackgroundColor(Color.parseColor("#b9b8db"));
                            // Erasing replaces the toolbar and opacity bar with the eraser and
                            // blur rows, which are undone by erase-done, Back or any tool button.
                            linearLayout.setVisibility(View.GONE);
                            opacityLayout.setVisibility(View.GONE);
                            eraserLayout.setVisibility(View.VISIBLE);
                            seekLayout.setVisibility(View.VISIBLE);
                            // eraseBitmap is called only when no session is open. isSaved is
                            // cleared right after, so repeated eraser taps just show the rows
                            // again.
                            if (isSaved) {
                                editView.isEraser = true;
                                editView.eraseBitmap();
                                isSaved = false;
                                Log.i("Tag", "eraser button");
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The toolbar back button also routes here through onBackPressed, so both back paths behave
     * the same.
     */
    @Override
    public void onBackPressed() {
        // While erasing, Back closes eraser mode the same way erase-done does and restores the
        // toolbar, instead of leaving the screen.
        if (editView.isEraser) {

            eraserLayout.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            opacityLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            editView.isEraser = false;
            isSaved = true;
            eraser.setBackgroundColor(Color.parseColor("#827fc6"));
            editView.setBitmap();
        } else {
            // Outside eraser mode, leaving needs confirmation. Yes finishes without calling
            // finalBitmap or opening ResultActivity.
            AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle("Exit").setMessage("Do You really want to exit?");
            build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    finish();
                }
            });
            build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            build.show();
        }
    }
}
