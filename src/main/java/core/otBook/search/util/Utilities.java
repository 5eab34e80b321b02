package core.otBook.search.util;

import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;

/**
 * Stateless helpers for rounding, bit math, big-endian ints, UTF-8 of 16-bit chars, binary search
 * and three-way quicksort.
 */
public class Utilities extends otObject
{
	/**
	 * Shared by the int[][] binarySearch and the default int[][] sort, so searches use the same
	 * order the arrays were sorted with.
	 */
	private IntArrayComparator defaultIntArrayComparator=new IntArrayComparator();
	public Utilities()
	{
		
	}
	public static char[] ClassName()
	{
		return "Utilities\0".toCharArray();
	}
	@Override
	public char[] GetClassName()
	{
		return "Utilities\0".toCharArray();
	}
	public int ceiling(double pValue)
	{
		// The cast truncates toward zero, which already rounds negatives up; only positive
		// fractions need the +1. For example, 2.3 gives 3 and -2.3 gives -2.
		int		returnValue=(int)pValue;
		
		if(pValue>0)
		{
			if(pValue>returnValue)
			{
				returnValue++;
			}
		}
		
		return returnValue;
	}
	public int floor(double pValue)
	{
		// The cast truncates toward zero, which already rounds positives down; only negative
		// fractions need the -1. For example, -2.3 gives -3 and 2.3 gives 2.
		int		returnValue=(int)pValue;
		
		if(pValue<0)
		{
			if(pValue<returnValue)
			{
				returnValue--;
			}
		}
		
		return returnValue;
	}
	public int minimum(int pNumber1,int pNumber2)
	{
		int		returnValue;
		
		if(pNumber1<pNumber2)
		{
			returnValue=pNumber1;
		}
		else
		{
			returnValue=pNumber2;
		}
		
		return returnValue;
	}
	public int maximum(int pNumber1,int pNumber2)
	{
		int		returnValue;
		
		if(pNumber1>pNumber2)
		{
			returnValue=pNumber1;
		}
		else
		{
			returnValue=pNumber2;
		}
		
		return returnValue;
	}
	public int logBase2Floor(int pValue)
	{
		int 	startBitShift,endBitShift,currentBitShift;
		boolean	done;
		int		returnValue;

		// The masks cover bits 24-30, 16-23 and 8-15, so the scan below tests at most one byte.
		// Bit 31 is never tested. Inputs 0 and 1 both return 0.
		if((pValue & 2130706432)!=0)
	    {
			startBitShift=30;
	        endBitShift=24;
		}
		else if((pValue & 16711680)!=0)
	    {
			startBitShift=23;
	        endBitShift=16;
		}
		else if((pValue & 65280)!=0)
	    {
			startBitShift=15;
	        endBitShift=8;
		}
		else
		{
			startBitShift=7;
	        endBitShift=0;
		}
	    
		currentBitShift=startBitShift;
		done=false;
		returnValue=0;
		// Scans from the high bit down, so the first set bit is the floor log2. For example, 1000
		// has bits 9..3 set, the 0xFF00 mask matches and the result is 9.
		while(currentBitShift>=endBitShift)
		{
			if((pValue & (1<<currentBitShift))!=0)
	        {
				done=true;
				returnValue=currentBitShift;
	            break;
			}
	        currentBitShift=currentBitShift-1;
		}
		return returnValue;
	}

