/*
 * Steps through report rows; call moveNext and get true before any getter, since the CSV
 * implementation throws when it holds no current row.
 */
package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.SalesForceDriverException;

/* This interface abstract the data differences between CSV and XML 
 * 
 * 
 */
public interface DataIterator 
{
	public boolean moveNext() 			throws SalesForceDriverException;
	public String [] getStringValues() 	throws SalesForceDriverException;
	/**
	 * Pass one type per column, or the CSV implementation throws.
	 */
	public datum_value [] getDatumValues(DbValueType [] types)
										throws SalesForceDriverException;
	public DbValueType [] getDataTypes() throws SalesForceDriverException;
	
	public void close();
}
