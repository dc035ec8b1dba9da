package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbFieldInfo;

import com.dranetor.data.salesforce.SalesForceDriverException;

/**
 * Encapsulates the information needed for navigating and retrieving data from
 * the reports
 */
public class ReportResultSet {

    private ReportData reportData;
    private DbFieldInfo[] selectedFields;
    private String[] strQualifier;
    private String tableName;

    /**
     * Constructore for ReportResult set object
     *
     * @param reportData     encapsulates the csv or html report data
     * @param selectedFields Fields used
     * @param tableName      table to query from
     */
    public ReportResultSet(ReportData reportData, DbFieldInfo[] selectedFields, String[] strQualifier, String tableName) {
        this.reportData = reportData;
        this.selectedFields = selectedFields;
        this.strQualifier = strQualifier;
        this.tableName = tableName;
    }


    public ReportData getReportData() {
        return reportData;
    }


    public DbFieldInfo[] getSelectedFields() {
        return selectedFields;
    }


    /**
     * Return the integer array that represents the positions or columns indicies of data that
     * we selected
     * @throws SalesForceDriverException
     */
    public int[] getSelectedFieldPositions() throws SalesForceDriverException {

        // Positions follow the order of selectedFields, and a field whose column is not found gets
        // -1.
        int[] pos = new int[selectedFields.length];

        for (int i = 0; i < pos.length; i++) {
            pos[i] = reportData.getColumnPosition(removePrefix(selectedFields[i].name));
        }

        return pos;
    }


    public String[] getStrQualifier() {
        return strQualifier;
    }


    public String getTableName() {
        return tableName;
    }

    /**
     * Remove our column name prefix from the field's name
     *
     * @param s field name, may be null
     * @return s with prefix removed, or null if s is null
     */
    private String removePrefix(String s) {
        if (s == null)
            return null;
        // The name must start with tableName plus one separator character; the prefix is not
        // checked. For example, tableName "Sales/Q1" and name "Sales/Q1.Amount" drop 9 characters
        // and give "Amount". A name shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        int len = tableName.length() + 1; // remove the . as well
        return s.substring(len);
    }

}
