package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.SalesForceDriverException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Implementation of ReportData for Csv Data
 * This is used for:
 *    - retrieve query data
 *    - retrieve child relationship data
 */
public class CsvReportData extends ReportData {

	/**
	 * Built on the first getColumnInfo() call and reused after that.
	 */
	private ColumnInfo columnInfo;
	
    /**
     * This class does the csv parsing and transform data per column type
     *
     */
	class CsvDataIterator implements DataIterator {
		/**
		 * Expected format: every field double quoted, fields separated by a comma, "" inside a
		 * field for one literal quote, and a line break inside quotes continuing the field on the
		 * next line.
		 */
		private BufferedReader reader;
		private boolean eof = false;
		
		String [] rowValues;
		
		/** 
		 * Construct the iterator
		 * 
		 * @param reader raw data reader
		 */
		CsvDataIterator(BufferedReader reader)
		{
			this.reader = reader;
		}
		
		/**
		 * Read the next row data on the csv file and parse to columns
		 * 
		 * @return true if the data contains data, false if it is at end of file
		 * @throws SalesForceDriverException on data error
		 */
		public boolean moveNext() throws SalesForceDriverException 
		{
			if( eof )
			{
				rowValues= null;
				return false;
			}
			
			try {
				
				String line= reader.readLine();
				// A blank line ends the data even if more lines follow, and the reader is closed.
				if( line == null || line.trim().length() == 0 )
				{
					// A blank line or the end of the stream means end of file
					reader.close();
					eof= true;
					rowValues= null;
					return false;
				}

				StringBuffer rowBuff = new StringBuffer(line);
				if( rowBuff.charAt(0) != '"')
				{
					// At this point we are expecting a '"' at the beginning of the line
					throw new SalesForceDriverException( DbError.DbErr_Unexpected , "REPORT_PARSE_ERROR");
				}
				
				ArrayList values = new ArrayList();
				
				// bp is the opening quote of the current field. The next closing quote is searched
				// for after tp.
				int bp= 0;
				int tp = 0;
				while( bp < rowBuff.length() )
				{					
					// No closing " on this line means the value continues on the next line
					int qp= rowBuff.indexOf("\"", tp+1);
					// No quote remains, so the field spans a line break. tp moves to the old last
					// character, and the search continues in the appended text.
					if( qp == -1 )
					{
						// Keep doing a search until we find the next "
						tp= rowBuff.length() - 1;
						
						// 	Append next line to StringBuffer							
						String nextLine= reader.readLine();
						// The stream ends inside a quoted value: the data is cut short
						if( nextLine == null )
							throw new SalesForceDriverException( DbError.DbErr_Unexpected , "REPORT_PARSE_ERROR");
						rowBuff.append('\n').append(nextLine);
						continue;
					}
					
					// If the " is at the end of the row, we then process the token
					if( qp == rowBuff.length() - 1 ||
						rowBuff.charAt(qp+1) == ',' )
					{
						// For "a","b" the first closing quote is at 2 and the value is "a". bp
						// jumps to 4, past the quote and comma.
						String value= rowBuff.substring(bp+1, qp);
						values.add(value);
							
						// The character at the new bp is taken to be the next field's opening
						// quote.
						bp= qp+2;
						tp= bp;						
						continue;
					}
				
					// Look for "" (quoting)
					if( rowBuff.charAt(qp+1) =='\"' )
					{
						// We found "" (escaped quote token), save of the data, strip the first "
						// and then search for the ending token "
						rowBuff.deleteCharAt(qp+1);
						// After deleting one quote, "a""b" reads "a"b", and the search resumes
						// after the kept quote, so the value becomes a"b.
						tp= qp;

						if( tp >= rowBuff.length() )
						{
							// 	Append next line to StringBuffer						
							rowBuff.append('\n').append(reader.readLine());						
						}
						continue;
					}
					
					// At this point we dont know what this means, call it a bailout
					throw new SalesForceDriverException( DbError.DbErr_Unexpected , "REPORT_PARSE_ERROR");
				}
				
				// The header row sets the column count, and data rows must not have more values
				// than it.
				rowValues= (String [])values.toArray( new String[values.size()] );
				return true;
			}
			catch( IOException e )
			{
				// Bailout reading the line
				throw new SalesForceDriverException( DbError.DbErr_Unexpected , "REPORT_PARSE_ERROR", e);
			}
		}

