/*
 * Decides whether a product may be opened and hands out its content key, using DRM manifests
 * cached per customer id. Lookups try three manifests in turn: the current account's customer id,
 * then id -1, then id 0. loadManifest fills the cache from ManifestLoader on a miss and posts
 * DRMManifestUpdated whenever it stores a new manifest. isProductBlocked combines the library's
 * view of a product with manifest status and visibility, and loadProductFile and
 * GetEncryptionKeyForDocument give out a key only for unblocked products. Registration requests
 * are sent as tasks from notifyValue, and from OnResume when the manifest or one of its entries is
 * stale.
 */
package core.otBook.library.drm;

import core.otFoundation.types.otByteArray;
import core.otBook.library.otLibrary;
import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.tasks.otTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.AnchorLookup;
import unnamed.AppServices;
import unnamed.BookItemHolder;
import unnamed.ByteBuffer2;
import unnamed.CancellationToken;
import unnamed.CustomerChangeListener;
import unnamed.DateTimeValue;
import unnamed.Directory;
import unnamed.DocumentProduct;
import unnamed.DrmInfo;
import unnamed.FileDirectory;
import unnamed.FormPostBody;
import unnamed.KeyedStore;
import unnamed.LazyValue;
import unnamed.LibraryModuleProvider;
import unnamed.LifecycleListener;
import unnamed.ManifestLoader;
import unnamed.NamedItem;
import unnamed.ObjectArray;
import unnamed.JsonSet;
import unnamed.OTBaseObject;
import unnamed.QueryProcessor;
import unnamed.SectionEntryList;
import unnamed.StringFormatUtils;
import unnamed.SwitchDispatchAdapter;
import unnamed.TextString;
import unnamed.TextUtils3;
import unnamed.ValueCallback2;

public class DRMManager extends OTBaseObject implements CustomerChangeListener, LifecycleListener
{
	/**
	 * Holder of the shared instance that getInstance and Instance cast and return.
	 */
	public static final LazyValue instanceHolder = new LazyValue(new SwitchDispatchAdapter(0));
	public final MelvoVioAccountManager accountManager;
	public final otApplication application;
	public final otNotificationCenter notificationCenter;
	public final LazyValue libraryHolder;
	/**
	 * Guards manifestCache and the folder deletion in clearManifestCache.
	 */
	public final Object lock = new Object();
	public final KeyedStore manifestCache;
	public final ManifestLoader manifestLoader;

	public DRMManager(ManifestLoader loader, MelvoVioAccountManager accountManager, otNotificationCenter notificationCenter, otApplication application, LazyValue libraryHolder)
	{
		this.manifestLoader = loader;
		this.accountManager = accountManager;
		this.notificationCenter = notificationCenter;
		this.application = application;
		this.libraryHolder = libraryHolder;

		// Maps a customer id, -1 and 0 included, to its SectionEntryList; every read and write of
		// it in this class happens under lock.
		this.manifestCache = new KeyedStore(SectionEntryList.class);
		// From here on this object receives ProductInstallComplete notifications and is a listener
		// of the account manager.
		this.notificationCenter.Register(this, "ProductInstallComplete");
		this.accountManager.addListener(this);
	}

	/** With the app's own collaborators, wired as the app module wires them. */
	public DRMManager()
	{
		this(new ManifestLoader(otApplication.GetInstance(), otDevice.Instance()), MelvoVioAccountManager.Instance(),
				otNotificationCenter.Instance(), otApplication.GetInstance(),
				new LazyValue(new LibraryModuleProvider(otLibrary.getInstance(), 1)));
	}

	public static DRMManager getInstance()
	{
		return (DRMManager)instanceHolder.getValue();
	}

	public static DRMManager Instance()
	{
		return getInstance();
	}

	/** The customer's manifest as DRMManifest reads it from the customer's folder; null when there is no file. */
	public final DRMManifest GetManifestForCustomer(long customerId)
	{
		return DRMManifest.GetDRMManifestForCustomer(customerId, true);
	}

	/** Manifest entries are keyed by the document's own product id (as findProductEntry looks them up): nothing to mask off. */
	public static long MaskOffPublisherNoteDocId(long docId)
	{
		return docId;
	}

