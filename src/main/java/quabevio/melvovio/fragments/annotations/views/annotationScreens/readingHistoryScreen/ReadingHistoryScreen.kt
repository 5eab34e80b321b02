/*
 * Renders a reading-history screen in Jetpack Compose: a top bar with a back arrow and a clear
 * action, a tab row, and a lazy list of history entries grouped into titled sections.
 * ReadingHistoryScreen reads readingHistory and currentTab from ReadingHistoryStateModel and sends
 * every user action back to it: clear, tab change, download and go-to. Each row builds its label
 * from the history event's location and shows a clock time taken from the event's timestamp.
 * Tapping a row goes through onHistoryItemClick, which either navigates or, when the book isn't
 * downloaded, sets a remembered flag that shows a download dialog.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.ReadingHistoryStateModel
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.common.ReadingHistoryTabs
import quabevio.melvovio.fragments.drawer.views.common.DownloadAssociatedDocumentDialog
import quabevio.melvovio.themes.QuabeVioTheme

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import unnamed.DocumentProduct
import unnamed.HistoryEvent

@Composable
private fun ClearHistory(onClear: () -> Unit) {
  // The flag only opens the confirmation dialog; the actual clear waits for onConfirm, so tapping
  // the button alone never deletes anything.
  val showDialog = remember { mutableStateOf(false) }
  OTTextOnlyButton(
    stringResource(R.string.search_clear),
    QuabeVioTheme.colors.otDestructiveColor,
    onClick = { showDialog.value = true },
    fontSize = 16.sp,
  )
  if (showDialog.value) {
    ConfirmDeleteDialog(
      stringResource(R.string.clear_history),
      stringResource(R.string.history_clear_history_question),
      onDismiss = { showDialog.value = false },
      onConfirm = {
        showDialog.value = false
        onClear()
      },
    )
  }
}

@Composable
private fun ReadingHistoryItem(
  item: ReadingHistoryItem,
  currentTab: ReadingHistoryTabsEnum,
  onDownload: () -> Unit,
  onGoTo: () -> Unit,
) {
  val showDialog = remember { mutableStateOf(false) }
  // The clickable row below writes press events into this source, and collectIsPressedAsState
  // turns them into isPressed, which drives all three color animations.
  val source = remember { MutableInteractionSource() }
  val isPressed by source.collectIsPressedAsState()
  val backgroundColor =
    animateColorAsState(
      targetValue =
        if (isPressed) (QuabeVioTheme.colors.otSelectedTableOfContentsBackground)
        else (QuabeVioTheme.colors.otPopupBackground),
      label = "touch-bg-color",
    )
  // Title and subtitle both switch to the same elevated foreground color while pressed, and each
  // returns to its own color when released.
  val titleColor =
    animateColorAsState(
      targetValue =
        when (isPressed) {
          true -> QuabeVioTheme.colors.otElevatedTitleForeground
          false -> QuabeVioTheme.colors.otMainForeground
        },
      label = "fgcolor animation",
    )
  val subtitleColor =
    animateColorAsState(
      targetValue =
        when (isPressed) {
          true -> QuabeVioTheme.colors.otElevatedTitleForeground
          false -> QuabeVioTheme.colors.otTertiaryForeground
        },
      label = "fgcolor animation",
    )
  Row(
    modifier =
      Modifier.fillMaxWidth()
        .clickable(
          interactionSource = source,
          indication = LocalIndication.current,
          onClick = { onHistoryItemClick(item, onGoTo, showDialog) },
        )
        .background(backgroundColor.value)
        .padding(vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    // weight(1f) gives the text column all width the time pill doesn't need, so long text is cut
    // with an ellipsis on one line instead of pushing the pill out.
    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
      Text(
        text = getLocation(item) ?: "",
        modifier = Modifier.absolutePadding(left = 32.dp),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        fontSize = 16.sp,
        color = titleColor.value,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
      )
      // The document-title subtitle appears only on the DATE tab; other tabs show the location
      // line alone.
      if (currentTab == ReadingHistoryTabsEnum.DATE) {
        Spacer(modifier = Modifier.height(5.dp))
        Text(
          text = getDocumentTitle(item.associatedDoc) ?: "",
          modifier = Modifier.absolutePadding(left = 32.dp),
          overflow = TextOverflow.Ellipsis,
          softWrap = false,
          maxLines = 1,
          fontSize = 14.sp,
          color = subtitleColor.value,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
      }
      // This flag is set by onHistoryItemClick when the book isn't downloaded; hideDialog clears
      // it, and onDownload is passed through unchanged.
      if (showDialog.value) {
        DownloadAssociatedDocumentDialog(
          item.associatedDoc?.GetTitle(),
          onDownload,
          hideDialog = { showDialog.value = false },
        )
      }
    }
    // The time string is empty when formatting failed, which gives an empty pill.
    TimePill(this, getTime(item.otHistory))
  }
}

@Composable
fun ReadingHistoryScreen(
  readingHistoryStateModel: ReadingHistoryStateModel,
  onBack: () -> Unit,
) {
  // System back and the top-bar arrow both call the same onBack.
  BackHandler(onBack = onBack)
  Scaffold(
    topBar = {
      Column {
        TopBarWithBackArrowAndTrailingIcon(
          header = stringResource(R.string.history),
          onBackPressed = onBack,
        ) {
          ClearHistory { readingHistoryStateModel.clearReadingHistory() }
        }
        ReadingHistoryTabs(
          ReadingHistoryTabsEnum.allTabs,
          readingHistoryStateModel.currentTab,
        ) { readingHistoryStateModel.updateCurrentTab(it) }
      }
    },
    containerColor = QuabeVioTheme.colors.otLibraryBackground,
  ) { padding ->
    LazyColumn(modifier = Modifier.padding(padding).padding(top = 10.dp)) {
      // Each entry becomes one section: spacer, divider, a header titled with the entry's key,
      // spacer, and then its rows.
      readingHistoryStateModel.readingHistory.forEach { historySection ->
        item { Spacer(Modifier.height(5.dp)) }
        item { OTHorizontalDivider() }
        item { ReadingHistorySection(historySection.key) }
        item { Spacer(Modifier.height(5.dp)) }
        // Rows are keyed by the history event's object id, so press state and the dialog flag stay
        // with the same event when the list changes; LazyColumn throws on duplicate keys, so ids
        // must be unique across the whole list.
        itemsIndexed(historySection.value, key = { _, historyItem -> historyItem.otHistory.GetObjectId() }) { index, item ->
          Column {
            ReadingHistoryItem(
              item,
              readingHistoryStateModel.currentTab,
              onDownload = { readingHistoryStateModel.onDownloadDoc(item) },
              onGoTo = { readingHistoryStateModel.onGoToReadingHistoryEvent(item) },
            )

            Spacer(Modifier.height(5.dp))

            // Dividers separate rows within a section but are skipped after the last row, because
            // the next section starts with its own divider.
            if (index != historySection.value.lastIndex) {
              OTHorizontalDivider()
            }
            Spacer(Modifier.height(5.dp))
          }
        }
      }
    }
  }
}

@Composable
private fun ReadingHistorySection(title: String) {
  Text(
    text = title,
    modifier = Modifier.absolutePadding(left = 16.dp),
    fontSize = 14.sp,
    color = QuabeVioTheme.colors.otMainForeground,
    fontFamily = QuabeVioTheme.typography.sourceSansPro,
    fontWeight = FontWeight.SemiBold,
  )
}

@Composable
private fun TimePill(
  scope: RowScope,
  time: String,
) {
  Surface(
    modifier = Modifier.absolutePadding(left = 4.dp, right = 16.dp),
    shape = RoundedCornerShape(2.dp),
    shadowElevation = 4.dp,
    color = QuabeVioTheme.colors.otPopupBackground,
  ) {
    Text(
      text = time,
      modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
      fontSize = 16.sp,
      color = QuabeVioTheme.colors.otAccentColor,
      fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
  }
}

/**
 * A null document gives null, which the caller shows as an empty string.
 */
