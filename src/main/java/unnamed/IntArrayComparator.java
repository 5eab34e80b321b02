/*
 * Orders IntStorage values element by element, as words are ordered in a dictionary. compareItems
 * reads each side's ints and length and hands them to compareIntArrays. When both arrays are null
 * the result is 0, and a lone null sorts after any array.
 */
package unnamed;

public class IntArrayComparator extends OTBaseObject implements ObjectComparator2 {
	
	/**
	 * Only the first lengthA or lengthB elements are compared. At the first difference the smaller
	 * value comes first, so [1,3] against [1,2,9] gives 1. When one side is a prefix of the other,
	 * the shorter one comes first, so [1,2] against [1,2,0] gives -1.
	 */
	public int compareIntArrays(int lengthA, int lengthB, int[] arrayA, int[] arrayB) {
		int result;

		if ((arrayA == null) && (arrayB == null)) {
			return 0;
		}

		if (arrayA == null) {
			return 1;
		}

		if (arrayB == null) {
			return -1;
		}

		int idx = 0;

		do {
			if (lengthA == idx) {
				if (lengthB == idx) {
					result = 0;

					break;
				}

				result = -1;

				break;
			}

			if (lengthB == idx) {
				result = 1;

				break;
			}

			int intA = arrayA[idx];
			int intB = arrayB[idx];
			
			if (intA == intB) {
				idx++;
			} else {
				if (intA < intB) {
					result = -1;
				} else {
					result = 1;
				}

				break;
			}

		} while (true);

		return result;
	}

	@Override
	public final int compareItems(Object a, Object b) {
		IntStorage intStorageA = ((IntStorage)a);
		IntStorage intStorageB = ((IntStorage)b);

		int[] arrayA = dataOf(intStorageA);
		int lengthA = intStorageA.Length();

		int[] arrayB = dataOf(intStorageB);
		int lengthB = intStorageB.Length();

		return compareIntArrays(lengthA, lengthB, arrayA, arrayB);
	}

	/**
	 * An IntArrayBuffer has no int array to hand out (its getData throws), so its ints are read
	 * through get.
	 */
	private static int[] dataOf(IntStorage storage) {
		// An IntArrayBuffer is copied into a new array of exactly Length() elements.
		if (!(storage instanceof IntArrayBuffer)) {
			return storage.getData();
		}
		int[] data = new int[storage.Length()];
		for (int i = 0; i < data.length; i++) {
			data[i] = storage.get(i);
		}
		return data;
	}
}
