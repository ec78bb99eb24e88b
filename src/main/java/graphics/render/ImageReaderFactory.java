/*
 * Builds an RGBA_8888 ImageReader that holds at most one image. Its buffers can both be rendered
 * into by the GPU and be sampled as textures.
 */
package graphics.render;

import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;

public final class ImageReaderFactory {
    public static ImageReader createImageReader(int width, int height) {
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }
}
