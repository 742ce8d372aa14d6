/*
 * List model that shows a simulation trace as alternating states and transitions. Transitions are
 * stored in a Vector whose first entry carries only the initial state; even row 2k shows the
 * target state of entry k and odd row 2k+1 the transition entry k+1, so n entries give 2n-1 rows.
 * Adding a transition from a row first drops every later entry. Traces load and save in XTR form.
 */
package editor;

import com.talvitec.engine.Parser;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.Transition;
import com.talvitec.model.system.TalvitecSystem;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class TraceListModel
    extends AbstractListModel
{
    private Vector transitions = new Vector();
    private int lastIndex = 0;
    
    // Invariant: lastIndex is a Frontier index
    
    public final void setInitialState(SystemState init) {
        int n = getSize();
        if (n > 0)
            fireIntervalRemoved(this, 0, n-1);

        // Create the initial trace state
        transitions = new Vector();
        lastIndex = 0;
        if (init != null) {
            // Only the target is read back for this entry, as the state at row 0.
            transitions.add(new Transition(null, null, init));
            fireIntervalAdded(this, 0, 0);
        }
    }

    public final void addTransition(int from, Transition t) {
        assert from >= 0 && from < getSize() &&
            isEvenIndex(from);

        // Example: from row 4 with 5 entries keeps entries 0 to 2 and appends the new one as entry
        // 3, shown at row 5 with its target at row 6.
        int fromIndex = from / 2;
        int oldSize = transitions.size();
        if (fromIndex < oldSize) {
            for (int i = oldSize - 1; i > fromIndex; i--)
                transitions.remove(i);
            fireIntervalRemoved(this, fromIndex*2, oldSize*2 - 1);
        }

        transitions.add(t);
        lastIndex = 2*transitions.size()-1;
        fireIntervalAdded(this, fromIndex*2, 2*transitions.size()-1);
    }

    public final void setTransitions(Vector transs, int offset) {
        int len = transitions.size();
        int newLen = transs.size();

        transitions = transs;
        // The incoming Vector becomes the model's own storage; each unit of offset moves lastIndex
        // back two rows.
        lastIndex = 2*(transitions.size() - offset)-1;

        this.fireIntervalRemoved(this, 0, 2*len-1);
        this.fireIntervalAdded(this, 0, 2*newLen-1);
    }

    public final int getLastIndex() {
        return lastIndex;
    }

    public static boolean isEvenIndex(int i) {
        return (i&1)==0;
    }

    public static boolean isOddIndex(int i) {
        return (i&1)==1;
    }

    public final boolean isFrontier(int i) {
        // Rows from lastIndex onward count as frontier, and the final row always does.
        return i>=lastIndex || i == getSize()-1;
    }

    public final boolean isLastIndex(int i) {
        return i==getSize()-1;
    }

    public final int getMaxIndex() {
        return getSize()-1;
    }

    public int getSize() {
        if (transitions.size() == 0)
            return 0;

        return 2*transitions.size()-1;
    }

    public Object getElementAt(int i) {
        if (isEvenIndex(i)) {
            return ((Transition)transitions.get(i/2)).getTarget();
        }
        else {
            // Example: row 3 returns entry 2, whose target state is shown at row 4.
            return transitions.get(i/2+1);
        }
    }

    public final Transition getTransition(int i) {
        if (isEvenIndex(i)) {
            // Unlike getElementAt, even rows return the whole entry, not its target; rows 2k-1 and
            // 2k share entry k.
            return (Transition)transitions.get(i/2);
        }
        else {
            return (Transition)transitions.get(i/2+1);
        }
    }

    public final void loadTrace(TalvitecSystem system, InputStream in)
    {
        Parser parser = new Parser(new BufferedInputStream(in));
        setTransitions(parser.parseXTRTrace(system), 0);
    }

    public final void saveTrace(OutputStream out)
    {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
            // Writes the initial state, then per later entry its target state, one "process edge"
            // line per edge with a 1-based edge index, and a "." line; a final "." ends the trace.
            // An empty trace throws here.
            bw.write(((Transition)transitions.get(0)).getTarget().toXTRFormat());
            for (int i = 1; i < transitions.size(); i++) {
                bw.write(((Transition)transitions.get(i)).getTarget().toXTRFormat());
                for (SystemEdge e: ((Transition)transitions.get(i)).getEdges()) {
                    bw.write(String.valueOf(e.getProcess().getIndex()));
                    bw.write(' ');
                    bw.write(String.valueOf(e.getIndex() + 1));
                    bw.write('\n');
                }
                bw.write(".\n");
            }
            bw.write(".\n");
            bw.close();
        } catch (IOException e) {
            // The IOException reaches the caller unchanged without a throws clause; the throw
            // keyword is only there because rethrow never returns normally.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
