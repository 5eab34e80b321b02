/*
 * Defines the overview tabs, each with a string resource for its label and a position index, and
 * chooses which tabs to show for an annotation type. One selector takes an AnnotationTypeEnum and
 * the other a raw integer type code; both return DATE, TITLE and VERSE for some types and only
 * DATE and TITLE for the rest.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

import quabevio.melvovio.R

enum class AnnotationOverviewTabsEnum(val tabNameResource: Int, val tabIndex: Int) {
    DATE(R.string.annotations_date, 0),
    TITLE(R.string.annotations_title, 1),
    VERSE(R.string.annotations_verse, 2);

    companion object {
        /**
         * Because the when has an else branch, any AnnotationTypeEnum value not listed in the
         * first branch gets only two tabs.
         */
        fun getTabsForAnnotationTypeEnum(type: AnnotationTypeEnum): List<AnnotationOverviewTabsEnum> {
            return when (type) {
                AnnotationTypeEnum.HIGHLIGHTS,
                AnnotationTypeEnum.BOOKMARKS,
                AnnotationTypeEnum.NOTES,
                AnnotationTypeEnum.RIBBONS,
                AnnotationTypeEnum.TAGS -> listOf(DATE, TITLE, VERSE)

                else -> {
                    listOf(DATE, TITLE)
                }
            }
        }


        /**
         * Index 2 maps to VERSE; an out-of-range index such as 3 or -1 falls back to DATE.
         */
        fun getAnnotationOverviewTabForTabIndex(tabIndex: Int): AnnotationOverviewTabsEnum {
            return if (tabIndex == DATE.tabIndex) {
                DATE
            } else if (tabIndex == TITLE.tabIndex) {
                TITLE
            } else if (tabIndex == VERSE.tabIndex) {
                VERSE
            } else {
                DATE
            }
        }

        /**
         * Only the listed codes get all three tabs; any other code, for example 2, gets DATE and
         * TITLE.
         */
        fun getTabsForAnnotationType(annotationType: Int): List<AnnotationOverviewTabsEnum> {
            return when (annotationType) {
                // annotation type codes that also get the verse tab
                1,
                16,
                256,
                273,
                4096 -> {
                    listOf(AnnotationOverviewTabsEnum.DATE, AnnotationOverviewTabsEnum.TITLE, AnnotationOverviewTabsEnum.VERSE)
                }

                else -> {
                    listOf(AnnotationOverviewTabsEnum.DATE, AnnotationOverviewTabsEnum.TITLE)
                }
            }
        }
    }
}
