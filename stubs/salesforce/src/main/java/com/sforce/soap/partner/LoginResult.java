/*
 * Stand-in for the Salesforce partner API (not served by any registry): the answer of login.
 */
package com.sforce.soap.partner;

public class LoginResult {
    private final String sessionId;
    private final String serverUrl;

    LoginResult(String sessionId, String serverUrl) {
        this.sessionId = sessionId;
        this.serverUrl = serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