		/**
		 * Return the row data as a string array. Cant be called until moveNext() is called and returns true
		 * 
		 * @return row data as a string array
		 * @throws SalesForceDriverException on data error
		 */
		public String [] getStringValues() throws SalesForceDriverException 
		{
			// Null before the first moveNext(), after it returns false, and after close().
			if( rowValues == null )
			{
				 throw new SalesForceDriverException( DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");
			}
			return rowValues;
		}
		
		/**
		 * Return the row data as a datum_value array. Cant be called until moveNext() is called and returns true
		 * 
		 * @return row data as a datum_value array
		 * @throws SalesForceDriverException on data error
		 */		
		public datum_value [] getDatumValues(DbValueType [] types) throws SalesForceDriverException 
		{
			// The row width must equal the number of types given.
			if( rowValues == null  || types.length != rowValues.length )
			{
				throw new SalesForceDriverException( DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");
			}

			datum_value [] dvs = new datum_value [rowValues.length];
			
			for (int i = 0; i < dvs.length; i++) {
				dvs[i] = dataTypeResolver.getMappingValue(rowValues[i], types[i]);
			}
			return dvs;
		}
		/**
		 * Return the guessed data types of the row data. Cant be called until moveNext() is called and returns true
		 * 
		 * @return row data types
		 * @throws SalesForceDriverException on data error
		 */		
		public DbValueType [] getDataTypes() throws SalesForceDriverException 
		{
			if( rowValues == null )
			{
				throw new SalesForceDriverException( DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");
			}

			DbValueType [] types= new DbValueType[rowValues.length];
			
			for (int i= 0; i < types.length; i++)
				types[i]= dataTypeResolver.getDataType(rowValues[i]);
			
			return types;
		}
		
		/**
		 * Close the reader 
		 */
		public void close() 
		{
			eof= true;
			rowValues= null;
			try {
				if( reader != null )
					reader.close();
			} catch (IOException e) {
				// Eat exception... we closing
			}
		}
	};
	
	/**
	 * Construct the CsvReportData
	 * @param is i/s
	 * @param url url
	 * @param dtr datatype resolver 
	 * @throws SalesForceDriverException
	 */
	protected CsvReportData(InputStream is, String url, DataTypeResolver dtr) throws SalesForceDriverException 
	{
		super(is, url, dtr);		
	}

	/**
	 * Initialize the file writer for temp data file storage
	 * @param tempFile the temp file
	 * @return the writer
	 * @throws SalesForceDriverException 
	 */
	protected Writer getFileWriter(File tempFile) throws SalesForceDriverException {
		try {
			FileOutputStream fos= new FileOutputStream(tempFile);
			// Temp data is always written as UTF-8.
			BufferedWriter writer= new BufferedWriter( new OutputStreamWriter(fos,"UTF-8"));
			return writer;
		} catch( IOException e ) {
		    logger.error("Error in CsvReportData.getFileWriter()");
			throw new SalesForceDriverException( DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");
		}
	}

	protected DataIterator getDataIterator() throws SalesForceDriverException {
		BufferedReader reader= getBufferedReader();

		return new CsvDataIterator(reader);
	}
	
	/**
	 * Get the metadata for the Csv data- useful for query results
	 * @return ColumnInfo
	 * @throws SalesForceDriverException
	 */    
	public ColumnInfo getColumnInfo() throws SalesForceDriverException {
	    logger.error("Enter CsvReportData.getColumnInfo()");
		if (columnInfo == null) {
			
			DataIterator it = null;
			
			try {			
			    it = getDataIterator();
				// No rows at all is an error; the first row is the header.
				if (!it.moveNext())
					throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");
	
				// First row should be the column names
				String [] names = it.getStringValues();
	
				// Initialize the column info
				columnInfo = new ColumnInfo(names);			
	
				// We dont know the data types of the column (duh!) so we will wade
				// through the data, and keeping "guessing" the data types
				
				DbValueType [] types = columnInfo.getDataTypes();
				
				// Only the first 50 data rows are sampled. A column empty in all of them stays
				// unknownValue, which getNumBytes() sizes at 32000.
				for (int i = 0 ; i < 50; i++)
				{
					if (!it.moveNext())
						break;
	
					DbValueType [] pt = it.getDataTypes();
					
					// Indexes types by the row's width, so a row wider than the header throws
					// ArrayIndexOutOfBoundsException.
					for (int j = 0 ; j < pt.length; j++)
					{
						types[j] = resolveType(types[j], pt[j]);					
					}
				}
				
				columnInfo.setDataTypes(types);
			}
			finally {
				// Closes the sampling iterator even when parsing fails.
				if(it != null)
					it.close();
			}
		}
		logger.error("Leaving CsvReportData.getColumnInfo()");
		return columnInfo;
	}

	/*
	 * Combines the type guessed so far with the type of a new value:
	 * unknown values keep the current type, int32s widens to number,
	 * any other conflict falls back to string.
	 */
	private DbValueType resolveType(DbValueType current, DbValueType newType) {
		if (newType.equals(DbValueType.unknownValue))
			return current;
		else if (newType.equals(current))
			return current;
		else if (current.equals(DbValueType.unknownValue))
			return newType;
		else if (current.equals(DbValueType.stringValue))
			return DbValueType.stringValue;
		else if ((current.equals(DbValueType.int32sValue) && newType.equals(DbValueType.numberValue))
				|| (current.equals(DbValueType.numberValue) && newType.equals(DbValueType.int32sValue)))
			return DbValueType.numberValue;
		else
			return DbValueType.stringValue;
	}
}
