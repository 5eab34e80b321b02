/*
 * Wraps the annotation manager's category records for the annotations screens. It reads categories
 * and their direct children into Category2 and ParentCategory models, counting annotations through
 * AnnotationsRepo.getAllAnnotationsInCategory. It also edits, creates and deletes the underlying
 * AnnotationCategory records. Edits write a named column and then call Save(). An id of -1 is
 * treated as no category by getCategory and getOrCreateCategory, and -1 also marks the root's
 * parent in fixRootCategoryIfNeeded.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory

import com.google.common.collect.Lists

import java.util.ArrayList

import unnamed.AnnotationCategory
import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.CategoryTreeLoader
import unnamed.JsonArray
import unnamed.TextString
import unnamed.TimestampId
import core.otBook.annotations.otManagedAnnotation

object CategoryRepo {
    private fun getOtCategory(categoryId: Long): AnnotationCategory? {
        return AnnotationManager.getInstance().getCategory(categoryId)
    }

    fun changeAnnotationCategoryParent(otCategory: AnnotationCategory, otAnnotation: AnnotationRecord) {
        // The category handles the change first and only the annotation is saved afterwards, so
        // whatever handleChangeRecord sets on the annotation is persisted by this Save; the
        // category itself is not saved here.
        otCategory.handleChangeRecord(otAnnotation)
        otAnnotation.Save()
    }

    fun changeCategoryName(otCategory: AnnotationCategory, name: String) {
        // Blank or whitespace-only names are ignored and nothing is saved, so the previous name
        // stays.
        if (name.isNotBlank()) {
            otCategory.putStringAtColumnNamed("name", TextString(name))
            otCategory.Save()
        }
    }

    fun changeCategoryParent(otCategory: AnnotationCategory, parentCategoryId: Long) {
        // A category cannot be made its own parent: for example, category 7 given parent 7 is left
        // unchanged and not saved.
        if (otCategory.GetObjectId() != parentCategoryId) {
            otCategory.putInt64AtColumnNamed("parent_category_id", parentCategoryId)
            otCategory.Save()
        }
    }

    fun createCategory(name: String, parentCategoryId: Long): AnnotationCategory {
        // The record comes from findCategoryByName for this name (getOrCreateCategory passes an
        // empty name), and its parent is set and saved before it is returned.
        val otCategory = AnnotationManager.getInstance().findCategoryByName(TextString(name))

        otCategory.putInt64AtColumnNamed("parent_category_id", parentCategoryId)
        otCategory.Save()

        return otCategory
    }

    fun deleteCategory(otCategory: AnnotationCategory?) {
        // A null category is ignored.
        if(otCategory != null){
            AnnotationManager.getInstance().deleteCategory(otCategory)
        }

    }

    fun fixRootCategoryIfNeeded() {
        // The root's parent is forced to -1 so it stays at the top of the tree; nothing happens if
        // category 1 does not exist or already is at the top (a save would mark it changed for the next sync).
        val rootCategoryId = 1.toLong()
        val rootCategory = getOtCategory(rootCategoryId)

        if(rootCategory != null && rootCategory.getInt64AtColumnNamed("parent_category_id") != -1L){
            changeCategoryParent(rootCategory, -1)
        }
    }

    fun getCategory(categoryId: Long): Category2? {
        // -1 returns null without a lookup, and an id with no record also falls through to null.
        if (categoryId != -1L) {
            AnnotationManager.getInstance().getCategory(categoryId)?.let { otCategory ->
                val count = AnnotationsRepo.getAllAnnotationsInCategory(otCategory)
                val childCategoriesCount = otCategory.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()?.count() ?: 0

                // Without filters the visible and total counts are the same value; child counts
                // include only AnnotationCategory entries, and a null child list counts as 0.
                return Category2(
                    otCategory = otCategory,
                    numberOfVisibleAnnotations = count,
                    numberOfTotalAnnotations = count,
                    numberOfChildCategories = childCategoriesCount,
                )
            }

            return null
        } else {
            return null
        }
    }

    fun getCategoryList(): List<ParentCategory> {
        val parentCategoryList = Lists.newArrayList<ParentCategory>()

        val startCategory = getOtCategory(otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID)
        // The loader gets the manager as store, the annotations root as starting category and two
        // empty arrays; reloadRoots runs last, and the loop then reads those arrays.
        val tree = CategoryTreeLoader(AnnotationManager.getInstance(), AnnotationCategory.TableName())
        tree.categoryStore = AnnotationManager.getInstance()
        tree.currentCategory = startCategory
        tree.depths = JsonArray()
        val categories = JsonArray()
        tree.categories = categories
        tree.reloadRoots()

        // categories is the same array as tree.categories, so its size bounds the loop. Index i
        // pairs tree.categories[i] with tree.depths[i], whose TimestampId value becomes the Int
        // depth. Either cast throws ClassCastException on an entry of another type.
        for (i in 0 until categories.toList().count()) {
            parentCategoryList.add(
                ParentCategory(
                    otCategory = tree.categories[i.toLong()] as AnnotationCategory,
                    depth = (tree.depths[i.toLong()] as TimestampId).value.toInt(),
                )
            )
        }

        return parentCategoryList
    }

    fun getOrCreateCategory(categoryId: Long, parentCategoryId: Long): Pair<Boolean, Category2> {
        var wasCreated = false
        var category = getCategory(categoryId = categoryId)

        // Example: getOrCreateCategory(-1, 5), or an id with no record, creates an unnamed
        // category under parent 5 and returns Pair(true, it); an existing id returns Pair(false,
        // category) with its parent unchanged.
        if ((categoryId == -1L) || (category == null)) {
            // Create new category
            val otCategory = createCategory(name = "", parentCategoryId = parentCategoryId)
            val count = AnnotationsRepo.getAllAnnotationsInCategory(otCategory)
            val childCategoriesCount = otCategory.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()?.count() ?: 0

            category = Category2(
                otCategory = otCategory,
                numberOfVisibleAnnotations = count,
                numberOfTotalAnnotations = count,
                numberOfChildCategories = childCategoriesCount
            )

            wasCreated = true
        }

        return Pair(wasCreated, category)
    }

    fun getRootCategory(): Category2 {
        // The !! throws NullPointerException if the root category record does not exist.
        val otRootCategory = AnnotationManager.getInstance().getCategory(otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID)!!

        val count = AnnotationsRepo.getAllAnnotationsInCategory(annotationCategory = otRootCategory)
        val childCategoriesCount = otRootCategory.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()?.count() ?: 0

        return Category2(
            otCategory = otRootCategory,
            numberOfVisibleAnnotations = count,
            numberOfTotalAnnotations = count,
            numberOfChildCategories = childCategoriesCount
        )
    }

    fun loadCategories(categoryId: Long, annotationTypeId: Int, filterByHighlighterId: Long?, filterByTagId: Long?, searchText: String?): List<Category2> {
        val categoryList = Lists.newArrayList<Category2>()

        // An unknown categoryId leaves the list empty; only direct children are listed, not the
        // category itself or deeper descendants.
        AnnotationManager.getInstance().getCategory(categoryId)?.let { otCategory ->
            val childCategoryList = otCategory.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()
            childCategoryList?.let {
                for (child in childCategoryList) {
                    // The visible count applies the type, highlighter, tag and search filters,
                    // while the total on the next line ignores them.
                    val count = AnnotationsRepo.getAllAnnotationsInCategory(annotationCategory = child, annotationTypeId = annotationTypeId, filterByHighlighterId = filterByHighlighterId, filterByTagId = filterByTagId, searchText = searchText)
                    val totalCount = AnnotationsRepo.getAllAnnotationsInCategory(annotationCategory = child)
                    val childCategoriesCount = child.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()?.count() ?: 0

                    categoryList.add(
                        Category2(
                            otCategory = child,
                            numberOfVisibleAnnotations = count,
                            numberOfTotalAnnotations = totalCount,
                            numberOfChildCategories = childCategoriesCount
                        )
                    )
                }
            }
        }

        return categoryList
    }

    fun loadSubCategoriesFromCategoryId(categoryId: Long): List<AnnotationCategory> {
        val categoryList = ArrayList<AnnotationCategory>()

        // Returns the direct AnnotationCategory children, or the empty list when the category or
        // its child list is null.
        AnnotationManager.getInstance().getCategory(categoryId)?.getChildCategories()?.toList()?.filterIsInstance<AnnotationCategory>()?.let {
            return it
        } ?: run {
            return categoryList
        }
    }
}
