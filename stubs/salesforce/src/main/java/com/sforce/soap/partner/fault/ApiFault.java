/*
 * Stand-in for the Salesforce partner API (not served by any registry): a fault of an API call, with its code.
 */
package com.sforce.soap.partner.fault;

import java.rmi.RemoteException;

public class ApiFault extends RemoteException {
    private final ExceptionCode exceptionCode;

    public ApiFault(ExceptionCode exceptionCode, String exceptionMessage) {
        super(exceptionCode + ": " + exceptionMessage);
        this.exceptionCode = exceptionCode;
    }

    public ExceptionCode getExceptionCode() {
        return exceptionCode;
    }
}
