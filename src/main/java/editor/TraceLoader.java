package editor;

import com.talvitec.gui.simulator.Simulator;

/** The owner TraceLoadTask reports to. */
final class TraceLoader {
	/**
	 * Both fields start null.
	 */
	Simulator simulator;
	String message;
}
