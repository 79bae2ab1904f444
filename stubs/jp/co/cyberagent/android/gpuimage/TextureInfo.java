// Stands in for GPUImage's TextureInfo (see GPUImageBaseFilter): a GL texture and its size.
package jp.co.cyberagent.android.gpuimage;

public class TextureInfo {
    private final int textureId;

    public TextureInfo(int textureId, int width, int height, int frameBufferId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }
}
