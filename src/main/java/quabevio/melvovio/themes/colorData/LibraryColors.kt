package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Library-specific color components.
 */
data class LibraryColors(
    // Download Corner
    /**
     * Download Button Corner Background
     */
    val otLibraryDownloadCornerBg: Color,
    
    /**
     * Download Button Icon
     */
    val otLibraryDownloadCornerIconColor: Color,
    
    /**
     * Cancel Download Button Icon
     */
    val otLibraryCancelDownloadIconColor: Color,
    
    // Manage Audio Corner
    /**
     * Manage Audio Button Background
     */
    val otLibraryManageAudioCornerBg: Color,
    
    /**
     * Manage Audio Button Icon
     */
    val otLibraryManageAudioCornerIconColor: Color,
    
    // Store Corner
    /**
     * Store Button Corner Background
     */
    val otLibraryStoreCornerBg: Color,
    
    /**
     * Store Button Corner Icon
     */
    val otLibraryStoreCornerIconColor: Color,
    
    // Manage BookSet Corner
    /**
     * Manage Book Set Button Background
     */
    val otLibraryManageBookSetCornerBg: Color,
    
    /**
     * Manage Book Set Button Icon
     */
    val otLibraryManageBookSetCornerIconColor: Color,
    
    // List View
    /**
     * Short Tutorial Message Background
     */
    val otListViewShortTutorialMessageBgColor: Color,
    
    // Storage
    /**
     * Storage Other Label
     */
    val otStorageLabelOtherColor: Color
)
