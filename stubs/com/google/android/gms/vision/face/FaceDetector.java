// Stand-in for Play services vision's face API (not served): hands on to the platform's
// android.media.FaceDetector and turns each eye midpoint and eye distance into a face box.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

public class FaceDetector extends Detector<Face> {
    public static final int ALL_LANDMARKS = 1;
    private static final int MAX_FACES = 10;

    private FaceDetector() {
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> result = new SparseArray<>();
        Bitmap source = frame == null ? null : frame.getBitmap();
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0)
            return result;
        // The platform detector needs an RGB_565 bitmap of even width, so an odd width is padded
        // by one column.
        int width = source.getWidth() + (source.getWidth() % 2);
        int height = source.getHeight();
        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(copy).drawBitmap(source, 0, 0, null);

        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(copy, found);
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            if (found[i] == null)
                continue;
            found[i].getMidPoint(mid);
            float eyes = found[i].eyesDistance();
            // Box: twice the eye distance wide, 1.25 times that tall, eyes 40% down from the top.
            float boxWidth = 2f * eyes;
            float boxHeight = boxWidth * 1.25f;
            PointF position = new PointF(mid.x - boxWidth / 2f, mid.y - boxHeight * 0.4f);
            result.put(result.size(), new Face(position, boxWidth, boxHeight));
        }
        copy.recycle();
        return result;
    }

    // Tracking and landmark settings are accepted but have no effect in this stand-in.
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
