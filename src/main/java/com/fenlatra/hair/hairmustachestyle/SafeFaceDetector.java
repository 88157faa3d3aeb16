package com.fenlatra.hair.hairmustachestyle;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

/**
 * Face detector made around the detector it is given; detect and release pass through to it.
 */
public class SafeFaceDetector extends Detector<Face> {
    private final Detector<Face> mDelegate;

    public SafeFaceDetector(Detector<Face> delegate) {
        mDelegate = delegate;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        return mDelegate.detect(frame);
    }

    @Override
    public void release() {
        mDelegate.release();
    }
}
