package quabevio.melvovio.fragments.drawer.models

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum

/**
 * The drawer items that open a list of recent sub-items. UNKNOWN means no sub-list is open.
 */
enum class DrawerItemsEnum(val annotationType: AnnotationTypeEnum) {
    NOTES(AnnotationTypeEnum.NOTES),
    HIGHLIGHTS(AnnotationTypeEnum.HIGHLIGHTS),
    BOOKMARKS(AnnotationTypeEnum.BOOKMARKS),
    RIBBON(AnnotationTypeEnum.RIBBONS),
    TAGS(AnnotationTypeEnum.TAGS),
    HISTORY(AnnotationTypeEnum.UNKNOWN),
    UNKNOWN(AnnotationTypeEnum.UNKNOWN);

    companion object {
        /**
         * The core annotation type mask the item lists; 0 for history and unknown.
         */
        fun getAnnotationTypeFromDrawerItem(drawerItem: DrawerItemsEnum): Long {
            return drawerItem.annotationType.coreEnumInt
        }

        /**
         * Exact match on the core mask; anything else gives UNKNOWN.
         */
        fun getDrawerItemFromOtAnnotationType(annotationType: Int): DrawerItemsEnum {
            val type = AnnotationTypeEnum.getAnnotationTypeEnumFromCoreEnum(annotationType.toLong())
            if (type == AnnotationTypeEnum.UNKNOWN) {
                return UNKNOWN
            }
            return values().first { it.annotationType == type }
        }
    }
}
