package com.talvitec.model.core2;

/**
 * undo must reverse execute, because Document.redo executes the same command again.
 */
public interface Command {
	void execute();
	void undo();
}
