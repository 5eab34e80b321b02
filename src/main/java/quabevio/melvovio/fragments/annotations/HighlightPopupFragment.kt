package quabevio.melvovio.fragments.annotations

/** The highlighters list shown in a popup (the popup menu gives it the back button layout). */
class HighlightPopupFragment : HighlighterFragment()
