/*
 * Backs one related-content page. It picks a query once at construction, asks RelatedContentRepo
 * for a flow mapping sections to their items, and exposes that flow in a state object with the
 * last visible item index. onItemSelected sorts each tapped item by type and hands it to a
 * companion helper. Each helper either navigates through the caller's onNavigate callback, opens a
 * popup, launches the store or pushes data into RelatedContentQueryRepo, and most of them then log
 * a drill-in analytics event. SectionLoadBroadcaster carries "load more" and reload requests from
 * this model to whatever listener has been set on it.
 */
package quabevio.melvovio.fragments.study.viewModels

import android.content.Context

import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.study.repos.IRGLoadMoreSectionBroadcaster
import quabevio.melvovio.fragments.study.repos.IRGLoadMoreSectionListener
import quabevio.melvovio.fragments.study.repos.RelatedContentRepo
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.exception.otArgumentException
import core.otRelatedContent.entity.ICrossReference
import core.otRelatedContent.entity.RCEntity
import core.otRelatedContent.items.IMediaItem
import core.otRelatedContent.items.IRCBookContent
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.items.IVideoProductItem
import core.otRelatedContent.items.RCAddNoteItem
import core.otRelatedContent.items.RCAnnotation
import core.otRelatedContent.items.RCBookResult
import core.otRelatedContent.items.RCBookXrefsResult
import core.otRelatedContent.items.RCLookupItem
import core.otRelatedContent.items.RCStoreItem
import core.otRelatedContent.items.RCUserTag
import core.otRelatedContent.query.IRCQuery
import core.otRelatedContent.query.RCUserConfigQuery
import core.otRelatedContent.results.IRCSection
import unnamed.DocumentProduct
import core.otRelatedContent.results.RCMoreItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.BookLocation
import unnamed.CancellationToken
import unnamed.OTBaseObject
import unnamed.RelatedContentItem
import unnamed.ServiceUrls
import unnamed.VerseLocationStore

/**
 * The constructor values are read only while the fields below are built, except
 * relatedContentQueryWindowType. That value keys every RelatedContentQueryRepo call here, both at
 * construction and in onCleared and the handlers.
 */
