package host;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The device's video encoder stand-in for video/avc. Robolectric's MediaCodec encodes nothing by
 * itself (its default codec has 512-byte buffers). Here an encoder of video/avc takes frames up to
 * 1920x1088 in YUV 4:2:0 and turns each input frame into one output sample of the same bytes (no
 * compression), each a key frame, with the frame's time; the end of stream passes as it comes. So
 * DeviceMp4's muxer writes a real MP4 with the right count and times of samples. Registered by the
 * start command and the tests ({@code @Config(shadows = DeviceEncoder.class)}); no app logic.
 */
@Implements(MediaCodec.class)
public class DeviceEncoder extends ShadowMediaCodec {
    private static final int FRAME_BYTES = 1920 * 1088 * 3 / 2;
    private boolean avc;

    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        avc = encoder && nameIsType && MediaFormat.MIMETYPE_VIDEO_AVC.equals(name);
        if (avc) {
            addEncoder(name, new CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        }
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    @Override
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int index = super.native_dequeueOutputBuffer(info, timeoutUs);
        if (avc && index >= 0 && info.size > 0) {
            info.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
        }
        return index;
    }
}