    /** Returns the log2 of the specified value, biased to take the cieling of
	 * the actual log2. This means that if <code>pValue</code> is not a power of two
	 * it's adjusted up. Aside from rounding, the value returned by the function
	 * satisfies <code>2^x==v</code>, where <code>x</code> is the value returned
	 * and <code>v</code> is the supplied <code>pValue</code>.
	 * 
	 * @param pValue a non-negative value whose log2 ceil is returned
	 * @return log2 ceil of specified value
	 */
	public int logBase2Ceiling(int pValue) {
		// For example, 1000 gives a floor of 9, and 512 != 1000, so the result is 10. An input of
		// 0 gives 1.
		int returnValue=logBase2Floor(pValue);
		
		// value is not exactly a power of 2
		if(pValue!=(1<<returnValue)) 
			returnValue++;
		
		return returnValue;
	}
    public int readIntBigEndian(byte[] pByte,int pByteStartIndex)
	{
		int	byte1,byte2,byte3,byte4;
		int	returnValue;
		
		byte1=pByte[pByteStartIndex];
		byte2=pByte[pByteStartIndex+1];
		byte3=pByte[pByteStartIndex+2];
		byte4=pByte[pByteStartIndex+3];
		// Java bytes are signed, so each byte is mapped back to 0..255 before shifting; otherwise
		// sign extension would spread ones through the higher bytes. For example, 00 00 01 FF
		// gives 511.
		if(byte1<0)
		{
			byte1+=256;
		}
		if(byte2<0)
		{
			byte2+=256;
		}
		if(byte3<0)
		{
			byte3+=256;
		}
		if(byte4<0)
		{
			byte4+=256;
		}
		returnValue=(byte1<<24) | (byte2<<16) | (byte3<<8) | byte4;
		return returnValue;
	}
	public int readIntBigEndian(otIDataSource pDataSource,byte []pBuffer,int pOffset)
	{
		int retVal = 0;

		// Reads 4 bytes into pBuffer at pOffset. A short read returns 0, which cannot be told
		// apart from a stored 0.
		if(pDataSource.otRead(pBuffer,pOffset,4)==4)
		{
			retVal=readIntBigEndian(pBuffer,pOffset);
		}

		return retVal;
	}
	public void writeIntBigEndian(byte[] pByte,int pByteStartIndex,int pValue)
	{
		// Most significant byte first, the inverse of readIntBigEndian.
		pByte[pByteStartIndex]=(byte)((pValue >> 24) & 0xFF);
		pByte[pByteStartIndex+1]=(byte)((pValue >> 16) & 0xFF);
		pByte[pByteStartIndex+2]=(byte)((pValue >> 8) & 0xFF);
		pByte[pByteStartIndex+3]=(byte)(pValue & 0xFF);
	}
	/**
	The utf-8 format encodes non-reserved code points as follows:

	Unicode Code Point      UTF-8 Representation
	-----------------------------------------------

	0x00000000-0x0000007f   00000000-01111111
	0x00000080-0x000007ff   11000010-10111111
	0x00000800-0x0000FFFf   11100000-11101111, 10000000-10111111
	0x00010000-0x0010FFFF   Not implemented
	-----------------------------------------------

	For more details, please read about Unicode on The Unicode Consortium
	website at:

	http://www.unicode.org/


	Here is quick overview of the UTF-8 bit patterns:
	+-------+-----------+ 
	| bits  | byte 0	| 
	+-------+-----------+ 
	|    7  | 0xxx xxxx |
	+-------+-----------+
	+-------+-----------+-----------+
	| bits  | byte 0	| byte 1	|
	+-------+-----------+-----------+
	|   11  | 110x xxxx | 10xx xxxx	| 
	+-------+-----------+-----------+
	+-------+-----------+-----------+-----------+ 
	| bits  | byte 0	| byte 1	| byte 2		|
	+-------+-----------+-----------+-----------+
	|   16  | 1110 xxxx | 10xx xxxx | 10xx xxxx	| 
	+-------+-----------+-----------+-----------+
	(currently implemented)
	+-------+-----------+-----------+-----------+-----------+
	| bits  | byte 0	| byte 1	| byte 2		| byte 3	|                  
	+-------+-----------+-----------+-----------+-----------+
	|   21  | 1111 0xxx | 10xx xxxx | 10xx xxxx | 10xx xxxx |      
	+-------+-----------+-----------+-----------+-----------+
	(Not implemented)
	*/
	public int unicodeToUTF8(char [] pUnicodeWideChars,int pUnicodeWideCharsLength,byte [] pUTF8BytesOut)
	{
		// pUTF8BytesOut must already hold unicodeToUTF8NumBytesNeeded bytes. Returns the number of
		// bytes written. Each char is encoded on its own, so a surrogate becomes 3 bytes.
		int	utf8BytesOutCurrentIndex;
		int	unicodeWideCharsCurrentIndex;
		
		utf8BytesOutCurrentIndex=0;
		for(unicodeWideCharsCurrentIndex=0;unicodeWideCharsCurrentIndex<pUnicodeWideCharsLength;unicodeWideCharsCurrentIndex++)
		{
			utf8BytesOutCurrentIndex=unicodeCharToUTF8(pUnicodeWideChars[unicodeWideCharsCurrentIndex],pUTF8BytesOut,utf8BytesOutCurrentIndex);
		}
		
		return utf8BytesOutCurrentIndex;
	}
	public int unicodeToUTF8NumBytesNeeded(char [] pUnicodeWideChars,int pUnicodeWideCharsLength)
	{
		int returnValue=0;
		int	unicodeWideCharsCurrentIndex;
		
		for(unicodeWideCharsCurrentIndex=0;unicodeWideCharsCurrentIndex<pUnicodeWideCharsLength;unicodeWideCharsCurrentIndex++)
		{
			returnValue+=unicodeToUTF8NumBytesNeeded(pUnicodeWideChars[unicodeWideCharsCurrentIndex]);
		}
		
		return returnValue;
	}
	/** UTF-8 conversion from utf-8 byte array to unicode wide char array.
	 * Stops converting when end of utf-8 byte array has been reached or the
	 * last multi-byte sequence is incomplete.
	 * 
	 * @param pUTF8Bytes				utf-8 bytes
	 * @param pUTF8BytesOffset			start index in utf8Bytes to begin conversion from 
	 * @param pUTF8BytesLength 			number of utf-8 bytes to convert
	 * @param pUnicodeWideCharsOut		receives the unicode wide chars from the conversion
	 * @param pUnicodeWideCharsOutOffset start index in unicodeWideCharsOut to begin writing to
	 * @return int index in pUnicodeWideCharsOut just past the last wide char output by the conversion
	 */
	public int utf8ToUnicode(byte [] pUTF8Bytes,int pUTF8BytesOffset,int pUTF8BytesLength,char [] pUnicodeWideCharsOut,int pUnicodeWideCharsOutOffset)
	{
		int	unicodeWideCharsOutCurrentIndex;
		int	utf8BytesCurrentIndex;
		
		unicodeWideCharsOutCurrentIndex=pUnicodeWideCharsOutOffset;
		for(utf8BytesCurrentIndex=pUTF8BytesOffset;utf8BytesCurrentIndex<pUTF8BytesOffset+pUTF8BytesLength;)
		{
			// Any lead byte that is neither 0xxxxxxx nor 110xxxxx is treated as a 3-byte lead,
			// including stray continuation bytes.
			if((pUTF8Bytes[utf8BytesCurrentIndex]&0x80)==0x00)
			{
				// 1 byte utf-8
				// 00000000-01111111
				pUnicodeWideCharsOut[unicodeWideCharsOutCurrentIndex]=(char)pUTF8Bytes[utf8BytesCurrentIndex];
				utf8BytesCurrentIndex++;
			}
			else if((pUTF8Bytes[utf8BytesCurrentIndex]&0xE0)==0xC0)
			{
				// 2 byte utf-8
				if( (utf8BytesCurrentIndex+1)<pUTF8BytesOffset+pUTF8BytesLength )
				{
					// For example, C3 A9 gives (0x03<<6)|0x29 = 0xE9.
					pUnicodeWideCharsOut[unicodeWideCharsOutCurrentIndex]=(char)(((pUTF8Bytes[utf8BytesCurrentIndex]&0x1F)<<6)|(pUTF8Bytes[utf8BytesCurrentIndex+1]&0x3F));
					utf8BytesCurrentIndex+=2;
				}
				else
				{
					// conversion stops here because last
					// utf-8 byte not present
					break;
				}
			}
			else
			{
				// 3 byte utf-8
				// 11100000-11101111, 10000000-10111111
				if( (utf8BytesCurrentIndex+2)<pUTF8BytesOffset+pUTF8BytesLength )
				{
					pUnicodeWideCharsOut[unicodeWideCharsOutCurrentIndex]=(char)(((pUTF8Bytes[utf8BytesCurrentIndex]&0x0F)<<12)|((pUTF8Bytes[utf8BytesCurrentIndex+1]&0x3F)<<6)|(pUTF8Bytes[utf8BytesCurrentIndex+2]&0x3F));
					utf8BytesCurrentIndex+=3;
				}
				else
				{
					// conversion stops here because last
					// utf-8 byte not present
					break;
				}
			}

			unicodeWideCharsOutCurrentIndex++;
		}
		
		return unicodeWideCharsOutCurrentIndex;
	}
	/** Returns number of unicode wide chars required for utf-8 conversion from utf-8 byte array to unicode wide char array.
	 * 
	 * @param pUTF8Bytes				utf-8 bytes
	 * @param pUTF8BytesOffset			start index in utf8Bytes to begin conversion from 
	 * @param pUTF8BytesLength 			number of utf-8 bytes to convert
	 * @return int indicating number of unicode wide chars required for utf-8 conversion from utf-8 byte array to unicode wide char array.
	 */
	public int utf8ToUnicodeNumWideCharsNeeded(byte [] pUTF8Bytes,int pUTF8BytesOffset,int pUTF8BytesLength)
	{
		int returnValue;
		int	utf8BytesCurrentIndex;
		
		returnValue=0;
		// Only lead bytes are inspected. A truncated final sequence still counts as one char, so
		// this can exceed what utf8ToUnicode writes by one.
		for(utf8BytesCurrentIndex=pUTF8BytesOffset;utf8BytesCurrentIndex<pUTF8BytesOffset+pUTF8BytesLength;)
		{
			if((pUTF8Bytes[utf8BytesCurrentIndex]&0x80)==0x00)
			{
				// 1 byte utf-8
				// 00000000-01111111
				utf8BytesCurrentIndex++;
			}
			else if((pUTF8Bytes[utf8BytesCurrentIndex]&0xE0)==0xC0)
			{
				// 2 byte utf-8
				utf8BytesCurrentIndex+=2;
			}
			else
			{
				// 3 byte utf-8
				// 11100000-11101111, 10000000-10111111
				utf8BytesCurrentIndex+=3;
			}

			returnValue++;
		}
		
		return returnValue;
	}
	public int unicodeCharToUTF8(char pUnicodeWideChar,byte [] pUTF8BytesOut,int pUTF8BytesOutStartIndex)
	{
		byte	byte0,byte1,byte2;
		int		utf8BytesOutCurrentIndex;
		
		utf8BytesOutCurrentIndex=pUTF8BytesOutStartIndex;
		
		// one byte utf-8
		if( (pUnicodeWideChar & 0xFF80)==0x0000 )
		{
			pUTF8BytesOut[utf8BytesOutCurrentIndex]=(byte)pUnicodeWideChar;
			utf8BytesOutCurrentIndex++;
		}
		// two byte utf-8
		else if((pUnicodeWideChar & 0xF800)==0x0000)
		{
		    // For example, 0xE9 gives C3 A9.
		    byte0=(byte)( 0xC0 | ((pUnicodeWideChar & 0x07C0) >> 6) );
		    byte1=(byte)( 0x80 | (pUnicodeWideChar & 0x003F) );

		    pUTF8BytesOut[utf8BytesOutCurrentIndex]=byte0;
			utf8BytesOutCurrentIndex++;
			pUTF8BytesOut[utf8BytesOutCurrentIndex]=byte1;
			utf8BytesOutCurrentIndex++;
		}
		// three byte utf-8
		else
		{
			// For example, 0x20AC gives E2 82 AC.
			byte0=(byte)( 0xE0 | ((pUnicodeWideChar & 0xF000) >> 12));
			byte1=(byte)( 0x80 | ((pUnicodeWideChar & 0x0FC0) >> 6));
			byte2=(byte)( 0x80 | (pUnicodeWideChar & 0x003F));

			pUTF8BytesOut[utf8BytesOutCurrentIndex]=byte0;
			utf8BytesOutCurrentIndex++;
			pUTF8BytesOut[utf8BytesOutCurrentIndex]=byte1;
			utf8BytesOutCurrentIndex++;
			pUTF8BytesOut[utf8BytesOutCurrentIndex]=byte2;
			utf8BytesOutCurrentIndex++;
		}
		
		return utf8BytesOutCurrentIndex;
	}
	
