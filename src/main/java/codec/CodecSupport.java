package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;

/**
 * What the device's H.264 encoder takes: frame sizes and bit rates, read from MediaCodecList.
 */
public class CodecSupport {

    private MediaCodecInfo.VideoCapabilities capabilities;

    public CodecSupport() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    capabilities = info.getCapabilitiesForType(type).getVideoCapabilities();
                    return;
                }
            }
        }
    }

    /** False where no encoder is listed: the export view then falls back to its lowest sizes. */
    public boolean isSizeSupported(int width, int height) {
        return capabilities != null && capabilities.isSizeSupported(width, height);
    }

    /** Every bit rate where no encoder is listed. */
    public Range<Integer> getBitrateRange() {
        if (capabilities == null) {
            return Range.create(1, Integer.MAX_VALUE);
        }
        return capabilities.getBitrateRange();
    }

    public void release() {
        capabilities = null;
    }
}
