/*
 * Builds the storage figures for the library screen: a device breakdown into this app, other
 * content and free space, and a per-document breakdown of library size. getAllStorageData runs
 * both parts on the calling worker thread and pairs their results. The library part sorts
 * documents by size, names the largest few and folds the rest into one Other slice. Each slice
 * gets a percent, a color and a formatted size.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context
import android.util.Pair
import androidx.annotation.WorkerThread
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.AllLibraryStorageData
import quabevio.melvovio.fragments.library.models.DeviceStorage
import quabevio.melvovio.fragments.library.models.DeviceStorageItem
import quabevio.melvovio.fragments.library.models.LibraryStorage
import quabevio.melvovio.fragments.library.models.LibraryStorageItem
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.StorageUtils
import core.otBook.library.otLibrary
import unnamed.TextString

object LibraryStorageRepo {
	/**
	 * Caps the library bar at six slices. With more documents than that, five are named and the
	 * sixth slice is Other.
	 */
	private const val MAX_LIBRARY_BAR_SIZE = 6

	/**
	 * Six colors, one per slice position; indexes wrap modulo the list size.
	 */
	private val LIBRARY_COLORS = listOf(
		MelvoVioCustomColors.OT_GREEN_8,
		MelvoVioCustomColors.OT_GREEN_9,
		MelvoVioCustomColors.OT_GREEN_10,
		MelvoVioCustomColors.OT_GREEN_11,
		MelvoVioCustomColors.OT_GREEN_12,
		MelvoVioCustomColors.OT_GREEN_13
	)

	private fun formatSizeToString(total: Long): String {
		return StorageUtils.formatSize(total)
	}

	@WorkerThread
	private fun getDeviceStorageData(context: Context): DeviceStorage {
		val deviceTotalStorageSize = StorageUtils.getTotalExternalStorageSize()
		val availableStorage = StorageUtils.getAvailableStorage()
		val appSize = StorageUtils.getAppSize(context)

		// The app's footprint is its external files folder plus the app size reported by
		// StorageUtils.
		val melvovioSize = StorageUtils.getFolderSize(context.getExternalFilesDir(null)) + appSize
		// Other is what remains of the total once app use and free space are removed. For example,
		// 128 total, 4 app and 60 free leave 64, which is 50 percent.
		val deviceOtherSize = deviceTotalStorageSize - melvovioSize - availableStorage
		val deviceOtherPercent = deviceOtherSize.toFloat() / deviceTotalStorageSize.toFloat() * 100
		val deviceMelvovioSize = melvovioSize.toFloat() / deviceTotalStorageSize.toFloat() * 100
		val deviceAvailableSize = availableStorage.toFloat() / deviceTotalStorageSize.toFloat() * 100
		// Each item carries a lambda that picks its color from the theme passed in when it is
		// drawn, so the colors follow the active theme.
		val deviceOther = DeviceStorageItem(context.getString(R.string.bible_other), deviceOtherPercent, { quabeVioTheme -> quabeVioTheme.colors.otBlackOrWhite2D })
		val melvovio = DeviceStorageItem(context.getString(R.string.app_name), deviceMelvovioSize, { quabeVioTheme -> quabeVioTheme.colors.otAccentColor })
		val available = DeviceStorageItem(context.getString(R.string.available), deviceAvailableSize, { quabeVioTheme -> quabeVioTheme.colors.otStorageLabelOtherColor })
		return DeviceStorage(deviceOther, melvovio, available, getDeviceStorageLabel(context))
	}

	/**
	 * Fills the string resource template with the available size string first and the total size
	 * string second.
	 */
	private fun getDeviceStorageLabel(context: Context): String {
		val available = StorageUtils.getAvailableStorageString(context)
		val total = StorageUtils.getTotalStorageString(context)
		val remaining = context.resources.getString(R.string.file_space_remaining_size_of_size)
		return TextString.formatToText(remaining, *arrayOf(available, total)).value
	}

	@WorkerThread
	fun getAllStorageData(context: Context): AllLibraryStorageData {
		val deviceStorage = getDeviceStorageData(context)
		val libraryStorage = getLibraryStorageData(context)

		return AllLibraryStorageData(deviceStorage, libraryStorage)
	}

	@WorkerThread
	fun getLibraryStorageData(context: Context): LibraryStorage? {
		// Get library size and create list pairing document id with doc size
		val libraryDocuments = otLibrary.getInstance().availableDocumentIds
		// Ids are cast to Long, and each is paired with its document's size on disk. The
		// comparator below then sorts the pairs largest first.
		val librarySizes = libraryDocuments
			.map { it as Long }
			.map { documentId ->
				val document = otLibrary.getInstance().getDocument(documentId)
				val documentSize = StorageUtils.getDocumentSize(context, document)
				Pair(documentId, documentSize)
			}
			// Largest documents first
			.sortedWith { product1, product2 ->
				if (product1.second < product2.second) {
					1
				} else if (product1.second > product2.second) {
					-1
				} else {
					0
				}
			}
			.toMutableList()

		var librarySizeLength = 0L
		var shownSizeLength = 0L

		val titlePair = mutableListOf<Pair<String, Long>>()
		// Identify how many items are shown independently. All items after that will be consolidated into "OTHER"
		val length = if (librarySizes.size > MAX_LIBRARY_BAR_SIZE) {
			MAX_LIBRARY_BAR_SIZE - 1
		} else {
			librarySizes.size
		}
		// Until we reach our desired length or the end of the list of libraries, make a new list with short title and doc size
		librarySizes.take(librarySizes.size).forEach {
			// Sizes are fetched again here, and documents that come back null are skipped and
			// count toward neither total. Every size adds to the library total, but only the first
			// length non-null documents get a named slice.
			val document = otLibrary.getInstance().getDocument(it.first)
			if (document != null) {
				val documentSize = StorageUtils.getDocumentSize(context, document)
				librarySizeLength += documentSize
				if (titlePair.size < length) {
					// Type 2 marks audio documents
					val shortTitle = if (document.documentType == 2) {
						TextString.formatToText(context.resources.getString(R.string.audio_colon), document.GetTitle()).value
					} else {
						document.GetTitle()
					}
					titlePair.add(Pair(shortTitle, documentSize))
					shownSizeLength += documentSize
				}
			}
		}

		// Take the list of short title and doc size and map it to library items and add a sum to anything not shown independently
		val libraryItems = if (librarySizeLength > 0) {
			titlePair.mapIndexed { index, pair ->
				LibraryStorageItem(
					title = pair.first,
					percent = (pair.second.toDouble() / librarySizeLength * 100).toFloat(),
					color = LIBRARY_COLORS[index % LIBRARY_COLORS.size],
					value = formatSizeToString(pair.second)
				)
			}.toMutableList()
		} else {
			mutableListOf()
		}

		if (librarySizeLength > 0) {
			// Other appears only when the document list exceeded the cap. It holds the total minus
			// the named sizes and takes the next color position.
			if (librarySizes.size > MAX_LIBRARY_BAR_SIZE) {
				val other = LibraryStorageItem(
					title = context.getString(R.string.bible_other),
					percent = ((librarySizeLength - shownSizeLength).toDouble() / librarySizeLength * 100).toFloat(),
					color = LIBRARY_COLORS[libraryItems.size % LIBRARY_COLORS.size],
					value = formatSizeToString(librarySizeLength - shownSizeLength)
				)
				libraryItems.add(other)
			}
		}
		val totalLibrarySize = formatSizeToString(librarySizeLength)
		return LibraryStorage(libraryItems, libraryTotalStorageFormatted = totalLibrarySize)
	}
}
