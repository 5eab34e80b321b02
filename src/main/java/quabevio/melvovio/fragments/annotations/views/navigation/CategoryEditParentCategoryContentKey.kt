package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses navigation3's default content key for the given key.
 */
fun CategoryEditParentCategoryContentKey(key: Any): Any = defaultContentKey(key)
