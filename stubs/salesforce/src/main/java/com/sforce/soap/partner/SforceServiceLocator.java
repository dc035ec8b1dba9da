/*
 * Stand-in for the Salesforce partner API (not served by any registry): gives the binding for an endpoint.
 */
package com.sforce.soap.partner;

import java.net.URL;

import javax.xml.namespace.QName;

public class SforceServiceLocator {
    public QName getServiceName() {
        return new QName("urn:partner.soap.sforce.com", "SforceService");
    }

    public SoapBindingStub getSoap(URL endpoint) {
        return new SoapBindingStub(endpoint);
    }
}