	public int unicodeToUTF8NumBytesNeeded(char pUnicodeWideChar)
	{
		int	returnValue;
		// one byte utf-8
		if( (pUnicodeWideChar & 0xFF80)==0x0000 )
		{
			returnValue=1;
		}
		// two byte utf-8
		else if((pUnicodeWideChar & 0xF800)==0x0000)
		{
			returnValue=2;
		}
		// three byte utf-8
		else
		{
			returnValue=3;
		}
		
		return returnValue;
	}
	
	/**
	 * The range must be sorted ascending. With duplicates, any matching index may be returned. A
	 * miss returns -(insertion point + 1), which is always negative. For example, key 5 in {1,3,7}
	 * returns -3.
	 */
	public int binarySearch(int [] pArrayToSearch,int pStartIndexInclusive,int pEndIndexExclusive,int pKey)
	{
		int returnValue;
		int lowIndex;
		int highIndex;
		int midIndex;
		int	midIndexValue;
		boolean matchFound;
		

		returnValue=0;
		lowIndex=pStartIndexInclusive;
		highIndex=pEndIndexExclusive-1;
		matchFound=false;
		while(lowIndex<=highIndex && matchFound==false )
		{
		  midIndex=(lowIndex+highIndex)>>1;

		  midIndexValue=pArrayToSearch[midIndex];
		  if(midIndexValue<pKey)
		  {
		    lowIndex=midIndex+1;
		  }
		  else if(midIndexValue>pKey)
		  {
		    highIndex=midIndex-1;
		  }
		  else
		  {
		    returnValue=midIndex;
		    matchFound=true;
		  }
		}
		
		if(matchFound==false)
		{
			returnValue=-(lowIndex+1);
		}
		
		return returnValue;
	}
	
