/*
 * Keeps one reusable composable lambda for lazy-list rows, held in an object so every use shares
 * the same instance.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsAnnotationChangeNoteEditorFontSizeScreenKt {
  /**
   * Adds only a 5 dp vertical gap between list items.
   */
  internal val `lambda#1`: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(5.dp)) }
}
