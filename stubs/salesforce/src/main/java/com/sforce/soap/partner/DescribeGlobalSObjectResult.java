/*
 * Stand-in for the Salesforce partner API (not served by any registry): one object of describeGlobal.
 */
package com.sforce.soap.partner;

public class DescribeGlobalSObjectResult {
    private final String name;

    DescribeGlobalSObjectResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
