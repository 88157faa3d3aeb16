// Stand-in for GPUImage 1.x's GPUImageFilter (not served): the plain filter leaves the image as is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    // Returns a new ARGB_8888 bitmap with the filter applied; the source is left unchanged.
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
