/*
 * A position in an EPUB product given by product id, spine index and offset within that spine
 * item, which can be ordered, tested for equality, packed into one long and passed through an
 * Android Parcel. Verse, word and text-block positions for the same spot are looked up lazily from
 * the product's context in otLibrary and cached in fields; setBaseLocation clears those caches
 * when the position changes. Verse lookup runs a SQLite query against the product's verse table,
 * while word lookup goes through the anchor index and needs an anchor.
 */
package core.otBook.location;

import android.os.Parcel;
import android.os.Parcelable;

import core.otBook.library.otLibrary;
import core.otData.sql.Sqlite3;
import core.otFoundation.util.otIncomparableException;

import unnamed.ComparableItem;
import unnamed.BookLocation;
import unnamed.DatabaseAccess;
import unnamed.Invoker4;
import unnamed.SqliteStatement;
import unnamed.EPubBlockLocation;
import unnamed.AnchorIndex;
import unnamed.LongKeyedRecord;
import unnamed.MetadataTable;
import unnamed.OTBaseObject;
import unnamed.AnchorRecord;
import unnamed.ProductContext;
import unnamed.SqliteDataContext;
import unnamed.TextString;
import unnamed.TypedArrayArgs;
import unnamed.VerseItem;
import unnamed.VerseLocationStore;
import unnamed.LazyValue;

public class otEPubLocation extends LongKeyedRecord implements Parcelable
{
	/**
	 * Reads fields in the order writeToParcel writes them; a missing anchor arrives as the text
	 * null and is restored as no anchor. Verse, word and block caches are not carried and start
	 * empty.
	 */
	public static final Creator<otEPubLocation> CREATOR = new Creator() {
		@Override
		public otEPubLocation createFromParcel(Parcel in) {
			otEPubLocation l = new otEPubLocation(0L);
			l.productId = in.readLong();
			String label = in.readString();
			if(!"null".equals(label)) {
				l.anchor = new TextString(label);
			}

			l.spineIndex = in.readLong();
			l.spineItemOffset = in.readLong();
			return l;
		}

		@Override
		public otEPubLocation[] newArray(int size) {
			return new otEPubLocation[size];
		}
	};
	public otVerseLocation verseLocation;
	public otEPubWordLocation wordLocation;
	public long spineIndex;
	public long spineItemOffset;
	public EPubBlockLocation cachedEntry;

	public otEPubLocation(long documentId, long spineIndex, long offset) {
		super(documentId);
		this.spineIndex = spineIndex;
		this.spineItemOffset = offset;
		this.cachedEntry = null;
		this.verseLocation = null;
		this.wordLocation = null;
	}

	public static otEPubLocation copyOf(otEPubLocation source) {
		// Verse and word locations are copied through their own copyOf, so the copy does not share
		// them; the cached block entry is not carried and is looked up again when needed.
		otEPubLocation result = new otEPubLocation(source.productId, source.spineIndex, source.spineItemOffset);
		result.setAnchor(source.anchor);
		if(source.wordLocation != null) {
			result.SetWordLocation(otEPubWordLocation.copyOf(source.wordLocation));
		}

		if(source.verseLocation != null) {
			otVerseLocation vc = otVerseLocation.copyOf(source.verseLocation);
			result.setVerseLocation(vc);
		}

		return result;
	}

	@Override
	public final long CompareToObject(ComparableItem ipn, String sortField) {
		// Orders by product id, then spine index, then offset, returning the first nonzero
		// difference, e.g. the same product with spine 3 against spine 5 gives -2. sortField plays
		// no part, and anything not an otEPubLocation throws otIncomparableException.
		otEPubLocation pnToCompare = OTBaseObject.asType(ipn, otEPubLocation.class);
		if(pnToCompare == null) {
			throw new otIncomparableException(this.getClass().getName(), (String)null, this.getClass().getName(), (String)null);
		} else {
			long diff = this.productId - pnToCompare.productId;
			if(diff == 0L) {
				diff = this.spineIndex - pnToCompare.spineIndex;
			}

			if(diff == 0L) {
				diff = this.spineItemOffset - pnToCompare.spineItemOffset;
			}

			return diff;
		}
	}

	@Override
	public final LongKeyedRecord getBaseLocation() {
		// Returns a copy, so callers cannot change this location through the result.
		return copyOf(this);
	}

