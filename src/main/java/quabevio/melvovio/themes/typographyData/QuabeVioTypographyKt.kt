/*
 * Builds the Compose FontFamily values for the bundled typefaces as top-level values. Each family
 * lists concrete Font entries keyed by weight and style, so Compose can match a requested
 * FontWeight and FontStyle to a file. Source Sans Pro and Roboto come from compiled font
 * resources. OpenDyslexic, Noto Serif, Cardo and Ezra SIL are loaded by relative path from the
 * AssetManager returned through QuabeVioApplication.getInstance(). The JvmName annotation fixes
 * the JVM facade class name that Java callers use to reach these values and
 * getTypographyPalette().
 */
@file:JvmName("QuabeVioTypographyKt")

package quabevio.melvovio.themes.typographyData

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R

/**
 * All top-level values in this file initialize together when any one is first read, so
 * QuabeVioApplication.getInstance() must already return the app even when only
 * sourceSansProFamily or robotoFamily is used.
 */
internal val sourceSansProFamily = FontFamily(
    Font(R.font.source_sans_pro_black, FontWeight.Black),
    Font(R.font.source_sans_pro_black_italic, FontWeight.Black, FontStyle.Italic),
    Font(R.font.source_sans_pro_bold, FontWeight.Bold),
    Font(R.font.source_sans_pro_bold_italic, FontWeight.Bold, FontStyle.Italic),
    Font(R.font.source_sans_pro_extra_light, FontWeight.ExtraLight),
    Font(R.font.source_sans_pro_extra_light_italic, FontWeight.ExtraLight, FontStyle.Italic),
    Font(R.font.source_sans_pro_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.source_sans_pro_light, FontWeight.Light),
    Font(R.font.source_sans_pro_light_italic, FontWeight.Light, FontStyle.Italic),

    Font(R.font.source_sans_pro_regular, FontWeight.Normal),
    Font(R.font.source_sans_pro_semibold, FontWeight.SemiBold),
    Font(R.font.source_sans_pro_semibold_italic, FontWeight.SemiBold, FontStyle.Italic)
)

/**
 * Thirteen entries span Thin to Black with italics, but SemiBold has no entry, so a SemiBold
 * request resolves to a nearby listed weight through Compose's font matching.
 */
internal val robotoFamily = FontFamily(
    Font(R.font.roboto_black, FontWeight.Black),
    Font(R.font.roboto_black_italic, FontWeight.Black, FontStyle.Italic),
    Font(R.font.roboto_bold, FontWeight.Bold),
    Font(R.font.roboto_bold_italic, FontWeight.Bold, FontStyle.Italic),
    Font(R.font.roboto_light_italic, FontWeight.ExtraLight, FontStyle.Italic),
    Font(R.font.roboto_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.roboto_light, FontWeight.Light),
    Font(R.font.roboto_light_italic, FontWeight.Light, FontStyle.Italic),

    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_medium, FontWeight.Medium),
    Font(R.font.roboto_medium_italic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.roboto_thin, FontWeight.Thin),
    Font(R.font.roboto_thin_italic, FontWeight.Thin, FontStyle.Italic)
)

// OpenDyslexic font family loaded from the bundled engine fonts in the app's assets
internal val openDyslexicFamily = FontFamily(
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/OpenDyslexic-Regular.ttf",
        weight = FontWeight.Normal
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/OpenDyslexic-Italic.ttf",
        weight = FontWeight.Normal,
        style = FontStyle.Italic
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/OpenDyslexic-BoldItalic.ttf",
        weight = FontWeight.Bold,
        style = FontStyle.Italic
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/OpenDyslexic-Bold.ttf",
        weight = FontWeight.Bold
    )
)

/**
 * Four entries cover Normal and Bold, each upright and italic, so bold italic text gets its own
 * file instead of a synthesized slant or weight.
 */
internal val notoSerifFamily = FontFamily(
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/NotoSerif-Regular.ttf",
        weight = FontWeight.Normal
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/NotoSerif-Italic.ttf",
        weight = FontWeight.Normal,
        style = FontStyle.Italic
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/NotoSerif-BoldItalic.ttf",
        weight = FontWeight.Bold,
        style = FontStyle.Italic
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/NotoSerif-Bold.ttf",
        weight = FontWeight.Bold
    )
)

/**
 * Only three faces are listed, with no Bold Italic, so a bold italic request matches the nearest
 * listed face and Compose may synthesize the missing part.
 */
internal val cardoFamily = FontFamily(
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/CardoRegular.ttf",
        weight = FontWeight.Normal
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/CardoItalic.ttf",
        weight = FontWeight.Normal,
        style = FontStyle.Italic
    ),
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/CardoBold.ttf",
        weight = FontWeight.Bold
    )
)

/**
 * A single Normal upright face, so every weight and style request resolves to this one file and
 * any bold or italic is left to Compose's synthesis.
 */
internal val ezraSilFamily = FontFamily(
    Font(
        assetManager = QuabeVioApplication.getInstance().assets,
        path = "bundled/engine/fonts/SILEOT.ttf",
        weight = FontWeight.Normal
    )
)

/**
 * Each call creates a new QuabeVioTypography with every constructor default, so callers get a
 * baseline Material Typography() and the enum-provided families with nothing overridden.
 */
fun getTypographyPalette(): QuabeVioTypography {
    return QuabeVioTypography()
}
