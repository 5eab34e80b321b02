package quabevio.melvovio.fragments.annotations.repo

import unnamed.UserTagsTable

/** Orders tags by name, ignoring case; a tag without a name comes first. */
class AnnotationUserTagComparator : Comparator<UserTagsTable> {
    override fun compare(a: UserTagsTable, b: UserTagsTable): Int =
        (a.getStringAtColumnNamed("name")?.value ?: "").compareTo(b.getStringAtColumnNamed("name")?.value ?: "", ignoreCase = true)
}
