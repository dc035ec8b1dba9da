package com.dranetor.data.xml;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Holds one or more rows of data from a single query.
 *
 *
 */
public class RowSet {

	private TableInfo info;
	private List rows;
	/**
	 * The cursor starts at 0 and is never checked against size().
	 */
	private int cursor = 0;

	/**
	 * rows is to hold the real result set
	 */
	public RowSet(TableInfo ti) {
		Constant.logger.debug("Entering  RowSet.RowSet()");
		this.info = ti;
		rows = new ArrayList();
		Constant.logger.debug("Exiting  RowSet.RowSet()");
	}

	public void add(TableInfo ti) {
		Constant.logger.debug("Entering  RowSet.add()");
		// Rows keep insertion order, and duplicates are kept.
		rows.add(ti);
		Constant.logger.debug("Exiting  RowSet.add()");
	}

	/**
	 *
	 * @return the Column or Parameter Infos
	 */
	public TableInfo getTableInfo() {
		Constant.logger.debug("Entering  RowSet.getTableInfo()");
		Constant.logger.debug("Exiting  RowSet.getTableInfo()");
		return info;
	}

	/**
	 * Call to find out how many rows there are in the set
	 */
	public int size() {
		Constant.logger.debug("Entering  RowSet.size()");
		Constant.logger.debug("Exiting  RowSet.size()");
		return rows.size();
	}

	/**
	 * Call to retrieve one row of data from the set
	 */
	public TableInfo get(int i) {
		Constant.logger.debug("Entering  RowSet.get()");
		Constant.logger.debug("Exiting  RowSet.get()");
		// The cast cannot fail because add() is the only way rows get in. An index outside 0 to
		// size()-1 throws IndexOutOfBoundsException.
		return (TableInfo) rows.get(i);
	}

	public int getCursor() {
		return this.cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

}
