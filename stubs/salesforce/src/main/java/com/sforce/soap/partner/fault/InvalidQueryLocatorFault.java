/*
 * Stand-in for the Salesforce partner API (not served by any registry): the fault for an unknown query locator.
 */
package com.sforce.soap.partner.fault;

public class InvalidQueryLocatorFault extends ApiFault {
    public InvalidQueryLocatorFault(String exceptionMessage) {
        super(ExceptionCode.INVALID_QUERY_LOCATOR, exceptionMessage);
    }
}
