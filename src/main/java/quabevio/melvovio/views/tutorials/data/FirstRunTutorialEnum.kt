package quabevio.melvovio.views.tutorials.data

/**
 * Which first-run tutorial the main screen walks through: the basic one, or the one for the
 * interest chosen at first run (reading or studying the Bible).
 */
enum class FirstRunTutorialEnum {
    BaseTutorial,
    ReadingTheBibleTutorial,
    StudyingTheBibleTutorial,
}
