/*
 * Stand-in for the Salesforce partner API (not served by any registry): the codes of API faults.
 */
package com.sforce.soap.partner.fault;

public enum ExceptionCode {
    INVALID_FIELD, INVALID_TYPE, INVALID_LOGIN, INVALID_SESSION_ID, INVALID_QUERY_LOCATOR, MALFORMED_QUERY, QUERY_TIMEOUT
}
