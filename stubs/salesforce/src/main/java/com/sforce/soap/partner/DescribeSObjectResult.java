/*
 * Stand-in for the Salesforce partner API (not served by any registry): the describe of one object, read from the org file.
 */
package com.sforce.soap.partner;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DescribeSObjectResult {
    private final Element e;

    DescribeSObjectResult(Element e) {
        this.e = e;
    }

    public String getName() {
        return e.getAttribute("name");
    }

    /**
     * A missing queryable attribute reads as true here; the real result holds whatever flag the
     * server sent.
     */
    public boolean isQueryable() {
        return !"false".equals(e.getAttribute("queryable"));
    }

    public Field[] getFields() {
        List<Field> fields = new ArrayList<>();
        for (Element f : children("field"))
            fields.add(new Field(f));
        return fields.toArray(new Field[0]);
    }

    public ChildRelationship[] getChildRelationships() {
        List<ChildRelationship> relationships = new ArrayList<>();
        for (Element c : children("child"))
            relationships.add(new ChildRelationship(c));
        return relationships.toArray(new ChildRelationship[0]);
    }

    List<Element> children(String tag) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = e.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
            found.add((Element) nodes.item(i));
        return found;
    }
}
