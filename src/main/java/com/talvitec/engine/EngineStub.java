package com.talvitec.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.Transition;
import com.talvitec.model.system.Translator;

import editor.ModelError;

/**
 * The engine protocol client: a local server process over its standard input and output, or a TCP server.
 * Requests are lines; replies are lines, a state being written as SystemState.toXTRFormat writes it:
 * <pre>
 * hello                 ok NAME
 * model BYTES\n XML     system P V C, then P lines "name TAB templateId [TAB parameter TAB argument]...",
 *                       V variable names, C clock names; or error N, then N lines
 *                       "id property line from to message" ("-" when none; line from 1, columns from 0);
 *                       a model with errors leaves the last system loaded
 * init                  "state", then a state
 * succ\n STATE          N, then per transition "+" and its target state or "-", then "process edge" lines to "."
 * verify TRACE QUERY    RESULT HASTRACE, then a trace as Parser.parseXTRTrace reads it when HASTRACE is 1
 * </pre>
 * Any request may be answered "fail MESSAGE".
 */
public class EngineStub implements Engine {
	/**
	 * Connection modes for setConnectionMode. BOTH starts the server at path and uses host and
	 * port only if that fails.
	 */
	public static final int LOCAL = 0, SERVER = 1, BOTH = 2;

	private String path, host = "localhost";
	private int port = 2350, mode = BOTH;
	private volatile java.lang.Process process;
	private volatile Socket socket;
	private volatile OutputStream out;
	private volatile Parser in;
	/**
	 * A disconnect during a call sets stale instead of closing under it; the next call reconnects.
	 * greeted tells whether the "hello" reply has been read on this connection.
	 */
	private volatile boolean cancelled, busy, stale, greeted;
	private volatile TalvitecSystem active;
	/**
	 * The model bytes of each built system, kept as long as the system is referenced, so reload
	 * can send them again after a reconnect.
	 */
	private final Map<TalvitecSystem, byte[]> models = new WeakHashMap<TalvitecSystem, byte[]>();

	private interface Call<T> {
		T run() throws IOException, EngineException;
	}

	public void setServerPath(String path) {
		this.path = path;
	}

	public void setServerHost(String host) {
		this.host = host;
	}

	public void setServerPort(int port) {
		this.port = port;
	}

	public void setConnectionMode(int mode) {
		this.mode = mode;
	}

	public synchronized void connect() throws IOException {
		close();
		// cancelled must be cleared here, or the next broken call would skip its one retry.
		cancelled = stale = false;
		if (mode == SERVER)
			open(false);
		else
			try {
				open(true);
			} catch (IOException e) {
				if (mode == LOCAL)
					throw e;
				open(false);
			}
		// The reply is read by greet on the first call, not here.
		request("hello");
		greeted = false;
	}

	/** Reads the server's greeting, which connect leaves to the first call so as not to wait for a starting server. */
	private void greet() throws IOException, EngineException {
		if (greeted)
			return;
		Parser p = in;
		if (p == null)
			throw new IOException("not connected");
		String reply = p.readLine();
		if (!reply.startsWith("ok"))
			throw new EngineException(reply);
		greeted = true;
		// A new connection has no model loaded, so the active system is sent again before the call
		// runs.
		if (active != null)
			reload(active);
	}

	/** Loads a system built before, skipping the reply. */
	private void reload(TalvitecSystem system) throws IOException, EngineException {
		Parser p = load(models.get(system));
		String[] head = check(p.readLine()).split(" ");
		// The head is "system P V C", so P + V + C lines follow. For example, "system 2 3 1" skips
		// 6 lines.
		for (int i = Integer.parseInt(head[1]) + Integer.parseInt(head[2]) + Integer.parseInt(head[3]); i > 0; i--)
			p.readLine();
		active = system;
	}

	private void open(boolean local) throws IOException {
		if (local) {
			java.lang.Process p = new ProcessBuilder(path).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			process = p;
			out = p.getOutputStream();
			in = new Parser(p.getInputStream());
		} else {
			Socket s = new Socket(host, port);
			socket = s;
			out = s.getOutputStream();
			in = new Parser(s.getInputStream());
		}
	}

