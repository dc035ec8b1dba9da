/*
 * Stand-in for the Salesforce partner API (not served by any registry): one page of query results.
 */
package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

/**
 * Unlike the partner class, done and queryLocator have no setters; the constructor alone sets
 * them.
 */
public class QueryResult {
    private boolean done;
    private String queryLocator;
    private SObject[] records;
    private int size;

    public QueryResult(boolean done, String queryLocator, SObject[] records, int size) {
        this.done = done;
        this.queryLocator = queryLocator;
        this.records = records;
        this.size = size;
    }

    public boolean isDone() {
        return done;
    }

    public String getQueryLocator() {
        return queryLocator;
    }

    public SObject[] getRecords() {
        return records;
    }

    public SObject getRecords(int i) {
        return records[i];
    }

    public void setRecords(SObject[] records) {
        this.records = records;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
