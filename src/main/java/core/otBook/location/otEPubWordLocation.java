/*
 * A single word position in an EPUB product, identified either by spine item id and word offset or
 * by a text block hash plus offset, with -1 marking an id or offset not yet known. Missing pieces
 * are resolved on demand through the product's notes in otLibrary: resolveTextEntry finds the
 * block by id or hash, and getSpineItemId and hashString fill their fields from it. Ordering and
 * nearness tests compare the spine item id first, then the word offset, while equality also weighs
 * verse locations. Instances pass through Android Parcels, and the getters hand out copies.
 */
package core.otBook.location;

import android.os.Parcel;
import android.os.Parcelable;

import core.otBook.library.otLibrary;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.math.otMath;
import core.otFoundation.util.otIncomparableException;

import unnamed.AbstractLongValue;
import unnamed.BlockQueries;
import unnamed.ComparableItem;
import unnamed.DataObject;
import unnamed.EPubBlockLocation;
import unnamed.HashUtil;
import unnamed.LongKeyedRecord;
import unnamed.Location3;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.TextString;
import unnamed.BookLocation;
import unnamed.VerseLocationStore;

public class otEPubWordLocation extends AbstractLongValue implements Location3, Parcelable
{
	/**
	 * Reads in writeToParcel's order: product, anchor, spine item id, word offset, hash. The text
	 * null, as String.valueOf writes it, stands for an absent anchor or hash.
	 */
	public static final Creator<otEPubWordLocation> CREATOR = new Creator() {
		@Override
		public otEPubWordLocation createFromParcel(Parcel inParcel) {
			otEPubWordLocation l = new otEPubWordLocation(0L, 0);
			l.productId = inParcel.readLong();
			String label = inParcel.readString();
			if(!"null".equals(label)) {
				l.anchor = new TextString(label);
			}

			l.spineItemId = inParcel.readLong();
			l.wordOffset = inParcel.readLong();
			label = inParcel.readString();
			if(!"null".equals(label)) {
				l.hashValue = new TextString(label);
			}

			return l;
		}

		@Override
		public otEPubWordLocation[] newArray(int size) {
			return new otEPubWordLocation[size];
		}
	};
	public LongKeyedRecord epubLocation;
	public otVerseLocation verseLocation;
	public long wordOffset;
	public long spineItemId;
	public TextString hashValue;
	public EPubBlockLocation textEntry;

	public otEPubWordLocation(long documentId) {
		super(documentId);
		// -1 marks an unknown spine item id and word offset; getSpineItemId replaces the id from
		// the text block when a hash is set.
		this.spineItemId = -1L;
		this.wordOffset = -1L;
	}

	public static otEPubWordLocation copyOf(otEPubWordLocation source) {
		if(source == null) {
			return null;
		} else {
			otEPubWordLocation result = null;
			TextString sourceHash = source.hashValue;
			// With a hash, the copy keeps the hash and offset and takes the spine item id only
			// when it is known, so an unknown id stays -1 and can be resolved later; without a
			// hash, id and offset are copied as they are.
			if(sourceHash != null) {
				result = new otEPubWordLocation(source.productId);
				result.wordOffset = source.wordOffset;
				result.hashValue = sourceHash;
				if(source.spineItemId >= 0L) {
					result.spineItemId = source.spineItemId;
				}
			} else {
				result = create(source.productId, source.spineItemId, source.wordOffset);
				if(source.hashValue != null) {
					result.hashValue = source.hashValue;
				}
			}

			// The text block is shared by reference, the verse location is copied, and the anchor
			// gets a new TextString; the cached base location is not carried.
			if(source.textEntry != null) {
				result.textEntry = source.textEntry;
			}

			if(source.verseLocation != null) {
				otVerseLocation verseLocation = otVerseLocation.copyOf(source.verseLocation);
				result.verseLocation = verseLocation;
			}

			if(source.anchor != null) {
				result.anchor = new TextString(source.anchor);
			}

			return result;
		}
	}

	public static otEPubWordLocation create(long documentId, long spineItemId, long wordId) {
		otEPubWordLocation result = new otEPubWordLocation(documentId);
		result.spineItemId = spineItemId;
		result.wordOffset = wordId;
		return result;
	}

	public final int compareWordPosition(otEPubWordLocation wl) {
		// Spine item ids decide first, then word offsets, and the difference is the result, e.g.
		// the same block with offsets 10 and 25 gives -15. Reading the ids may trigger a block
		// lookup through getSpineItemId.
		return this == wl?0:((int)(this.getSpineItemId() != wl.getSpineItemId()?this.getSpineItemId() - wl.getSpineItemId():this.wordOffset - wl.wordOffset));
	}

