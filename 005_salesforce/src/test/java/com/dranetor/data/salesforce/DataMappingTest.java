/*
 * Tests the mapping of API field types and text to host values, and the message a driver exception
 * carries. Each value is mapped by its SOAP type alone, and the date cases pin down Calendar's
 * zero-based month and the conversion to UTC.
 */
package com.dranetor.data.salesforce;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbErrorInfo;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datetime_value;
import OCA.OCAdbdll.datum_value;

import org.junit.jupiter.api.Test;

class DataMappingTest {

    private static Object value(String text, String soapType) throws Exception {
        // MapTyping reads only the SOAP type, so null for the field type is enough.
        datum_value v = DataMapping.getMappingValue(text, DataMapping.MapTyping(soapType, null));
        return v.value();
    }

    @Test
    void mapsTheApiTypesAndTheirTextForms() throws Exception {
        assertEquals(DbValueType.stringValue, DataMapping.MapTyping("tns:ID", "id"));
        assertEquals(DbValueType.stringValue, DataMapping.MapTyping("xsd:string", "picklist"));
        assertEquals(42, value("42", "xsd:int"));
        assertEquals(1234.5, value("1234.5", "xsd:double"));
        assertEquals(true, value("true", "xsd:boolean"));
        assertEquals(false, value("false", "xsd:boolean"));
        assertEquals("Acme", value("Acme", "xsd:string"));
        assertArrayEquals("hi".getBytes(), (byte[]) value("aGk=", "xsd:base64Binary"));

        datetime_value date = (datetime_value) value("2024-03-05", "xsd:date");
        // March gives month 2, as Calendar counts from 0, and a plain date carries time 0.
        assertEquals("2024 2 5 0", date.year + " " + date.month + " " + date.day + " " + date.time);
        datetime_value time = (datetime_value) value("2024-12-31T23:59:58.250Z", "xsd:dateTime");
        // 23:59:58.250 is (23*60+59)*60+58 = 86398 seconds, plus 250 ms, giving 86398250.
        assertEquals("2024 11 31 86398250", time.year + " " + time.month + " " + time.day + " " + time.time);
        time = (datetime_value) value("2024-01-01T01:00:00+02:00", "xsd:dateTime");
        // 01:00 at +02:00 is 23:00 UTC on the day before, so the date moves to 2023-12-31 (month
        // 11) and the time is 23*3600000 = 82800000 ms.
        assertEquals("2023 11 31 82800000", time.year + " " + time.month + " " + time.day + " " + time.time);

        datum_value empty = DataMapping.getMappingValue("", DbValueType.int32sValue);
        // Empty or null text yields a null datum, which has no discriminator.
        assertNull(empty.discriminator());
        assertNull(DataMapping.getMappingValue(null, DbValueType.stringValue).discriminator());
    }

    @Test
    void badTextIsAnUnexpectedError() {
        SalesForceDriverException e = assertThrows(SalesForceDriverException.class,
                () -> DataMapping.getMappingValue("twelve", DbValueType.int32sValue));
        assertEquals(DbError.DbErr_Unexpected, e.getErrorValue().errCode);
        // Parsing is strict, so month 13 fails rather than rolling over into the next year.
        assertThrows(SalesForceDriverException.class, () -> DataMapping.getMappingValue("2024-13-45", DbValueType.dateValue));
    }

    @Test
    void driverExceptionCarriesTheBundleMessage() {
        DbErrorInfo info = new SalesForceDriverException(DbError.DbErr_FieldNotFound, "INVALID_FIELD", "Account.Nme").getErrorValue();
        assertEquals(DbError.DbErr_FieldNotFound, info.errCode);
        // The message is the bundle text for the key, then ": " and the detail; without a detail
        // it is the bundle text alone.
        assertEquals(Constant.res.getString("INVALID_FIELD") + ": Account.Nme", info.errmsg);
        assertEquals(Constant.res.getString("PARSE_ERROR"),
                new SalesForceDriverException(DbError.DbErr_Unexpected, "PARSE_ERROR").getErrorValue().errmsg);
    }
}
