package quabevio.melvovio.util;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.util.SparseArray;

import quabevio.melvovio.adapters.AndroidSQLCursorAdapter;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedHighlighter;
import core.otBook.bibleInfo.otKJVBibleInfo;
import core.otBook.util.otBookLocation;
import core.otData.managedData.otSQLDataAccessor;
import core.otData.sql.android.AndroidSQLCursor;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Per-chapter cache of annotations: each entry maps verse number to the annotations covering that
 * verse. Annotations with a record position are never cached.
 */
public class TextEngineAnnotationCache {
	private static final String TAG=TextEngineAnnotationCache.class.getSimpleName();
	/**
	 * LruCache counts entries by default, so at most 10 chapters are held and the least recently
	 * used chapter is dropped first.
	 */
	private static final int CACHE_SIZE=10;
	private static final String SEPARATOR="@@@@@@@@";

	interface HighlighterColumns {
		int ID = 0;
		int NAME = 1;
		int RED = 2;
		int GREEN = 3;
		int INTENSITY = 4;
		int BLUE = INTENSITY;
	}

	//Double hashed Map of Map of Annotations.
	private LruCache<String, Multimap<Integer,otManagedAnnotation> > mAnnotationCache=new LruCache<String, Multimap<Integer,otManagedAnnotation> >(CACHE_SIZE);
	private SparseArray<otManagedHighlighter> mHighlighterCache;
	private otAnnotationContextManager mManager;
	private otSQLDataAccessor mAccessor;

	public TextEngineAnnotationCache() {
		mManager=otAnnotationContextManager.Instance();
		mAccessor=mManager.GetManagedDataContext().getAccessor();
	}

	interface AnnotationColumns{
		int DOCUMENT_ID=0;
		int BOOK_BEGIN=1;
		int CHAPTER_BEGIN=2;
		int VERSE_BEGIN=3;
		int BOOK_END=4;
		int CHAPTER_END=5;
		int VERSE_END=6;
		int RECORD_BEGIN=7;
		int OFFSET_BEGIN=8;
		int RECORD_END=9;
		int OFFSET_END=10;
		int HIGHLIGHTER_ID=11;
		int ID=12;
	}

	/**
	 * Annotation whose locations, id and highlighter are set directly
	 * instead of being read through otManagedAnnotation.
	 */
	class UnmanagedAnnotation extends otManagedAnnotation{
		private long mId;
		private long mBookBegin;
		private long mChapterBegin;
		private long mVerseBegin;
		private long mBookEnd;
		private long mChapterEnd;
		private long mVerseEnd;
		private otBookLocation mEndLocation;
		private otBookLocation mStartLocation;
		private int mHighlighterId;

		public UnmanagedAnnotation(){
			super(null);
		}

		public void setHighlighterId(int id){
			mHighlighterId=id;
		}
		public void setId(long id){
			mId=id;
		}
		public void setStart(long book,long chapter,long verse){
			// Book, chapter and verse are narrowed to int for otBookLocation, while the long
			// fields keep the values as given.
			mStartLocation=new otBookLocation((int) book, (int) chapter, (int) verse);
			mBookBegin=book;
			mChapterBegin=chapter;
			mVerseBegin=verse;
		}
		public void setEnd(long book,long chapter,long verse){
			mEndLocation=new otBookLocation((int) book, (int) chapter, (int) verse);
			mBookEnd=book;
			mChapterEnd=chapter;
			mVerseEnd=verse;
		}
		public long getObjectId(){
			return mId;
		}
		@Override
		public long GetBookBegin(){
			return mBookBegin;
		}
		public long GetChapterBegin(){
			return mChapterBegin;
		}
		@Override
		public long GetVerseBegin(){
			return mVerseBegin;
		}
		@Override
		public long GetBookEnd(){
			return mBookEnd;
		}
		public long GetChapterEnd(){
			return mChapterEnd;
		}
		@Override
		public long GetVerseEnd(){
			return mVerseEnd;
		}
		@Override
		public otBookLocation GetEndLocation(){
			return mEndLocation;
		}
		@Override
		public otBookLocation GetCachedEndLocation(){
			return GetEndLocation();
		}
		@Override
		public otBookLocation GetLocation(){
			return mStartLocation;
		}

		@Override
		public otManagedHighlighter GetHighlighter() {
			return mHighlighterCache.get(mHighlighterId);
		};

		@Override
		public otManagedHighlighter GetCachedHighlighter() {
			return GetHighlighter();
		};
	}

