/*
 * Stand-in for the Salesforce partner API (not served by any registry): the SessionHeader header: the session the calls run in.
 */
package com.sforce.soap.partner;

public class SessionHeader {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
