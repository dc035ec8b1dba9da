/*
 * Stand-in for the Salesforce partner API (not served by any registry): the type of a field, such as string or reference.
 */
package com.sforce.soap.partner;

public class FieldType {
    private final String value;

    FieldType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
