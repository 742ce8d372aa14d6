package com.talvitec.model.system;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class PolyhedronTest {
	@Test
	public void sufficientConstraintsKeepOneOfTwoEqualClocksBounds() {
		int inf = Polyhedron.INF;
		// x == y, 1 <= x <= 5
		Polyhedron p = new Polyhedron(new String[] { "0", "x", "y" }, new int[][] { { 1, -1, inf }, { 11, 1, 1 }, { inf, 1, 1 } });
		Vector<String> all = new Vector<String>(), sufficient = new Vector<String>();
		p.getAllConstraints(all);
		p.getSufficientConstraints(sufficient);
		assertEquals("[x >= 1, y >= 1, x <= 5, x - y <= 0, y <= 5, y - x <= 0]", all.toString());
		// x's bounds follow from y's bounds and x == y, so only y's bounds and the two difference
		// constraints are kept.
		assertEquals("[y >= 1, x - y <= 0, y <= 5, y - x <= 0]", sufficient.toString());
	}
}
