/*
 * Keeps the canvas's per-template element tables in step with the document's elements. attach
 * stores the canvas and this renderer's state and then lays out the document's template; refresh
 * paints it again. The insert, remove, update and flag methods find an entry by element and state
 * and edit its parallel arrays: key, four doubles, flags, stamp and order. Each of these edits
 * reports the touched entry to the canvas. Subclasses supply layoutElement, paintElement and
 * drawElement, and drawElement fills an entry's values.
 */
package editor;

import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

import java.awt.Color;

/**
 * The element renderers are responsible for drawing templates and filling the element tables drawn on the canvas.
 */
public abstract class ElementRenderer implements Constants, Renderer {
	
	/** The graph canvas filled by this renderer. */
    protected GraphCanvas canvas;
    
    /** The canvas slot of this column; the entries it inserts carry it as their type. */
    protected int state;
    
    /** The node rendering stamp. */
    private int stamp;

    /**
     * True only when the property is set and holds Boolean.TRUE. A missing property reads as
     * false, and a value that is not a Boolean fails the cast.
     */
    protected static boolean getBooleanProperty(Element element, String s) {
        Object val;
        if ((val = element.getPropertyValue(s)) != null && ((Boolean)val).booleanValue()) {
            return true;
        }
        return false;
    }
    
    /**
     * Flag 4 takes priority and gives the selection color. Otherwise flag 2 or flag 1 lightens the
     * given color, and with none of these flags the color comes back unchanged.
     */
    protected Color pickColor(ElementTable table, int index, Color c) {
        if (table.hasFlag(index, 4)) return SELECTED_COL;
        else if (table.hasFlag(index, 2)) return c.brighter();
        else if (table.hasFlag(index, 1)) return c.brighter();
        return c;
    }
    
    public ElementRenderer(int stamp) {
		this.stamp = stamp;
	}

    /** Called with the document's template when the renderer is attached. */
    abstract void layoutElement(Element template);
    
    /** Called with the document's template on refresh. */
    abstract void paintElement(Element template);
    
    abstract void drawElement(ElementTable table, Element element, int index);
    
    /**
     * Subclasses may override this to clear flag 8 on the entries they insert.
     */
    protected boolean shouldDraw() {
    	return true;
    }
    
	/**
	 * An entry that already exists only receives the current stamp. A new entry is appended at
	 * index count with zeroed values. In both cases the entry is redrawn, flag 8 follows
	 * shouldDraw, and the canvas is told.
	 */
	protected void insertElement(Element element) {		
		ElementTable table; 
		if ((table = getTable(element)) != null) {
			this.canvas.beginUpdate();
			int index = ElementTable.hash(element.hashCode(), this.state) % table.buckets.length;
			int pos;
			if ((pos = table.probe(element, this.state, index)) >= 0) 
				table.stamps[pos] = this.stamp;
			else {
				// When the table is full, every per-entry array doubles: 8 slots grow to 16 keys
				// and 64 doubles, since each entry owns four consecutive doubles. The bucket array
				// keeps its size.
				if (table.count == table.keys.length) {
					/* Grow the element arrays. */
					Object[] oldKeys = table.keys;
					double[] oldValues = table.values;
					int[] oldFlags = table.flags;
					int[] oldStamps = table.stamps;
					int[] oldOrder = table.order;
					table.keys = new Object[oldKeys.length << 1];
					table.values = new double[oldKeys.length << 3];
					table.flags = new int[oldKeys.length << 1];
					table.stamps = new int[oldKeys.length << 1];
					table.order = new int[oldKeys.length << 1];
					System.arraycopy(oldKeys, 0, table.keys, 0, table.count);
					System.arraycopy(oldValues, 0, table.values, 0, table.count << 2);
					System.arraycopy(oldFlags, 0, table.flags, 0, table.count);
					System.arraycopy(oldStamps, 0, table.stamps, 0, table.count);
					System.arraycopy(oldOrder, 0, table.order, 0, table.count);
				}
				pos = table.count;
				table.keys[pos] = element;
				table.values[pos * 4] = 0.0D;
				table.values[pos * 4 + 1] = 0.0D;
				table.values[pos * 4 + 2] = 0.0D;
				table.values[pos * 4 + 3] = 0.0D;
				table.flags[pos] = 0;
				table.buckets[index] = pos;
				table.stamps[pos] = this.stamp;
				table.order[pos] = pos;
				table.flags[pos] &= 0xFFFF;
				// The state goes into the high 16 bits, which leaves the low 16 bits for flag bits
				// such as 1, 2, 4 and 8.
				table.flags[pos] |= this.state << 16;
				// Marks the order array as no longer following stamp order when the entry before
				// this one carries an older stamp.
				table.reordered |= (pos > 0 && table.stamps[table.order[pos - 1]] < this.stamp);
				table.count++;
			} 
			drawElement(table, element, pos);
		    table.setFlag(pos, shouldDraw(), 8);
			this.canvas.markChanged(pos);
		}
	}

