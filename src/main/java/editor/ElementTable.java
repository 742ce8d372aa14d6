package editor;

import com.talvitec.model.core2.Element;

import java.util.Arrays;

/**
 * The drawn entries of one template: an entry is an element under a state (the column that
 * draws it), with its bounds in values, its flags, its draw stamp and its place in order.
 */
public final class ElementTable {
	public Object[] keys = new Object[16];
	/**
	 * Each entry has four values, its x, y, width and height, at 4 * position.
	 */
	public double[] values = new double[64];
	/**
	 * The state is in the upper 16 bits; the lower bits hold flag bits.
	 */
	public int[] flags = new int[16];
	public int[] stamps = new int[16];
	public int[] order = new int[16];
	/**
	 * Each bucket holds a position, or -1 when empty.
	 */
	public int[] buckets = new int[64];
	public int count;
	public boolean dirty, reordered;

	public ElementTable() {
		Arrays.fill(buckets, -1);
	}

	public static int hash(int hash, int state) {
		// Clearing the sign bit keeps the result non-negative for indexing; hash(1, 2) is 33.
		return (hash * 31 + state) & 0x7fffffff;
	}

	public int probe(Element element, int state, int bucket) {
		int pos = buckets[bucket];
		// The bucket is checked against count, key and state, so a stale bucket only falls back to
		// the linear search.
		if (pos >= 0 && pos < count && keys[pos] == element && flags[pos] >>> 16 == state)
			return pos;
		return indexOf(element, state);
	}

	public int indexOf(Element element, int state) {
		for (int i = 0; i < count; i++)
			if (keys[i] == element && flags[i] >>> 16 == state)
				return i;
		return -1;
	}

	public boolean hasFlag(int pos, int flag) {
		return (flags[pos] & flag) != 0;
	}

	public void setFlag(int pos, boolean on, int flag) {
		if (on)
			flags[pos] |= flag;
		else
			flags[pos] &= ~flag;
	}

	/** Sorts order by descending stamp: the front entries come first. */
	void sort() {
		// Nothing happens unless reordered has been set.
		if (!reordered)
			return;
		Integer[] o = new Integer[count];
		for (int i = 0; i < count; i++)
			o[i] = order[i];
		// Equal stamps keep their lower index first.
		Arrays.sort(o, (a, b) -> stamps[b] != stamps[a] ? stamps[b] - stamps[a] : a - b);
		for (int i = 0; i < count; i++)
			order[i] = o[i];
		reordered = false;
	}
}
