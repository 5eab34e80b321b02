/*
 * Gathers thin static wrappers over platform APIs in three groups: declaring the HDR formats and
 * video MIME types an app supports, reading window rounded corners, and building and reading view
 * translation values keyed on text. The capabilities builder returned by
 * newMediaCapabilitiesBuilder is the object the add methods expect. Translation requests are built
 * from an autofill id and a virtual child id, and setTextValue stores the text under the same key
 * that getTranslatedText reads back.
 */
package unnamed;

import android.media.ApplicationMediaCapabilities;
import android.view.RoundedCorner;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class HdrTranslationHelpers {

    public static void addDolbyVisionType(ApplicationMediaCapabilities.Builder builder) {
        // Each add call appends one entry to the same builder, so several are chained on one
        // builder before it is built.
        builder.addSupportedHdrType("android.media.feature.hdr.dolby_vision");
    }

    public static void addHdr10PlusType(ApplicationMediaCapabilities.Builder builder) {
        builder.addSupportedHdrType("android.media.feature.hdr.hdr10_plus");
    }

    public static void addHdr10Type(ApplicationMediaCapabilities.Builder builder) {
        builder.addSupportedHdrType("android.media.feature.hdr.hdr10");
    }

    public static void addHevcVideoMimeType(ApplicationMediaCapabilities.Builder builder) {
        builder.addSupportedVideoMimeType("video/hevc");
    }

    public static void addHlgHdrType(ApplicationMediaCapabilities.Builder builder) {
        builder.addSupportedHdrType("android.media.feature.hdr.hlg");
    }

    public static ViewTranslationCallback asViewTranslationCallback(Object callback) {
        // This is an unchecked cast: an argument that is not a ViewTranslationCallback throws
        // ClassCastException here.
        return (ViewTranslationCallback) callback;
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets windowInsets) {
        // Index 1 is RoundedCorner.POSITION_TOP_RIGHT. The result is null when the insets report
        // no corner in that position.
        return windowInsets.getRoundedCorner(1);
    }

    public static RoundedCorner getTopRoundedCorner(WindowInsets windowInsets) {
        // Index 0 is RoundedCorner.POSITION_TOP_LEFT, so this returns the top-left corner, or null
        // when none is reported.
        return windowInsets.getRoundedCorner(0);
    }

    public static TranslationResponseValue getTranslatedText(ViewTranslationResponse viewTranslationResponse) {
        // Reads the key that setTextValue writes, so the two methods must keep the same key
        // string.
        return viewTranslationResponse.getValue("android:text");
    }

    public static void noOp() {
    }

    public static ViewTranslationRequest.Builder newTranslationRequestBuilder(AutofillId autofillId, long virtualChildId) {
        // The virtual child id selects a child within the view identified by the autofill id. The
        // returned builder is then passed to setTextValue.
        return new ViewTranslationRequest.Builder(autofillId, virtualChildId);
    }

    public static ApplicationMediaCapabilities.Builder newMediaCapabilitiesBuilder() {
        return new ApplicationMediaCapabilities.Builder();
    }

    public static void setTextValue(ViewTranslationRequest.Builder builder, TranslationRequestValue translationRequestValue) {
        // Uses the key that getTranslatedText reads, so changing one key string means changing the
        // other too.
        builder.setValue("android:text", translationRequestValue);
    }
}
