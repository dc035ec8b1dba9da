/*
 * Builds in-memory CachedRowSet results. getOrders declares two columns and inserts rows numbered
 * from 1, each with the given customer. getNoOrders returns the same columns with no rows, and
 * close only prints a line.
 */
package com.example;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A sample bean for BeanExample: its public ResultSet methods make it a bean class.
 */
public class OrderBean {

    public ResultSet getOrders(int count, String customer) throws SQLException {
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(2);
        meta.setColumnName(1, "ORDER_NO");
        meta.setColumnType(1, Types.INTEGER);
        meta.setColumnName(2, "CUSTOMER");
        meta.setColumnType(2, Types.VARCHAR);
        CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
        rows.setMetaData(meta);
        // A count of zero or less inserts nothing and leaves an empty result.
        for (int i = 1; i <= count; i++) {
            rows.moveToInsertRow();
            rows.updateInt(1, i);
            rows.updateString(2, customer);
            rows.insertRow();
        }
        // Leaving the insert row and moving before the first row means the caller's first next()
        // lands on order 1.
        rows.moveToCurrentRow();
        rows.beforeFirst();
        return rows;
    }

    public ResultSet getNoOrders() throws SQLException {
        return getOrders(0, "");
    }

    public void close() {
        System.out.println("OrderBean.close called");
    }
}
