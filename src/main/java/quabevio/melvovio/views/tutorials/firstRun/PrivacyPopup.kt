/*
 * Shows a bottom-centred consent card with a title, a message and two text buttons, Accept and
 * Settings, in a popup that closes only through those buttons. Accept turns on every consent,
 * resets a counter and writes the consents. Its completion callback records the accept-all choice
 * in telemetry and then calls the caller's finish callback. It also launches a download check in
 * the caller's coroutine scope and ignores every outcome. Settings opens ConsentUpdateActivity and
 * calls the finish callback right away.
 */
package quabevio.melvovio.views.tutorials.firstRun

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.updatedfirstrun.ConsentUpdateActivity
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.application.otTelemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller must stop showing the popup in onPrivacyPopupFinished, because back presses and
 * outside taps cannot close it.
 */
@Composable
fun PrivacyPopup(onPrivacyPopupFinished: () -> Unit, scope: CoroutineScope) {
  val privacySectionShape = RoundedCornerShape(4.dp)
  val privacySectionLinkColor = Color(0xFF1A96E3)
  val privacySectionColor = Color.Black
  Popup(
    alignment = Alignment.BottomCenter,
    properties = PopupProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
  ) {
    // This context is read inside the popup content and used for writing consents, checking
    // downloads and starting the activity.
    val context: Context = LocalContext.current
    Card(
      modifier =
        Modifier.padding(horizontal = 16.dp, vertical = 10.dp).widthIn(max = 500.dp),
      shape = privacySectionShape,
      colors = CardColors(privacySectionColor, Color.Unspecified, Color.Unspecified, Color.Unspecified)
    ) {
      Text(
        text = stringResource(R.string.app_consent_your_privacy),
        modifier =
          Modifier.padding(horizontal = 16.dp).padding(top = 7.dp, bottom = 5.dp),
        color = Color.White,
        fontSize = 19.sp,
        fontWeight = FontWeight.W600,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
      )
      Text(
        text = stringResource(R.string.privacy_accept_or_settings),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.White,
        fontSize = 15.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
      )
      Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
      ) {
        // Keyed on all three captured values, so the lambda is rebuilt instead of keeping a stale
        // context, callback or scope.
        val onAccept = remember(context, onPrivacyPopupFinished, scope) {
          {
            FirstRunConsentUtil.yesToAll()
            FirstRunConsentUtil.resetCounter()
            // On this path the finish callback is deferred to the writeConsents callback and runs
            // only after the telemetry call.
            FirstRunConsentUtil.writeConsents(context) {
              otTelemetry.Instance().SetSelectedAcceptAllConsent(true)
              onPrivacyPopupFinished()
            }
            // Launched without waiting for it; because every callback method is empty, the result
            // of the check has no effect here.
            scope.launch {
              FirstRunUtil.checkDownloads(
                "PrivacyPopup", context,
                object :
                  EntityDbDownloadCallback {
                  override fun onAlreadyDownloaded() {}
                  override fun onDownloading() {}
                  override fun onNoConnection() {}
                  override fun onDataConnection(toDownload: MutableList<Long>) {}
                },
                false, true
              )
            }
            // The trailing Unit keeps the remembered value typed as () -> Unit, which matches
            // onClick.
            Unit
          }
        }
        OTTextOnlyButton(
          text = stringResource(R.string.privacy_accept),
          color = privacySectionLinkColor,
          onClick = onAccept,
          fontSize = 15.sp,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
          fontWeight = FontWeight.W600,
        )
        // Not keyed on scope, because this path never uses it.
        val onSettings = remember(context, onPrivacyPopupFinished) {
          {
            val myIntent = Intent(context, ConsentUpdateActivity::class.java)
            val myBundle = Bundle()
            myIntent.putExtras(myBundle)
            // NEW_TASK lets a non-activity context start the activity; REORDER_TO_FRONT brings an
            // existing instance forward rather than stacking a new one.
            myIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
            // The same empty bundle serves as both the intent extras and the start options.
            context.startActivity(myIntent, myBundle)
            // Here finishing happens at once, unlike Accept, which waits for the consent write
            // callback.
            onPrivacyPopupFinished()
            Unit
          }
        }
        OTTextOnlyButton(
          text = stringResource(R.string.privacy_settings),
          color = privacySectionLinkColor,
          onClick = onSettings,
          fontSize = 15.sp,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
      }
    }
  }
}
