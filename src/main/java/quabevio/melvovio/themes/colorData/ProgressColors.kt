package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Progress-specific color components.
 */
data class ProgressColors(
    /**
     * Reading Plan Progress
     */
    val otProgressReadingPlan: Color,
    
    /**
     * Ebook Progress
     */
    val otProgressEbook: Color,
    
    /**
     * Progress Container Background
     */
    val otProgressBg: Color
)
