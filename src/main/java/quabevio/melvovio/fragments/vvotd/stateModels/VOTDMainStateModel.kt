package quabevio.melvovio.fragments.vvotd.stateModels

import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult

/** The verses of the days shown (oldest first) and the action that opens one in the reader. */
data class VOTDMainStateModel(
    val votdContentResults: List<VerseOfTheDayResult>,
    val onVOTDReadVerse: (VerseOfTheDayResult) -> Unit,
)
