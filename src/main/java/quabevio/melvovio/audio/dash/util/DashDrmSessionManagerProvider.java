package quabevio.melvovio.audio.dash.util;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback;

import quabevio.melvovio.audio.dash.util.license.LicenseUtil;

/**
 * DRM sessions for a protected track played from its stored offline licence: the session is
 * opened in playback mode with the licence's key set id, through the given Widevine provider
 * (L1 or forced L3). Without a stored licence no keys are served and playback fails.
 */
public class DashDrmSessionManagerProvider implements DrmSessionManagerProvider {

    private final ExoMediaDrm.Provider drmProvider;
    private final LicenseUtil licenseUtil;

    public DashDrmSessionManagerProvider(ExoMediaDrm.Provider drmProvider, LicenseUtil licenseUtil) {
        this.drmProvider = drmProvider;
        this.licenseUtil = licenseUtil;
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        DefaultDrmSessionManager manager = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, drmProvider)
                .build(new LocalMediaDrmCallback(new byte[0]));
        byte[] keySetId = licenseUtil.getKeySetId();
        if (keySetId != null) {
            manager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId);
        }
        return manager;
    }
}