	public final EPubBlockLocation resolveTextEntry() {
		// Lookup by id is used when the id is known (0 or above), else by hash; a found block is
		// cached, and a null result is retried on the next call.
		if(this.textEntry == null) {
			ProductContext p = otLibrary.getInstance().getProductContext(this.productId);
			if(p != null) {
				BlockQueries textCollection = p.getNotes();
				if(textCollection != null) {
					if(this.spineItemId >= 0L) {
						this.textEntry = textCollection.getBlockById(this.spineItemId);
					} else if(this.hashValue != null) {
						this.textEntry = textCollection.getBlockByHash(this.hashValue.value);
					}
				}
			}
		}

		return this.textEntry;
	}

	/**
	 * A null argument throws. Objects that are neither word locations nor BookLocation, or lack a
	 * word location, compare as 1, so this sorts after them.
	 */
	@Override
	public final long CompareToObject(ComparableItem ipn) {
		if(ipn == null) {
			throw new otIncomparableException(this.getClass().getName(), (String)null, (String)null, (String)null);
		} else {
			otEPubWordLocation sc = OTBaseObject.asType(ipn, otEPubWordLocation.class);
			if(sc != null) {
				return (long)this.compareWordPosition(sc);
			} else {
				BookLocation bl = OTBaseObject.asType(ipn, BookLocation.class);
				if(bl != null) {
					otEPubWordLocation wl = bl.getWordLocation();
					return wl != null?(long)this.compareWordPosition(wl):1L;
				} else {
					return 1L;
				}
			}
		}
	}

	@Override
	public final LongKeyedRecord getBaseLocation() {
		// The base location is taken from the text block once and kept; if no BookLocation comes
		// out of the conversion, the result is null.
		if(this.epubLocation == null) {
			EPubBlockLocation te = this.resolveTextEntry();
			otEPubLocation loc = te != null?te.GetLocation():null;
			if(loc != null) {
				this.epubLocation = loc;
			}
		}

		BookLocation blockLocation = BookLocation.convertLocation(this.epubLocation);
		return blockLocation != null?blockLocation.getBaseLocation():null;
	}

	@Override
	public final otVerseLocation getVerseLocation2() {
		// The nearest verse is found once and cached until SetWordLocation or setVerseLocation
		// changes it; a copy is returned.
		if(this.verseLocation == null && this.productId > 0L) {
			ProductContext book = otLibrary.getInstance().getProductContext(this.productId);
			if(book != null) {
				VerseLocationStore verseInfo = book.getVerseInfo();
				if(verseInfo != null) {
					this.verseLocation = verseInfo.findNearestVerse(this);
				}
			}
		}

		return otVerseLocation.copyOf(this.verseLocation);
	}

	@Override
	public final otEPubWordLocation getWordLocation() {
		return copyOf(this);
	}

	@Override
	public final long GetHash() {
		// Mixes id and offset with the multiplier 397, then the verse hash when a verse is set;
		// e.g. spine item 2 and offset 5 give 2 * 397 = 794, then 794 ^ 5 = 799.
		long hash = this.getSpineItemId();
		hash *= 397L;
		hash ^= this.wordOffset;
		if(this.verseLocation != null) {
			hash *= 397L;
			hash ^= this.verseLocation.GetHash();
		}

		return hash;
	}

	@Override
	public final long getKey() {
		TextString hashValue = this.hashString();
		// When a non-empty hash string can be found, the key is derived from it and the word
		// offset; otherwise the base key is used. hashString may resolve the text block first.
		return hashValue != null && hashValue.value.length() > 0?HashUtil.hashString(this.wordOffset, hashValue.value):super.getKey();
	}

