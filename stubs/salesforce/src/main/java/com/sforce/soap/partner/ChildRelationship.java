/*
 * Stand-in for the Salesforce partner API (not served by any registry): a child relationship of an object, read from the org file.
 */
package com.sforce.soap.partner;

import org.w3c.dom.Element;

public class ChildRelationship {
    private final Element e;

    ChildRelationship(Element e) {
        this.e = e;
    }

    public String getRelationshipName() {
        return e.getAttribute("relationshipName");
    }

    public String getChildSObject() {
        return e.getAttribute("childSObject");
    }

    public String getField() {
        return e.getAttribute("field");
    }
}
