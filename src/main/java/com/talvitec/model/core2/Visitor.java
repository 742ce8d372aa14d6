package com.talvitec.model.core2;

/**
 * One callback per model type; Template.visit, for one, calls visitTemplate.
 */
public interface Visitor {
	void visitElement(Element element) throws Exception;
	void visitDocument(Document document) throws Exception;
	void visitTemplate(Template template) throws Exception;
	void visitLocation(Location location) throws Exception;
	void visitEdge(Edge edge) throws Exception;
	void visitNail(Nail nail) throws Exception;
	void visitProperty(Property property) throws Exception;
}
