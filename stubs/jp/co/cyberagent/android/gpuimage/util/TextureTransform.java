// Stands in for GPUImage's util.TextureTransform (see jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter):
// the texture rotation handed to a GL draw, which this stand-in does not perform.
package jp.co.cyberagent.android.gpuimage.util;

public class TextureTransform {

    public TextureTransform(int rotation) {
    }
}