class RelatedContentPageViewModel(
	val checkPassedQuery: Boolean,
	val topic: String,
	private val relatedContentQueryWindowType: RelatedContentQueryWindowType
) : ViewModel(), IRelatedContentPageViewModel {
	
	private val relatedContentRepo = RelatedContentRepo()
	
	/**
	 * The same instance is passed to getSectionMap. loadSection and reloadIfNeeded reach the repo
	 * only after a listener has been set on it; until then both do nothing.
	 */
	private val sectionLoadBroadcaster: SectionLoadBroadcaster = SectionLoadBroadcaster()
	
	/**
	 * Query choice runs in this order: a query passed for this window type, then a topic lookup,
	 * then the user-configured query. The query is null when that RCUserConfigQuery
	 * throws otArgumentException.
	 */
	val query: IRCQuery? = (if (checkPassedQuery) {
		// Topic is ignored on this branch. If the repo has no query for this window type, the
		// result is null and the user-configured query is used instead.
		RelatedContentQueryRepo.getCurrentQuery(relatedContentQueryWindowType)
	} else if (topic.isNotEmpty()) {
		// Example: checkPassedQuery false and topic empty gives null here, so RCUserConfigQuery is
		// tried.
		RCLookupItem(topic)
	} else {
		null
	}) ?: try {
		RCUserConfigQuery()
	} catch (e: otArgumentException) {
		CoreLogger.LogError(
			"RelatedContentPageViewModel RCUserConfigQuery error: ${e.message}\n${e.stackTrace}",
			"RelatedContentPageViewModel"
		)
		null
	}
	
	/**
	 * This is false only for a topic lookup. A null query (the user-config query failed) still
	 * gives true, because null is not an RCLookupItem.
	 */
	override val shouldShowSubscription: Boolean = query !is RCLookupItem

	/**
	 * Built once from the chosen query, which may be null. Changing the query later would not
	 * rebuild this flow.
	 */
	private val content: Flow<Map<IRCSection, List<IRCItem>>?> =
		relatedContentRepo.getSectionMap(query, sectionLoadBroadcaster)
	
	/**
	 * The content flow and the callback stay the same for the model's life; only lastItemIndex
	 * changes, through the callback. The lambda can call the function declared below because it
	 * runs only after construction.
	 */
	private val _resourceGuideViewStateFlow = MutableStateFlow(
		IRelatedContentPageViewModel.ResourceGuideViewState(
			content = content,
			lastItemIndex = 0,
			onLastItemIndexChanged = { lastItemIndex ->
				updateResourceGuideViewStateModel(
					lastItemIndex = lastItemIndex
				)
			}
		)
	)
	
	override val resourceGuideViewStateFlow: StateFlow<IRelatedContentPageViewModel.ResourceGuideViewState> =
		_resourceGuideViewStateFlow.asStateFlow()
	
	/**
	 * A null argument keeps the current index. copy keeps content and the callback, and update
	 * applies the change atomically on the MutableStateFlow.
	 */
	private fun updateResourceGuideViewStateModel(
		lastItemIndex: Int? = null
	) {
		_resourceGuideViewStateFlow.update { model ->
			model.copy(lastItemIndex = lastItemIndex ?: model.lastItemIndex)
		}
	}
	
	/**
	 * Kotlin's when takes the first matching branch, so an item that implements several of these
	 * types goes to the earliest one; reordering the branches changes where such items go. Items
	 * matching no branch are ignored. Only cross-references use offset and only store items use
	 * context.
	 */
	fun onItemSelected(
		item: IRCItem,
		section: IRCSection,
		offset: Offset,
		tab: SplitWindowTabsEnum,
		containingWindowEnum: ContainingWindowEnum,
		level: Int,
		onNavigate: (NavKey) -> Unit,
		context: Context
	) {
		when (item) {
			is RCMoreItem -> {
				// A "more" row does not navigate; it asks the section's listener to load the rest
				// of that section.
				loadSection(section)
			}
			
			is RCUserTag -> {
				handleUserTag(item, onNavigate, section, tab, level)
			}
			
			is IRCQuery -> {
				// The model itself is passed so the companion helper can read its window type.
				handleQuery(item, this, onNavigate, containingWindowEnum, section, tab, level)
			}
			
			is ICrossReference -> {
				handleCrossReference(item, offset, section, tab, level)
			}
			
			is IRCBookContent -> {
				handleBookContent(item, containingWindowEnum, onNavigate, section, tab, level)
			}
			
			is RelatedContentItem -> {
				handleSearchHit(item, containingWindowEnum, onNavigate, section, tab, level)
			}
			
			is RCStoreItem -> {
				handleStoreItem(item, context)
			}
			
			is RCAnnotation -> {
				handleAnnotationItem(item, onNavigate, section, tab, level)
			}
			
			is RCAddNoteItem -> {
				handleAddNoteItem(item, onNavigate, section, tab, level)
			}
			
			is IVideoProductItem -> {
				handleVideoItem(item, onNavigate)
			}
			
			is IMediaItem -> {
				handleMediaItem(item, this, onNavigate, section, tab, level)
			}
		}
	}
	
	override fun loadSection(
		section: IRCSection
	) {
		sectionLoadBroadcaster.onLoadSection(section)
	}
	
	/**
	 * Removes the current query for this window type from RelatedContentQueryRepo when the model
	 * is cleared.
	 */
	public override fun onCleared() {
		RelatedContentQueryRepo.popQuery(relatedContentQueryWindowType)
	}
	
	override fun reloadIfNeeded() {
		// Does nothing if no listener has been set.
		sectionLoadBroadcaster.sectionListener?.attemptReload()
	}
	
	/**
	 * Holds a single listener: setting a new one replaces the old one, and calls made before any
	 * is set are dropped.
	 */
	class SectionLoadBroadcaster : IRGLoadMoreSectionBroadcaster {
		var sectionListener: IRGLoadMoreSectionListener? = null
		override fun onLoadSection(
			section: IRCSection
		) {
			sectionListener?.onLoadSection(section)
		}
		
		override fun setLoadSectionListener(
			listener: IRGLoadMoreSectionListener
		) {
			sectionListener = listener
		}
	}
	
	companion object {
		/**
		 * Book results with content class 14 try to open their first item in the reader; every
		 * other query is pushed to RelatedContentQueryRepo and a new related-content screen opens.
		 * Both paths log a drill-in event afterwards, even if nothing opened.
		 */
		private fun handleQuery(
			item: IRCItem,
			model: RelatedContentPageViewModel,
			onNavigate: (NavKey) -> Unit,
			cwe: ContainingWindowEnum,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			if (item is RCBookResult && item.GetContentClasses().contains(14)) {
				// Book results with content class 14 open the book directly instead of a new related-content query.
				val firstResults = item.GetSections(CancellationToken.sharedInstance)
				// Only the first section is used; a missing section or one of another type ends
				// the open attempt quietly.
				val firstSection = firstResults?.get(0) as? IRCSection
				if (firstSection != null) {
					// Asks for a single item. The local item declared next shadows the parameter
					// only inside this block, so the logging below still uses the tapped result.
					val itemIncomplete = firstSection.LoadData(1, CancellationToken.sharedInstance)
					// An empty or null load gives no item, and nothing opens.
					val item = (if (itemIncomplete == null || itemIncomplete.length.equals(0)) {
						null
					} else {
						itemIncomplete.get(0)
					})
					val bookContent = (item as? IRCBookContent)
					val location = bookContent?.GetLocation() as? BookLocation
					if (location != null) {
						// The title falls back to the document's abbreviated title. The document
						// opens only when both a BookLocation and a title exist.
						val title =
							bookContent?.GetTitle()
								?: (bookContent?.GetDocument() as? DocumentProduct)?.getAbbreviatedTitle()
						val loc = OTBaseObject.asType(bookContent?.GetLocation(), BookLocation::class.java)
						if (loc != null && title != null) {
							openDocument(cwe, onNavigate, loc)
						}
					}
				}
			} else {
				// Reached only for IRCQuery items from onItemSelected, including RCBookResult
				// without class 14. The query is stored under this model's window type, where
				// getCurrentQuery for that window type looks it up.
				RelatedContentQueryRepo.addQuery(item as IRCQuery, model.relatedContentQueryWindowType)
				onNavigate.invoke(ResourceGuideNavKey.RelatedContentScreen(true, null))
			}
			
			// Book and cross-reference results log their product id. Entities log their object id
			// with an "e" suffix, for example object 42 logs "42e".
			when (item) {
				is RCBookResult -> {
					logDrillInEvent(section, tab, level, item.GetProductId().toString())
				}
				
				is RCEntity -> {
					logDrillInEvent(section, tab, level, "${item.GetObjectId()}e")
				}
				
				is RCBookXrefsResult -> {
					logDrillInEvent(section, tab, level, item.GetProductId().toString())
				}
				
				else -> {
					logDrillInEvent(section, tab, level, "unknown")
				}
			}
		}
		
		private fun handleStoreItem(
			item: IRCItem,
			context: Context
		) {
			// Returns silently when the item has no URL.
			val storeItem = (item as? RCStoreItem) ?: return
			val url = storeItem.GetUrl() ?: return
			
			// The item URL is appended directly to the built base path with no separator added.
			StoreLauncher.launchStore(
				context = context,
				startingRoute = StoreScreenRoutes.StoreProductListPage.withArgs(
					ServiceUrls.buildUrl(
						"www.",
						"bookstore.example",
						"/store/br5/app/json/store/",
					) + url,
					false,
					ProductDetailSourceEnum.RESOURCE_GUIDE_STORE_ITEM.analyticName,
					null,
					null,
				),
				storeButtonSource = "resourceGuide",
			)
		}
		
		private fun handleCrossReference(
			item: IRCItem,
			offset: Offset,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			val xref = (item as? ICrossReference) ?: return
			var verseInfo: VerseLocationStore? = null
			val startLocation = xref.GetStart()
			// Verse info comes only from a document whose content has the "bible" flag; any other
			// document leaves it null and triggers the fallback.
			var document = otLibrary.getInstance().getDocument(startLocation.productId)
			val documentContent = document?.content
			if (documentContent != null && documentContent.hasFlag("bible")) {
				verseInfo = documentContent.verseInfo
			}
			
			// Fall back to the default Bible when the document can't show this verse.
			if (verseInfo == null || startLocation is otVerseLocation && !verseInfo.hasVerseLocation(startLocation)) {
				document = otLibrary.getInstance().getDefaultDocument()
				// Changes the start location's product id in place, so the view below opens that
				// location in the default document.
				startLocation.SetProductId(document.GetObjectId())
			}
			
			// Uses the start product id, then the end product id, then -1 when neither exists.
			val productId =
				xref.GetStart()?.productId ?: xref.GetEnd()?.productId ?: -1L
			
			val view: BibleWebViewNavKey =
				BibleWebViewNavKey.BibleWebView(
					productId = document.GetObjectId(),
					location = startLocation,
					xRefSourceProductId = productId,
					parsingHistory = null
				)
			
			// Shown in a popup anchored at the tap offset instead of going through onNavigate.
			MainViewPopupRepo.openMainViewPopupPointingToTarget(
				OpenMainViewPopupPointingToTarget(
						view,
						7,
						offset
					)
			)
			
			logDrillInEvent(section, tab, level, productId.toString())
		}
		
		/**
		 * Passes the product id and URL straight to the player; no analytics event is logged for
		 * videos.
		 */
		private fun handleVideoItem(
			item: IRCItem,
			onNavigate: (NavKey) -> Unit
		) {
			val videoProductItem = (item as? IVideoProductItem) ?: return
			
			val productId = videoProductItem.GetProductId()
			val videoLocation = videoProductItem.GetUrl()
			onNavigate.invoke(
				VideoScreenNavKey.VideoPlayerScreen(
					videoProductId = productId,
					url = videoLocation
				)
			)
		}
		
		/**
		 * Opens the existing annotation in the editor and logs it with the fixed id "note".
		 */
		private fun handleAnnotationItem(
			item: IRCItem,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			(item as? RCAnnotation)?.let { annotation ->
				onNavigate.invoke(
					AnnotationScreenNavKey.AnnotationEditScreen(
						annotationId = annotation.GetAnnotationId(),
						annotationTypeId = 1,
					)
				)
				logDrillInEvent(section, tab, level, "note")
			}
		}
		
		/**
		 * The image screen receives no arguments; the item is handed over through
		 * RelatedContentQueryRepo under this window type. A location without a product id logs
		 * "0".
		 */
		private fun handleMediaItem(
			item: IRCItem,
			model: RelatedContentPageViewModel,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			(item as? IMediaItem)?.let { imageItem ->
				RelatedContentQueryRepo.addItem(
					item = imageItem,
					windowType = model.relatedContentQueryWindowType
				)
				onNavigate.invoke(ResourceGuideNavKey.RelatedContentImageScreen)
				logDrillInEvent(section, tab, level, (imageItem.GetLocation()?.productId ?: 0L).toString())
			}
		}
		
		/**
		 * Opens the annotation overview filtered by this tag, with the highlighter filter set to
		 * -1. The event id is "e" followed by the tag title.
		 */
		private fun handleUserTag(
			item: IRCItem,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			(item as? RCUserTag)?.let { userTagSearch ->
				val tagId = userTagSearch.GetTagId()
				onNavigate.invoke(
					AnnotationScreenNavKey.AnnotationOverviewScreen(
						filterByTag = tagId,
						annotationTypeId = 273L,
						filterByHighlighterId = -1L,
					)
				)
				logDrillInEvent(section, tab, level, "e${userTagSearch.GetTitle()}")
			}
			
		}
		
		private fun handleAddNoteItem(
			item: IRCItem,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			(item as? RCAddNoteItem)?.let {
				// Creates the note before navigating, so the editor opens on an annotation that
				// already exists, with creation set to NO_CREATION.
				val newNote = it.CreateAnnotation()
				onNavigate.invoke(
					AnnotationScreenNavKey.AnnotationEditScreen(
						annotationId = newNote.GetObjectId(),
						annotationTypeId = 1,
						optCategoryId = 1L,
						optCreationEnum = AnnotationCreationEnum.NO_CREATION
					)
				)
				logDrillInEvent(section, tab, level, "add_note")
			}
		}
		
		/**
		 * Nothing happens, not even logging, unless the item has both a BookLocation and a title.
		 * The logged id is the document's object id, or 0 when the document is not a
		 * DocumentProduct.
		 */
		private fun handleBookContent(
			item: IRCItem,
			cwe: ContainingWindowEnum,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			val bookContent = (item as? IRCBookContent) ?: return
			val title = bookContent.GetTitle() ?: (bookContent.GetDocument() as? DocumentProduct)?.getAbbreviatedTitle()
			val loc = OTBaseObject.asType(bookContent.GetLocation(), BookLocation::class.java)
			if (loc != null && title != null) {
				openDocument(
					cwe = cwe,
					onNavigate = onNavigate,
					location = loc
				)
				
				logDrillInEvent(section, tab, level, ((bookContent.GetDocument() as? DocumentProduct)?.GetObjectId() ?: 0L).toString())
			}
		}
		
		/**
		 * Logs the location's product id with an "e" suffix, or "0e" when there is none.
		 */
		private fun handleSearchHit(
			item: IRCItem,
			cwe: ContainingWindowEnum,
			onNavigate: (NavKey) -> Unit,
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int
		) {
			(item as? RelatedContentItem)?.let { rcItem ->
				openDocument(
					cwe = cwe,
					onNavigate = onNavigate,
					location = rcItem.GetLocation()
				)
				logDrillInEvent(section, tab, level, "${rcItem.GetLocation()?.productId ?: 0L}e")
			}
		}
		
		/**
		 * Maps the section's displayed title back to a fixed analytics type by comparing it with
		 * the string resources of the current locale. A title matching none, for example a
		 * server-supplied heading, logs "unknown".
		 */
		private fun logDrillInEvent(
			section: IRCSection,
			tab: SplitWindowTabsEnum,
			level: Int,
			itemId: String
		) {
			val resources = QuabeVioApplication.getInstance().resources
			val title = section.GetTitle()
			
			val type = when (title) {
				resources.getString(R.string.rg_section_commentaries) -> "commentaries"
				resources.getString(R.string.rg_section_bibles) -> "bibles"
				resources.getString(R.string.rg_section_charts) -> "charts"
				resources.getString(R.string.rg_section_cross_references) -> "cross_references"
				resources.getString(R.string.rg_section_related_verses) -> "related_verses"
				resources.getString(R.string.rg_section_people) -> "people"
				resources.getString(R.string.rg_section_places) -> "places"
				resources.getString(R.string.rg_section_topics) -> "topics"
				resources.getString(R.string.rg_section_maps) -> "maps"
				resources.getString(R.string.rg_section_images) -> "images"
				resources.getString(R.string.rg_section_sermons) -> "sermons"
				resources.getString(R.string.rg_section_outlines) -> "outlines"
				resources.getString(R.string.rg_section_introductions) -> "introductions"
				resources.getString(R.string.rg_section_my_notes) -> "notes"
				else -> "unknown"
			}
			
			// Only the LOOKUP tab logs "lookup"; every other tab logs "resource_guide".
			val tabName = if (tab == SplitWindowTabsEnum.LOOKUP) "lookup" else "resource_guide"
			
			AnalyticsDelegate.logEvent(
				"study_center",
				"drill_in",
				AnalyticsParam("tab", tabName),
				AnalyticsParam("type", type),
				AnalyticsParam("item_id", itemId),
				AnalyticsParam("level", level)
			)
		}
		
		/**
		 * Only the popup and split-window containers navigate; from any other window the call does
		 * nothing, while callers still log their events. No caller here passes parSpecificId, so
		 * xRefSourceProductId is always -1.
		 */
		private fun openDocument(
			cwe: ContainingWindowEnum,
			onNavigate: (NavKey) -> Unit,
			location: BookLocation,
			parSpecificId: Long = -1L
		) {
			when (cwe) {
				ContainingWindowEnum.POPUP, ContainingWindowEnum.SPLIT_WINDOW -> {
					onNavigate.invoke(
						BibleWebViewNavKey.BibleWebView(
							productId = location.productId,
							location = location,
							xRefSourceProductId = parSpecificId
						)
					)
				}
				else -> {
					// Do nothing
				}
			}
		}
	}
}
