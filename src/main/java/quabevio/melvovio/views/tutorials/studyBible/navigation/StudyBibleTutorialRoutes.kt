package quabevio.melvovio.views.tutorials.studyBible.navigation

/** The two screens of the study bible tutorial's NavHost. */
enum class StudyBibleTutorialRoutes(val route: String) {
    WelcomePopup("study_bible_welcome_popup"),
    Tutorial("study_bible_tutorial"),
}
