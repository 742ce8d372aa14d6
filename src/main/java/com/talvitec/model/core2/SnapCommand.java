package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/** Moves every location, nail and label of a template to the nearest grid point. */
public class SnapCommand implements Command {
	private final Template template;
	private final int step;
	private List<Command> moves;

	public SnapCommand(Template template, int step) {
		this.template = template;
		this.step = step;
	}

	public void execute() {
		// The moves are collected once, and redo replays the same commands. A step of zero or less
		// snaps nothing.
		if (moves == null) {
			moves = new ArrayList<Command>();
			if (step <= 0)
				return;
			template.acceptSafe(new AbstractVisitor() {
				@Override
				public void visitElement(Element e) {
					if (e instanceof Location || e instanceof Nail)
						snap(e);
					// A label is a property with its own x.
					for (Property p : e.getLocalProperties())
						if (p.isPropertyLocal("x"))
							snap(p);
				}
			});
		}
		for (Command c : moves)
			c.execute();
	}

	private void snap(Element e) {
		for (String s : new String[] { "x", "y" }) {
			// Halves round up. With step 10, 15 becomes 20 and -15 becomes -10.
			int v = s.equals("x") ? e.getX() : e.getY(), snapped = (int) Math.round((double) v / step) * step;
			if (snapped != v)
				moves.add(new SetPropertyCommand(e, s, snapped));
		}
	}

	public void undo() {
		for (int i = moves.size() - 1; i >= 0; i--)
			moves.get(i).undo();
	}
}