	/**
	 * The range must be sorted by defaultIntArrayComparator. The return convention matches the
	 * int[] overload.
	 */
	public int binarySearch(int [][] pArrayToSearch,int [] pArrayToSearchIndicesLengths,int pStartIndexInclusive,int pEndIndexExclusive,int [] pKey,int pKeyLength)
	{
		int returnValue;
		int lowIndex;
		int highIndex;
		int midIndex;
		int	midIndexValue[];
		int	comparisonValue;
		boolean matchFound;
		

		returnValue=0;
		lowIndex=pStartIndexInclusive;
		highIndex=pEndIndexExclusive-1;
		matchFound=false;
		while(lowIndex<=highIndex && matchFound==false )
		{
		  midIndex=(lowIndex+highIndex)>>1;

		  midIndexValue=pArrayToSearch[midIndex];
		  comparisonValue=defaultIntArrayComparator.compare(midIndexValue,pArrayToSearchIndicesLengths[midIndex], pKey,pKeyLength);
		  if(comparisonValue<0)
		  {
		    lowIndex=midIndex+1;
		  }
		  else if(comparisonValue>0)
		  {
		    highIndex=midIndex-1;
		  }
		  else
		  {
		    returnValue=midIndex;
		    matchFound=true;
		  }
		}
		
		if(matchFound==false)
		{
			returnValue=-(lowIndex+1);
		}
		
		return returnValue;
		
	}
	
