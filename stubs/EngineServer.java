// A stand-in for the outside model-checking engine (the "server" program the GUI starts or connects to).
// It is not that engine: it builds a plain model of the system (integer variables and locations, no time)
// and answers the GUI's protocol (see com.talvitec.engine.EngineStub) from it.
// Usage: java EngineServer.java [port]   (no port: standard input and output; a port: TCP on 127.0.0.1)
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EngineServer {
	interface Expr { int eval(int[] l, int[] v); }

	static class Err extends RuntimeException {
		final int from, to;
		Err(String m, int from, int to) { super(m); this.from = from; this.to = to; }
	}

	static class Proc {
		String name, tid;
		int init = -1;
		List<String> locs = new ArrayList<>();
		List<Edge> edges = new ArrayList<>();
	}

	static class Edge {
		int src, dst;
		Expr guard = (l, v) -> 1;
		String chan;
		boolean send;
		List<Object[]> assigns = new ArrayList<>();
	}

	static class SearchNode {
		int[] l, v;
		SearchNode parent;
		int[][] edges;
		SearchNode(int[] l, int[] v, SearchNode parent, int[][] edges) { this.l = l; this.v = v; this.parent = parent; this.edges = edges; }
	}

	final List<String> vars = new ArrayList<>(), clocks = new ArrayList<>();
	final List<Integer> init = new ArrayList<>();
	final Set<String> chans = new HashSet<>();
	final List<Proc> procs = new ArrayList<>();
	final Set<String> errors = new LinkedHashSet<>();

	static final Pattern TOK = Pattern.compile("\\s*(//[^\n]*|/\\*(?s:.*?)\\*/|\\d+|[A-Za-z_]\\w*|&&|\\|\\||==|!=|<=|>=|\\+\\+|--|:=|<>|\\[\\]|\\S)");

	class LabelParser {
		final String s;
		final List<int[]> t = new ArrayList<>();
		final int proc;
		int i;
		boolean clk;

		LabelParser(String s, int proc) {
			this.s = s;
			this.proc = proc;
			Matcher m = TOK.matcher(s);
			while (m.lookingAt()) {
				if (!m.group(1).startsWith("//") && !m.group(1).startsWith("/*")) t.add(new int[] { m.start(1), m.end(1) });
				m.region(m.end(), s.length());
			}
		}

		boolean end() { return i >= t.size(); }
		String tok() { return end() ? "" : s.substring(t.get(i)[0], t.get(i)[1]); }
		boolean eat(String x) { if (end() || !tok().equals(x)) return false; i++; return true; }
		Err err(String m) {
			int[] p = end() ? new int[] { s.length(), s.length() } : t.get(i);
			return new Err(m + (end() ? " at the end" : " '" + tok() + "'"), p[0], p[1]);
		}
		void expect(String x) { if (!eat(x)) throw err("expected '" + x + "' instead of"); }
		String ident() {
			if (!tok().matches("[A-Za-z_]\\w*")) throw err("expected a name instead of");
			return s.substring(t.get(i)[0], t.get(i++)[1]);
		}
		void done() { if (!end()) throw err("unexpected"); }

		Expr expr() {
			Expr a = and();
			while (eat("||")) { Expr x = a, y = and(); a = (l, v) -> x.eval(l, v) != 0 || y.eval(l, v) != 0 ? 1 : 0; }
			return a;
		}
		Expr and() {
			Expr a = cmp();
			while (eat("&&")) { Expr x = a, y = cmp(); a = (l, v) -> x.eval(l, v) != 0 && y.eval(l, v) != 0 ? 1 : 0; }
			return a;
		}
		Expr cmp() {
			boolean c0 = clk;
			clk = false;
			Expr a = sum();
			String op = tok();
			if (op.matches("<|<=|>|>=|==|!=")) {
				i++;
				Expr x = a, y = sum();
				if (clk) a = (l, v) -> 1;
				else a = (l, v) -> {
					int p = x.eval(l, v), q = y.eval(l, v);
					boolean r = op.equals("<") ? p < q : op.equals("<=") ? p <= q : op.equals(">") ? p > q
							: op.equals(">=") ? p >= q : op.equals("==") ? p == q : p != q;
					return r ? 1 : 0;
				};
				clk = false;
			}
			clk |= c0;
			return a;
		}
		Expr sum() {
			Expr a = mul();
			for (String op; (op = tok()).equals("+") || op.equals("-");) {
				i++;
				Expr x = a, y = mul();
				a = op.equals("+") ? (l, v) -> x.eval(l, v) + y.eval(l, v) : (l, v) -> x.eval(l, v) - y.eval(l, v);
			}
			return a;
		}
		Expr mul() {
			Expr a = unary();
			for (String op; (op = tok()).equals("*") || op.equals("/") || op.equals("%");) {
				i++;
				Expr x = a, y = unary();
				a = op.equals("*") ? (l, v) -> x.eval(l, v) * y.eval(l, v)
						: op.equals("/") ? (l, v) -> x.eval(l, v) / y.eval(l, v) : (l, v) -> x.eval(l, v) % y.eval(l, v);
			}
			return a;
		}
		Expr unary() {
			if (eat("!")) { Expr a = unary(); return (l, v) -> a.eval(l, v) == 0 ? 1 : 0; }
			if (eat("-")) { Expr a = unary(); return (l, v) -> -a.eval(l, v); }
			return prim();
		}
		Expr prim() {
			if (eat("(")) { Expr a = expr(); expect(")"); return a; }
			String x = tok();
			if (x.matches("\\d+")) {
				try { int n = Integer.parseInt(x); i++; return (l, v) -> n; } catch (NumberFormatException e) { throw err("number too large"); }
			}
			if (eat("true")) return (l, v) -> 1;
			if (eat("false")) return (l, v) -> 0;
			String n = ident();
			if (proc < 0 && n.equals("deadlock")) return (l, v) -> enabled(l, v) ? 0 : 1;
			if (proc < 0 && eat(".")) {
				int p = procIndex(n);
				String m = ident();
				if (p < 0) { i -= 3; throw err("unknown process"); }
				int k = vars.indexOf(n + "." + m), li = procs.get(p).locs.indexOf(m);
				if (k >= 0) return (l, v) -> v[k];
				if (li < 0) { i--; throw err("unknown location or variable"); }
				return (l, v) -> l[p] == li ? 1 : 0;
			}
			int k = var(n, proc);
			if (k >= 0) return (l, v) -> v[k];
			if (clocks.contains(local(n, proc)) || clocks.contains(n)) { clk = true; return (l, v) -> 0; }
			i--;
			throw err("undeclared name");
		}
	}

	String local(String n, int proc) { return proc < 0 ? n : procs.get(proc).name + "." + n; }
	int var(String n, int proc) { int k = proc < 0 ? -1 : vars.indexOf(local(n, proc)); return k >= 0 ? k : vars.indexOf(n); }
	int procIndex(String n) { for (int p = 0; p < procs.size(); p++) if (procs.get(p).name.equals(n)) return p; return -1; }

	void error(String id, String prop, String text, Err e) {
		int line = 1, col = 0;
		for (int k = 0; k < e.from; k++) { col++; if (text.charAt(k) == '\n') { line++; col = 0; } }
		errors.add(id + " " + prop + " " + line + " " + col + " " + (col + e.to - e.from) + " " + prop + ": " + e.getMessage());
	}

	static String text(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag)) return n.getTextContent();
		return "";
	}

	static List<Element> children(Element e, String tag) {
		List<Element> r = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag)) r.add((Element) n);
		return r;
	}

	void decls(String s, String id, int proc) {
		LabelParser p = new LabelParser(s, proc);
		try {
			while (!p.end()) {
				String type = p.ident();
				if (!type.matches("int|bool|clock|chan")) { p.i--; throw p.err("unknown type"); }
				do {
					String n = local(p.ident(), proc);
					if (vars.contains(n) || clocks.contains(n) || chans.contains(n)) { p.i--; throw p.err("already declared:"); }
					int val = 0;
					if (type.matches("int|bool") && p.eat("=")) {
						try { val = p.expr().eval(null, v0()); } catch (ArithmeticException e) { throw p.err("division by zero before"); }
					}
					(type.equals("clock") ? clocks : type.equals("chan") ? chans : vars).add(n);
					if (type.matches("int|bool")) init.add(val);
				} while (p.eat(","));
				p.expect(";");
			}
		} catch (Err e) {
			error(id, "declaration", s, e);
		}
	}

	Expr label(String s, String id, String prop, int proc) {
		LabelParser p = new LabelParser(s, proc);
		try {
			if (p.end()) return (l, v) -> 1;
			Expr e = p.expr();
			p.done();
			return e;
		} catch (Err e) {
			error(id, prop, s, e);
			return (l, v) -> 1;
		}
	}

	void edge(Element x, Proc P, int proc, Map<String, Integer> locIds) {
		String id = x.getAttribute("id");
		Edge d = new Edge();
		Integer s = locIds.get(x.getAttribute("source")), t = locIds.get(x.getAttribute("target"));
		if (s == null || t == null) { errors.add(id + " - 0 0 0 " + P.tid + ": edge to or from an unknown location"); return; }
		d.src = s;
		d.dst = t;
		d.guard = label(text(x, "guard"), id, "guard", proc);
		String sync = text(x, "synchronisation");
		LabelParser p = new LabelParser(sync, proc);
		try {
			if (!p.end()) {
				String c = p.ident();
				d.chan = chans.contains(local(c, proc)) ? local(c, proc) : c;
				if (!chans.contains(d.chan)) { p.i--; throw p.err("undeclared channel"); }
				d.send = p.eat("!");
				if (!d.send) p.expect("?");
				p.done();
			}
		} catch (Err e) {
			d.chan = null;
			error(id, "synchronisation", sync, e);
		}
		String a = text(x, "assignment");
		p = new LabelParser(a, proc);
		try {
			while (!p.end()) {
				String n = p.ident();
				int k = var(n, proc);
				if (k < 0 && !clocks.contains(local(n, proc)) && !clocks.contains(n)) { p.i--; throw p.err("undeclared name"); }
				Expr e = p.eat("++") ? (l, v) -> v[k] + 1 : p.eat("--") ? (l, v) -> v[k] - 1 : null;
				if (e == null) {
					if (!p.eat("=")) p.expect(":=");
					e = p.expr();
				}
				if (k >= 0) d.assigns.add(new Object[] { k, e });
				if (!p.end()) p.expect(",");
			}
		} catch (Err e) {
			error(id, "assignment", a, e);
		}
		P.edges.add(d);
	}

	void build(byte[] xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		decls(text(root, "declaration"), "-", -1);
		Map<String, Element> templates = new HashMap<>();
		for (Element t : children(root, "template")) templates.put(text(t, "name").trim(), t);
		String sys = text(root, "system");
		Map<String, String> alias = new HashMap<>();
		List<String> names = null;
		LabelParser p = new LabelParser(sys, -1);
		try {
			while (!p.end()) {
				String n = p.ident();
				if (n.equals("system")) {
					names = new ArrayList<>();
					do {
						String x = p.ident();
						if (!alias.containsKey(x) && !templates.containsKey(x)) { p.i--; throw p.err("unknown template"); }
						names.add(x);
					} while (p.eat(","));
				} else {
					p.expect("=");
					String t = p.ident();
					if (!templates.containsKey(t)) { p.i--; throw p.err("unknown template"); }
					p.expect("(");
					while (!p.eat(")")) { if (p.end()) throw p.err("expected ')'"); p.i++; }
					alias.put(n, t);
				}
				p.expect(";");
			}
			if (names == null) throw p.err("no system line");
		} catch (Err e) {
			error("-", "system", sys, e);
			return;
		}
		for (String n : names) {
			Element t = templates.get(alias.getOrDefault(n, n));
			Proc P = new Proc();
			P.name = n;
			P.tid = t.getAttribute("id");
			int proc = procs.size();
			procs.add(P);
			decls(text(t, "declaration"), P.tid, proc);
			Map<String, Integer> locIds = new HashMap<>();
			for (Element x : children(t, "location")) {
				locIds.put(x.getAttribute("id"), P.locs.size());
				if (x.getAttribute("initial").equals("true")) P.init = P.locs.size();
				P.locs.add(text(x, "name").trim());
				label(text(x, "invariant"), x.getAttribute("id"), "invariant", proc);
			}
			if (P.init < 0) errors.add(P.tid + " - 0 0 0 " + n + ": no initial location");
			for (Element x : children(t, "edge")) edge(x, P, proc, locIds);
		}
	}

	String describe() {
		StringBuilder b = new StringBuilder("system " + procs.size() + " " + vars.size() + " " + clocks.size() + "\n");
		for (Proc P : procs) b.append(P.name).append('\t').append(P.tid).append('\n');
		for (String n : vars) b.append(n).append('\n');
		for (String n : clocks) b.append(n).append('\n');
		return b.toString();
	}

	String state(int[] l, int[] v) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.length; i++) b.append(i == 0 ? "" : " ").append(l[i]);
		b.append('\n');
		for (int c = 1; c <= clocks.size(); c++) b.append("0 ").append(c).append(" 1\n");
		b.append(".\n");
		for (int x : v) b.append(x).append('\n');
		return b.append(".\n").toString();
	}

	int[] l0() { return procs.stream().mapToInt(P -> P.init).toArray(); }
	int[] v0() { return init.stream().mapToInt(Integer::intValue).toArray(); }

	/** Each entry: the edges (process, edge) and the target (locations, values), or null when disabled. */
	List<Object[]> succ(int[] l, int[] v) {
		List<Object[]> r = new ArrayList<>();
		for (int p = 0; p < procs.size(); p++)
			for (int e = 0; e < procs.get(p).edges.size(); e++) {
				Edge d = procs.get(p).edges.get(e);
				if (d.src != l[p] || d.chan != null && !d.send) continue;
				if (d.chan == null) r.add(fire(l, v, new int[][] { { p, e } }));
				else
					for (int q = 0; q < procs.size(); q++)
						for (int f = 0; q != p && f < procs.get(q).edges.size(); f++) {
							Edge g = procs.get(q).edges.get(f);
							if (g.src == l[q] && !g.send && d.chan.equals(g.chan)) r.add(fire(l, v, new int[][] { { p, e }, { q, f } }));
						}
			}
		return r;
	}

	Object[] fire(int[] l, int[] v, int[][] edges) {
		try {
			int[] l2 = l.clone(), v2 = v.clone();
			for (int[] pe : edges) if (ed(pe).guard.eval(l, v) == 0) return new Object[] { edges, null, null };
			for (int[] pe : edges) {
				for (Object[] a : ed(pe).assigns) v2[(Integer) a[0]] = ((Expr) a[1]).eval(l2, v2);
				l2[pe[0]] = ed(pe).dst;
			}
			return new Object[] { edges, l2, v2 };
		} catch (ArithmeticException x) {
			return new Object[] { edges, null, null };
		}
	}

	Edge ed(int[] pe) { return procs.get(pe[0]).edges.get(pe[1]); }

	boolean enabled(int[] l, int[] v) {
		for (Object[] t : succ(l, v)) if (t[1] != null) return true;
		return false;
	}

	static String edges(int[][] edges) {
		StringBuilder b = new StringBuilder();
		for (int[] pe : edges) b.append(pe[0]).append(' ').append(pe[1] + 1).append('\n');
		return b.append(".\n").toString();
	}

	String verify(boolean want, String q) {
		q = q.trim();
		boolean ex = q.startsWith("E<>");
		if (q.isEmpty()) throw new Err("empty query", 0, 0);
		if (!ex && !q.startsWith("A[]")) return "3 0\n";
		LabelParser p = new LabelParser(q.substring(3), -1);
		Expr f = p.expr();
		p.done();
		Set<String> seen = new HashSet<>();
		ArrayDeque<SearchNode> queue = new ArrayDeque<>();
		queue.add(new SearchNode(l0(), v0(), null, null));
		seen.add(Arrays.toString(l0()) + Arrays.toString(v0()));
		while (!queue.isEmpty() && seen.size() < 200000) {
			SearchNode n = queue.poll();
			if ((f.eval(n.l, n.v) != 0) == ex) {
				if (!want) return (ex ? 1 : 2) + " 0\n";
				LinkedList<SearchNode> path = new LinkedList<>();
				for (SearchNode m = n; m != null; m = m.parent) path.addFirst(m);
				StringBuilder b = new StringBuilder((ex ? 1 : 2) + " 1\n").append(state(path.get(0).l, path.get(0).v));
				for (SearchNode m : path.subList(1, path.size())) b.append(state(m.l, m.v)).append(edges(m.edges));
				return b.append(".\n").toString();
			}
			for (Object[] t : succ(n.l, n.v))
				if (t[1] != null && seen.add(Arrays.toString((int[]) t[1]) + Arrays.toString((int[]) t[2])))
					queue.add(new SearchNode((int[]) t[1], (int[]) t[2], n, (int[][]) t[0]));
		}
		return (ex ? 2 : 1) + " 0\n";
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; b.write(c)) if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
		return b.toString(StandardCharsets.UTF_8);
	}

	static int[] ints(String s) {
		s = s.trim();
		return s.isEmpty() ? new int[0] : Arrays.stream(s.split("\\s+")).mapToInt(Integer::parseInt).toArray();
	}

	static void serve(InputStream raw, OutputStream out) throws IOException {
		InputStream in = new BufferedInputStream(raw);
		EngineServer sys = null;
		for (String cmd; (cmd = line(in)) != null;) {
			StringBuilder r = new StringBuilder();
			try {
				int[] l = null, v = null;
				if (cmd.equals("succ")) {
					l = ints(line(in));
					while (!line(in).equals(".")) ;
					List<Integer> vs = new ArrayList<>();
					for (String s; !(s = line(in)).equals(".");) vs.add(Integer.parseInt(s.trim()));
					v = vs.stream().mapToInt(Integer::intValue).toArray();
				}
				if (cmd.equals("hello")) r.append("ok engine stand-in\n");
				else if (cmd.startsWith("model ")) {
					byte[] xml = in.readNBytes(Integer.parseInt(cmd.substring(6).trim()));
					EngineServer s = new EngineServer();
					try {
						s.build(xml);
					} catch (Exception e) {
						s.errors.add("- - 0 0 0 unreadable model: " + String.valueOf(e.getMessage()).replace('\n', ' '));
					}
					if (s.errors.isEmpty()) r.append((sys = s).describe());
					else {
						r.append("error ").append(s.errors.size()).append('\n');
						for (String e : s.errors) r.append(e.replace('\n', ' ')).append('\n');
					}
				} else if (sys == null) r.append("fail no system loaded\n");
				else if (cmd.equals("init")) r.append("state\n").append(sys.state(sys.l0(), sys.v0()));
				else if (cmd.equals("succ")) {
					List<Object[]> ts = sys.succ(l, v);
					r.append(ts.size()).append('\n');
					for (Object[] t : ts)
						r.append(t[1] == null ? "-\n" : "+\n" + sys.state((int[]) t[1], (int[]) t[2])).append(edges((int[][]) t[0]));
				} else if (cmd.startsWith("verify ")) {
					String[] a = cmd.split(" ", 3);
					r.append(sys.verify(a[1].equals("1"), a.length > 2 ? a[2] : ""));
				} else r.append("fail unknown request\n");
			} catch (RuntimeException e) {
				r.setLength(0);
				r.append("fail ").append(String.valueOf(e.getMessage()).replace('\n', ' ')).append('\n');
			}
			out.write(r.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			serve(System.in, System.out);
			return;
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		while (true) {
			Socket s = server.accept();
			new Thread(() -> {
				try (s) {
					serve(s.getInputStream(), s.getOutputStream());
				} catch (IOException e) {
				}
			}).start();
		}
	}
}
