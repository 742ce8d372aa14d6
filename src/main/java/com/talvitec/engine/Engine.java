package com.talvitec.engine;

import java.io.IOException;
import java.util.Vector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.Transition;

/** The model-checking engine, as the GUI uses it. */
public interface Engine {
	/** Query answers. */
	int SATISFIED = 1, NOT_SATISFIED = 2, MAYBE = 3;

	void connect() throws IOException, EngineException;
	void disconnect();
	/** Stops a running call without blocking; the next call reconnects. */
	void cancel();
	void setServerPath(String path);
	void setServerHost(String host);
	void setServerPort(int port);
	/**
	 * EngineStub takes LOCAL, SERVER or BOTH here; BOTH tries a local server process first and
	 * falls back to TCP if it cannot start.
	 */
	void setConnectionMode(int mode);
	/** @return the system built from the document, or null with the errors (editor.ModelError) added */
	TalvitecSystem getSystem(Document document, Vector errors);
	/**
	 * In EngineStub, a system not returned by getSystem gives the initial state of the system last
	 * built.
	 */
	SystemState getInitialState(TalvitecSystem system) throws IOException, EngineException;
	/** @return every transition leaving the state; a disabled one has no target */
	Vector<Transition> getTransitions(SystemState state) throws IOException, EngineException;
	/** Checks a query on the system last built; fills trace with a diagnostic trace when asked and one exists. */
	int verify(String query, boolean wantTrace, Vector<Transition> trace) throws IOException, EngineException;
}
