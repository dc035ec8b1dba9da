/*
 * Keeps one table's TableInfo plus row TableInfo objects in insertion order, read back by index,
 * with a cursor that callers set and read but nothing here moves.
 */
package com.dranetor.data.oData;

import java.util.ArrayList;
import java.util.List;

public class RowSet {
	
	private TableInfo info;
	/**
	 * Raw list, but add accepts only TableInfo, so the cast in get holds.
	 */
	private List rows;
	/**
	 * Starts at zero and is never checked against size().
	 */
	private int cursor = 0;
	
	public RowSet(TableInfo ti)
	{
		Constant.logger.debug("Entering  RowSet.RowSet()");

		info = ti;
		rows = new ArrayList();
		Constant.logger.debug("Exiting  RowSet.RowSet()");

	}
	
	public void add(TableInfo info)
	{
		Constant.logger.debug("Entering  RowSet.add()");

		rows.add(info);
		
		Constant.logger.debug("Exiting  RowSet.add()");

	}

	public TableInfo getTableInfo()
	{
		Constant.logger.debug("Entering  RowSet.getTableInfo()");

		Constant.logger.debug("Exiting  RowSet.getTableInfo()");

		return info;
	}

	public int size()
	{
		Constant.logger.debug("Entering  RowSet.size()");

		Constant.logger.debug("Exiting  RowSet.size()");

		return rows.size();
	}
	
	public TableInfo get(int i)
	{
		Constant.logger.debug("Entering  RowSet.get()");

		Constant.logger.debug("Exiting  RowSet.get()");

		// Throws IndexOutOfBoundsException when i is negative or not below size().
		return (TableInfo)rows.get(i);
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

}
