/*
 * Stand-in for the Salesforce partner API (not served by any registry): the answer of describeGlobal.
 */
package com.sforce.soap.partner;

public class DescribeGlobalResult {
    private final DescribeGlobalSObjectResult[] sobjects;

    DescribeGlobalResult(DescribeGlobalSObjectResult[] sobjects) {
        this.sobjects = sobjects;
    }

    public DescribeGlobalSObjectResult[] getSobjects() {
        return sobjects;
    }
}