	@Override
	public final boolean IsEqual(OTBaseObject pn) {
		if(this == pn) {
			return true;
		} else {
			otEPubWordLocation toTest = OTBaseObject.asType(pn, otEPubWordLocation.class);
			if(toTest == null) {
				return false;
			} else if(this.getSpineItemId() == toTest.getSpineItemId() && this.wordOffset == toTest.wordOffset) {
				if(this.verseLocation != null && toTest.verseLocation != null) {
					return this.verseLocation.IsEqual(toTest.verseLocation);
				}

				if(this.getSpineItemId() == -1L) {
					if(this.verseLocation == null && toTest.verseLocation != null || this.verseLocation != null && toTest.verseLocation == null) {
						return false;
					}
				}

				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public final boolean hasSearchLocation() {
		return this.verseLocation != null;
	}

	@Override
	public final void setBaseLocation(LongKeyedRecord location) {
		if(this.epubLocation != location) {
			this.epubLocation = location;
		}

	}

	@Override
	public final void setVerseLocation(otVerseLocation location) {
		if(this.verseLocation != location) {
			this.verseLocation = location;
		}

	}

	public final TextString hashString() {
		// Filled once from the block's hash field; while the block cannot be found it stays null,
		// so later calls try again.
		if(this.hashValue == null) {
			DataObject entry = this.resolveTextEntry();
			if(entry != null) {
				String hash = entry.GetString("hash");
				this.hashValue = new TextString(hash);
			} else {
				this.hashValue = null;
			}
		}

		return this.hashValue;
	}

	public final boolean isAfter(otEPubWordLocation loc) {
		long ourSource = this.getSpineItemId();
		long theirSource = loc.getSpineItemId();
		// A later block wins; in the same block the larger offset wins, e.g. offset 12 is after 10
		// but not after 12.
		return ourSource > theirSource || ourSource == theirSource && this.wordOffset > loc.wordOffset;
	}

	/** Inclusive counterpart of isAfter. */
	public final boolean isAtOrAfter(otEPubWordLocation loc) {
		long ourSource = this.getSpineItemId();
		long theirSource = loc.getSpineItemId();
		return ourSource > theirSource || ourSource == theirSource && this.wordOffset >= loc.wordOffset;
	}

	/** Strictly before: loc is after this location. */
	public final boolean precedes(otEPubWordLocation loc) {
		return loc.isAfter(this);
	}

	/** The block (spine item) the word is in. */
	public final long getBlockNumber() {
		return this.getSpineItemId();
	}

	public final long getBlockId() { return getBlockNumber(); }

	public final long GetBlockId() { return getBlockNumber(); }

	public final long getBlockRowId() { return getBlockNumber(); }

	public final long GetSpineItemId() { return getSpineItemId(); }

	/** The same word: same block and offset, and the same verse (isNear with no range). */
	public final boolean equalsLocation(otEPubWordLocation loc, int range) { return isNear(loc, range); }

	public final boolean HasVerseLocation() { return this.verseLocation != null; }

	public final otVerseLocation GetVerseLocation() { return this.verseLocation; }

	public final boolean isAtOrBefore(otEPubWordLocation loc) {
		// A null argument is rejected here with otArgumentNullException.
		if(loc == null) {
			throw new otArgumentNullException("location");
		} else {
			long ourSource = this.getSpineItemId();
			long theirSource = loc.getSpineItemId();
			return ourSource < theirSource || ourSource == theirSource && this.wordOffset <= loc.wordOffset;
		}
	}

	public final boolean isNear(otEPubWordLocation loc, int range) {
		// Needs the same block and an offset gap no larger than range, e.g. range 3 accepts
		// offsets 10 and 12. When both sides have a verse the verses decide, and an unresolved id
		// (-1) needs both sides or neither to have a verse.
		boolean result = this.getSpineItemId() == loc.getSpineItemId() && otMath.abs(this.wordOffset - loc.wordOffset) <= (long)range;
		if(result && this.verseLocation != null && loc.verseLocation != null) {
			return this.verseLocation.IsEqual(loc.verseLocation);
		}

		if(result && this.getSpineItemId() == -1L) {
			result = (this.verseLocation != null || loc.verseLocation == null) && (this.verseLocation == null || loc.verseLocation != null);
		}

		return result;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public final long getSpineItemId() {
		// The id is taken from the text block's object id only when it is unknown and a hash
		// exists to find the block; otherwise the stored value is returned.
		if(this.spineItemId < 0L && this.hashValue != null) {
			DataObject te = this.resolveTextEntry();
			if(te != null) {
				this.spineItemId = te.GetObjectId();
			}
		}

		return this.spineItemId;
	}

	@Override
	public final void SetWordLocation(otEPubWordLocation location) {
		// Takes position and hash from location and drops the cached base, verse and block lookups
		// so they are redone for the new position; a null argument changes nothing.
		if(location != null) {
			this.spineItemId = location.spineItemId;
			this.wordOffset = location.wordOffset;
			this.hashValue = null;
			if(location.hashValue != null) {
				this.hashValue = location.hashValue;
			}

			this.epubLocation = null;
			this.verseLocation = null;
			this.textEntry = null;
		}

	}

	@Override
	public final void writeToParcel(Parcel out, int arg1) {
		// Order must match CREATOR; an absent anchor or hash is written as the text null.
		out.writeLong(this.productId);
		out.writeString(String.valueOf(this.anchor));
		out.writeLong(this.spineItemId);
		out.writeLong(this.wordOffset);
		out.writeString(String.valueOf(this.hashValue));
	}

	// Leaves both positions at zero; used when restoring from a parcel.
	public otEPubWordLocation(long documentId, int marker) {
		super(documentId);
	}
}