	public void sort(int[] a, int fromIndex, int toIndex)
	{
	   // toIndex is exclusive and is converted to a length.
	   sort1(a,fromIndex,toIndex-fromIndex);
	}
	

	/**
	 * Sorts x[off..off+len-1] using a tuned three-way quicksort, falling back
	 * to insertion sort for small ranges.
	 */
	public void sort1(int x[], int off, int len)
	{
	  // Insertion sort on smallest arrays
	  int a,b,c,d;
	  int n;
	  int l,v,s;
	  int m;

	  int	i,j;
	  
	  // Below 7 elements, insertion sort is used; the partitioning overhead is not worth it.
	  if(len<7)
	  {
	    for(i=off; i<len+off; i++)
	    {
	      for(j=i; j>off && x[j-1]>x[j]; j--)
	      {
	    	  swap(x, j, j-1);
	      }
	    }
	    return;
	  }

	  // Choose a partition element, v
	  m = off + (len >> 1);       // Small arrays, middle element
	  // At 7 elements the middle is the pivot, at 8..40 the median of first, middle and last, and
	  // above 40 the median of three medians spaced len/8 apart.
	  if(len > 7)
	  {
	    l = off;
	    n = off + len - 1;
	    if(len > 40)      // Big arrays, pseudomedian of 9
	    {
	    	s = len/8;
	        l = med3(x, l, l+s, l+2*s);
	        m = med3(x, m-s,   m, m+s);
	        n = med3(x, n-2*s, n-s, n);
	    }
	    m = med3(x, l, m, n); // Mid-size, med of 3
	  }
	  v = x[m];

	  // Establish Invariant: v* (<v)* (>v)* v*
	  a = b = off;
	  c=off + len - 1;
	  d=c;
	  while(true)
	  {
	    while(b <= c && x[b] <= v)
	    {
	      if (x[b] == v)
	      {
	    	 swap(x, a++, b);	
	      }
	      b++;
	    }
	    while(c >= b && x[c] >= v)
	    {
	      if(x[c] == v)
	      {
	    	  swap(x, c, d--); 
	      }
	      c--;
	    }
	    if(b > c)
	    {
	    	break;
	    }
	    swap(x, b++, c--);
	  }

	  // Swap partition elements back to middle
	  n = off + len;
	  // Moves each parked block of pivot-equal elements into the middle. Swapping only the shorter
	  // length per side is enough to exchange the two runs.
	  s=minimum(a-off, b-a);  vecswap(x, off, b-s, s);
	  s=minimum(d-c,   n-d-1);  vecswap(x, b,   n-s, s);

	  // Recursively sort non-partition-elements
	  if((s=b-a) > 1)
	  {
		  sort1(x, off, s);
	  }
	  if((s=d-c) > 1)
	  {
		  sort1(x, n-s, s);
	  }
	}

