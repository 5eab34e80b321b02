package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

import kotlin.jvm.functions.Function3

internal class DestructiveDialogCancelContent(
    private val cancelText: String,
    private val setShowDialog: (Boolean) -> Unit
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        customAlertDialog: RowScope,
        composer: Composer,
        params: Int
    )  {
        // When params masked with 0x11 equals 0x10 and the composer is skipping, the whole group
        // is skipped and the button is not emitted again.
        if ((params and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    70757993, params, -1, "quabevio.melvovio.fragments.library.views.common.DestructiveDialog.<anonymous> (LibraryOverflowMenu.kt:586)"
                )
            }

            // The label is uppercased with the device default locale, so its casing follows that
            // locale's rules.
            OTTextOnlyButton(
                text = cancelText.uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = { hideDialog(setShowDialog) }
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
    companion object {
        /**
         * Cancelling only asks for the dialog to be hidden and runs no other callback.
         */
        private fun hideDialog(setShowDialog: (Boolean) -> Unit) {
            setShowDialog(false)
        }
    }
}
