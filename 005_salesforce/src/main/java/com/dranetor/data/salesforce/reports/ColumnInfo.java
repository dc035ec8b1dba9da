package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbValueType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains column names, types, precision and numBytes
 * 
 */
public class ColumnInfo {

	/**
	 * A digit run in parentheses, with any trailing underscores, at the end of a title. Each pass
	 * appends one underscore: "Amount(2)" becomes "Amount(2)_", and "Amount(2)_" becomes
	 * "Amount(2)__".
	 */
	private static final Pattern escapeParentheses = Pattern.compile("(\\([0-9]+\\)[_]*)$");
	private String [] titles;
	
	private DbValueType [] dataTypes;
	private int [] precision;
	
	private int numColumns;
	/**
	 * Initialize the data structures for the given column names
	 * 
	 * @param columns column names
	 */
    public ColumnInfo( String [] columns ) {
    	// Fixed here; setDataTypes() and setTitle() do not change it.
    	numColumns = columns.length;
    	
    	for(int i=0; i<columns.length; i++){
    		String title = columns[i];
    		Matcher m = escapeParentheses.matcher(title);
    		// Rewrites the caller's array in place, and titles refers to that same array.
    		columns[i] = m.replaceAll("$1_");
    	}
    	
    	this.titles = columns;

    	dataTypes = new DbValueType [numColumns];
    	precision = new int [numColumns];

    	for (int i=0; i<numColumns; i++) {
    		dataTypes[i] = DbValueType.unknownValue;
    		precision[i] = 0;
    	}
    }
    
    
	/**
	 * Gets the column names
	 * 
	 * @return column names
	 */
	public String[] getTitles() {
		return titles;
	}

	/**
	 * Gets the data types of the columns
	 * 
	 * @return data types
	 */
	public DbValueType [] getDataTypes()
	{
		return dataTypes;
	}
	
	/**
	 * Gets the data precisions of the columns
	 * 
	 * @return data type precisions
	 */
	public int [] getPrecisions() {
		return precision;
	}
	
	/**
	 * Gets the byte sizes of the columns
	 * 
	 * @return byte sizes
	 */
	public int [] getNumBytes() {
		
		// Sized by dataTypes, which can differ from numColumns after setDataTypes().
		int numBytes [] = new int [dataTypes.length];
		
		// numbytes has to be valid for outboard. this is used to get the length of string blob. rest of the data type can be fixed length
		for (int i = 0 ; i < dataTypes.length; i++) {
			// The case numbers are DbValueType values, as labelled. Fixed-width types get their
			// size; every other type, including string, blob, bool and unknown, gets 32000.
			switch (dataTypes[i].value())
			{
				case 4: // int32s
					numBytes[i]= 4; break;
				case 9: // date
					numBytes[i]= 8; break;
				case 15: // datetime
					numBytes[i]= 8; break;
				case 6: // number
					numBytes[i]= 8; break;
				default:
					numBytes[i] = 32000;
			}
		}
		return numBytes;
	}
	
	/**
	 * Sets the column names
	 * 
	 * @param titles column names
	 */
	public void setTitle( String []  titles )
	{
		this.titles= titles;
	}
	
	/**
	 * Sets the data precisions of the columns
	 * @param precision precisions
	 */
	public void setPrecisions(int [] precision) {
		this.precision = precision;
	}

	/**
	 * Sets the data types of the columns
	 * @param dataTypes data types
	 */
	public void setDataTypes(DbValueType [] dataTypes) {
		this.dataTypes = dataTypes;
	}

	/**
	 * Gets the data type of the specified column
	 * @param i index of the specified column
	 * @return data type of the specified column
	 */
	public DbValueType getDataType(int i) {
		return dataTypes[i];
	}

	/**
	 * Sets the data type of the specified column
	 * @param i index of the specified column
	 * @param dataType type of the specified column
	 */
	public void setDataType(int i, DbValueType dataType) {
		dataTypes[i] = dataType;
	}

	public int length()
	{
		return numColumns;
	}

}