	/**
	 * Swaps x[a] with x[b].
	 */
	public void swap(int x[], int a, int b) {
		int t = x[a];
		x[a] = x[b];
		x[b] = t;
	}

	/**
	 * Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)].
	 */
	public void vecswap(int x[], int a, int b, int n) {
		for (int i = 0; i < n; i++, a++, b++) {
			swap(x, a, b);
		}
	}

	/**
	 * Returns the index of the median of the three indexed integers.
	 */
	public int med3(int x[], int a, int b, int c) {
		// Returns the middle of the three; among equal values, any one of them may be chosen.
		return (x[a] < x[b] ? (x[b] < x[c] ? b : x[a] < x[c] ? c : a) : (x[b] > x[c] ? b
				: x[a] > x[c] ? c : a));
	}
	public void sort(int[][] a,int [] aLengths,int fromIndex, int toIndex)
	{
		// toIndex is exclusive and is converted to a length. Uses defaultIntArrayComparator, the
		// order binarySearch on int[][] expects.
		sort(a,aLengths,fromIndex,toIndex,defaultIntArrayComparator);
	}
	/**
	 * Sorts the specified sub-array of int arrays into ascending order.
	 */
	public void sort(int[][] a,int [] aLengths,int fromIndex, int toIndex, IntArrayComparator c) 
	{
	   // toIndex is exclusive and is converted to a length.
	   sort1(a,aLengths,fromIndex,toIndex-fromIndex,c);
	}
	public void sort(int[] a, int fromIndex, int toIndex, MorphologyThenLexemeFromWordIDComparator c) 
	{
		   // toIndex is exclusive and is converted to a length.
		   sort1(a,fromIndex,toIndex-fromIndex,c);
	}

