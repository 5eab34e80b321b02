package quabevio.melvovio.themes.typographyData

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles the screens share, in the theme's Source Sans Pro: actionText for the label of an
 * action or message, notePageTableOfContentText for the small chips of a note page (its tags).
 */
class QuabeVioTextStyles(typography: QuabeVioTypography) {
    val actionText: TextStyle = TextStyle(fontFamily = typography.sourceSansPro, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
    val notePageTableOfContentText: TextStyle = TextStyle(fontFamily = typography.sourceSansPro, fontSize = 14.sp)
}
