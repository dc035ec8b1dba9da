/*
 * Stand-in for the Salesforce partner API (not served by any registry): the answer of getUserInfo.
 */
package com.sforce.soap.partner;

public class GetUserInfoResult {
    private final String organizationName;
    private final String userLocale;
    private final String userTimeZone;

    GetUserInfoResult(String organizationName, String userLocale, String userTimeZone) {
        this.organizationName = organizationName;
        this.userLocale = userLocale;
        this.userTimeZone = userTimeZone;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getUserLocale() {
        return userLocale;
    }

    public String getUserTimeZone() {
        return userTimeZone;
    }
}
