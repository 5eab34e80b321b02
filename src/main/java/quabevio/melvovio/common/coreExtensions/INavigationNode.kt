/*
 * Derives display data for a LocatedTitledItem from its location. When that location is a
 * VerseLocated, its book number picks a short book name, a themed section color and a node type.
 * Otherwise the title, section2 and General are used, and the trailing properties expose the same
 * results as getters.
 */
package quabevio.melvovio.common.coreExtensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import quabevio.melvovio.themes.QuabeVioTheme
import core.otBook.location.otVerseLocation
import unnamed.BookNameFormatter
import unnamed.LocatedTitledItem
import unnamed.VerseLocated

fun LocatedTitledItem.getShortName(): String {
    // Without a verse location, the item's title is returned instead of a book name.
    val vl = this.getVerseLocation()

    return if(vl != null) {
        val bookName = BookNameFormatter.GetShortBookName(vl.book, false)
        bookName
    } else {
        this.GetTitle()
    }
}

fun LocatedTitledItem.getVerseLocation(): otVerseLocation? {
    // as? turns any other location type into null instead of throwing, and callers read that as
    // having no verse location.
    val verseLocated = (this.GetLocation() as? VerseLocated)
    return verseLocated?.getVerseLocation()
}

@Composable
fun LocatedTitledItem.getSectionColor(): Color {
    val vl = this.getVerseLocation()

    val color = vl?.let { verseLoc ->
        val bookIndex = verseLoc.book
        // The ranges cycle through section1 to section5 twice. For example, book 44 gives section2
        // and book 50 gives section3, while books outside 1..66 or a missing location give
        // section2.
        when (bookIndex) {
            in 1..5 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section1
            in 6..17 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section2
            in 18..22 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section3
            in 23..27 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section4
            in 28..39 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section5
            in 40..43 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section1
            44 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section2
            in 45..57 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section3
            in 58..65 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section4
            66 -> QuabeVioTheme.colors.verseChooserGridShadingColors.section5
            else -> QuabeVioTheme.colors.verseChooserGridShadingColors.section2
        }
    }

    return color ?: QuabeVioTheme.colors.verseChooserGridShadingColors.section2
}

fun LocatedTitledItem.getNodeType(): NodeItemType {
    val vl = this.getVerseLocation()

    return when {
        // Chapter 220 is checked first, so it yields Introduction whatever the book. A null
        // location fails every test and falls to General.
        vl?.chapter == 220 -> {
            // introduction
            NodeItemType.Introduction
        }
        vl?.book in 1..39 -> NodeItemType.OldTestament
        vl?.book in 40..66 -> NodeItemType.NewTestament
        else -> NodeItemType.General
    }
}

// Property forms of the functions above, as the verse chooser views read them.
@get:JvmName("verseLocationOf")
val LocatedTitledItem.verseLocation: otVerseLocation?
    get() = getVerseLocation()

/**
 * Without JvmName, each getter would compile to the same JVM name and signature as its get
 * function, such as getShortName, and the two would clash.
 */
@get:JvmName("shortNameOf")
val LocatedTitledItem.shortName: String
    get() = getShortName()

@get:JvmName("sectionColorOf")
val LocatedTitledItem.sectionColor: Color
    @Composable get() = getSectionColor()
