package com.talvitec.model.core2;

/** Each typed visit falls back to visitElement, which does nothing. */
public abstract class AbstractVisitor implements Visitor {
	/**
	 * Overriding this alone catches every kind of element whose visit is not overridden.
	 */
	public void visitElement(Element element) throws Exception {}
	public void visitDocument(Document document) throws Exception { visitElement(document); }
	public void visitTemplate(Template template) throws Exception { visitElement(template); }
	public void visitLocation(Location location) throws Exception { visitElement(location); }
	public void visitEdge(Edge edge) throws Exception { visitElement(edge); }
	public void visitNail(Nail nail) throws Exception { visitElement(nail); }
	public void visitProperty(Property property) throws Exception { visitElement(property); }
}
