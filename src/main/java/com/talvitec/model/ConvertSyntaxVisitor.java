package com.talvitec.model;

import java.util.ArrayList;
import java.util.List;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.SetPropertyCommand;

/**
 * Rewrites the labels of a document from the old syntax, as one undo step: ":=" in assignments
 * becomes "=", and the comma-separated conjuncts of guards and invariants are joined by "&&".
 */
public class ConvertSyntaxVisitor extends AbstractVisitor {
	@Override
	public void visitDocument(Document document) throws Exception {
		// Collected first and executed together, so the whole conversion is one undo step and no
		// property changes while the tree is being visited.
		List<Command> commands = new ArrayList<Command>();
		document.accept(new Collector(commands));
		document.execute(commands.toArray(new Command[commands.size()]));
	}

	private static final class Collector extends AbstractVisitor {
		private final List<Command> commands;

		Collector(List<Command> commands) {
			this.commands = commands;
		}

		@Override
		public void visitLocation(Location location) {
			conjoin(location, "invariant");
		}

		@Override
		public void visitEdge(Edge edge) {
			conjoin(edge, "guard");
			Object text = edge.getPropertyValue("assignment");
			if (text instanceof String && ((String) text).contains(":="))
				commands.add(new SetPropertyCommand(edge, "assignment", ((String) text).replace(":=", "=")));
		}

		/** Joins the conjuncts separated by commas outside brackets with "&&". */
		private void conjoin(Element element, String name) {
			Object value = element.getPropertyValue(name);
			if (!(value instanceof String) || ((String) value).indexOf(',') < 0)
				return;
			String text = (String) value;
			StringBuilder result = new StringBuilder();
			int depth = 0, start = 0;
			for (int i = 0; i <= text.length(); i++) {
				// Running one step past the end acts as a final comma, so the last conjunct is
				// emitted too. For example, "a, f(b,c)" gives "a && f(b,c)".
				char c = i < text.length() ? text.charAt(i) : ',';
				if (c == '(' || c == '[')
					depth++;
				else if (c == ')' || c == ']')
					depth--;
				else if (c == ',' && depth == 0) {
					// The first conjunct gets no separator, and every conjunct is trimmed.
					result.append(start > 0 ? " && " : "").append(text.substring(start, i).trim());
					start = i + 1;
				}
			}
			// When the commas are all inside brackets the text comes back unchanged, e.g.
			// "f(a,b)", and no command is added.
			if (!result.toString().equals(text))
				commands.add(new SetPropertyCommand(element, name, result.toString()));
		}
	}
}
