package quabevio.melvovio.audio.dash.util;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.security.MessageDigest;

/**
 * A track's parsed DASH manifest with what the DRM code reads from it: whether it is Widevine
 * protected, the key id (KID) its licence is stored under and the licence server URL the
 * manifest names.
 */
public class DashManifestWrapper {

    private final String url;
    private final String productId;
    private final String trackName;
    private final SimpleCache cache;
    private final DashManifest manifest;

    public DashManifestWrapper(String url, String productId, String trackName, SimpleCache cache, DashManifest manifest) {
        this.url = url;
        this.productId = productId;
        this.trackName = trackName;
        this.cache = cache;
        this.manifest = manifest;
    }

    public DashManifest getManifest() {
        return manifest;
    }

    public String getUrl() {
        return url;
    }

    /** The Widevine scheme data of the first representation that carries DRM init data. */
    private DrmInitData.SchemeData widevineData() {
        if (manifest == null) {
            return null;
        }
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            Period period = manifest.getPeriod(p);
            for (AdaptationSet set : period.adaptationSets) {
                for (Representation representation : set.representations) {
                    Format format = representation.format;
                    DrmInitData drmInitData = format.drmInitData;
                    if (drmInitData == null) continue;
                    for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                        DrmInitData.SchemeData schemeData = drmInitData.get(i);
                        if (schemeData.matches(C.WIDEVINE_UUID)) {
                            return schemeData;
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isDrmProtected() {
        return widevineData() != null;
    }

    /** A stable id of the track's key: the SHA-1 of its Widevine init data, in hex; null if none. */
    public String getKID() {
        DrmInitData.SchemeData schemeData = widevineData();
        if (schemeData == null || schemeData.data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(schemeData.data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The licence server URL the manifest names for Widevine, or null. */
    public String getLicenceUrl() {
        DrmInitData.SchemeData schemeData = widevineData();
        return schemeData != null ? schemeData.licenseServerUrl : null;
    }
}
