package com.dranetor.data.xml;

/**
 * The column or parameter infos of a query, and one row of it in a RowSet.
 */
public class TableInfo {

}
