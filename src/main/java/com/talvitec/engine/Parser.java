package com.talvitec.engine;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.Transition;

/** Reads the engine's replies and XTR trace files. */
public class Parser {
	private final BufferedReader in;

	public Parser(InputStream in) {
		this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/** @throws EOFException at the end of the input */
	String readLine() throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new EOFException("end of input");
		return line;
	}

	/**
	 * A blank line gives an empty array, and any non-integer field gives a ProtocolException. For
	 * example, " 3 -1  7" gives {3, -1, 7}.
	 */
	static int[] ints(String line) {
		line = line.trim();
		if (line.length() == 0)
			return new int[0];
		String[] s = line.split("\\s+");
		int[] v = new int[s.length];
		try {
			for (int i = 0; i < s.length; i++)
				v[i] = Integer.parseInt(s[i]);
		} catch (NumberFormatException e) {
			throw new ProtocolException(line);
		}
		return v;
	}

	/** Reads a state as SystemState.toXTRFormat writes it. */
	SystemState readState(TalvitecSystem system) throws IOException {
		// One location index per process, in process order.
		int[] l = ints(readLine());
		SystemLocation[] locations = new SystemLocation[system.getNoOfProcesses()];
		if (l.length != locations.length)
			throw new ProtocolException("locations");
		for (int i = 0; i < l.length; i++)
			locations[i] = system.getProcess(i).getLocations().get(l[i]);
		// Index 0 is the reference clock "0", so 2 clocks give a 3 by 3 bound matrix.
		int n = system.getNoOfClocks() + 1;
		String[] clocks = new String[n];
		int[][] bounds = new int[n][n];
		for (int i = 0; i < n; i++) {
			clocks[i] = i == 0 ? "0" : system.getClockName(i - 1);
			// A bound the reply does not give stays Polyhedron.INF; the diagonal is set to 1.
			Arrays.fill(bounds[i], Polyhedron.INF);
			bounds[i][i] = 1;
		}
		// "i j bound" lines up to ".".
		for (String s; !(s = readLine()).equals(".");) {
			int[] b = ints(s);
			if (b.length != 3)
				throw new ProtocolException(s);
			bounds[b[0]][b[1]] = b[2];
		}
		int[] variables = new int[system.getNoOfVariables()];
		int k = 0;
		// One value per line, exactly as many lines as the system has variables.
		for (String s; !(s = readLine()).equals(".");) {
			int[] v = ints(s);
			if (v.length != 1 || k == variables.length)
				throw new ProtocolException(s);
			variables[k++] = v[0];
		}
		if (k != variables.length)
			throw new ProtocolException("variables");
		return new SystemState(locations, variables, new Polyhedron(clocks, bounds));
	}

	/** Reads "process edge" lines (edge numbers from 1) up to ".". */
	SystemEdge[] readEdges(TalvitecSystem system) throws IOException {
		Vector<SystemEdge> edges = new Vector<SystemEdge>();
		for (String s; !(s = readLine()).equals(".");) {
			int[] e = ints(s);
			if (e.length != 2)
				throw new ProtocolException(s);
			Process p = system.getProcess(e[0]);
			// Edge numbers in replies start at 1.
			edges.add(p.getEdge(e[1] - 1));
		}
		return edges.toArray(new SystemEdge[edges.size()]);
	}

	/** Reads a trace: the initial state, then states each followed by its edges, then ".". */
	public Vector<Transition> parseXTRTrace(TalvitecSystem system) {
		Vector<Transition> trace = new Vector<Transition>();
		try {
			SystemState state = readState(system);
			// The first entry is the initial state, with no source and no edges.
			trace.add(new Transition(null, null, state));
			while (true) {
				// Peeks one line to see whether the trace ends. A line longer than 65536
				// characters invalidates the mark, so reset fails.
				in.mark(1 << 16);
				if (readLine().equals("."))
					return trace;
				in.reset();
				SystemState target = readState(system);
				trace.add(new Transition(state, readEdges(system), target));
				state = target;
			}
		} catch (IOException e) {
			// Reading errors, including an early end of input, become unchecked, so call does not
			// reconnect for them.
			throw new ProtocolException(String.valueOf(e.getMessage()));
		}
	}
}
