/*
 * Chooses a font for study guide text by key, then returns a new font that copies every setting of
 * the default font except the font id, which comes from the chosen key.
 */
package quabevio.melvovio.common

import unnamed.StudyGuideTextUtil
import unnamed.TypographyFont

object StudyGuideFontUtil {
	fun getStudyGuideFontForText(fonts: Map<Int, TypographyFont>, text: CharSequence?, fallback: TypographyFont): TypographyFont {
		// 1205 is the default font key; when present it replaces the fallback
		val defaultFont = fonts[1205] ?: fallback

		// Null or empty text skips both checks and keeps key 1205, and the first check wins when
		// both would match.
		val idx = if ((text?.length ?: 0) != 0 && StudyGuideTextUtil.matchesFirstAlternateFont(text.toString())) {
			1206
		} else if ((text?.length ?: 0) != 0 && StudyGuideTextUtil.matchesSecondAlternateFont(text.toString())) {
			1208
		} else {
			1205
		}

		// A missing entry for key 1206 or 1208 falls back to the default font, so its own id is
		// kept.
		val font = fonts[idx] ?: defaultFont

		val resFont = TypographyFont().apply {
			copyFrom(defaultFont)
			fontId = font.fontId
		}

		return resFont
	}
}
