// Stand-in for GPUImage 1.x's GPUImageTwoInputFilter (not served): blends a second bitmap over
// the image per channel on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap overlay;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        overlay = bitmap;
    }

    // Blends one channel; base and overlay are 0..1 and the result is clamped to 0..1.
    protected abstract float blend(float base, float overlay);

    @Override
    public Bitmap apply(Bitmap source) {
        if (overlay == null)
            return super.apply(source);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(overlay, width, height, true);
        int[] basePixels = new int[width * height];
        int[] overPixels = new int[width * height];
        source.getPixels(basePixels, 0, width, 0, 0, width, height);
        scaled.getPixels(overPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < basePixels.length; i++) {
            int b = basePixels[i];
            int o = overPixels[i];
            // The overlay's alpha decides how much of the blended colour replaces the base.
            float weight = Color.alpha(o) / 255f;
            basePixels[i] = Color.argb(Color.alpha(b),
                    channel(Color.red(b), Color.red(o), weight),
                    channel(Color.green(b), Color.green(o), weight),
                    channel(Color.blue(b), Color.blue(o), weight));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(basePixels, 0, width, 0, 0, width, height);
        if (scaled != overlay)
            scaled.recycle();
        return result;
    }

    private int channel(int base, int over, float weight) {
        float b = base / 255f;
        float blended = Math.max(0f, Math.min(1f, blend(b, over / 255f)));
        return Math.round((b + (blended - b) * weight) * 255f);
    }
}
