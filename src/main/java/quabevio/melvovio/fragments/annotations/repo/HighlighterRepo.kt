/*
 * Creates, edits, orders and deletes highlighter types held by AnnotationManager, and converts
 * between Compose Color and the core ColorValue. Edits set each field on the entity and then call
 * Save() once.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import quabevio.melvovio.themes.colorData.toOTColor

import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.ColorValue
import unnamed.HighlightEntity
import unnamed.TextString

object HighlighterRepo {
    fun createOrUpdateHighlighterWithValues(oldHighlighter: HighlightEntity?, name: String, brushType: Int, intensity: Long, thickness: Long, color: Color) {
        // Editing reuses the given highlighter; otherwise the entity comes from findTypeByName for
        // the new name.
        val highlightType = oldHighlighter ?: AnnotationManager.getInstance().findTypeByName(TextString(name))

        highlightType.putStringAtColumnNamed("name", TextString(name))
        highlightType.setHighlightType(brushType.toLong())
        highlightType.putInt64AtColumnNamed("intensity", intensity)
        highlightType.setPenThickness(thickness)

        // If toOTColor returns null, the previous red, green and blue are kept; the Color's alpha
        // is not written, and intensity is stored separately.
        color.toOTColor()?.let { otColor ->
            highlightType.setRed(otColor.red.toLong())
            highlightType.setGreen(otColor.green.toLong())
            highlightType.setBlue(otColor.blue.toLong())
        }

        highlightType.Save()
    }

    fun deleteHighlighter(highlighter: HighlightEntity) {
        AnnotationManager.getInstance().deleteAnnotationType(highlighter)
    }

    fun getAllHighlighters(): List<HighlightEntity> {
        return AnnotationManager.getInstance().getAnnotationTypes().toList().filterIsInstance<HighlightEntity>()
    }

    fun getComposeColorFromOtColorAndIntensity(otColor: ColorValue, intensity: Long): Color {
        // The alpha is calculated manually: the intensity is converted from the range 0-100
        //     to a range of 0-30%: intensity/100 * 0.3
        // then 70% is added as a base: + 0.7
        // and the result is scaled from 0-1 to 0-255: * 255
        val alpha = ((intensity * 0.01 * 0.3) + 0.7) * 255

        // Example: intensity 50 gives (0.15 + 0.7) * 255 = 216.75, truncated to 216; intensity 0
        // gives 178 and 100 gives 255, so inputs of 0 to 100 keep alpha in range.
        return Color(red = otColor.red, green = otColor.green, blue = otColor.blue, alpha = alpha.toInt())
    }

    fun getHighlighterFromId(highlighterId: Long): HighlightEntity? {
        // -1 means no highlighter and returns null without a lookup.
        if (highlighterId != -1L) {
            return AnnotationManager.getInstance().getAnnotationType(highlighterId)
        } else {
            return null
        }
    }

    fun getOtColorFromComposeColor(color: Color): ColorValue {
        val colorInt = color.toArgb()
        // toArgb packs alpha, red, green and blue from the high byte down. Each shift and 0xFF
        // mask extracts one, so 0x80FF4000 gives alpha 128, red 255, green 64 and blue 0. The mask
        // also drops the sign bits that shr copies in.
        val red = (colorInt shr 16) and 0xFF
        val green = (colorInt shr 8) and 0xFF
        val blue = colorInt and 0xFF
        val alpha = (colorInt shr 24) and 0xFF

        return ColorValue(red, green, blue, alpha)
    }

    fun setHighlighterOrder(highlighter: HighlightEntity, index: Long) {
        highlighter.setUserSortIndex(index)
        highlighter.Save()
    }

    fun setNewHighlighterForAnnotation(annotation: AnnotationRecord, highlighter: HighlightEntity) {
        annotation.setHighlighter(highlighter)
        annotation.Save()
    }
}