	/** The key of a document's encrypted text: null when the product is blocked or has no key file. */
	public final otByteArray GetEncryptionKeyForDocument(long docId)
	{
		// loadProductFile returns null for blocked products, missing manifests and entries without
		// a key, so a null here covers every refusal.
		ByteBuffer2 key = this.loadProductFile(docId);
		if (key == null)
			return null;
		// Only the first key.length bytes of the buffer belong to the key; SetNumBytesUsed records
		// that length on the wrapper.
		otByteArray keyBytes = new otByteArray(key.buffer, key.length, false);
		keyBytes.SetNumBytesUsed(key.length);
		return keyBytes;
	}

	public final void notifyAccessBlocked(DocumentProduct product)
	{
		this.findProductEntry(product.GetObjectId());
		// Observers get the product inside a BookItemHolder under the name DRMBlockedAccess, the
		// same name BlockOpenOfDocumentInEngine uses when it posts a bare document.
		BookItemHolder holder = new BookItemHolder();
		holder.item = product;
		this.notificationCenter.PostNotification(this, "DRMBlockedAccess", holder);
	}

	public final void registerProducts(ObjectArray productIds, ValueCallback2 callback)
	{
		long customerId = this.accountManager.getCustomerId();
		FormPostBody body = new FormPostBody(true);
		// A null or empty id list leaves the body without registerProductIds; refreshRegistration
		// sends such a request.
		if (productIds != null && productIds.length > 0) {
			String idStrings = TextString.joinLongs(productIds);
			body.addParam(idStrings, "registerProductIds");
		}

		Directory dataDir = AppServices.getUserData();
		// The folder is named customer_ plus the id, e.g. customer_42 for id 42; it goes with the
		// body, id and callback into the action handed to otTask.Run.
		FileDirectory customerDir = ((FileDirectory)dataDir).createDirectory(3, String.format("customer_%1$d", customerId));
		AnchorLookup action = new AnchorLookup(this, body, customerId, customerDir, callback, 1);
		otTask.Run(action);
	}

	public final DrmInfo findProductEntry(long productId)
	{
		// The order sets precedence: an entry in the current customer's manifest wins over one
		// under -1, which wins over one under 0; null only when none of the three holds the
		// product.
		SectionEntryList manifest = this.loadManifest(this.accountManager.getCustomerId());
		DrmInfo entry;
		if (manifest != null) {
			entry = manifest.findEntry(productId);
			if (entry != null) {
				return entry;
			}
		}

		manifest = this.loadManifest(-1L);
		if (manifest != null) {
			entry = manifest.findEntry(productId);
			if (entry != null) {
				return entry;
			}
		}

		manifest = this.loadManifest(0L);
		if (manifest != null) {
			entry = manifest.findEntry(productId);
			if (entry != null) {
				return entry;
			}
		}

		return null;
	}

	public final DrmInfo getDrmInfo(long productId)
	{
		return this.findProductEntry(productId);
	}

	/** The DRM entry of the document's product, searched as findProductEntry does. */
	public final DrmInfo GetBestMatchDRMPolicyForDocument(long docId)
	{
		return this.findProductEntry(docId);
	}

	/**
	 * A blocked document is not opened in the engine: observers are told that access was blocked,
	 * with the library product when there is one, else with the document.
	 */
	public final void BlockOpenOfDocumentInEngine(core.otBook.library.otDocument doc, Object engine)
	{
		DocumentProduct product = otLibrary.Instance().getDocument(doc.GetProductId());
		if (product != null) {
			this.notifyAccessBlocked(product);
		} else {
			this.notificationCenter.PostNotification(this, "DRMBlockedAccess", doc);
		}
	}

	public final boolean ShouldBlockAccessToDocument(long docId)
	{
		return this.isProductBlocked(docId);
	}

	public final SectionEntryList findManifest(long productId)
	{
		SectionEntryList manifest = this.loadManifest(this.accountManager.getCustomerId());
		// Same three-step order as findProductEntry, but a manifest is chosen by isVisible rather
		// than by holding an entry.
		if (manifest != null && manifest.isVisible(productId)) {
			return manifest;
		}

		manifest = this.loadManifest(-1L);
		if (manifest != null && manifest.isVisible(productId)) {
			return manifest;
		}

		manifest = this.loadManifest(0L);
		return manifest != null && manifest.isVisible(productId)?manifest:null;
	}

