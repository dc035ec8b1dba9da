package com.dranetor.data.salesforce;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datetime_value;
import OCA.OCAdbdll.datum_value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Maps the API's field types and text values to the host's value types and values.
 */
public class DataMapping {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * @param soapType the field's SOAP type, such as xsd:int or tns:ID
	 * @param fieldType the field's type, such as int or reference
	 * @return the host's value type; IDs and all other types are strings
	 */
	public static DbValueType MapTyping(String soapType, String fieldType) {
		if ("xsd:int".equals(soapType))
			return DbValueType.int32sValue;
		if ("xsd:double".equals(soapType))
			return DbValueType.numberValue;
		if ("xsd:boolean".equals(soapType))
			return DbValueType.booleanValue;
		if ("xsd:date".equals(soapType))
			return DbValueType.dateValue;
		if ("xsd:dateTime".equals(soapType))
			return DbValueType.datetimeValue;
		if ("xsd:base64Binary".equals(soapType))
			return DbValueType.blobValue;
		return DbValueType.stringValue;
	}

	/**
	 * Converts the text form of a value. Empty or null text is a null value; dates give the month
	 * as Calendar does (January is 0), date-times are read and given in UTC with the time in
	 * milliseconds since midnight.
	 */
	public static datum_value getMappingValue(String text, DbValueType type) throws SalesForceDriverException {
		datum_value data = new datum_value();
		if (text == null || text.equals("")) {
			data._null(true);
			return data;
		}
		try {
			switch (type.value()) {
			case 4: // int32s
				data.s32(Integer.parseInt(text));
				break;
			case 6: // number
				data.number(Double.parseDouble(text));
				break;
			case 8: // bool
				data.bool("true".equalsIgnoreCase(text) || "1".equals(text));
				break;
			case 9: // date
				Calendar date = parse("yyyy-MM-dd", text);
				data.date(new datetime_value((short) date.get(Calendar.YEAR), (short) date.get(Calendar.MONTH),
						(short) date.get(Calendar.DAY_OF_MONTH), 0));
				break;
			case 15: // datetime
				Calendar time = parse(text.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSX" : "yyyy-MM-dd'T'HH:mm:ssX", text);
				int millis = ((time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)) * 60
						+ time.get(Calendar.SECOND)) * 1000 + time.get(Calendar.MILLISECOND);
				data.datetime(new datetime_value((short) time.get(Calendar.YEAR), (short) time.get(Calendar.MONTH),
						(short) time.get(Calendar.DAY_OF_MONTH), millis));
				break;
			case 14: // blob
				data.blob(Base64.getMimeDecoder().decode(text));
				break;
			case 11: // string
				data.text(text);
				break;
			default:
				data._null(true);
			}
		} catch (ParseException | IllegalArgumentException e) {
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected", e);
		}
		return data;
	}

	private static Calendar parse(String pattern, String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(UTC);
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance(UTC);
		calendar.setTime(format.parse(text));
		return calendar;
	}
}
