/*
 * Int array helpers, plus IntArrayView, a List<Integer> that reads and writes a half-open slice
 * [start, end) of an int array in place. asList wraps a whole array, or returns the shared empty
 * list for a zero-length array. The search helpers scan half-open ranges and return absolute array
 * indexes. The view turns these into list indexes by subtracting start. toArray copies a view's
 * slice directly and unboxes other collections one element at a time.
 */
package primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

import com.google.common.base.Preconditions;

public final class Ints extends PrimitiveUtils {
	public static int indexOfSlice(int[] range, int value, int start, int end) {
		return indexOfRange(range, value, start, end);
	}

	public static int lastIndexOfSlice(int[] range, int value, int start, int end) {
		return lastIndexOfRange(range, value, start, end);
	}

	public static List<Integer> asList(int... values) {
		if (values.length == 0) {
			// With this, a view from asList always has at least one element, which isEmpty and
			// toString depend on.
			return Collections.emptyList();
		}
		return new IntArrayView(values);
	}

	public static int checkedCast(long value) {
		int result = (int) value;
		// Same round-trip test as for chars: 2^31 casts to Integer.MIN_VALUE, which differs, so
		// this throws.
		Preconditions.checkArgument(result == value, "Out of range: %s", value);
		return result;
	}

	public static int compare(int a, int b) {
		// Comparisons rather than a - b, which overflows: for MIN_VALUE and 1, a - b wraps to a
		// positive number.
		return a < b ? -1 : a > b ? 1 : 0;
	}

	public static int identity(int value) {
		return value;
	}

	public static int indexOf(int[] values, int target) {
		return indexOfRange(values, target, 0, values.length);
	}

	public static int indexOfRange(int[] array, int target, int start, int end) {
		// end is exclusive and the index returned is absolute; start >= end or no match gives -1.
		for (int i = start; i < end; i++) {
			if (array[i] == target) {
				return i;
			}
		}
		return -1;
	}

	public static int lastIndexOfRange(int[] array, int target, int start, int end) {
		// Scans backwards from end - 1, so the first match found is the last one in the range.
		for (int i = end - 1; i >= start; i--) {
			if (array[i] == target) {
				return i;
			}
		}
		return -1;
	}

	public static int saturatedCast(long value) {
		// Clamps instead of wrapping: 3000000000L gives Integer.MAX_VALUE.
		if (value > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (value < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) value;
	}

	public static int[] toArray(Collection<? extends Number> collection) {
		if (collection instanceof IntArrayView) {
			// Fast path: copies only the view's slice, with no boxing.
			return ((IntArrayView) collection).toIntArray();
		}

		Object[] boxedArray = collection.toArray();
		int len = boxedArray.length;
		int[] array = new int[len];
		for (int i = 0; i < len; i++) {
			// A null element throws NullPointerException; other Number types are truncated by
			// intValue, so 2.7 becomes 2.
			array[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).intValue();
		}
		return array;
	}

	public static class IntArrayView extends AbstractList<Integer>
			implements RandomAccess, Serializable {
		/**
		 * The caller's array, held without copying, so writes on either side are visible to the
		 * other.
		 */
		public final int[] values;
		/**
		 * start and end are absolute array indexes of the slice, end exclusive.
		 */
		public final int start;
		public final int end;

		public IntArrayView(int[] values) {
			this(values, 0, values.length);
		}

		public IntArrayView(int[] values, int start, int end) {
			this.values = values;
			this.start = start;
			this.end = end;
		}

		@Override
		public int size() {
			return end - start;
		}

		// Never empty: empty arrays are handed out as Collections.emptyList().
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public Integer get(int index) {
			Preconditions.checkElementIndex(index, size());
			// Indexes are relative to the slice: with start 2, index 1 reads values[3].
			return values[start + index];
		}

		@Override
		public boolean contains(@CheckForNull Object target) {
			return target instanceof Integer
					&& Ints.indexOfSlice(values, (Integer) target, start, end) != -1;
		}

		@Override
		public int indexOf(@CheckForNull Object target) {
			if (target instanceof Integer) {
				int i = Ints.indexOfSlice(values, (Integer) target, start, end);
				if (i >= 0) {
					// Converts back to a list index: a slice starting at 3 with a match at array
					// index 5 returns 2.
					return i - start;
				}
			}
			return -1;
		}

		@Override
		public int lastIndexOf(@CheckForNull Object target) {
			if (target instanceof Integer) {
				int i = Ints.lastIndexOfSlice(values, (Integer) target, start, end);
				if (i >= 0) {
					return i - start;
				}
			}
			return -1;
		}

		@Override
		public Integer set(int index, Integer element) {
			Preconditions.checkElementIndex(index, size());
			int oldValue = values[start + index];
			// Writes through to the shared array; a null element throws NullPointerException.
			values[start + index] = Preconditions.checkNotNull(element).intValue();
			return oldValue;
		}

		public int[] toIntArray() {
			// Returns a copy, so changes to the result leave the view untouched.
			return Arrays.copyOfRange(values, start, end);
		}

		@Override
		public boolean equals(@CheckForNull Object object) {
			if (object == this) {
				return true;
			}
			if (object instanceof IntArrayView) {
				IntArrayView that = (IntArrayView) object;
				int size = size();
				if (that.size() != size) {
					return false;
				}
				for (int i = 0; i < size; i++) {
					// Two views are compared element by element at their own offsets, without
					// boxing; other lists fall back to AbstractList.equals.
					if (values[start + i] != that.values[that.start + i]) {
						return false;
					}
				}
				return true;
			}
			return super.equals(object);
		}

		@Override
		public int hashCode() {
			int result = 1;
			for (int i = start; i < end; i++) {
				// This is the List.hashCode formula, because an Integer's hash is its value, so a
				// view and an equal ArrayList hash the same.
				result = 31 * result + Ints.identity(values[i]);
			}
			return result;
		}

		@Override
		public List<Integer> subList(int fromIndex, int toIndex) {
			// Relative bounds are shifted by start: with start 2, subList(1, 3) covers values[3]
			// and values[4].
			Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
			if (fromIndex == toIndex) {
				return Collections.emptyList();
			}
			return new IntArrayView(values, start + fromIndex, start + toIndex);
		}

		@Override
		public String toString() {
			// Reads values[start] without a check, so the view must not be empty; the capacity
			// guesses five chars per element.
			StringBuilder builder = new StringBuilder(size() * 5);
			builder.append('[').append(values[start]);
			for (int i = start + 1; i < end; i++) {
				builder.append(", ").append(values[i]);
			}
			return builder.append(']').toString();
		}
	}
}
