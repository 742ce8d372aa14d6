package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.SystemState;

import java.util.Vector;

/**
 * The Runnable run from TraceLoader(). Called when TraceLoader() is done
 * processing the trace. Either set the trace in the Simulator, or show an
 * error message to the user.
 */
final class TraceLoadTask implements Runnable {
  private SystemState state;
  private Vector trace;
  private TraceLoader owner;

  TraceLoadTask(TraceLoader owner, SystemState state, Vector trace) {
    this.owner = owner;
    this.state = state;
    this.trace = trace;
  }

  public final void run() {
    // only load the trace if the current system state hasn't changed
    if (Simulator.getCurrentState(owner.simulator)==state) {
      // A null trace means loading failed, and the loader's message explains why.
      if (trace==null) {
        Main.infoError.show(owner.message);
      } else {
        owner.simulator.loadTrace(trace, 0);
      }
    }
  }
}