private fun getDocumentTitle(doc: DocumentProduct?): String? = doc?.abbreviatedTitle

// Verse locations use their reference text; word locations fall back to the document's table-of-contents title.
private fun getLocation(readingHistoryItem: ReadingHistoryItem): String? {
  return readingHistoryItem.otHistory.GetLocation()?.verseLocation?.toDisplayText(false)?.text
    ?: run {
      // With no verse location, a word location gives the lexicon entry's title, or "" if the
      // document, content, lexicon or entry is null; with neither location the result is null and
      // the row shows "".
      readingHistoryItem.otHistory.GetLocation()?.wordLocation?.let {
        readingHistoryItem.associatedDoc?.content?.lexicon?.getEntryAtLocation(it)?.GetTitle() ?: ""
      }
    }
}

private fun getTime(otHistoryEvent: HistoryEvent): String {
  val calendar = Calendar.getInstance()
  // The value is treated as seconds: toLong drops the fraction before scaling, so 1700000000.7
  // becomes 1700000000000 ms.
  val timestamp = otHistoryEvent.getDoubleAtColumnNamed("timestamp")
  calendar.timeInMillis = timestamp.toLong() * 1000
  // "h:mm a" gives 12-hour time in the default locale and time zone; 14:05 formats as "2:05 PM",
  // with the AM/PM text depending on the locale.
  val simpleDateFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
  // If formatting throws IllegalArgumentException, the pill gets an empty string instead of
  // crashing the list.
  return try {
    simpleDateFormat.format(calendar.time)
  } catch (_: IllegalArgumentException) {
    ""
  }
}

/**
 * The caller owns showDialog; setting it here is what makes ReadingHistoryItem compose
 * DownloadAssociatedDocumentDialog on the next recomposition.
 */
fun onHistoryItemClick(item: ReadingHistoryItem, onGoTo: () -> Unit, showDialog: MutableState<Boolean>) {
  if (item.isBookDownloaded) {
    onGoTo()
  } else {
    showDialog.value = true
  }
}
