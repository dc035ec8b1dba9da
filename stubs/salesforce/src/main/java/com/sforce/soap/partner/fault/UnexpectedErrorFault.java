/*
 * Stand-in for the Salesforce partner API (not served by any registry): the fault for a call in an unknown session.
 */
package com.sforce.soap.partner.fault;

public class UnexpectedErrorFault extends ApiFault {
    public UnexpectedErrorFault(String exceptionMessage) {
        super(ExceptionCode.INVALID_SESSION_ID, exceptionMessage);
    }
}