	/**
	 * Sorts the specified sub-array of integers into ascending order,
	 * according to the ordering prescribed by the specified comparator.
	 */
	public void sort1(int[] x, int off, int len, MorphologyThenLexemeFromWordIDComparator c)
	{
	  // Insertion sort on smallest arrays
	  int a,b,c0,d;
	  int n;
	  int l,vObject,s;
	  int m;
	  int comparisonValue;

	  int	i,j;
	  
	  // Mirrors the int[] sort1, with natural order replaced by c.compare.
	  if(len<7)
	  {
	    for(i=off; i<len+off; i++)
	    {
	      for(j=i; j>off && c.compare(x[j-1],x[j])>0; j--)
	      {
		      swap(x, j, j-1);
	      }
	    }
	    return;
	  }

	  // Choose a partition element, v
	  m = off + (len >> 1);       // Small arrays, middle element
	  if(len > 7)
	  {
	    l = off;
	    n = off + len - 1;
	    if(len > 40)      // Big arrays, pseudomedian of 9
	    {
	    	s = len/8;
	        l = med3(x, l, l+s, l+2*s,c);
	        m = med3(x, m-s,   m, m+s,c);
	        n = med3(x, n-2*s, n-s, n,c);
	    }
	    m = med3(x, l, m, n,c); // Mid-size, med of 3
	  }
	  vObject = x[m];
	  
	  // Establish Invariant: v* (<v)* (>v)* v*
	  a = b = off;
	  c0=off + len - 1;
	  d=c0;
	  while(true)
	  {
	    while(b <= c0 && (comparisonValue=c.compare(x[b],vObject))<=0)
	    {
	      if (comparisonValue == 0)
	      {
	    	 swap(x, a++, b);	
	      }
	      b++;
	    }
	    while(c0 >= b && (comparisonValue=c.compare(x[c0],vObject))>=0)
	    {
	      if(comparisonValue == 0)
	      {
	    	  swap(x, c0, d--); 
	      }
	      c0--;
	    }
	    if(b > c0)
	    {
	    	break;
	    }
	    swap(x, b++, c0--);
	  }

	  // Swap partition elements back to middle
	  n = off + len;
	  s=minimum(a-off, b-a);  vecswap(x, off, b-s, s);
	  s=minimum(d-c0,   n-d-1);  vecswap(x, b,   n-s, s);

	  // Recursively sort non-partition-elements
	  if((s=b-a) > 1)
	  {
		  sort1(x, off, s,c);
	  }
	  if((s=d-c0) > 1)
	  {
		  sort1(x, n-s, s,c);
	  }
	}