	@Override
	public final otVerseLocation getVerseLocation2() {
		// A found verse stays in verseLocation until setBaseLocation or setVerseLocation replaces
		// it; a product id of 0 or below skips the lookup.
		if(this.verseLocation == null && this.productId > 0L) {
			ProductContext book = otLibrary.getInstance().getProductContext(this.productId);
			if(book != null) {
				VerseLocationStore verseInfo = book.getVerseInfo();
				if(verseInfo != null) {
					// Touching these makes sure the verse and metadata tables are set up.
					LazyValue verseTable = VerseItem.lazyCache;
					Object[] args = {"rowid", "vc_verses", "spine_item_id", "spine_item_offset", this.spineIndex + 1L, this.spineItemOffset,
							"book", "chapter", "verse", "metadata", "key", "value"};
					LazyValue metadataTable = MetadataTable.lazyInstance;
					// Takes the verse row at this exact spine item and offset; failing that, the
					// last verse row before the first verse row past this position; failing that,
					// the last verse row in the table. spine_item_id is spineIndex + 1, so
					// spineIndex 2 at offset 150 matches spine_item_id 3 and spine_item_offset
					// 150.
					String sql = String.format("      SELECT (SELECT %12$s FROM %10$s WHERE %11$s=?), %7$s, %8$s, %9$s       FROM %2$s       WHERE %1$s = COALESCE(         (SELECT %1$s FROM %2$s WHERE %9$s IS NOT NULL AND %3$s=%5$d AND %4$s=%6$d),         (SELECT max(%1$s) FROM %2$s WHERE %9$s IS NOT NULL                AND %1$s < (SELECT %1$s FROM %2$s WHERE %9$s IS NOT NULL AND (%3$s>%5$d OR %3$s=%5$d AND %4$s>%6$d))),         (SELECT max(%1$s) FROM %2$s WHERE %9$s IS NOT NULL)       )",
							args);
					DatabaseAccess database = verseInfo.database;
					Object[] params = {"product_id"};
					// The single bound parameter is the metadata key product_id, whose value
					// becomes the first selected column.
					TypedArrayArgs queryArgs = new TypedArrayArgs(Object.class, params);
					// One row: the product id from the metadata, then book, chapter and verse; no row gives null.
					Invoker4 rowReader = (context, cursor) -> {
						SqliteStatement statement = (SqliteStatement) cursor;
						if (statement == null || !statement.step())
							return null;
						return new otVerseLocation(Sqlite3.sqlite3_column_int64(statement.handle, 0), (int) Sqlite3.sqlite3_column_int64(statement.handle, 1),
								(int) Sqlite3.sqlite3_column_int64(statement.handle, 2), 0L, (int) Sqlite3.sqlite3_column_int64(statement.handle, 3));
					};
					this.verseLocation = (otVerseLocation) ((SqliteDataContext) database).Query(sql, queryArgs, rowReader);
				}
			}
		}

		// A copy is returned, so callers cannot alter the cache.
		return otVerseLocation.copyOf(this.verseLocation);
	}

	@Override
	public final otEPubWordLocation getWordLocation() {
		// The anchor index is searched by spine index and anchor text; without an anchor or a
		// product no lookup is made. otEPubWordLocation.copyOf passes null through, so an
		// unresolved lookup returns null and is tried again on the next call.
		if(this.wordLocation == null && this.productId > 0L && this.anchor != null) {
			ProductContext product = otLibrary.getInstance().getProductContext(this.productId);
			AnchorIndex index = product == null?null:product.getIndex();
			AnchorRecord entry = index == null?null:index.findAnchor(this.spineIndex, this.anchor.value);
			BookLocation location = entry == null?null:entry.GetLocation();
			if(location != null) {
				this.wordLocation = location.getWordLocationOrNull();
			}
		}

		return otEPubWordLocation.copyOf(this.wordLocation);
	}

	@Override
	public final boolean IsEqual(OTBaseObject pn) {
		otEPubLocation locationToTest = OTBaseObject.asType(pn, otEPubLocation.class);
		// Only spine index and offset are compared; product id, anchor and cached lookups are not
		// part of the test.
		return locationToTest != null && this.spineItemOffset == locationToTest.spineItemOffset && this.spineIndex == locationToTest.spineIndex;
	}

	@Override
	public final boolean hasSearchLocation() {
		return this.verseLocation != null;
	}

	@Override
	public final void setBaseLocation(LongKeyedRecord location) {
		otEPubLocation epubLocation = OTBaseObject.asType(location, otEPubLocation.class);
		// The cached verse, block and word positions belong to the old position, so they are
		// cleared before the new one is taken; anything not an otEPubLocation is ignored.
		if(epubLocation != null) {
			this.verseLocation = null;
			this.cachedEntry = null;
			this.wordLocation = null;
			this.productId = epubLocation.productId;
			this.spineIndex = epubLocation.spineIndex;
			this.spineItemOffset = epubLocation.spineItemOffset;
			this.setAnchor(epubLocation.anchor);
		}
	}

	public final boolean HasVerseLocation() { return this.verseLocation != null; }

	public final otVerseLocation GetVerseLocation() { return this.verseLocation; }

	@Override
	public final void setVerseLocation(otVerseLocation location) {
		if(location != this.verseLocation) {
			this.verseLocation = location;
		}

	}

	public final EPubBlockLocation getBlockEntry() {
		// The block is found from the product's notes for this location and kept until
		// setBaseLocation clears it.
		if(this.cachedEntry == null && this.productId > 0L) {
			ProductContext product = otLibrary.getInstance().getProductContext(this.productId);
			if(product != null && product.getNotes() != null) {
				this.cachedEntry = product.getNotes().getBlockAtOffset(this);
			}
		}

		return this.cachedEntry;
	}

	// Packs spine index and offset into one non-negative key.
	public final long getPositionKey() {
		// E.g. spineIndex 2 and offset 5 give (2 << 32) | 5 = 8589934597. The offset has to fit in
		// 32 bits, or it overlaps the spine index bits.
		long posValue = this.spineIndex;
		posValue <<= 32;
		posValue |= this.spineItemOffset;
		return posValue & 9223372036854775807L;
	}

	public final long packedPosition() { return getPositionKey(); }

	@Override
	public final void SetWordLocation(otEPubWordLocation wordLocation) {
		if(this.wordLocation != wordLocation) {
			this.wordLocation = wordLocation;
		}

	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int arg1) {
		// Field order must stay in step with CREATOR; only the position and anchor are written,
		// not the cached lookups.
		out.writeLong(this.productId);
		out.writeString(String.valueOf(this.anchor));
		out.writeLong(this.spineIndex);
		out.writeLong(this.spineItemOffset);
	}

	public otEPubLocation(long documentId) {
		// Leaves spine index, offset and caches at their defaults; CREATOR fills the position
		// afterwards.
		super(documentId);
	}
}