	public final ByteBuffer2 loadProductFile(long productId)
	{
		// The block check comes first, so no key is read for a blocked product.
		if (!this.isProductBlocked(productId)) {
			SectionEntryList manifest = this.findManifest(productId);
			if (manifest != null) {
				DrmInfo entry = manifest.findEntry(productId);
				String key = entry == null?null:entry.key;
				if (key != null) {
					// The policy's key text, as UTF-8 bytes, is the content's AES key.
					return new ByteBuffer2(key);
				}
			}
		}

		return null;
	}

	@Override
	public final void notifyValue(long customerId)
	{
		// Collecting into a set drops duplicates, so a product that is both bundled and present as
		// a settings folder is registered once.
		JsonSet allProducts = new JsonSet(new Long[0]);
		ObjectArray bundledIds = this.application.GetBundledProductIds();
		if (bundledIds != null) {
			Iterator settingsDir = bundledIds.iterator();

			while(settingsDir.hasNext()) {
				Long dirList = (Long)settingsDir.next();
				allProducts.add(dirList);
			}
		}

		Directory settingsDir1 = AppServices.getSettings();
		ObjectArray dirList1 = settingsDir1 == null?null:((FileDirectory)settingsDir1).listDirectories();
		if (dirList1 != null) {
			Iterator i = dirList1.iterator();

			while(i.hasNext()) {
				NamedItem item = (NamedItem)i.next();
				String name = item.GetName();
				TextString n = new TextString(name);
				// Folders ending in .otpub or _otpub carry a product id; both suffixes are six
				// characters, so cutting the length of _otpub strips either, e.g. 1234.otpub gives
				// 1234.
				if (n.endsWithOption(".otpub", false) || n.endsWithOption("_otpub", false)) {
					TextString numbersOnly = n.substringOf(0, n.value.length() - "_otpub".length());
					long pubId = StringFormatUtils.parseLeadingLong(numbersOnly.value);
					// Names whose remaining text does not parse to a positive number are skipped.
					if (pubId > 0L) {
						allProducts.add(pubId);
					}
				}
			}
		}

		int index = 0;
		HashSet productSet = allProducts.items;
		// The array is sized to the set and filled in the set's iteration order, so the order of
		// ids sent is not fixed.
		ObjectArray productIds = new ObjectArray(Long.class, productSet.size());
		for (Long productId : (HashSet<Long>)productSet) {
			productIds.setElement(index, productId);
			index++;
		}

		// No callback is given, so the outcome of this registration reaches no caller.
		this.registerProducts(productIds, (ValueCallback2)null);
	}

	public final SectionEntryList loadManifest(long customerId)
	{
		boolean hasUpdate = false;
		SectionEntryList manifest = null;
		synchronized(this.lock) {
			manifest = (SectionEntryList)this.manifestCache.getValue(customerId);
			// A cached manifest is reused only if its own id matches the key; on a miss or a
			// mismatch ManifestLoader is asked again.
			if (manifest == null || manifest.id != customerId) {
				// Keep the cached manifest when nothing newer can be loaded.
				SectionEntryList loaded = this.manifestLoader.findManifest(customerId);
				if (loaded != null) {
					this.manifestCache.putValue(customerId, loaded);
					hasUpdate = true;
					manifest = loaded;
				}
			}
		}

		// Posted after the lock is released, so observers run without holding it, and only when a
		// manifest was freshly stored.
		if (hasUpdate) {
			this.notificationCenter.PostNotification(this, "DRMManifestUpdated", manifest);
		}

		return manifest;
	}

	public final void clearManifestCache()
	{
		synchronized(this.lock) {
			Directory dataDir = AppServices.getUserData();
			// Only the id-0 manifest is dropped: its folder under user data is deleted and its
			// cache entry removed, so the next loadManifest(0) goes back to ManifestLoader.
			FileDirectory entry = ((FileDirectory)dataDir).getDirectory(ManifestLoader.folderNameFor(0L));
			if (entry != null) {
				entry.delete();
			}

			this.manifestCache.removeKey(0L);
		}
	}