	/**
	 * Load all highlighters into the highlighter cache, keyed by id.
	 */
	private void getHighlighters(){
		mHighlighterCache=new SparseArray<otManagedHighlighter>();
		// With no database the highlighter cache stays empty rather than null.
		if(mAccessor.getDataBase()==null){
			return;
		}
		mAccessor.beginSQLTransaction();
		otString query=DBUtils.getHighlighters();
		AndroidSQLCursor sqlCursor=(AndroidSQLCursor) mAccessor.query(query);
		mAccessor.endSQLTransaction();
		Cursor cursor=AndroidSQLCursorAdapter.reflectCursorFromCoreCursor(sqlCursor);
		if(cursor!=null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int id=cursor.getInt(HighlighterColumns.ID);
				mHighlighterCache.append(id, mManager.createExistingManagedHighlighterHavingId(id));
				cursor.moveToNext();
			}
		}
		sqlCursor.close();
		return;
	}

	static class Triplet{
		public String keyString;
		public Integer keyInt;
		public otManagedAnnotation annotation;
	}

	/**
	 * Removes every cached copy with the same object id from all cached chapters. A multi-verse
	 * annotation is counted once per verse entry. The database is not touched.
	 */
	public int deleteAnnotation(otManagedAnnotation arg){
		int count=0;
		if(arg.GetRecordBegin()+arg.GetRecordEnd()>0){
			//annotations with a record position are not handled by the cache
			return count;
		}
		//Collect every cached entry that has its object id
		Map<String, Multimap<Integer, otManagedAnnotation>> cache=mAnnotationCache.snapshot();
		List<Triplet> annotationsToDelete=new ArrayList<Triplet>();
		for(String key:cache.keySet()){
			Multimap<Integer,otManagedAnnotation> map=cache.get(key);
			for(Integer keyInt:map.keySet()){
				for(otManagedAnnotation anno:map.get(keyInt)){
					if(anno.getObjectId()==arg.getObjectId()){
						Triplet t=new Triplet();
						t.keyString=key;
						t.keyInt=keyInt;
						t.annotation=anno;
						annotationsToDelete.add(t);
					}
				}
			}
		}
		// Removal happens after the scan because changing a multimap while iterating its views
		// throws ConcurrentModificationException.
		for(Triplet t:annotationsToDelete){
			Multimap<Integer, otManagedAnnotation> annotations=mAnnotationCache.get(t.keyString);
			annotations.remove(t.keyInt, t.annotation);
		}
		//Number of cached entries removed.
		count=annotationsToDelete.size();
		return count;
	}

	/**
	 * Adds arg to every cached chapter of a book it spans, then removes the previously cached
	 * entries with the same object id.
	 */
	public int updateAnnotation(otManagedAnnotation arg){
		int count=0;
		if(arg.GetRecordBegin()+arg.GetRecordEnd()>0){
			//annotations with a record position are not handled by the cache
			return count;
		}
		//Collect every cached entry that has its object id, and add the updated annotation
		Map<String, Multimap<Integer, otManagedAnnotation>> cache=mAnnotationCache.snapshot();
		List<Triplet> annotationsToDelete=new ArrayList<Triplet>();
		for(String key:cache.keySet()){
			Multimap<Integer,otManagedAnnotation> map=cache.get(key);
			for(Integer keyInt:map.keySet()){
				for(otManagedAnnotation anno:map.get(keyInt)){
					if(anno.getObjectId()==arg.getObjectId()){
						Triplet t=new Triplet();
						t.keyString=key;
						t.keyInt=keyInt;
						t.annotation=anno;
						annotationsToDelete.add(t);
					}
				}
			}
			int[] bcv=getBCVHashSegments(key);
			int book=bcv[0];
			// Only the book range is checked here. addToCache adds nothing if the chapter lies
			// outside the annotation.
			if(!(arg.GetBookBegin()>book||arg.GetBookEnd()<book)){
				//annotation covers the cached book, add it to this chapter
				addToCache(map,arg,bcv[0],bcv[1]);
			}
		}
		for(Triplet t:annotationsToDelete){
			Multimap<Integer, otManagedAnnotation> annotations=mAnnotationCache.get(t.keyString);
			annotations.remove(t.keyInt, t.annotation);
		}
		//Number of stale cached entries removed.
		count=annotationsToDelete.size();
		return count;
	}

	/**
	 * Get the annotations for a given bible book/chapter/verse location.
	 * @param docId the document in the library where the reference is located.
	 * @param bookNum 1 index for bible book location
	 * @param chapterNum 1 indexed for bible
	 * @param verseBegin 1 indexed for the bible.
	 * @return An array of annotations (unordered) that all contain the searched for
	 * book,chapter,verse coordinate.
	 */
	public otArray<otManagedAnnotation> getAnnotationsForBCVLocation(long docId,int bookNum,int chapterNum,int verseBegin){
		// On a miss the whole chapter is loaded and cached, even if empty, unless the query fails.
		// The verse argument is not used in the query.
		Multimap<Integer,otManagedAnnotation> chapterMap=mAnnotationCache.get(getBCVHash(bookNum, chapterNum));
		if(chapterMap==null){
			chapterMap=queryAndCacheForBCV(docId,bookNum,chapterNum,verseBegin);
			if(chapterMap==null){
				chapterMap=ArrayListMultimap.create();
			}
			else{
				mAnnotationCache.put(getBCVHash(bookNum, chapterNum), chapterMap);
			}
		}
		// ArrayListMultimap.get gives an empty collection, never null, for a verse with no
		// annotations.
		Collection<otManagedAnnotation> annotations=chapterMap.get(verseBegin);
		return new otArray<otManagedAnnotation>(annotations,-1);
	}

	/**
	 * Get hash code of the book, chapter.
	 * @param bk 1 indexed to match bible
	 * @param ch 1 indexed to match bible
	 * @return the cache key for the book and chapter
	 */
	private static String getBCVHash(int bk,int ch){
		return bk+SEPARATOR+ch;
	}

	/**
	 * Just give back the integers for book and chapter.
	 * @param bkchapterString The hash code obtained from getBCVHash()
	 * @return an array of integers, length 2, where [0] is book, and [1] is chapter.
	 */
	private static int[] getBCVHashSegments(String bkchapterString){
		// split takes a regex, but '@' has no special meaning there, so the split is literal. A
		// key not built by getBCVHash may give another length or a NumberFormatException.
		String[] strings=bkchapterString.split(SEPARATOR);
		int[] toReturn=new int[strings.length];
		for(int i=0;i<strings.length;i++){
			toReturn[i]=Integer.valueOf(strings[i]);
		}
		return toReturn;
	}

	private Multimap<Integer, otManagedAnnotation> queryAndCacheForBCV(long docId,int book,int chapter,int verse){
		Multimap<Integer,otManagedAnnotation> chapterMap=ArrayListMultimap.create();
		AndroidSQLCursor sqlCursor=null;
		try{
			mAccessor.beginSQLTransaction();
			try{
				// Book and chapter are passed as both the start and the end of the range.
				sqlCursor=(AndroidSQLCursor)mAccessor.getDataBase().query(DBUtils.getAnnotationsForBCVQuery(docId,book,chapter,book,chapter));
			}finally{
				mAccessor.endSQLTransaction();
			}
			// Thrown only to reach the catch below, which logs it; null is then returned.
			if(sqlCursor==null){
				throw new RuntimeException("Cursor is null");
			}
			Cursor cursor=AndroidSQLCursorAdapter.reflectCursorFromCoreCursor(sqlCursor);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				//Build a managed annotation from each id returned by the query.
				long id=cursor.getLong(0);
				otManagedAnnotation annotation=otAnnotationContextManager.Instance().createExistingManagedAnnotationHavingId(id);
				addToCache(chapterMap, annotation, book,chapter);
				cursor.moveToNext();
			}
		}catch(Exception e){
			Log.e(TAG, "Error querying for BCV annotaions",e);
			chapterMap=null;
		}
		finally{
			if(sqlCursor!=null){
				sqlCursor.close();
			}
		}
		return chapterMap;
	}

	/**
	 * Puts the annotation under each verse number of this chapter that it covers, and under none
	 * if the chapter lies outside its range.
	 */
	private void addToCache(Multimap<Integer, otManagedAnnotation> chapterMap,otManagedAnnotation annotation,int book,int chapter){
		int verseEnd=(int) annotation.GetVerseEnd();
		// A verse end of 0 means no end was set, so the end location is set to the start verse.
		if(verseEnd==0){
			otBookLocation startLocation=new otBookLocation(book, chapter, (int) annotation.GetVerseBegin());
			annotation.SetEndLocation(startLocation);
		}
		boolean startsBefore=annotation.GetBookBegin()<book||(annotation.GetBookBegin()==book&&annotation.GetChapterBegin()<chapter);
		boolean endsAfter=annotation.GetBookEnd()>book||(annotation.GetBookEnd()==book&&annotation.GetChapterEnd()>chapter);
		if((startsBefore||(annotation.GetBookBegin()==book&&annotation.GetChapterBegin()==chapter))
				&&(endsAfter||(annotation.GetBookEnd()==book&&annotation.GetChapterEnd()==chapter))){
			//put annotation in all applicable verses in chapter, then stop.
			int verseBegin;
			// Starts in an earlier chapter, so it covers this chapter from verse 1.
			if(startsBefore){
				verseBegin=1;
			}
			else{
				verseBegin=(int) annotation.GetVerseBegin();
			}
			//otBookLocation note:  these numbers are one indexed.
			int bibleEnd=new otKJVBibleInfo().Number_Of_Verses_In_Book(book);
			if(endsAfter){
				verseEnd=bibleEnd;
			}
			else{
				//TODO This is asssuming end comes after begin....
				verseEnd=(int) annotation.GetVerseEnd();
			}
			// If verseEnd is below verseBegin the loop adds nothing.
			for(int i=verseBegin;i<=verseEnd;i++){
				chapterMap.put(i, annotation);
			}
		}

	}

	/**
	 * Drops all cached chapters; the highlighter cache is kept.
	 */
	public void evictAll(){
		mAnnotationCache=new LruCache<String, Multimap<Integer, otManagedAnnotation>>(CACHE_SIZE);
	}
}
