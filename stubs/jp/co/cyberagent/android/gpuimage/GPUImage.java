// Stand-in for GPUImage 1.x (not served): applies the filter on the CPU instead of with OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    // Nothing to draw: the filter runs when getBitmapWithFilterApplied is called.
    public void requestRender() {
    }

    // Returns a new ARGB_8888 bitmap, or null when no image is set.
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null)
            return null;
        GPUImageFilter f = filter == null ? new GPUImageFilter() : filter;
        Bitmap result = f.apply(image);
        if (result == image || result.getConfig() != Bitmap.Config.ARGB_8888)
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        return result;
    }
}