	/** Remove the element from its element table. */
    protected final void removeElement(Element element) {
        ElementTable table;
        int pos;
        if ((table = getTable(element)) != null && (pos = table.indexOf(element, this.state)) >= 0) {
        	this.canvas.beginUpdate();
            // If the entry carries flag 1, the canvas selection is cleared before the entry goes
            // away.
            if (table.hasFlag(pos, 1)) 
                this.canvas.select(-1);
            this.canvas.markChanged(pos);
            // Entries after pos shift down by one slot. Example: with count 5 and pos 2, next is 3
            // and moved is 2. Order [0,1,2,3,4] becomes [0,1,2,3], a bucket holding 2 becomes -1,
            // buckets holding 3 and 4 become 2 and 3, and count drops to 4.
            int next = pos + 1;
            int moved = table.count - next;
            System.arraycopy(table.keys, next, table.keys, pos, moved);
            System.arraycopy(table.values, next * 4, table.values, pos * 4, moved * 4);
            System.arraycopy(table.flags, next, table.flags, pos, moved);
            System.arraycopy(table.stamps, next, table.stamps, pos, moved);
            int kept = 0;
            int j;
            for (j = 0; j < table.count; j++) {
                if (table.order[j] >= next)
                    table.order[kept++] = table.order[j] + pos - next;
                else if (table.order[j] < pos) {
                    table.order[kept++] = table.order[j];
                }
            }
            for (j = 0; j < table.buckets.length; j++) {
                if (table.buckets[j] >= Math.min(next, pos)) {
                    table.buckets[j] = (table.buckets[j] >= next) ? (table.buckets[j] + pos - next) : -1;
                }
            }
            table.count += pos - next;
            // A table emptied by this removal is marked dirty.
            table.dirty |= (table.count == 0);
        }
    }

	/** Update element in the element tables. */
	protected final void updateElement(Element element) {
		ElementTable table;
		int pos;
		if ((table = getTable(element)) != null && (pos = table.indexOf(element, this.state)) >= 0) {
            this.canvas.beginUpdate();
            // The entry is reported both before and after drawElement, so the canvas hears of it
            // in its old and in its redrawn state.
            this.canvas.markChanged(pos);
			drawElement(table, element, pos);
            this.canvas.markChanged(pos);
		}
	}
	
    /** Mark or unmark the element with flag 2. */
    protected final void setFlag(int elementState, Element element, boolean on) {
    	ElementTable table;
    	int pos;
    	// Unlike insert and remove, the lookup uses the state passed in rather than this
    	// renderer's own state, and no beginUpdate is issued.
    	if ((table = getTable(element)) != null && (pos = table.indexOf(element, elementState)) >= 0) {
			table.setFlag(pos, on, 2);
            this.canvas.markChanged(pos);
        }
    }

	/** The element table for the given element. */
	protected final ElementTable getTable(Element element) {
		// Tables are kept per template. A null element yields no table, and every caller then does
		// nothing.
		return element != null ? this.canvas.tableFor(element.getTemplate()) : null;
	}

	/** The x position of the given node. */
	protected int getElementX(Element element) {
		return element.getX();
	}
	
	/** The y position of the given node. */
	protected int getElementY(Element element) {
		return element.getY();
	}
	
	/** Attach to the canvas and lay out the document's template. */
	@Override
	public final void attach(GraphCanvas canvas, int state, Document document) {
		this.canvas = canvas;
		// The state must be set before layoutElement runs, because insertElement, removeElement
		// and updateElement look up entries by it.
		this.state = state;
	    layoutElement((Element) document.getPropertyValue("#template"));
	}

	/** Repaint the document's template. */
	@Override
	public final void refresh(Document doc) {
        paintElement((Element) doc.getPropertyValue("#template"));
	}
}
