/*
 * Stand-in for the Salesforce partner API (not served by any registry): the fault for an unknown object.
 */
package com.sforce.soap.partner.fault;

public class InvalidSObjectFault extends ApiFault {
    public InvalidSObjectFault(String exceptionMessage) {
        super(ExceptionCode.INVALID_TYPE, exceptionMessage);
    }
}
