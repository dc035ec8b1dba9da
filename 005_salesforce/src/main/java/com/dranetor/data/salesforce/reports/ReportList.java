package com.dranetor.data.salesforce.reports;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Title: </p>
 * <p>Description: Keeps track of what reports exists in the org and when we fetched
 *
 * @see ReportConnection, ReportMetaData
 */
public class ReportList extends AbstractList {
    /**
     * The timestamp is set once at construction; adding entries does not change it.
     */
    private long timestamp;
    /**
     * Every element must be a ReportInfo, because the lookups below cast without checking. set and
     * remove(int) are not overridden, so AbstractList makes them throw
     * UnsupportedOperationException.
     */
    private ArrayList impl; //implement as arraylist

    public ReportList() {
        impl = new ArrayList();
        timestamp = System.currentTimeMillis();
    }

    public Object get(int index) {
        return impl.get(index);
    }

    public int size() {
        return impl.size();
    }

    public boolean addAll(Collection c) {
        return impl.addAll(c);
    }

    public void add(int index, Object element) {
        impl.add(index, element);
    }

    public boolean add(Object o) {
        return impl.add(o);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Iterator iterator() {
        return impl.iterator();
    }

    /**
     * Determines if the report list contains a report with this name
     *
     * @param qualifiedReportName case sensitive match
     * @return true if there is a report in your org with this name, false otherwise
     */
    public boolean containsReport(String qualifiedReportName) {
        // This is a linear scan and the first match wins. A null name never matches, so it returns
        // false.
        for (int i = 0; i < impl.size(); i++) {
            ReportInfo ri = (ReportInfo) impl.get(i);
            if (ri.getQualifiedTableName().equals(qualifiedReportName))
                return true;
        }
        return false;
    }

    /**
     * Returns null if no report has this name.
     */
    public ReportInfo getReportInfo(String qualifiedReportName) {
        for (int i = 0; i < impl.size(); i++) {
            ReportInfo ri = (ReportInfo) impl.get(i);
            if (ri.getQualifiedTableName().equals(qualifiedReportName))
                return ri;
        }
        return null;
    }

    /**
     * @param qualifiedReportName
     * @return url of the report with this qualified name.  null if it does not exist
     */
    public String getUrlForReport(String qualifiedReportName) {
        for (int i = 0; i < impl.size(); i++) {
            ReportInfo ri = (ReportInfo) impl.get(i);
            if (ri.getQualifiedTableName().equals(qualifiedReportName))
                return ri.getUrl();
        }
        return null;
    }
}
