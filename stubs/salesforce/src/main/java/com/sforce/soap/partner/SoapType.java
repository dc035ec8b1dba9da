/*
 * Stand-in for the Salesforce partner API (not served by any registry): the SOAP type of a field's values, such as xsd:int or tns:ID.
 */
package com.sforce.soap.partner;

public class SoapType {
    private final String value;

    SoapType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
