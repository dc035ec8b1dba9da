package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datetime_value;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.SalesForceDriverException;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import java.util.Base64;

/**
 * Data type mapper. This class is used to detect the data type.
 * This mapper is locale specific, so depending on the locale the dates and numbers
 * can be translated correctly.
 * 
 * 
 */
public class DataTypeResolver 
{
	/**
	 * DateFormat and NumberFormat are not thread-safe, so one resolver should not be shared
	 * between threads without locking.
	 */
	private DateFormat dateFormat;
	private DateFormat dateTimeFormat;
	private NumberFormat numberFormat;

	/**
	 * Initialize a new handler for the given locale
	 * 
	 * @param locale Locale
	 * @param tz time zone
	 */
	public DataTypeResolver( Locale locale, TimeZone tz ) 	
	{
		dateFormat= DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateTimeFormat= DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);

		// At this time we will be lackadaisical with regard to date and datetime parsing
		// $TODO Add support to handle non-standard dates
		dateFormat.setLenient(true);
		// parse() needs only a leading match, so trailing text does not stop a value being typed
		// as a date.
		dateTimeFormat.setLenient(true);
				
		numberFormat= NumberFormat.getInstance(locale);
	}

	/**
	 * Get the data type based on the data
	 * 
	 * @param value the data
	 * @return the data type or unknownValue
	 */
	public DbValueType getDataType( String value ) 
	{
		// Empty values return unknownValue, so they never change a guessed column type.
		if( value == null || value.length() == 0 )
			return DbValueType.unknownValue;
		
		try
		{
			// Checked first, before the date and number checks, so a value that parses as date and
			// time is typed as datetime.
			dateTimeFormat.parse(value);
			return DbValueType.datetimeValue;
		}
		catch( ParseException e )
		{			
			try 
			{
				dateFormat.parse(value);
				return DbValueType.dateValue;				
			}
			catch( ParseException ex )
			{
				// Ignore- just proceed to the next type
			}
		}

		// Only a value that is a number as a whole, trailing blanks aside, is a number: "12 Main St"
		// is text.
		ParsePosition position= new ParsePosition(0);
		numberFormat.parse(value, position);
		if( position.getIndex() > 0 && value.substring(position.getIndex()).trim().length() == 0 )
			return DbValueType.numberValue;

		return DbValueType.stringValue;
	}
	
	/**
	 * Always 16, whatever the value.
	 */
	public int getPrecision( String value ) {
		return 16;
	}
	
		
	/**
	 * Gets the mapping value
	 * @param fieldValue the value as text
	 * @param fieldType the type to convert to
	 * @return the converted value
	 * @throws SalesForceDriverException 
	 */
	public datum_value getMappingValue(String fieldValue, DbValueType fieldType) throws SalesForceDriverException 
	{
		datum_value data = new datum_value();
		
		// Set null if fieldValue is null or empty
		if (fieldValue == null || fieldValue.equals(""))
		{	
			// Empty or null text becomes a null datum whatever the type.
			data._null(true);
			return data;
		}

	    int time = 0;
	    
		// The case numbers are DbValueType values, as labelled. Types without a case, such as
		// unknownValue, give a null datum.
		switch (fieldType.value())
		{
		case 6: // number
			Number n;
			try {
				n = numberFormat.parse(fieldValue);
				data.number(n.doubleValue());
			} catch (ParseException e1) {
				data._null(true);
				throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected");
			}
			break;
		case 11: // string
			data.text(fieldValue);
			break;
		case 4: // int32s
			try {
				n = numberFormat.parse(fieldValue);
				// intValue() drops any fraction and wraps values outside the int range.
				data.s32(n.intValue());
			} catch (ParseException e1) {
				data._null(true);
				throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected");
			}
			break;
		case 14: // blob
			try {
				data.blob(Base64.getMimeDecoder().decode(fieldValue));
			} catch (IllegalArgumentException e) {
				data._null(true);
				throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected");
			}
			break;
		case 8: // bool
			boolean blnTmp = false;
			// Only "1" or "true" in any case count as true; anything else is false.
			if ("1".equals(fieldValue) || 	"true".equalsIgnoreCase(fieldValue))
				blnTmp = true;
			data.bool(blnTmp);
			break;
		case 9: // date
			// No time info
		    time = 0;
		    Calendar cal = Calendar.getInstance();
		    try
		    {
				cal.setTime(dateFormat.parse(fieldValue));
		    } catch (ParseException e) {
		    	data._null(true);
				throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected");
		    }
		    
			// Calendar.MONTH is zero-based (January is 0) and is passed unchanged. The Calendar
			// uses the JVM default time zone.
			data.date(new datetime_value((short) cal.get(Calendar.YEAR), (short) cal.get(Calendar.MONTH), (short) cal.get(Calendar.DAY_OF_MONTH), time));
			break;
		case 15: // datetime
		    time = 0;
		    Calendar localTimeCal = Calendar.getInstance();
		    try
		    {
				localTimeCal.setTime(dateTimeFormat.parse(fieldValue));
		    } catch (ParseException e) {
		    	data._null(true);
				throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected");
		    }
			// Milliseconds since midnight
			time = (((localTimeCal.get(Calendar.HOUR_OF_DAY)) * 60 * 60) + localTimeCal.get(Calendar.MINUTE) * 60 + localTimeCal.get(Calendar.SECOND)) * 1000 + localTimeCal.get(Calendar.MILLISECOND);
			// For 13:45:30.250, (13*3600 + 45*60 + 30)*1000 + 250 gives 49530250 milliseconds
			// since midnight. The largest value, 86399999, fits in an int.
			data.datetime(new datetime_value((short)localTimeCal.get(Calendar.YEAR), (short)localTimeCal.get(Calendar.MONTH ),(short)localTimeCal.get(Calendar.DAY_OF_MONTH), time));		
			break;
		default:
			data._null(true);
			break;
		}
		return data;
	}
}
