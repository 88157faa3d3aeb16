/*
 * Shows the photo picked in OptionPicker, scaled to fit the screen, and lets the user place, move,
 * scale, rotate, tint, fade and erase hair, beard and sticker overlays on it, then flatten the
 * result and apply colour filters. init sizes the photo, runs face detection once and allocates
 * screen-sized layer bitmaps, and createHair places each new overlay relative to the first
 * detected face. onTouchEvent routes one-finger gestures to panning the photo, dragging the
 * selected overlay, its scale/rotate and remove handles, or eraser strokes. onDraw composites the
 * photo, the overlay layer from drawhair and, while erasing, the erase and preview layers.
 * finalBitmap and setFilters write the flattened image to the static finalBitmap and
 * OptionPicker.photo, which onDraw shows once isFilter is set.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class EditView extends View {
    String type;
    Context context;
    GPUImage mGPUImage;
    Paint mPaint;
    Face face;
    Canvas canvas;
    SparseArray<Face> faces;
    float mx=0, my=0; // current tapped coords
    /**
     * Finger displacement since the previous one-pointer event, in screen pixels; ACTION_MOVE
     * recomputes it from the stored x,y each time.
     */
    float dx=0,dy=0;
    /**
     * Horizontal offset that centres the narrower photo on screen; overlay centres made by
     * createHair already include it, which is why finalBitmap draws hairBitmap at -shift.
     */
    float shift=0;
    /**
     * Finger angle in degrees around the selected overlay's screen centre at the previous event;
     * setAngle rotates by the change from it.
     */
    float preangle=0;
    boolean isHair=false;
    boolean isBeard=false;
    boolean isSticker=false;
    boolean isRotationButton=false;
    boolean isEraser=false;
    /**
     * While true, onDraw draws the remove and scale/rotate handles around the selected overlay.
     */
    boolean isHairTouch=false;
    boolean isBeardTouch=false;
    boolean isStickerTouch=false;
    boolean isFilter=false;
    /**
     * Set by setHairTouch when ACTION_DOWN lands on an overlay; while true, one-finger moves drag
     * that overlay instead of panning the photo.
     */
    boolean isTouched=false;
    private PointF temp_PointF;
    private Paint overlayPaint,cPaint;
    Paint rPaint;
    /**
     * Overlay half-diagonal captured when the scale/rotate handle is pressed; the new scale is the
     * finger's distance from the centre divided by it.
     */
    float scaleValue;
    Bitmap hair,cross,zoom;
    Bitmap hairBitmap,pathBitmap;
    ScaleGestureDetector mScaleGestureDetector;
    float mScalefactor = 1.f;
    Image image,mainImage;
    ArrayList<Image> hairArrayList;
    /**
     * tx,ty accumulate every pan of the main image in screen pixels and are added to overlay
     * centre times mScalefactor to find where overlays and handles sit on screen.
     */
    float mX=0,mY=0, ix=0,iy=0,tx=0,ty=0, drawx=0,drawy=0;
    /**
     * px,py is the previous touch point mapped into the selected overlay's unscaled frame, the
     * frame eraseCanvas and pathCanvas use before their scale; mX,mY holds the same for the
     * current point.
     */
    float prawX=0,prawY=0,px=0,py=0;
    boolean isShift=false;
    double rotatedx,rotatedy;
    /**
     * Static, so the flattened image outlives this instance; onDraw shows it while isFilter is
     * true.
     */
    static Bitmap finalBitmap;
    /**
     * Index into filterImage set by the last setFilters call and read by createBlendFilter.
     */
    static int filterIndex=0;
    /**
     * Second inputs for the blend filters; setFilters only reaches createBlendFilter for filter
     * numbers 0 to 24, matching these 25 entries.
     */
    static int[] filterImage = {R.drawable.f1,R.drawable.f2,R.drawable.f3,R.drawable.f4,R.drawable.f5,
            R.drawable.f6,R.drawable.f7,R.drawable.f8,R.drawable.f9,R.drawable.f10,
            R.drawable.f11,R.drawable.f12,R.drawable.f13,R.drawable.f14,R.drawable.f15,
            R.drawable.f16,R.drawable.f17,R.drawable.f18,R.drawable.f19,R.drawable.f20,
            R.drawable.f21,R.drawable.f22,R.drawable.f23,R.drawable.f24,R.drawable.f25
    };
    int filterValue=0;
    Bitmap photo;
    float x,y,cx,cy,x1,y1,x2,y2;
    boolean isLight=false;
    Path mPath;
    Bitmap eraseBitmap;
    private Paint erase_Paint;
    Paint pathPaint;
    Canvas eraseCanvas,hairCanvas,pathCanvas;
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Committed eraser strokes in the selected overlay's unscaled frame, redrawn in full by
     * eraseBitmap and baked in by setBitmap.
     */
    ArrayList<Path> pathlist;
    ArrayList blurValues,redoBlurValues;
    /**
     * Blur radius given to new strokes; makeBlur keeps it at least 1.
     */
    int blur=1;
    ArrayList<Path> redoList;
    public EditView(Context context) {
        super(context);
        init(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    /**
     * Reads OptionPicker.photo and the screen size, so both must be set before the view is built.
     * The photo is fitted to 70% of the screen height, or to the screen width if that is smaller,
     * and face detection runs once on this fitted copy, so face coordinates and overlay centres
     * share its pixel space.
     */
    public void init(Context context){
        this.context=context;
        photo=OptionPicker.photo;
        // Example: a 3000x4000 photo on a 1080x1920 screen gives ratio 0.75, height 1344 and width
        // 1008; a 4000x3000 photo would need width 1792, so it is clamped to 1080 and the height
        // becomes 810.
        float ratio=(float)photo.getWidth()/photo.getHeight();
        float pwidth=ratio*(OptionPicker.screenheight*0.7f);
        int pheight=(int)(OptionPicker.screenheight*0.7f);
        if(pwidth>OptionPicker.screenwidth){
            pwidth=OptionPicker.screenwidth;
            pheight=(int)(pwidth/ratio);
        }
        // An odd truncated width is pushed up by one: 1007.4 becomes 1008.4, which truncates to
        // 1008.
        if((int)pwidth%2!=0)
            pwidth=pwidth+1f;
        Log.d("Tag","pwidth "+pwidth+" ratio "+ratio);
        photo = Bitmap.createScaledBitmap(photo, (int)pwidth, pheight, false);
        // With the 1008-wide example on a 1080 screen, shift is 36; a photo as wide as the screen
        // leaves shift at 0.
        if(OptionPicker.screenwidth>photo.getWidth()*mScalefactor)
        shift=(OptionPicker.screenwidth-photo.getWidth()*mScalefactor)*0.5f;
        Log.d("Tag","width "+photo.getWidth()+" height "+photo.getHeight());
        // mainImage starts centred at (cx,cy), so its centre minus (cx,cy) is the photo's pan
        // offset used throughout onDraw.
        cx=photo.getWidth()*0.5f;
        cy=photo.getHeight()*0.5f;
        mPath = new Path();
         mGPUImage = new GPUImage(context);
        mainImage=new Image(photo,cx,cy,mScalefactor,0,mPath,"mainImage",0);
         mPaint=new Paint();
        // Density scales the 15-pixel eraser and preview stroke widths; 0 falls back to 1.
        float scale=getResources().getDisplayMetrics().density;
        if(scale==0)
            scale=1;
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Overlay layer, cleared and redrawn by drawhair; its size matches the screen bounds
        // drawhair keeps overlay rectangles inside.
        hairBitmap=Bitmap.createBitmap(OptionPicker.screenwidth,OptionPicker.screenheight, Bitmap.Config.ARGB_8888);
        hairCanvas=new Canvas(hairBitmap);
        temp_PointF=new PointF();
        overlayPaint=new Paint();
        overlayPaint.setColor(Color.BLUE);
        // Tracking and all landmarks are requested, but createHair reads only the face position,
        // width and height.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setTrackingEnabled(true)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();

        Detector<Face> safeDetector = new SafeFaceDetector(detector);
        Frame frame = new Frame.Builder().setBitmap(photo).build();

        // May be empty when no face is found; createHair then places overlays relative to the
        // whole photo.
        faces = safeDetector.detect(frame);

        safeDetector.release();
        overlayPaint.setColor(Color.BLUE);
        hairArrayList = new ArrayList<Image>();
        eraseBitmap=Bitmap.createBitmap(OptionPicker.screenwidth,OptionPicker.screenheight, Bitmap.Config.ARGB_8888);
        zoom=BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
        cross=BitmapFactory.decodeResource(getResources(), R.drawable.cross);
        erase_Paint=new Paint();
        erase_Paint.setStrokeJoin(Paint.Join.ROUND);
        erase_Paint.setStrokeCap(Paint.Cap.ROUND);
         // CLEAR makes erase strokes cut transparent holes in eraseBitmap rather than paint red.
         erase_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erase_Paint.setStyle(Paint.Style.STROKE);
        erase_Paint.setStrokeWidth(15*scale);
        erase_Paint.setColor(Color.RED);
        eraseCanvas=new Canvas(eraseBitmap);
        pathlist=new ArrayList<Path>();
        blurValues=new ArrayList();
        mPath=new Path();
        rPaint=new Paint();
        rPaint.setColor(Color.RED);
        rPaint.setStrokeWidth(1);
        rPaint.setStyle(Paint.Style.STROKE);
        cPaint=new Paint();
        cPaint.setColor(Color.RED);
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setStrokeWidth(5);
        pathBitmap=Bitmap.createBitmap(OptionPicker.screenwidth,OptionPicker.screenheight, Bitmap.Config.ARGB_8888);
        pathCanvas=new Canvas(pathBitmap);
        redoList=new ArrayList<Path>();
        redoBlurValues=new ArrayList();
        pathPaint=new Paint();
        pathPaint.setStrokeWidth(15*scale);
        pathPaint.setAlpha(150);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.GRAY);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

     }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas=canvas;


        if(isFilter==true){
            canvas.save();
            canvas.drawBitmap(finalBitmap,shift,0,null);
            canvas.restore();
        }
        else {

            canvas.save();
            // The pivot is the photo's pan offset without shift, the same origin the layer bitmaps
            // are drawn at.
            canvas.scale(mScalefactor, mScalefactor, (mainImage.getCenterX()-cx), mainImage.getCenterY()-cy);

            canvas.drawBitmap(mainImage.photo,(mainImage.getCenterX()-cx+shift),(mainImage.getCenterY()-cy),null);

            drawhair(canvas);
            // hairBitmap gets no shift because overlay centres already contain it.
            canvas.drawBitmap(hairBitmap,mainImage.getCenterX()-cx,mainImage.getCenterY()-cy,null);
            // drawhair leaves the selected overlay out in eraser mode, so eraseBitmap supplies it
            // with the strokes cut out, and pathBitmap lays the grey preview of the stroke in
            // progress on top.
            if(isEraser){
                Log.d("Tag","eraseBitmap  chagne in mainCanvas");
               canvas.drawBitmap(eraseBitmap,mainImage.getCenterX()-cx,mainImage.getCenterY()-cy,null);
                canvas.drawBitmap(pathBitmap,mainImage.getCenterX()-cx,mainImage.getCenterY()-cy,null);
              }

            canvas.restore();
            if(isHairTouch==true) {
                if (image != null)


                {
                    canvas.save();
                    // Rotates about the overlay's screen centre so the handles turn with it; the
                    // hit tests undo this same rotation.
                    canvas.rotate(image.getAngle(), image.getCenterX()*mScalefactor + tx, image.getCenterY()*mScalefactor + ty);

                    // Remove handle: its bottom-right corner sits on the overlay's scaled top-left
                    // corner, the region isCancelButton tests.
                    canvas.drawBitmap(cross, image.getCenterX()*mScalefactor - (image.photo.getWidth()*0.5f*image.getScale() * mScalefactor ) - cross.getWidth() + tx,
                            image.getCenterY()*mScalefactor - (image.photo.getHeight()*0.5f*image.getScale() * mScalefactor ) - cross.getHeight() + ty, null);

                    // Scale/rotate handle, centred on the overlay's scaled bottom-right corner,
                    // matching isRotationButtonTouched.
                    canvas.drawBitmap(zoom, image.getCenterX()*mScalefactor + (image.photo.getWidth() * 0.5f * mScalefactor *image.getScale()) - (zoom.getWidth() * mScalefactor * 0.5f) + tx,
                            image.getCenterY()*mScalefactor  + (image.photo.getHeight() * 0.5f * image.getScale() * mScalefactor ) - (zoom.getHeight() * 0.5f * mScalefactor ) + ty, null);
                    if (isEraser == true)
                        canvas.drawCircle(mx, my, 20, cPaint);

                    canvas.restore();
                }
            }

        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mScaleGestureDetector.onTouchEvent(e);
       int pointercount=e.getPointerCount();

        if(pointercount==1&&isFilter==false) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Selection starts cleared; outside eraser mode the handles stay hidden until
                    // the handle test or setHairTouch shows them again.
                    isTouched=false;
                    if (isEraser==false) {

                        isHairTouch=false;
                    }
                    x = e.getX();
                    y = e.getY();
                    if (image != null) {
                        // Pressing the remove handle takes the selected overlay out of
                        // hairArrayList, so drawhair stops drawing it.
                        if (isCancelButton(x, y)==true&&isEraser==false) {

                            hairArrayList.remove(image);
                        }
                        drawx = tx;
                        drawy = ty;
                        // Maps the down point into the overlay's unscaled frame by inverting
                        // eraseCanvas's scale about the overlay centre. Example with zoom 1,
                        // overlay scale 2, centre x 100, tx 0 and dx 0: a touch at 140 gives px =
                        // 70 - 0 + 50 = 120, and 100 + 2x(120 - 100) = 140 maps back. Any leftover
                        // dx from the last move is also subtracted.
                        prawX = image.getCenterX() - image.getCenterX() * image.getScale() + this.dx * image.getScale();
                        prawY = image.getCenterY() - image.getCenterY() * image.getScale() + this.dy * image.getScale();
                        px = e.getX() / (mScalefactor * image.getScale()) - (drawx) / (mScalefactor * image.getScale()) - prawX / image.getScale();
                        py = e.getY() / (mScalefactor * image.getScale()) - (drawy) / (mScalefactor * image.getScale()) - prawY / image.getScale();
                        if (isEraser != true) {
                            isRotationButton = isRotationButtonTouched(x, y);


                            if (isRotationButton == true) {
                                // Records the starting finger angle and the overlay's
                                // half-diagonal so moves can rotate by angle change and scale by
                                // distance ratio.
                                preangle = rotationAngle(image.getCenterX() * mScalefactor + tx, image.getCenterY() * mScalefactor + ty, x, y);
                                scaleValue = (float) getDistance(e.getX(), e.getY());
                            }

                            else {
                                // A press off the handle hides the handles; setHairTouch below may
                                // select an overlay again.
                                isHairTouch = false;
                                invalidate();
                            }
                        }
                            // isTouched is still false from the start of DOWN, so outside eraser
                            // mode every press off the handle re-runs selection at (x,y).
                            if ( isRotationButton==false&&isTouched==false&&isEraser==false) {

                                setHairTouch();
                            }
                        if(isEraser==true) {
                            isShift=false;
                            // Starts a new stroke at the mapped point.
                            mPath.moveTo(px, py);
                            mPath.lineTo(px, py);
                        }
                        }

                    break;
                case MotionEvent.ACTION_UP:
                    isTouched=false;
                    isRotationButton= false;
                    // Commits the stroke with the current blur so both lists stay the same length,
                    // re-renders the erased overlay, then starts a fresh Path so later moves
                    // cannot change the stored one; pathErase on the empty path clears the
                    // preview.
                    if(isEraser==true){
                        isShift=true;
                        pathlist.add(mPath);
                        blurValues.add(blur);
                        eraseBitmap();

                        mPath = new Path();
                        pathErase();



                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // x,y hold the previous event's point, so dx,dy is the step since the last
                    // event, not since DOWN.
                    mx = e.getX();
                    my = e.getY();
                    this.dx = mx - x;
                    this.dy = my - y;
                    if (image != null) {
                        drawx = tx;
                        drawy = ty;
                        prawX = image.getCenterX() - image.getCenterX() * image.getScale() + this.dx * image.getScale();
                        prawY = image.getCenterY() - image.getCenterY() * image.getScale() + this.dy * image.getScale();
                        mX = e.getX() / (mScalefactor * image.getScale()) - (drawx) / (mScalefactor * image.getScale()) - prawX / image.getScale();
                        mY = e.getY() / (mScalefactor * image.getScale()) - (drawy) / (mScalefactor * image.getScale()) - prawY / image.getScale();
                        float hx = Math.abs(x - mx);
                        float hy = Math.abs(y - my);


                        if (isTouched == true && isEraser == false) {
                            // The drag applies only while the overlay's unscaled left and top
                            // edges stay above 0. The step is divided by mScalefactor to turn
                            // screen pixels into photo pixels: dx 20 at zoom 2 moves the centre by
                            // 10.
                            float boundX = image.getCenterX() + dx / mScalefactor - image.photo.getWidth() * 0.5f;
                            float boundY = image.getCenterY() + dy / mScalefactor - image.photo.getHeight() * 0.5f;
                            if (boundX > 0 && boundY > 0) {
                                image.setCenterX(image.getCenterX() + dx / mScalefactor);
                                image.setCenterY(image.getCenterY() + dy / mScalefactor);
                                x1 += dx / mScalefactor;
                                y1 += dy / mScalefactor;
                            }
                            invalidate();
                        }
                         if (isEraser == true) {
                            // The erased overlay is re-rendered on every move, but the stroke
                            // grows only when the finger moved at least 4 pixels on either axis
                            // since the previous event; smaller steps are dropped because x,y and
                            // px,py advance anyway.
                            eraseBitmap();
                            if (hx >= TOUCH_TOLERANCE || hy >= TOUCH_TOLERANCE) {
                                // A quadratic segment with the previous point as control and the
                                // midpoint to the current point as end smooths the stroke.
                                mPath.quadTo(px, py, (px + mX) / 2, (py + mY) / 2);
                                image.setmPath(mPath);
                                pathErase();
                            }

                        }
                        if (isRotationButton == true) {
                            isHairTouch = true;
                            // Scale is absolute: finger distance from the overlay's screen centre
                            // over the half-diagonal taken at DOWN. Example: a 200x150 overlay at
                            // zoom 1 has half-diagonal 125, so dragging the handle 250 pixels from
                            // the centre sets scale 2.
                            image.setScale((float) getNewDistance(e.getX(), e.getY()) / scaleValue);
                            setAngle(mx, my);
                            invalidate();
                        }
                    }
                    // With nothing grabbed and no eraser, the whole photo pans; tx,ty take the
                    // same step so overlays and handles stay aligned.
                    if (isEraser == false && isTouched == false&&isRotationButton==false) {
                        mainImage.setCenterX(mainImage.getCenterX() + dx);
                        mainImage.setCenterY(mainImage.getCenterY() + dy);
                        tx += dx;
                        ty += dy;
                        invalidate();
                    }

                    // Advances the reference point so the next move measures only its own step.
                    x = mx;
                    y = my;
                    px = mX;
                    py = mY;

                       Log.d("ImageCenter", "Move First " + mainImage.getCenterX() + " " + mainImage.getCenterY());
                    break;
            }
        }
        // Only the second pointer's motion counts, and it pans the photo only while erasing. The
        // local dx,dy below shadow the fields, which keep their one-finger values.
        if (pointercount == 2&&isFilter==false) {
               switch(e.getAction() & MotionEvent.ACTION_MASK) {
                   case MotionEvent.ACTION_POINTER_DOWN:
                       x2= e.getX(1);
                       y2=e.getY(1);
                       break;
                    case MotionEvent.ACTION_MOVE:
                        ix = e.getX(1);
                        iy = e.getY(1);
                       float dx=ix-x2;
                       float dy=iy-y2;
                        if(isEraser==true)
                        {
                            mainImage.setCenterX(mainImage.getCenterX() + dx );
                            mainImage.setCenterY(mainImage.getCenterY() + dy );
                            x2=ix;
                            y2=iy;
                            tx+=dx;
                            ty+=dy;
                       }
                       Log.d("ImageCenter", "Move Second " + mainImage.getCenterX() + " " + mainImage.getCenterY());

                        invalidate();
                        break;
                }
        }
        return true;
    }
     /**
      * Redraws the preview of the stroke in progress into a cleared pathBitmap, under the selected
      * overlay's scale and rotation so it lines up with eraseBitmap; does nothing with no overlay
      * selected.
      */
     void pathErase(){
        if (image != null) {

            pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            pathCanvas.save();
            pathCanvas.scale(image.getScale(), image.getScale(), image.getCenterX(), image.getCenterY());
            pathCanvas.rotate(image.getAngle(), image.getCenterX(), image.getCenterY());
            pathCanvas.drawPath(mPath, pathPaint);
            pathCanvas.restore();
        }
    }
    /**
     * Renders the selected overlay alone into eraseBitmap with its alpha and tint, then cuts every
     * committed stroke out with its own blur; the in-progress stroke is left to pathErase. It
     * scales then rotates while drawhair rotates then scales, which gives the same result because
     * a uniform scale and a rotation about the same point commute.
     */
    void eraseBitmap(){

        if(image!=null) {
             overlayPaint.setAlpha(image.getValue());
            Log.d("Alpha","value "+image.getValue());
            // Keeps the handles visible while erasing.
            isHairTouch=true;
            eraseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            eraseCanvas.save();
            eraseCanvas.scale(image.getScale(), image.getScale(),image.getCenterX(),image.getCenterY());
             eraseCanvas.rotate(image.getAngle(), image.getCenterX(), image.getCenterY());
            // Stickers are drawn without overlayPaint and get no erase strokes, so tint, opacity and
            // erasing apply only to hair and beard overlays.
            if(image.type.equals("sticker"))
             eraseCanvas.drawBitmap(image.getPhoto(), image.getCenterX() - image.photo.getWidth() * 0.5f ,
                    image.getCenterY() - image.photo.getHeight() * 0.5f, null);
            else {
                eraseCanvas.drawBitmap(image.getPhoto(), image.getCenterX() - image.photo.getWidth() * 0.5f,
                        image.getCenterY() - image.photo.getHeight() * 0.5f,overlayPaint);
                 if (pathlist != null) {
                for (int i = 0; i <pathlist.size(); i++) {
                    // blurValues runs parallel to pathlist, so entry i holds the blur radius stroke i
                    // was drawn with. Both lists must always be added to and removed from
                    // together.
                    int blur=(int)blurValues.get(i);
                    erase_Paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                    eraseCanvas.drawPath(pathlist.get(i), erase_Paint);
                }
                }
            }
            eraseCanvas.restore();

            invalidate();

        }
    }


    /**
     * Makes the committed strokes permanent: draws the selected overlay untransformed, cuts the
     * strokes out, crops the overlay rectangle back out as its new photo, then resets eraseBitmap,
     * mPath and the stroke lists. Alpha and tint live in overlayPaint and are not baked in.
     */
    void setBitmap(){

        if(image!=null) {
            eraseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            eraseCanvas.drawBitmap(image.getPhoto(), image.getCenterX() - image.photo.getWidth() * 0.5f,
                    image.getCenterY() - image.photo.getHeight() * 0.5f, null);
            if (pathlist != null) {
                for (int i = 0; i <pathlist.size(); i++) {
                    int blur=(int)blurValues.get(i);
                    erase_Paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                    eraseCanvas.drawPath(pathlist.get(i),erase_Paint);

                }}
            // The crop uses the unscaled, unrotated overlay rectangle, which drawhair keeps inside
            // the screen-sized eraseBitmap.
            Bitmap photo = Bitmap.createBitmap(eraseBitmap, (int) (image.getCenterX() - image.getPhoto().getWidth() * 0.5f ),
                    (int) (image.getCenterY() - image.getPhoto().getHeight() * 0.5f), image.getPhoto().getWidth(),
                    image.getPhoto().getHeight());
            image.setPhoto(photo);
            eraseBitmap.recycle();
            eraseBitmap=null;
            eraseBitmap=Bitmap.createBitmap(OptionPicker.screenwidth,OptionPicker.screenheight, Bitmap.Config.ARGB_8888);
            eraseCanvas=new Canvas(eraseBitmap);
            mPath=new Path();
            invalidate();
            pathlist.clear();
            blurValues.clear();
         }
    }
    /**
     * Clears hairBitmap and redraws every overlay in list order, so later entries paint on top;
     * the canvas parameter is not used. In eraser mode the selected overlay is skipped because
     * onDraw shows its erased copy from eraseBitmap.
     */
    public void drawhair(Canvas canvas) {
        hairCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Image image : hairArrayList) {
            if (image != null) {
                // Centers are pushed so the unscaled rectangle stays inside the screen.
                if(image.getCenterX()-image.photo.getWidth()*0.5f<0)
                    image.setCenterX(image.photo.getWidth()*0.5f);
                if(image.getCenterY()-image.photo.getHeight()*0.5f<0)
                    image.setCenterY(image.photo.getHeight()*0.5f);
                // Example on a 1080-wide screen: a 160-wide overlay centred at 1050 moves back to
                // 1000, and one centred at 50 was already moved to 80 above.
                if(image.getCenterX()+image.photo.getWidth()*0.5f>OptionPicker.screenwidth)
                    image.setCenterX(OptionPicker.screenwidth-image.photo.getWidth()*0.5f);
                if(image.getCenterY()+image.photo.getHeight()*0.5f>OptionPicker.screenheight)
                    image.setCenterY(OptionPicker.screenheight-image.photo.getHeight()*0.5f);
                // overlayPaint is shared, so its alpha is reset for every overlay before drawing.
                overlayPaint.setAlpha(image.getValue());
                if(isEraser==false) {
                    hairCanvas.save();
                    hairCanvas.rotate(image.getAngle(), image.getCenterX(), image.getCenterY());
                    hairCanvas.scale(image.getScale(), image.getScale(), image.getCenterX(), image.getCenterY());

                    if (image.type.equals("sticker"))
                        hairCanvas.drawBitmap(image.photo, image.getCenterX() - image.photo.getWidth() * 0.5f,
                                image.getCenterY() - image.photo.getHeight() * 0.5f, null);
                    else {
                        hairCanvas.drawBitmap(image.photo, image.getCenterX() - image.photo.getWidth() * 0.5f,
                                image.getCenterY() - image.photo.getHeight() * 0.5f, overlayPaint);
                    }
                    hairCanvas.restore();
                }
                // Draws exactly as the branch above, but only in eraser mode and for every overlay
                // except the selected one.
                if(isEraser==true&&this.image!=image) {
                    hairCanvas.save();
                    hairCanvas.rotate(image.getAngle(), image.getCenterX(), image.getCenterY());
                    hairCanvas.scale(image.getScale(), image.getScale(), image.getCenterX(), image.getCenterY());

                    if (image.type.equals("sticker"))
                        hairCanvas.drawBitmap(image.photo, image.getCenterX() - image.photo.getWidth() * 0.5f,
                                image.getCenterY() - image.photo.getHeight() * 0.5f, null);
                    else {
                        hairCanvas.drawBitmap(image.photo, image.getCenterX() - image.photo.getWidth() * 0.5f,
                                image.getCenterY() - image.photo.getHeight() * 0.5f, overlayPaint);
                    }
                    hairCanvas.restore();
                }


                }
        }
    }

    /**
     * Adds an overlay from photo for whichever of isHair, isBeard, isSticker is set, clears that
     * flag and selects it. With a face, the bitmap is resized to 80% of the face width keeping its
     * aspect ratio and centred on the face horizontally, at a quarter (hair), half (sticker) or
     * three quarters (beard) of its height. Example: a face at (100,50) sized 200x240 with shift
     * 10 gives width 160, centre x 210 and y 110, 170 or 230.
     */
    public void createHair(Bitmap photo) {

        float imageX,imageY,fwidth,fheight;
        float ratio=(float)photo.getHeight()/photo.getWidth();
        Path mPath = new Path();
        // Only the first detected face is used; face keeps its previous value, so with no faces it
        // stays null.
        if(faces.size()!=0){
        face = faces.valueAt(0);}
        if(face!=null) {
             photo = Bitmap.createScaledBitmap(photo, (int) (face.getWidth() * 0.8f), (int) (face.getWidth() * 0.8f * ratio), false);
            photo = photo.copy(Bitmap.Config.ARGB_8888, true);
            imageY = face.getPosition().y;
            imageX=face.getPosition().x+shift;
            fwidth=face.getWidth();
            fheight=face.getHeight();
        }else{
            // Without a face, placement uses the photo's own box and the bitmap keeps its size.
            imageX=shift;
            imageY=0;
            fwidth=mainImage.photo.getWidth();
            fheight=mainImage.photo.getHeight();
        }
        Image image;
        if (isHair == true) {
             image = new Image(photo, imageX+0.5f*fwidth, imageY+fheight/4f, 1, 0, mPath, "hair",255);
            hairArrayList.add(image);
            isHair = false;
            this.image=image;
        }
        if (isBeard == true) {
           image = new Image(photo, imageX+0.5f*fwidth, imageY+3*fheight/4f, 1, 0, mPath, "beard",255);
            hairArrayList.add(image);
            isBeard = false;
            this.image=image;
        }
        if (isSticker == true) {
           image = new Image(photo, imageX+0.5f*fwidth, imageY+2*fheight/4f, 1, 0, mPath, "sticker",255);
            hairArrayList.add(image);
            isSticker = false;
            this.image=image;
        }
        invalidate();
    }

    /**
     * Rotates the touch by minus the overlay's angle about its screen centre, undoing onDraw's
     * rotation, then tests it against the unrotated scaled rectangle with strict bounds, so edge
     * points miss. Also stores the rotated point in the rotatedx,rotatedy fields. Needs image to
     * be non-null.
     */
    public boolean isImageTouch(float x, float y) {

        boolean isTouched = false;

        double c = Math.cos(-image.getAngle() * Math.PI / 180.0);
        double s = Math.sin(-image.getAngle() * Math.PI / 180.0);
        float left = image.getCenterX()*mScalefactor - image.photo.getWidth()*mScalefactor *0.5f*image.getScale()+tx;
        float top = image.getCenterY()*mScalefactor - (image.photo.getHeight()*mScalefactor *0.5f*image.getScale())+ty;
        float right = image.getCenterX()*mScalefactor + image.photo.getWidth()*mScalefactor *0.5f*image.getScale()+tx;
        float bottom = image.getCenterY()*mScalefactor + (image.photo.getHeight()*mScalefactor *0.5f*image.getScale())+ty;
         // Example: at angle 90, c is 0 and s is -1, so a touch 10 pixels right of the centre maps
         // to 10 pixels above it.
         rotatedx = (image.getCenterX()*mScalefactor+tx) + (x - (image.getCenterX()*mScalefactor+tx)) * c - (y - (image.getCenterY()*mScalefactor+ty)) * s;
         rotatedy = (image.getCenterY()*mScalefactor+ty) + (x - (image.getCenterX()*mScalefactor+tx)) * s + (y - (image.getCenterY()*mScalefactor+ty)) * c;
         if (left < rotatedx && rotatedx < right && top < rotatedy && rotatedy < bottom) {
            isTouched = true;
        }
        return isTouched;
    }

    /**
     * Same inverse-rotation test as isImageTouch, against a square of the zoom bitmap's size times
     * mScalefactor centred on the overlay's scaled bottom-right corner.
     */
    public boolean isRotationButtonTouched(float x, float y) {
        boolean isTouched = false;
        double c = Math.cos(-image.getAngle() * Math.PI / 180.0);
        double s = Math.sin(-image.getAngle() * Math.PI / 180.0);
        float left = image.getCenterX()*mScalefactor + (image.photo.getWidth()*0.5f*image.getScale()*mScalefactor ) - (zoom.getWidth()*mScalefactor *0.5f)+tx;
        float top = image.getCenterY()*mScalefactor + (image.photo.getHeight()*0.5f *image.getScale()*mScalefactor ) - (zoom.getHeight()*mScalefactor *0.5f)+ty;
        float right = image.getCenterX()*mScalefactor + (image.photo.getWidth()*0.5f*image.getScale()*mScalefactor) + (zoom.getWidth()*mScalefactor *0.5f)+tx;
        float bottom = image.getCenterY()*mScalefactor + (image.photo.getHeight()*0.5f*image.getScale()*mScalefactor) + (zoom.getHeight()*mScalefactor *0.5f)+ty;
        double rotatedx = (image.getCenterX()*mScalefactor+tx) + (x - (image.getCenterX()*mScalefactor+tx)) * c - (y - (image.getCenterY()*mScalefactor+ty)) * s;
        double rotatedy = (image.getCenterY()*mScalefactor+ty) + (x - (image.getCenterX()*mScalefactor+tx)) * s + (y - (image.getCenterY()*mScalefactor+ty)) * c;
        if (left < rotatedx && rotatedx < right && top < rotatedy && rotatedy < bottom) {
             isTouched = true;
            Log.d("Tag","isRotationButtonTouched True");
            Log.d("Tag", "x:" + x + "y:" + y + "left: " + left + "right: " + right + "top:" + top + "bottom:" + bottom);

        } else {
              Log.d("Tag","isRotationButtonTouched false");
            Log.d("Tag", "x:" + x + "y:" + y + "left: " + left + "right: " + right + "top:" + top + "bottom:" + bottom);
        }
        return isTouched;
    }

    /**
     * Ignores its arguments and returns the overlay's unscaled half-diagonal times mScalefactor.
     */
    public double getDistance(float x, float y) {
        double distance;
        distance = Math.pow(image.photo.getWidth()*0.5f*mScalefactor, 2) + Math.pow(image.photo.getHeight()*0.5f*mScalefactor, 2);
        distance = Math.sqrt(distance);
        return distance;
    }
    /**
     * Distance in screen pixels from (x,y) to the overlay's screen centre, its centre times
     * mScalefactor plus tx,ty.
     */
    public double getNewDistance(float x,float y){
        double distance;
        distance = Math.pow(x-tx-image.getCenterX()*mScalefactor, 2) + Math.pow(y-ty-image.getCenterY()*mScalefactor, 2);
        distance = Math.sqrt(distance);
        return distance;
    }

    /**
     * atan2 angle of the tap around the centre in degrees, from -180 to 180; with screen y
     * pointing down, positive is clockwise. Example: a tap 50 pixels straight below the centre
     * gives 90.
     */
    public float rotationAngle(float centerX, float centerY, float tapevent_x, float tapevent_y) {
        float angle = 0.0f;
        double delta_x = tapevent_x - centerX;
        double delta_y = tapevent_y - centerY;
        double radians = Math.atan2(delta_y, delta_x);
        angle = (float) Math.toDegrees(radians);
        return angle;
    }

    /**
     * Crossing the seam, say from 179 to -179, gives a step of -358, which turns the overlay to
     * the same place as +2.
     */
    public void setAngle(float x, float y) {
        float da = 0.0f;
        float new_angle = rotationAngle(image.getCenterX()*mScalefactor + tx, image.getCenterY()*mScalefactor + ty, x , y );
       da = (new_angle-preangle);
       preangle=new_angle;
        Log.d("Tag","new Angle");
        image.setAngle(da + image.getAngle());
    }
    /**
     * Selects the overlay under (x,y) and moves it to the end of hairArrayList so drawhair paints
     * it last. Stickers are searched first, topmost first, so they win over overlapping hair or
     * beard; otherwise all overlays are searched from the list start. On a hit isTouched and
     * isHairTouch are set; with no hit, image ends on the last overlay examined.
     */
    public void setHairTouch(){
        boolean isOutTouched=true;
        int size=hairArrayList.size()-1;
        // The labelled loop runs once; it exists so break stickerTouch can leave both searches.
        stickerTouch: for(int i=1;i<2;i++) {
            for (int j=size;j>=0;j--) {
                  this.image = hairArrayList.get(j);
                 if(this.image.getType().equals("sticker")) {
                    isTouched = isImageTouch(x, y);
                    if (isTouched == true) {
                        isOutTouched=false;
                         this.type = "hair";
                        isHairTouch = true;
                         isStickerTouch = true;
                         isBeardTouch = false;
                         Image temp = this.image;
                         // Removing and re-adding moves the sticker to the top; the inner loop
                         // breaks at once so the changed list is not walked further.
                         hairArrayList.remove(hairArrayList.indexOf(this.image));
                         hairArrayList.add(temp);
                         this.image = temp;
                         Log.d("type2", "isTouched " + isTouched);
                         break;
                     } }}
            if(isOutTouched==false)
                break stickerTouch;
              else{
                    for (Image image : hairArrayList) {
                     this.image = image;
                    isTouched = isImageTouch(x, y);
                    if (isTouched == true) {
                        isOutTouched=false;
                        this.type = "hair";
                        isHairTouch = true;
                        isStickerTouch = false;
                        isBeardTouch = false;
                        // Breaking straight after the remove and add stops the for-each from
                        // continuing over the modified list, which would throw
                        // ConcurrentModificationException.
                        hairArrayList.remove(image);
                        hairArrayList.add(image);
                        break;
                    }
                }
            }
            if(isOutTouched==false)
                break stickerTouch;
        }

    }
    /**
     * Same inverse-rotation test, against a box of the cross bitmap's size times mScalefactor
     * whose bottom-right corner is the overlay's scaled top-left corner.
     */
    public boolean isCancelButton(float x, float y) {

        boolean isTouched = false;

        double c = Math.cos(-image.getAngle() * Math.PI / 180.0);
        double s = Math.sin(-image.getAngle() * Math.PI / 180.0);
        float left = image.getCenterX() * mScalefactor-image.photo.getWidth() * 0.5f * image.getScale()*mScalefactor - cross.getWidth() * mScalefactor+tx;
        float top = image.getCenterY() * mScalefactor -image.photo.getHeight()*0.5f*image.getScale()*mScalefactor- cross.getHeight() * mScalefactor +ty;
        float right = image.getCenterX() * mScalefactor-(image.photo.getWidth() * 0.5f * image.getScale()*mScalefactor)+tx;
        float bottom = image.getCenterY() * mScalefactor -(image.photo.getHeight() *0.5f *image.getScale() * mScalefactor )+ty;
        double rotatedx = (image.getCenterX() * mScalefactor+tx) + (x - (image.getCenterX() * mScalefactor+tx)) * c - (y - (image.getCenterY()*mScalefactor+ty)) *s;
        double rotatedy = (image.getCenterY()*mScalefactor+ty) + (x - (image.getCenterX()*mScalefactor+tx)) * s + (y - (image.getCenterY()*mScalefactor+ty)) * c;
        if (left < rotatedx && rotatedx < right && top < rotatedy && rotatedy < bottom) {
            isTouched = true;
            Log.d("Tag","isCancelButtonTouched True");
            Log.d("Tag", "x:" + x + "y:" + y + "left: " + left + "right: " + right + "top:" + top + "bottom:" + bottom);
        } else {
            Log.d("Tag","isCancelButtonTouched false");
            Log.d("Tag", "x:" + x + "y:" + y + "left: " + left + "right: " + right + "top:" + top + "bottom:" + bottom);

        }
        return isTouched;
    }
    /**
     * Flattens the photo and all overlays into a new static finalBitmap of the photo's size,
     * recycling the previous one, and hands it to OptionPicker.photo. Pan and zoom are not applied
     * because both layers are drawn at the origin.
     */
    public void finalBitmap(){
        drawhair(canvas);
        invalidate();
        if(finalBitmap!=null) {
            finalBitmap.recycle();
            finalBitmap = null;
        }
        finalBitmap=Bitmap.createBitmap(mainImage.photo.getWidth(),mainImage.photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas finalCanvas=new Canvas(finalBitmap);
        finalCanvas.drawBitmap(mainImage.photo,0,0,null);
        // -shift puts overlays back in photo coordinates: with shift 36, an overlay centred at x
        // 236 lands at 200.
        finalCanvas.drawBitmap(hairBitmap,-shift,0,null);

        Log.d("type3","finalBitmap");
       OptionPicker.photo=finalBitmap;
    }
    /**
     * Copies finalBitmap through mPaint, so any colour filter setFilters put on it is applied;
     * with none the copy is unchanged.
     */
    public Bitmap lastPaint(){
        Bitmap result=Bitmap.createBitmap(mainImage.photo.getWidth(),mainImage.photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas finalcanvas = new Canvas(result);
        finalcanvas.drawBitmap(finalBitmap,0,0,mPaint);
        return  result;
    }
    /**
     * The string "null" clears the tint; any other value is parsed as a colour and multiplied into
     * every non-sticker overlay, since overlayPaint is shared.
     */
    public void changeColor(String color) {
        if (color.equals("null")) {
            overlayPaint.setColorFilter(null);
        }
        else {
            overlayPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
        }
        invalidate();
    }
    /**
     * Each call re-flattens from mainImage.photo, so filters replace each other rather than stack.
     */
    public void setFilters(int filter) {
        this.filterValue=filter;
        filterIndex=filterValue;
        mPaint = new Paint();
        // Numbers below 25 except 17 become case 0, a soft-light blend, and 17 becomes case 1, an
        // overlay blend; both use filterImage[filterIndex]. 25 to 30 set a paint colour filter,
        // and numbers above 30 match no case and leave the image unfiltered. Example: 3 blends
        // with the fourth texture, 26 gives grayscale.
        if(filter<25&&filter!=17)
            filter=0;
        else if(filter==17)
            filter=1;
        isLight = false;
        finalBitmap();
        mGPUImage.setImage(finalBitmap);
         switch (filter) {
            case 0:
                mGPUImage.setFilter(createBlendFilter(context, GPUImageSoftLightBlendFilter.class));
                isLight=true;
                 break;
            case 1:
                isLight=true;
                mGPUImage.setFilter(createBlendFilter(context, GPUImageOverlayBlendFilter.class));
                break;
            case 25:
                mPaint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
                break;
            case 26:
                mPaint.setColorFilter(new ColorMatrixColorFilter(grayScale()));
                break;
            case 27:
                mPaint.setColorFilter(new LightingColorFilter(Color.rgb(241, 166, 243), 0));
                break;
            case 28:
                mPaint.setColorFilter(new LightingColorFilter(Color.rgb(253, 251, 177), 0));
                break;
            case 29:
                mPaint.setColorFilter(new LightingColorFilter(Color.rgb(142, 240, 240), 0));
                break;
            case 30:
                mPaint.setColorFilter(new LightingColorFilter(Color.rgb(161, 235, 246), 0));
                break;
        }
        // Blend filters render through GPUImage; paint filters are applied by redrawing
        // finalBitmap through mPaint in lastPaint. Either way the result also replaces
        // OptionPicker.photo.
        if(isLight==true){
            mGPUImage.requestRender();
            finalBitmap= mGPUImage.getBitmapWithFilterApplied();
            OptionPicker.photo=finalBitmap;
         }
        else{
            finalBitmap =lastPaint();
            OptionPicker.photo=finalBitmap;
        }
        invalidate();

    }
    /**
     * Instantiates the blend class reflectively and sets its second input to the texture at the
     * static filterIndex; if that throws, the trace is printed and null is returned.
     */
    private static GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter filter =null;
        try {
            filter = filterClass.newInstance();
            filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), filterImage[filterIndex]));
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }
    /**
     * Removes saturation, then scales blue to 0.8: a gray of (100,100,100) becomes (100,100,80).
     */
    private  ColorMatrix getColorMatrix() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrix colorScale = new ColorMatrix();
        colorScale.setScale(1, 1, 0.8f, 1);

        colorMatrix.postConcat(colorScale);

        return colorMatrix;
    }
    private  ColorMatrix grayScale() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        return colorMatrix;
    }
    /**
     * Sets the radius for new strokes to the slider value divided by 5, at least 1 (37 gives 7, 3
     * gives 1); committed strokes keep the radius stored with them in blurValues.
     */
    public void makeBlur(int value) {
         Log.d("Tag", "Value " + value);
        int x = value / 5;
         blur=(x==0)?1:x;
         pathPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        erase_Paint.setMaskFilter(new BlurMaskFilter(blur,BlurMaskFilter.Blur.NORMAL));
     }
    /**
     * Moves the most recently undone stroke and its blur back to the committed lists; eraseBitmap
     * re-renders even when there is nothing to redo.
     */
    public void redoPath(){
        if (redoList.size() > 0) {
            int i = redoList.size() - 1;
            pathlist.add(redoList.get(i));
            blurValues.add(redoBlurValues.get(i));
            redoList.remove(redoList.get(i));
            redoBlurValues.remove(i);
        }
        eraseBitmap();
    }
    /**
     * Moves the last committed stroke and its blur onto the redo lists; eraseBitmap re-renders
     * even when there are no strokes.
     */
    public void undo() {
        if (pathlist.size() > 0) {
            int i = pathlist.size() - 1;
            redoList.add(pathlist.get(i));
            redoBlurValues.add(blurValues.get(i));
            pathlist.remove(pathlist.get(i));
            // blurValues is a raw list of Integers, so remove(i) with an int removes by index, keeping
            // it aligned with pathlist.
            blurValues.remove(i);
        }
        eraseBitmap();
    }
    /**
     * Inverts the slider into alpha: 0 leaves the overlay opaque at 255, 255 makes it invisible.
     * drawhair and eraseBitmap load it into overlayPaint, so stickers are unaffected.
     */
    public void opactcityValue(int value){

        if(image!=null) {
            image.setValue(255-value);
          invalidate();

        }
    }
    /**
     * Pinch zoom for the whole view: each gesture step multiplies the factor, floored at 0.1 with
     * no upper limit, so 1.0 after two steps of 1.1 becomes 1.21. Only mainImage's scale follows
     * it; overlay scales are untouched.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            mScalefactor*=scaleGestureDetector.getScaleFactor();
            mScalefactor=Math.max(0.1f,mScalefactor);
            mainImage.setScale(mScalefactor);
            invalidate();
            return true;
        }
    }
}
