package quabevio.melvovio.util;

import android.content.Context;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;

import java.util.Locale;

/**
 * Android drawables for the core's annotation icon names: "Annotation_Inline_Idea_blue_Note_Icon.png"
 * is the drawable annotation_idea_blue_note_icon. A name with no drawable gets the default note icon, and so does a
 * number (a new annotation's icon is "113"), which Resources.getIdentifier would give back as a resource id.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static int getResourceForAnnotation(int annotationType, String coreIconName) {
        return getResourceForAnnotation((long) annotationType, coreIconName);
    }

    public static int getResourceForAnnotation(long annotationType, String coreIconName) {
        Context context = QuabeVioApplication.getInstance();
        if (coreIconName != null && context != null && !android.text.TextUtils.isDigitsOnly(coreIconName)) {
            String name = coreIconName;
            if (name.endsWith(".png")) {
                name = name.substring(0, name.length() - 4);
            }
            name = name.replace("Annotation_Inline_", "Annotation_").toLowerCase(Locale.ROOT);
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.annotation_default_note_icon;
    }
}
