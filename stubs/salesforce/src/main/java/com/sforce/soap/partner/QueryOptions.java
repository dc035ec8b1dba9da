/*
 * Stand-in for the Salesforce partner API (not served by any registry): the QueryOptions header: the batch size of query results.
 */
package com.sforce.soap.partner;

public class QueryOptions {
    private Integer batchSize;

    public Integer getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }
}