	/**
	 * Sorts the specified sub-array of int arrays into ascending order,
	 * according to the ordering prescribed by the specified comparator.
	 */
	public void sort1(int[][] x,int [] xLengths,int off, int len, IntArrayComparator c)
	{
	  // Insertion sort on smallest arrays
	  int a,b,c0,d;
	  int n;
	  int l,vObject[],s;
	  int	vObjectLength;
	  int m;
	  int comparisonValue;

	  int	i,j;
	  
	  // Mirrors the int[] sort1. Each array and its length always move together.
	  if(len<7)
	  {
	    for(i=off; i<len+off; i++)
	    {
	      for(j=i; j>off && c.compare(x[j-1],xLengths[j-1],x[j],xLengths[j])>0; j--)
	      {
		      swap(x,xLengths, j, j-1);
	      }
	    }
	    return;
	  }

	  // Choose a partition element, v
	  m = off + (len >> 1);       // Small arrays, middle element
	  if(len > 7)
	  {
	    l = off;
	    n = off + len - 1;
	    if(len > 40)      // Big arrays, pseudomedian of 9
	    {
	    	s = len/8;
	        l = med3(x,xLengths, l, l+s, l+2*s,c);
	        m = med3(x,xLengths, m-s,   m, m+s,c);
	        n = med3(x,xLengths, n-2*s, n-s, n,c);
	    }
	    m = med3(x,xLengths, l, m, n,c); // Mid-size, med of 3
	  }
	  vObject = x[m];
	  vObjectLength=xLengths[m];
	  
	  // Establish Invariant: v* (<v)* (>v)* v*
	  a = b = off;
	  c0=off + len - 1;
	  d=c0;
	  while(true)
	  {
	    while(b <= c0 && (comparisonValue=c.compare(x[b],xLengths[b],vObject,vObjectLength))<=0)
	    {
	      if (comparisonValue == 0)
	      {
	    	 swap(x,xLengths, a++, b);	
	      }
	      b++;
	    }
	    while(c0 >= b && (comparisonValue=c.compare(x[c0],xLengths[c0],vObject,vObjectLength))>=0)
	    {
	      if(comparisonValue == 0)
	      {
	    	  swap(x,xLengths, c0, d--); 
	      }
	      c0--;
	    }
	    if(b > c0)
	    {
	    	break;
	    }
	    swap(x,xLengths, b++, c0--);
	  }

	  // Swap partition elements back to middle
	  n = off + len;
	  s=minimum(a-off, b-a);  vecswap(x,xLengths, off, b-s, s);
	  s=minimum(d-c0,   n-d-1);  vecswap(x,xLengths, b,   n-s, s);

	  // Recursively sort non-partition-elements
	  if((s=b-a) > 1)
	  {
		  sort1(x,xLengths, off, s,c);
	  }
	  if((s=d-c0) > 1)
	  {
		  sort1(x,xLengths, n-s, s,c);
	  }
	}

	/**
	 * Swaps x[a] with x[b], together with their lengths.
	 */
	public void swap(int x[][],int [] xLengths, int a, int b) 
	{
		// x and xLengths are parallel; every reorder must go through here so each array keeps its
		// own length.
		int t[] = x[a];
		x[a] = x[b];
		x[b] = t;
		int	tempLength;
		
		tempLength=xLengths[a];
		xLengths[a]=xLengths[b];
		xLengths[b]=	tempLength;
	}

	/**
	 * Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)].
	 */
	public void vecswap(int x[][],int [] xLengths, int a, int b, int n) {
		for (int i = 0; i < n; i++, a++, b++) {
			swap(x,xLengths, a, b);
		}
	}

	/**
	 * Returns the index of the median of the three indexed int arrays.
	 */
	public int med3(int[][] x,int [] xLengths, int a, int b, int c, IntArrayComparator comp) 
	{
		int	abComp,bcComp;
		int returnValue;
	
		abComp=comp.compare(x[a],xLengths[a],x[b],xLengths[b]);
		bcComp=comp.compare(x[b],xLengths[b],x[c],xLengths[c]);

		// b is returned when it lies between a and c, ties included. Otherwise c is checked, and a
		// is the fallback.
		if((abComp<=0 && bcComp<=0) || (abComp>=0 && bcComp>=0) )
		{
			returnValue=b;
		}
		else
		{
			int acComp=comp.compare(x[a],xLengths[a],x[c],xLengths[c]);
			if((acComp<=0 && bcComp>=0) || (acComp>=0 && bcComp<=0))
			{
				returnValue=c;
			}
			else
			{
				returnValue=a;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the index of the median of the three indexed integers, per the comparator.
	 */
	public int med3(int x[], int a, int b, int c, MorphologyThenLexemeFromWordIDComparator comp) 
	{
		int	abComp,bcComp;
		int returnValue;
	
		abComp=comp.compare(x[a],x[b]);
		bcComp=comp.compare(x[b],x[c]);

		// b is returned when it lies between a and c, ties included. Otherwise c is checked, and a
		// is the fallback.
		if((abComp<=0 && bcComp<=0) || (abComp>=0 && bcComp>=0) )
		{
			returnValue=b;
		}
		else
		{
			int acComp=comp.compare(x[a],x[c]);
			if((acComp<=0 && bcComp>=0) || (acComp>=0 && bcComp<=0))
			{
				returnValue=c;
			}
			else
			{
				returnValue=a;
			}
		}
		
		return returnValue;
	}

}