	public final boolean updateManifest(long customerId)
	{
		boolean hasUpdate = false;
		SectionEntryList manifest = null;
		synchronized(this.lock) {
			// Unlike loadManifest, this always asks ManifestLoader and ignores what is cached.
			manifest = this.manifestLoader.findManifest(customerId);
			if (manifest != null) {
				// A new manifest for a customer id above 0 first drops the id-0 manifest;
				// clearManifestCache takes lock again, which a Java monitor allows on the same
				// thread.
				if (customerId > 0L) {
					this.clearManifestCache();
				}

				this.manifestCache.putValue(customerId, manifest);
				hasUpdate = true;
			}
		}

		if (hasUpdate && manifest != null) {
			this.notificationCenter.PostNotification(this, "DRMManifestUpdated", manifest);
		}

		// True only when a manifest was loaded; a null load leaves cache and notifications
		// untouched.
		return hasUpdate;
	}

	public final boolean isProductBlocked(long productId)
	{
		// Status as derived here: 4 for a library product without a DRM violation, 3 when no
		// manifest shows the product, else the status of the product's manifest entry.
		int status = 0;
		DocumentProduct product = ((otLibrary)this.libraryHolder.getValue()).getDocument(productId);
		if (product != null && !product.hasDrmViolation()) {
			status = 4;
		} else {
			SectionEntryList manifest = this.findManifest(productId);
			if (manifest == null) {
				status = 3;
			} else {
				DrmInfo entry = manifest.findEntry(productId);
				status = entry.status;
			}
		}

		// Statuses 0, 2 and 4 never block. For the rest, a manifest in which the product is
		// visible clears the block; with none, only statuses 1 and 3 block. E.g. a product absent
		// from the library and hidden in all three manifests gets status 3, finds no visible
		// manifest and returns true.
		if (status != 0 && status != 4 && status != 2) {
			long customerId = -1L;
			SectionEntryList userManifest = this.loadManifest(this.accountManager.getCustomerId());
			if (userManifest != null && userManifest.isVisible(productId)) {
				customerId = userManifest.id;
			} else {
				SectionEntryList sharedManifest = this.loadManifest(-1L);
				if (sharedManifest != null && sharedManifest.isVisible(productId)) {
					customerId = 0L;
				} else {
					SectionEntryList globalManifest = this.loadManifest(0L);
					if (globalManifest != null && globalManifest.isVisible(productId)) {
						customerId = 0L;
					}
				}
			}

			if (customerId > -1L) {
				return false;
			} else if (status != 1 && status != 3) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public final void refreshRegistration()
	{
		SectionEntryList manifest = this.loadManifest(this.accountManager.getCustomerId());
		if (manifest != null) {
			boolean staleRegistrationEntry = false;
			// The manifest counts as stale once the epoch seconds of its owner date fall before
			// now.
			DateTimeValue entryRegistration = manifest.owner;
			if (entryRegistration != null) {
				long entryTicks = (long) entryRegistration.epochSeconds();
				long now = (long) (new DateTimeValue()).epochSeconds();
				staleRegistrationEntry = entryTicks < now;
			}

			boolean hasStaleRegistration = false;
			// Entry processors are checked only while the owner date is still current; the first
			// stale one ends the scan.
			if (!staleRegistrationEntry) {
				ArrayList list = manifest.entries.items;
				int size = list.size();

				for(int i = 0; i < size; ++i) {
					DrmInfo entry = (DrmInfo)list.get(i);
					QueryProcessor processor = entry.processor;
					if (processor != null && processor.isStale()) {
						hasStaleRegistration = true;
						break;
					}
				}
			}

			if (staleRegistrationEntry || hasStaleRegistration) {
				// Either kind of staleness re-registers with no product ids and no callback.
				this.registerProducts((ObjectArray)null, (ValueCallback2)null);
			}
		}

	}

	@Override
	public final void OnResume()
	{
		// Each resume rechecks staleness and may send a registration request.
		this.refreshRegistration();
	}

	@Override
	public final void OnSuspend(CancellationToken suspendToken)
	{
	}
}
