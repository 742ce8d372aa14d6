package com.talvitec.model.core2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.talvitec.model.io2.XMLWriter;

/** A model document: its children are templates. Holds the command history. */
public class Document extends Node {
	private List<Command[]> history = new ArrayList<Command[]>();
	/**
	 * Steps before done are executed; steps from done on were undone and can be redone.
	 */
	private int done;
	/**
	 * Grows on every execute, undo and redo, even when an undo brings back an earlier state.
	 */
	private int version;

	public Document(Element prototype) { super(prototype); }

	/** Executes the commands as one undo step; no commands, no step. */
	public void execute(Command... commands) {
		if (commands.length == 0)
			return;
		for (Command c : commands)
			c.execute();
		// A new step drops the steps that could still be redone.
		history.subList(done, history.size()).clear();
		history.add(commands);
		done++;
		version++;
	}

	public void undo() throws CannotUndoException {
		if (done == 0)
			throw new CannotUndoException();
		Command[] step = history.get(--done);
		// Undone in reverse order, so each command is undone in the state it left behind.
		for (int i = step.length - 1; i >= 0; i--)
			step[i].undo();
		version++;
	}

	public void redo() throws CannotRedoException {
		if (done == history.size())
			throw new CannotRedoException();
		for (Command c : history.get(done++))
			c.execute();
		version++;
	}

	public int getVersion() { return version; }

	public Template getTemplate(String name) {
		for (Node n = getFirst(); n != null; n = n.getNext())
			if (n instanceof Template && name.equals(n.getPropertyValue("name")))
				return (Template) n;
		return null;
	}

	public Template createTemplate() { return new Template(childPrototype("#template")); }

	/** The template, location or edge with the given id of the saved format ("id" and its place in pre-order from 0). */
	public Node getNode(String id) {
		int i = 0;
		for (Node t = getFirst(); t != null; t = t.getNext()) {
			// Only templates and their direct children are counted. Two templates with one
			// location each give id0, id1, id2 and id3.
			if (id.equals("id" + i++))
				return t;
			for (Node n = t.getFirst(); n != null; n = n.getNext())
				if (id.equals("id" + i++))
					return n;
		}
		return null;
	}

	/** Rebinds the document and its elements to the prototypes of the given one; instances of the old prototypes no longer reach their listeners. */
	public void setPrototype(PrototypeDocument prototype) { rebind(prototype); }

	/** Writes the document as XML to the file. */
	public void save(String fileName) {
		try (OutputStream out = new FileOutputStream(fileName)) {
			save(out);
		} catch (IOException e) {
			// The IOException is rethrown unchecked.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void save(OutputStream out) throws IOException { XMLWriter.write(this, out); }

	@Override
	void visit(Visitor visitor) throws Exception { visitor.visitDocument(this); }

	/** A deep copy with an empty history. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Document copy = (Document) super.clone();
		// The version is kept; only the history is reset.
		copy.history = new ArrayList<Command[]>();
		copy.done = 0;
		return copy;
	}
}