	/**
	 * The fields are cleared before the process or socket is shut, so a concurrent request sees
	 * "not connected". A call blocked reading then fails with an IOException.
	 */
	private void close() {
		java.lang.Process p = process;
		Socket s = socket;
		process = null;
		socket = null;
		in = null;
		out = null;
		if (p != null)
			p.destroy();
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
		}
	}

	/** Drops the connection and the system; a running call ends first. */
	public void disconnect() {
		active = null;
		// Closing under a running call is avoided; the call ends and the next one reconnects.
		if (busy)
			stale = true;
		else
			cancel();
	}

	public void cancel() {
		// Set before close, so the call that then fails rethrows instead of reconnecting.
		cancelled = true;
		close();
	}

	/** Called when a connection broke during a call, before reconnecting. */
	protected void connectionLost(IOException e) {
	}

	private Parser request(String line) throws IOException {
		// Fields are read once into locals, since cancel may clear them from another thread
		// without the lock.
		OutputStream o = out;
		Parser p = in;
		if (o == null || p == null)
			throw new IOException("not connected");
		o.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		o.flush();
		return p;
	}

	private static String check(String reply) throws EngineException {
		if (reply.startsWith("fail"))
			throw new EngineException(reply.substring(4).trim());
		return reply;
	}

	private Parser load(byte[] model) throws IOException, EngineException {
		// Read before request, so the model body goes to the same stream as its "model" line.
		OutputStream o = out;
		Parser p = request("model " + model.length);
		o.write(model);
		o.flush();
		return p;
	}

	/**
	 * Calls are serialized. A broken connection gets one reconnect and one retry of the whole
	 * call, unless it was cancelled; a second failure propagates.
	 */
	private synchronized <T> T call(Call<T> call) throws IOException, EngineException {
		busy = true;
		try {
			// in is null before the first connect and after cancel or close.
			if (in == null || stale)
				connect();
			try {
				greet();
				return call.run();
			} catch (IOException e) {
				if (cancelled)
					throw e;
				close();
				connectionLost(e);
				connect();
				greet();
				return call.run();
			}
		} finally {
			busy = false;
		}
	}

	public TalvitecSystem getSystem(Document document, Vector errors) {
		try {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			document.save(xml);
			byte[] model = xml.toByteArray();
			return call(() -> {
				Parser p = load(model);
				String[] head = check(p.readLine()).split(" ");
				int n = Integer.parseInt(head[1]);
				if (head[0].equals("error")) {
					for (int i = 0; i < n; i++) {
						// At most 6 fields, so the message, which comes last, keeps its spaces.
						String[] e = p.readLine().split(" ", 6);
						errors.add(new ModelError(e[5], e[0].equals("-") ? null : e[0], e[1].equals("-") ? null : e[1],
								Integer.parseInt(e[2]), Integer.parseInt(e[3]), Integer.parseInt(e[4])));
					}
					return null;
				}
				// Process lines come before the variable and clock names, so they are buffered
				// until the system can be built.
				String[][] lines = new String[n][];
				for (int i = 0; i < n; i++)
					lines[i] = p.readLine().split("\t");
				TalvitecSystem system = new TalvitecSystem(names(p, Integer.parseInt(head[2])),
						names(p, Integer.parseInt(head[3])));
				for (int i = 0; i < n; i++) {
					Map<String, String> arguments = new HashMap<String, String>();
					// Parameter and argument pairs start at field 2; a trailing field without a
					// partner is ignored.
					for (int k = 2; k + 1 < lines[i].length; k += 2)
						arguments.put(lines[i][k], lines[i][k + 1]);
					system.addProcess(new Process(lines[i][0], i, (Template) document.getNode(lines[i][1]),
							Translator.of(arguments)));
				}
				// Recorded only for a model without errors, so only such systems can be reloaded.
				models.put(system, model);
				active = system;
				return system;
			});
		} catch (IOException | EngineException | RuntimeException e) {
			// Any failure, including an unreadable reply, becomes one error with no location, and
			// the result is null.
			errors.add(new ModelError(String.valueOf(e.getMessage()), null, null, 0, 0, 0));
			return null;
		}
	}

	private static String[] names(Parser p, int n) throws IOException {
		String[] names = new String[n];
		for (int i = 0; i < n; i++)
			names[i] = p.readLine();
		return names;
	}

	public SystemState getInitialState(TalvitecSystem system) throws IOException, EngineException {
		return call(() -> {
			TalvitecSystem s = active;
			// A system that is not active but known is loaded again. An unknown one falls back to
			// the active system.
			if (system != s && models.containsKey(system))
				reload(s = system);
			Parser p = request("init");
			check(p.readLine());
			return p.readState(s);
		});
	}

	public Vector<Transition> getTransitions(SystemState state) throws IOException, EngineException {
		return call(() -> {
			TalvitecSystem system = active;
			// The state's system is the one whose first process has the state's first location.
			// The last such system wins, or the active one if none matches.
			for (TalvitecSystem k : models.keySet())
				if (k.getNoOfProcesses() > 0 && k.getProcess(0).getLocations().contains(state.getLocationVector()[0]))
					system = k;
			if (system != active)
				reload(system);
			String s = state.toXTRFormat();
			// The last character of the written state is dropped, because request ends the line
			// itself.
			Parser p = request("succ\n" + s.substring(0, s.length() - 1));
			int n = Integer.parseInt(check(p.readLine()));
			Vector<Transition> transitions = new Vector<Transition>();
			for (int i = 0; i < n; i++) {
				// "+" is followed by the target state; "-" marks a disabled transition with no
				// target.
				SystemState target = p.readLine().equals("+") ? p.readState(system) : null;
				SystemEdge[] edges = p.readEdges(system);
				transitions.add(new Transition(state, edges, target));
			}
			return transitions;
		});
	}

	public int verify(String query, boolean wantTrace, Vector<Transition> trace) throws IOException, EngineException {
		return call(() -> {
			TalvitecSystem system = active;
			// Newlines become spaces so the query stays one request line. The flag is 1 to ask for
			// a trace, 0 otherwise.
			Parser p = request("verify " + (wantTrace ? 1 : 0) + " " + query.replace('\n', ' '));
			String[] r = check(p.readLine()).split(" ");
			// r[0] is the result and r[1] is HASTRACE.
			if (r[1].equals("1"))
				trace.addAll(p.parseXTRTrace(system));
			return Integer.parseInt(r[0]);
		});
	}
}
