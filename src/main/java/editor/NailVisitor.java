/*
 * Visitor that reports each nail it visits to its owner as an added nail.
 */
package editor;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailVisitor extends AbstractVisitor {
    private ElementChangeHandler owner;
    NailVisitor(ElementChangeHandler owner) { this.owner = owner; }
    public final void visitNail(Nail n) { owner.nailAdded(n); }
}
