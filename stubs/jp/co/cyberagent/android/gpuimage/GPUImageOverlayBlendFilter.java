// Stand-in for GPUImage 1.x's overlay blend (not served): the standard overlay formula on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageOverlayBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        if (base < 0.5f)
            return 2f * base * overlay;
        return 1f - 2f * (1f - base) * (1f - overlay);
    }
}
