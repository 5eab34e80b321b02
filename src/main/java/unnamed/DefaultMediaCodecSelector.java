/*
 * Returns decoders by passing the MIME type and the secure and tunneling flags straight to
 * MediaCodecUtil, with no filtering or reordering. Query failures propagate as
 * DecoderQueryException.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

public final class DefaultMediaCodecSelector implements MediaCodecSelector {
    @Override // com.google.android.exoplayer2.mediacodec.MediaCodecSelector
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
