// Stand-in for Play services vision's Detector (not served): finds items of type T in a Frame.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public abstract SparseArray<T> detect(Frame frame);

    public void release() {
    }
}
