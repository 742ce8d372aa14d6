package com.talvitec.model.system;

import java.util.Vector;

/**
 * A clock zone: the bound on x_i - x_j for each pair of clocks, index 0 being the constant 0.
 * A bound is 2 * value + 1 when non-strict (<=), 2 * value when strict (<); INF is no bound.
 */
public class Polyhedron {
	public static final int INF = Integer.MAX_VALUE;
	private final String[] clocks;
	private final int[][] bounds;

	/** @param clocks the clock names, the first being the reference clock "0" */
	public Polyhedron(String[] clocks, int[][] bounds) {
		this.clocks = clocks;
		this.bounds = close(bounds);
	}

	private static int add(int a, int b) {
		// Values add, and the sum is non-strict only if both are. (<= 3) + (< 2) is 7 + 4, giving
		// 10, that is < 5.
		return a == INF || b == INF ? INF : ((a >> 1) + (b >> 1)) * 2 + (a & b & 1);
	}

	/**
	 * Shortest paths over all clocks, on a copy. A smaller encoded bound is tighter.
	 */
	private static int[][] close(int[][] d) {
		int n = d.length;
		int[][] c = new int[n][];
		for (int i = 0; i < n; i++)
			c[i] = d[i].clone();
		for (int k = 0; k < n; k++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					c[i][j] = Math.min(c[i][j], add(c[i][k], c[k][j]));
		return c;
	}

	private String constraint(int i, int j) {
		int b = bounds[i][j];
		String op = (b & 1) == 1 ? " <= " : " < ";
		if (j == 0)
			return clocks[i] + op + (b >> 1);
		if (i == 0)
			return clocks[j] + op.replace('<', '>') + -(b >> 1);
		return clocks[i] + " - " + clocks[j] + op + (b >> 1);
	}

	/** Appends every finite bound, such as "x - y <= 3". */
	public void getAllConstraints(Vector<String> out) {
		for (int i = 0; i < bounds.length; i++)
			for (int j = 0; j < bounds.length; j++)
				if (i != j && bounds[i][j] != INF)
					out.add(constraint(i, j));
	}

	/** Appends only the bounds that the others do not imply. */
	public void getSufficientConstraints(Vector<String> out) {
		int n = bounds.length;
		int[][] kept = close(bounds);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				if (i == j || kept[i][j] == INF)
					continue;
				// A bound is dropped when the rest, closed again, still imply it. The result
				// depends on the scan order.
				int b = kept[i][j];
				kept[i][j] = INF;
				if (close(kept)[i][j] > b)
					kept[i][j] = b;
			}
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (i != j && kept[i][j] != INF)
					out.add(constraint(i, j));
	}

	/**
	 * One "i j bound" line per finite bound, in the encoding above.
	 */
	String toXTRFormat() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bounds.length; i++)
			for (int j = 0; j < bounds.length; j++)
				if (i != j && bounds[i][j] != INF)
					b.append(i).append(' ').append(j).append(' ').append(bounds[i][j]).append('\n');
		return b.toString();
	}
}
