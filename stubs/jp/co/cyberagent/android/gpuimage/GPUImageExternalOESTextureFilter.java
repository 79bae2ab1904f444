// Stands in for GPUImage's GPUImageExternalOESTextureFilter (see GPUImageBaseFilter); used only as a type.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExternalOESTextureFilter extends GPUImageFilter {
}
