/*
 * Models a study bible as one library item built from a product component list. Component roles
 * decide which ids are hidden and which component is the bible and which the notes. setDownloaded
 * does nothing, so the downloaded and notes-downloaded flags come only from
 * recheckDownloadedComponents, which looks each component up in otLibrary. The factories build the
 * item with false flags and then run that recheck once, so the flags are current at return. Later
 * component changes need another call.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager
import core.otBook.library.otLibrary
import unnamed.BookCoverImage
import unnamed.CollectionComponent
import unnamed.DocumentProduct
import unnamed.ProductComponentList

class StudyBible(
    productId : Long,
    val studyBibleComponents: List<CollectionComponent>,
    downloaded: MutableState<Boolean>,
    notesDownloaded: MutableState<Boolean>,
    downloading: MutableState<Boolean>,
    downloadProgress: MutableState<Float>,
    hasAvailableUpdate: MutableState<Boolean>,
    isFavorite: MutableState<Boolean>,
    isOpen: MutableState<Boolean>,
    imageFilePath: MutableState<String?>,
    showRestoreLibraryItemTutorial: MutableState<Boolean>,
    expiredState: MutableState<ExpirationStateEnum2>,
    document: DocumentProduct,
    val otBookSet: ProductComponentList
): AbstractLibraryItem(productId, document,
    downloading, downloadProgress, hasAvailableUpdate,
    isFavorite, isOpen, imageFilePath, showRestoreLibraryItemTutorial,
    expiredState
    ) {

    /**
     * Written only by recheckDownloadedComponents, since setDownloaded ignores its argument.
     */
    private val downloadedState = downloaded

    private val notesDownloadedState = notesDownloaded

    override val allProductIdsToBeHidden: List<Long>
        get() {
        // Starts with the study bible's own id, then adds the component_product_id of every role-3
        // component. For example, set 100 with a role-3 component 101 and a role-4 component 102
        // gives [100, 101].
        val idList = mutableListOf<Long>()
        idList.add(productId)
        studyBibleComponents.forEach {
            if (it.getRole() == 3) idList.add(it.getInt64AtColumnNamed("component_product_id"))
        }

        return idList
    }

    /**
     * Returns the first role-4 component, or null if there is none. Any later role-4 components
     * are ignored.
     */
    val bibleComponent: CollectionComponent?
        get() = studyBibleComponents.firstOrNull { it.getRole() == 4 }

    override val downloaded: Boolean
        get() = downloadedState.value

    /**
     * Always true, whatever the components are.
     */
    override val isVersified: Boolean
        get() = true

    /**
     * Uses the same role as allProductIdsToBeHidden but keeps only the first match.
     */
    val notesComponent: CollectionComponent?
        get() = studyBibleComponents.firstOrNull { it.getRole() == 3 }

    val notesDownloaded: Boolean
        get() = notesDownloadedState.value

    /**
     * Any component that is missing from otLibrary or not available makes allDownloaded false. Any
     * available component with product kind 3 sets notesDownloaded. With no components at all,
     * downloaded becomes true and notes stays false.
     */
    fun recheckDownloadedComponents() {
        var allDownloaded = true
        var notesDownloaded = false
        studyBibleComponents.forEach { component ->
            val componentId = component.getInt64AtColumnNamed("component_product_id")
            val componentDocument = otLibrary.getInstance().getDocument(componentId)
            if (componentDocument != null && componentDocument.isAvailable()) {
                if (componentDocument.isAvailable() && componentDocument.getProductKind() == 3) {
                    notesDownloaded = true
                }
            } else {
                allDownloaded = false
            }
        }
        downloadedState.value = allDownloaded
        //If the download is still marked as "downloading" and all components are really downloaded, update the download state
        if (allDownloaded) {
            setCurrentlyDownloading(false)
        }
        // Set independently of allDownloaded, so notes can read as downloaded while another
        // component is still missing.
        notesDownloadedState.value = notesDownloaded
    }

    override fun setDownloaded(downloaded: Boolean) {
        //no-op
    }

    companion object {
        /**
         * Returns null when the set's product document is not in otLibrary. Each component is cast
         * to CollectionComponent, which throws on any other type.
         */
        fun createStudyBibleFromOtBookSet(otBookSet : ProductComponentList) : StudyBible? {
            val ba = otLibrary.getInstance().getDocument(otBookSet.productRef.GetObjectId())
            if (ba != null) {
                // The downloaded, notes, downloading and open flags start false and progress
                // starts at 0. The recheck below overwrites both download flags.
                val studyBible = StudyBible(otBookSet.productRef.GetObjectId(),
                    otBookSet.componentList.toList().map { it as CollectionComponent },
                    mutableStateOf(false),
                    mutableStateOf(false),
                    mutableStateOf(false),
                    mutableStateOf(0f),

                    mutableStateOf(UpdatesCacheManager.hasUpdate(ba.GetObjectId())),

                    mutableStateOf(otLibrary.getInstance().isManaged(ba)),
                    mutableStateOf(false),
                    mutableStateOf(BookCoverImage.findCoverFile(ba)?.file?.absolutePath),
                    mutableStateOf(false),
                    mutableStateOf(LibraryRepo.fetchSubscriptionState(ba)),

                    ba,

                    otBookSet
                )
                // Must run after construction so that downloaded reflects the components instead
                // of the false placeholder.
                studyBible.recheckDownloadedComponents()
                return studyBible
            }
            return null
        }

        fun createStudyBibleFromProductId(productId: Long) : StudyBible? {
            // Gives null when otLibrary has no collection for this id, or when the collection's
            // document is missing.
            val studyBible = otLibrary.getInstance().getCollection(productId)
            if (studyBible != null) {
                return createStudyBibleFromOtBookSet(studyBible)
            }
            return null
        }
    }
}
