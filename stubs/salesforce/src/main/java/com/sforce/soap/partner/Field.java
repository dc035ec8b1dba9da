/*
 * Stand-in for the Salesforce partner API (not served by any registry): one field of an object's describe, read from the org file.
 */
package com.sforce.soap.partner;

import org.w3c.dom.Element;

public class Field {
    private final Element e;

    Field(Element e) {
        this.e = e;
    }

    private int number(String attribute) {
        String value = e.getAttribute(attribute);
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    public String getName() {
        return e.getAttribute("name");
    }

    /**
     * Without a label attribute this falls back to the name, while the real Field carries the
     * label the server sent.
     */
    public String getLabel() {
        return e.hasAttribute("label") ? e.getAttribute("label") : getName();
    }

    public FieldType getType() {
        return new FieldType(e.getAttribute("type"));
    }

    public SoapType getSoapType() {
        return new SoapType(e.getAttribute("soapType"));
    }

    public int getLength() {
        return number("length");
    }

    public int getByteLength() {
        return number("byteLength");
    }

    public int getPrecision() {
        return number("precision");
    }

    public String getRelationshipName() {
        return e.hasAttribute("relationshipName") ? e.getAttribute("relationshipName") : null;
    }

    public boolean isNameField() {
        return Boolean.parseBoolean(e.getAttribute("nameField"));
    }

    public String getReferenceTo(int i) {
        return e.getAttribute("referenceTo").split(",")[i];
    }
}
