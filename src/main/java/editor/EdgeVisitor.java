/*
 * Visitor that reports each edge it visits to its owner editor as an added node.
 */
package editor;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeVisitor extends AbstractVisitor {
    private ElementEditorBase owner;
    EdgeVisitor(ElementEditorBase owner) { this.owner = owner; }
    public final void visitEdge(Edge e) { owner.nodeAdded(e); }
}
