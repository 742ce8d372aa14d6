package com.talvitec.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.Test;

import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.TalvitecSystem;

public class ParserTest {
	private static void parse(String xtr) {
		new Parser(new ByteArrayInputStream(xtr.getBytes(StandardCharsets.UTF_8))).parseXTRTrace(new TalvitecSystem(new String[0], new String[0]));
	}

	@Test
	public void badSyntaxIsAProtocolErrorAndAnUnknownPlaceIsNot() {
		for (String bad : new String[] { "\n.\n.\n", "\n.\n.\n\n.\nx\n.\n" })
			try {
				parse(bad);
				fail(bad);
			} catch (ProtocolException e) {
			}
		parse("\n.\n.\n.\n");
		try {
			parse("\n.\n.\n\n.\n.\n0 1\n.\n.\n");
			fail();
		} catch (ProtocolException e) {
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void sufficientConstraintsKeepOneOfTwoEqualClocksBounds() {
		int inf = Polyhedron.INF;
		// x == y, 1 <= x <= 5
		Polyhedron p = new Polyhedron(new String[] { "0", "x", "y" }, new int[][] { { 1, -1, inf }, { 11, 1, 1 }, { inf, 1, 1 } });
		Vector<String> all = new Vector<String>(), sufficient = new Vector<String>();
		p.getAllConstraints(all);
		p.getSufficientConstraints(sufficient);
		assertEquals("[x >= 1, y >= 1, x <= 5, x - y <= 0, y <= 5, y - x <= 0]", all.toString());
		assertEquals("[y >= 1, x - y <= 0, y <= 5, y - x <= 0]", sufficient.toString());
		assertFalse(sufficient.contains("x >= 1"));
	}
}
