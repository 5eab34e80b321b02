/*
 * Collects the Bible locations that cross-reference one source passage, plus an optional parent
 * entity used to resolve "See ..." titles to a related entity. AddCrossReference appends
 * references, and SortCrossReferences reorders them: those in the source's chapter first, then the
 * rest of its book, then all others in natural order. The parent's related entities are fetched
 * lazily on the first See-also lookup and kept until SetParentEntity receives a different entity.
 * Groups order against each other by their source locations.
 */
package core.otRelatedContent.location;

import core.otBook.location.otVerseLocation;
import core.otRelatedContent.entity.RCEntity;

import unnamed.ComparableItem;
import unnamed.ContentBase;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.BookLocation;
import unnamed.OTBaseObject;
import unnamed.TextString;

public class RCCrossReferencesGroup extends RCContentLocation {
    /**
     * Holds only RCBibleLocation items; GetCrossReferenceAtIndex and SortCrossReferences cast each
     * element to that type.
     */
    protected JsonArray mCrossReferences = new JsonArray();
    protected BookLocation mSourceLocation = null;
    protected RCEntity mParentEntity = null;
    /**
     * Lazy cache of the parent's GetRelated(null) result; null means not yet fetched, or reset by
     * SetParentEntity.
     */
    protected ObjectArray mRelatedEntities = null;

    public void SetSourceLocation(BookLocation sourceLocation) {
        this.mSourceLocation = null;
        // Stores the result of BookLocation.convertLocation rather than the argument, so
        // GetSourceLocation need not return the object passed in.
        this.mSourceLocation = BookLocation.convertLocation(sourceLocation);
    }

    public BookLocation GetSourceLocation() {
        return this.mSourceLocation;
    }

    public int GetNumberOfCrossReferences() {
        return this.mCrossReferences.size();
    }

    public RCBibleLocation GetCrossReferenceAtIndex(int index) {
        return (RCBibleLocation) this.mCrossReferences.get((long)index);
    }

    public void AddCrossReference(RCBibleLocation location) {
        if (location != null) {
            this.mCrossReferences.add(location);
        }
    }

    public void SetParentEntity(RCEntity mParentEntity) {
        // Compares by reference. Passing the current entity keeps the cached related list; any
        // other value, null included, drops it so the next lookup refetches.
        if (this.mParentEntity != mParentEntity) {
            this.mParentEntity = null;
            this.mParentEntity = mParentEntity;
            this.mRelatedEntities = null;
        }
    }

    public boolean IsSeeAlso() {
        // True only when there are no references of its own, a parent exists to search in, and the
        // title begins with "See ", which also covers "See Also ".
        return this.mParentEntity != null && this.mCrossReferences.size() == 0 && this.GetTitle().startsWith("See ");
    }

    public RCEntity GetSeeAlsoEntity() {
        MutableOTString title = new MutableOTString(this.mTitle);
        // The longer "See Also " prefix is tested first; testing "See " first would leave "Also "
        // at the front of the name. For example, "See Also Prophets" becomes "Prophets".
        if (title.toJavaString().startsWith("See Also ")) {
            title = MutableOTString.fromOTString(title.subOTString(9, title.length()));
        } else if (title.toJavaString().startsWith("See ")) {
            title = MutableOTString.fromOTString(title.subOTString(4, title.length()));
        }
        if (title == null || this.mParentEntity == null) {
            return null;
        }
        title.trimWhitespace();
        if (this.mRelatedEntities == null) {
            this.mRelatedEntities = this.mParentEntity.GetRelated(null);
        }
        if (this.mRelatedEntities == null) {
            return null;
        }
        int count = this.mRelatedEntities.length;
        // First pass: a case-insensitive whole-title match, where the first hit in the parent's
        // order wins.
        for (int i = 0; i < count; ++i) {
            RCEntity entity = (RCEntity) this.mRelatedEntities.elements[i];
            if (!entity.GetTitle().equalsIgnoreCase(title.toJavaString())) continue;
            return entity;
        }
        // Retry with a trailing "s" dropped from the referenced title
        TextString singular;
        if (title.endsWithText("s", false)) {
            singular = title.subOTString(0, title.length() - 1);
        } else {
            singular = null;
        }
        if (singular != null) {
            int singularCount = this.mRelatedEntities.length;
            for (int i = 0; i < singularCount; ++i) {
                RCEntity entity = (RCEntity) this.mRelatedEntities.elements[i];
                if (!entity.GetTitle().equalsIgnoreCase(singular.toJavaString())) continue;
                return entity;
            }
        }
        int prefixCount = this.mRelatedEntities.length;
        for (int i = 0; i < prefixCount; ++i) {
            RCEntity entity = (RCEntity) this.mRelatedEntities.elements[i];
            // Last pass: accepts an entity whose title is a case-sensitive prefix of the name. For
            // example, "Kings of Israel" matches an entity titled "Kings" when the earlier passes
            // found nothing.
            if (!title.toJavaString().startsWith(entity.GetTitle()) && !entity.GetTitle().equals(title.toJavaString())) continue;
            return entity;
        }
        return null;
    }

