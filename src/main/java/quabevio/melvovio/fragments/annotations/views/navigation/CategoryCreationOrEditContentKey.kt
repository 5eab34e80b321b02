/*
 * Uses the key's string form, so keys that print alike share content.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

fun CategoryCreationOrEditContentKey(key: Any): Any = key.toString()
