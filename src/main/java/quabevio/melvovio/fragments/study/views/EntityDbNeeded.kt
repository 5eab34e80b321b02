/*
 * Shows a full-screen prompt asking the user to download the entity database, and every part of it
 * comes from an EntityDbStateModel. A Box centers a Column with the message, a download button
 * and, when offline, a notice that the first run needs internet. The Box also puts a spinner over
 * that column during a download.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.fragments.study.models.EntityDbStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun EntityDbNeeded(entityDbStateModel: EntityDbStateModel) {
  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
      val modifier = Modifier.fillMaxWidth()
      val textColor = QuabeVioTheme.colors.otThemedText
      val textSize = 20.sp
      val font = QuabeVioTheme.typography.sourceSansPro
      Text(
          stringResource(R.string.must_download_entity_database_message),
          modifier,
          color = textColor,
          fontSize = textSize,
          fontFamily = font)

      // While isDownloading is true the label switches to the downloading text. The button stays
      // enabled whenever there is a connection, so a click during a download still calls
      // onDownloadEntityDb.
      OTButton(
          if (entityDbStateModel.isDownloading) stringResource(R.string.downloading).uppercase()
          else stringResource(R.string.download).uppercase(),
          entityDbStateModel.onDownloadEntityDb,
          Modifier,
          containerColor = QuabeVioTheme.colors.otWhiteOrBlack,
          textColor = QuabeVioTheme.colors.otGrayedOutColor,
          fontSize = 16.sp,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
          enabled = entityDbStateModel.hasInternetConnection)
      // The offline notice appears in exactly the case where the button above is disabled.
      if (!entityDbStateModel.hasInternetConnection) {
        val modifier = Modifier.fillMaxWidth()
        val textColor = QuabeVioTheme.colors.otThemedText
        val textSize = 20.sp
        val font = QuabeVioTheme.typography.sourceSansPro
        Text(
            stringResource(R.string.first_run_internet_required),
            modifier,
            color = textColor,
            fontSize = textSize,
            fontFamily = font)
      }
    }
    // The spinner is drawn after the Column inside the Box, so it sits on top of the centered
    // content.
    if (entityDbStateModel.isDownloading) {
      LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
    }
  }
}