    @Override
    public long CompareToObject(ComparableItem comparableObject) {
        if (comparableObject instanceof RCCrossReferencesGroup) {
            RCCrossReferencesGroup group = OTBaseObject.asType(comparableObject, RCCrossReferencesGroup.class);
            if (this.GetSourceLocation() != null && group.GetSourceLocation() != null) {
                return this.GetSourceLocation().CompareToObject(group.GetSourceLocation());
            }
        }
        // Any other kind of object, or a group lacking a source location on either side, compares
        // as -1.
        return -1L;
    }

    /**
     * Sorts naturally, then regroups when the source is a verse. For example, a source of John
     * 3:16 with sorted references Gen 1:1, John 1:1, John 3:5, Rom 5:8 ends as John 3:5, John 1:1,
     * Gen 1:1, Rom 5:8. A source that is not a verse keeps the plain natural order.
     */
    public void SortCrossReferences() {
        this.mCrossReferences.sortNatural();
        BookLocation sourceLocation = this.mSourceLocation;
        if (sourceLocation != null && sourceLocation instanceof otVerseLocation) {
            otVerseLocation verseLocation = OTBaseObject.asType(sourceLocation, otVerseLocation.class);
            // Pull out the references that share the source's book
            JsonArray sameBook = new JsonArray();
            // Walks backward so that removeAt does not shift indices not yet visited; as a result,
            // sameBook fills in reverse sorted order.
            for (int i = this.mCrossReferences.size() - 1; i >= 0; --i) {
                RCBibleLocation crossReference = (RCBibleLocation) this.mCrossReferences.get((long)i);
                otVerseLocation target = OTBaseObject.asType(crossReference.GetLocation().GetStart(), otVerseLocation.class);
                if (target != null && target.book == verseLocation.book) {
                    sameBook.add(crossReference);
                    this.mCrossReferences.removeAt((long)i);
                }
            }
            JsonArray remaining = this.mCrossReferences;
            this.mCrossReferences = new JsonArray();
            int count = sameBook.size();
            for (int i = 0; i < count; ++i) {
                // Reading sameBook from its end restores ascending order. This pass takes
                // same-chapter references; the next pass takes the rest of the book.
                RCBibleLocation crossReference = (RCBibleLocation) sameBook.get((long)(count - 1 - i));
                otVerseLocation target = OTBaseObject.asType(crossReference.GetLocation().GetStart(), otVerseLocation.class);
                if (target != null && target.chapter == verseLocation.chapter) {
                    this.mCrossReferences.add(crossReference);
                }
            }
            int sameCount = sameBook.size();
            for (int i = 0; i < sameCount; ++i) {
                RCBibleLocation crossReference = (RCBibleLocation) sameBook.get((long)(sameCount - 1 - i));
                otVerseLocation target = OTBaseObject.asType(crossReference.GetLocation().GetStart(), otVerseLocation.class);
                if (target != null && target.chapter != verseLocation.chapter) {
                    this.mCrossReferences.add(crossReference);
                }
            }
            // References from other books, and those whose start gives no verse location, follow
            // in their natural order.
            int remainingCount = remaining.size();
            for (int i = 0; i < remainingCount; ++i) {
                this.mCrossReferences.add((RCBibleLocation) remaining.get((long)i));
            }
        }
    }
}
