package quabevio.melvovio.fragments.study.viewModels

/**
 * The window a related-content query is shown in.
 */
enum class RelatedContentQueryWindowType {
    POPUP,
    RESOURCE_GUIDE,
    LOOKUP
}
