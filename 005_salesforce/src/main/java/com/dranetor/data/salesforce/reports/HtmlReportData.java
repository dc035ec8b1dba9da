/*
 * Reads an exported report held as an HTML table, using an XML pull parser, and yields one row per
 * tr element. Each HtmlDataIterator skips to the first table start tag. Each moveNext then gathers
 * cell text and type hints from td/th elements until the closing tr, and stops for good at the
 * closing table or the end of the document. getColumnInfo takes the first row as column names and
 * merges the types of later rows with resolveType until no column is unknown. It also records the
 * largest precision seen in numeric columns.
 */
package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.SalesForceDriverException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.gjt.xpp.XmlPullParser;
import org.gjt.xpp.XmlPullParserException;
import org.gjt.xpp.XmlPullParserFactory;
import org.gjt.xpp.XmlStartTag;

/**
 * Stream-based parser of HTML report tables.
 */

public class HtmlReportData extends ReportData {

    /**
     * Built on the first getColumnInfo call and returned by every later call; nothing here resets
     * it.
     */
    private ColumnInfo columnInfo;

    /**
     * moveNext must return true before the getters are used, because they throw while values is
     * null. The iterator owns the reader it is given and closes it in close.
     */
    class HtmlDataIterator implements DataIterator {

        XmlPullParser parser;
        boolean eof = false;
        /**
         * Cell texts of the current row. Each td/th adds one entry to types and one value, either
         * its first text or "" when it has none, so both arrays normally have the same length.
         */
        String[] values;
        /**
         * Holds the style hint for each cell, or unknownValue. getDataTypes overwrites unknown
         * entries in place, so later calls return the already resolved types.
         */
        DbValueType[] types;
        XmlStartTag startTag;
        BufferedReader reader;

        public HtmlDataIterator(BufferedReader reader) throws SalesForceDriverException {
            this.reader = reader;
            XmlPullParserFactory factory = null;
            try {
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                parser = factory.newPullParser();
                parser.setAllowedMixedContent(true);
                parser.setInput(reader);
                startTag = factory.newStartTag();
            } catch (XmlPullParserException e) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");  //$NON-NLS-1$
            }
            // Runs after the parser is built so that moveNext starts inside the table. If there is
            // no table, init stops at the end of the document.
            init();
        }

        private void init() throws SalesForceDriverException {
            try {
                int type;
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if ( type == XmlPullParser.START_TAG ) {
                        String tag = parser.getLocalName();
                        // Matched case-insensitively because HTML tag names may be upper or lower
                        // case.
                        if ( tag.equalsIgnoreCase("table") ) {   //$NON-NLS-1$
                            break;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");  //$NON-NLS-1$
            } catch (IOException e) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");  //$NON-NLS-1$
            }
        }

        public boolean moveNext() throws SalesForceDriverException {
            if ( eof ) {
                return false;
            }
            try {
                int type;
                // Is true from a cell's start tag until its first text is taken. The lists are
                // fresh for each call, so one row's cells never carry into the next.
                boolean inTD = false;
                ArrayList valList = new ArrayList();
                ArrayList dataTypeList = new ArrayList();
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    String tag;
                    switch (type) {
                    case XmlPullParser.END_TAG:
                        tag = parser.getLocalName();
                        if ( tag.equalsIgnoreCase("tr") ) { //$NON-NLS-1$
                            // A tr without cells yields empty arrays, and moveNext still returns
                            // true.
                            values = (String[]) valList.toArray( new String[valList.size()] );
                            types = (DbValueType[]) dataTypeList.toArray( new DbValueType[dataTypeList.size()] );
                            return true;
                        } else if ( tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th") ) {  //$NON-NLS-1$  //$NON-NLS-2$
                            // If inTD is still set at the end tag, no text arrived for this cell.
                            // Adding "" keeps values aligned with the entry already added to the
                            // types list.
                            if ( inTD ) {
                                // Empty-td (like <td/>).  Treat as empty string value.
                                valList.add("");   //$NON-NLS-1$
                            }
                            inTD = false;
                        } else if ( tag.equalsIgnoreCase("table") ) {  //$NON-NLS-1$
                            // Because eof is set, later calls return false without reading the
                            // parser again.
                            eof = true;
                            // no more data.. table end reached.
                            return false;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getLocalName();
                        if ( !tag.equalsIgnoreCase("tr") && (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) ) {   //$NON-NLS-1$  //$NON-NLS-2$
                            inTD = true;
                            // Reads the attributes of the current start tag into the shared
                            // startTag object, which is reused for every cell.
                            parser.readStartTag(startTag);
                            // If we got a data-type hint in the td tag, use this one instead
                            String styleAttr = startTag.getAttributeValueFromName(null, "style");  //$NON-NLS-1$
                            // This exact style value marks the cell as a string. Any other style,
                            // or none, leaves the type for dataTypeResolver to guess from the
                            // text.
                            if ( styleAttr != null && styleAttr.equalsIgnoreCase("vnd.ms-excel.numberformat:@") ) {   //$NON-NLS-1$
                                dataTypeList.add(DbValueType.stringValue);
                            } else {
                                dataTypeList.add(DbValueType.unknownValue);
                            }
                        }
                        break;
                    case XmlPullParser.CONTENT:
                        if ( inTD ) {
                            // Only the first text chunk of a cell is kept, because inTD is cleared
                            // here. For example, <td>a<b>b</b></td> yields "a".
                            valList.add(parser.readContent());
                            inTD = false;
                        }
                        break;
                    }
                }
            } catch (XmlPullParserException e) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");  //$NON-NLS-1$
            } catch (IOException e) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR");  //$NON-NLS-1$
            }
            // end of document reached
            eof = true;
            return false;
        }

        public String[] getStringValues() throws SalesForceDriverException {
            if ( values == null ) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR"); //$NON-NLS-1$
            }
            return values;
        }

        public datum_value[] getDatumValues(DbValueType[] dataTypes) throws SalesForceDriverException {
            if ( values == null || dataTypes == null ) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR"); //$NON-NLS-1$
            }
            // Cells beyond the given types have no column and are left out.
            datum_value[] dvalues = new datum_value[Math.min(values.length, dataTypes.length)];
            for ( int i=0; i < dvalues.length; i++ ) {
                // Each cell is converted against the type at the same index, so the caller must
                // pass types in column order.
                dvalues[i] = dataTypeResolver.getMappingValue(values[i], dataTypes[i]);
            }
            return dvalues;
        }

        public DbValueType[] getDataTypes() throws SalesForceDriverException {
            if ( values == null ) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR"); //$NON-NLS-1$
            }
            // Assumes types and values have the same length. Each unknown type is replaced by the
            // type the resolver infers from the cell text.
            for ( int i=0; i < types.length; i++) {
                if ( types[i].equals(DbValueType.unknownValue) ) {
                    types[i] = dataTypeResolver.getDataType(values[i]);
                }
            }
            return types;
        }

        /**
         * After close, the getters throw because values is null, and moveNext returns false
         * because eof is set.
         */
        public void close() {
            try {
                if ( reader != null ) {
                    reader.close();
                }
            } catch (IOException ignore) {
            }
            values = null;
            types = null;
            eof = true;
            parser = null;
        }
    }

    protected HtmlReportData(InputStream sfin, String url, DataTypeResolver dataTypeResolver) throws SalesForceDriverException {
        super(sfin, url, dataTypeResolver);
    }

    protected Writer getFileWriter(File file) throws SalesForceDriverException {
        try {
            // An IOException while creating the writer for the file is reported as a driver
            // exception.
            return new ValidXmlWriter(file, Charset.forName("UTF-8"), "reportdata");  //$NON-NLS-1$  //$NON-NLS-2$
        } catch (IOException e) {
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected"); //$NON-NLS-1$
        }
    }

    protected DataIterator getDataIterator() throws SalesForceDriverException {
        BufferedReader reader = getBufferedReader();
        try {
            return new HtmlDataIterator(reader);
        } catch (SalesForceDriverException e) {
            // No iterator comes back to close the reader, so it is closed here.
            try {
                reader.close();
            } catch (IOException ignore) {
            }
            throw e;
        }
    }

    public ColumnInfo getColumnInfo() throws SalesForceDriverException {
        logger.debug("Enter HtmlReportData.getColumnInfo()"); //$NON-NLS-1$
        // The column layout is computed at most once. Each computation opens a fresh iterator over
        // the report.
        if ( columnInfo == null ) {
            DataIterator it = null;
            try {
                it = getDataIterator();

                // The first row is the header. A table without rows, or a missing table, is
                // reported as a parse error.
                if ( !it.moveNext() ) {
                    throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_PARSE_ERROR"); //$NON-NLS-1$
                }
                String[] columnNames = it.getStringValues();
                columnInfo = new ColumnInfo(columnNames);
                DbValueType[] types = columnInfo.getDataTypes();

                int precisions[] = new int[columnNames.length];
                for (int i = 0; i < precisions.length; i++) {
                    precisions[i] = 0;
                }

                // Data type guessing:  we check the first data row, and
                // compare its data type against the second data row, and so on,
                // until all data types are determined.
                boolean hasUnknown = true;
                // Because hasUnknown starts true, at least the first data row is read. The loop
                // ends once a row leaves every column it covers known, so later rows never change
                // a type. For example, a column whose cells are int32s then number becomes number
                // after two rows, but if the first row already makes every column known, the
                // second row is never read.
                while (hasUnknown && it.moveNext()) {
                    hasUnknown = false;
                    DbValueType[] rowTypes = it.getDataTypes();
                    // Cells beyond the header's columns have no column to type.
                    for (int i = 0; i < rowTypes.length && i < types.length; i++) {
                        types[i] = resolveType(types[i], rowTypes[i]);

                        // Precision is the largest value among the rows read by this loop only,
                        // and stays 0 for columns that end up non-numeric.
                        if (types[i].equals(DbValueType.int32sValue) ||
                            types[i].equals(DbValueType.numberValue)) {
                            String data = it.getStringValues()[i];
                            int p = dataTypeResolver.getPrecision(data);
                            if (p > precisions[i]) {
                                precisions[i] = p;
                            }
                        }

                        // Only columns reached by this row are checked. A row shorter than the
                        // header can end the loop while later columns are still unknown.
                        hasUnknown |= types[i].equals(DbValueType.unknownValue);
                    }
                }

                // OK, now the rest of the rows don't matter.
                for (int i = 0; hasUnknown && i < types.length; i++) {
                    // Runs only while hasUnknown is true. For example, when there are no data
                    // rows, every column becomes a string.
                    if (types[i].equals(DbValueType.unknownValue)) {
                        types[i] = DbValueType.stringValue;
                    }
                }
                columnInfo.setPrecisions(precisions);

            } finally {
                if (it != null) {
                    // Closing the iterator also closes the reader taken from getBufferedReader,
                    // even when reading fails.
                    it.close();
                }
            }
        }
        logger.debug("Leaving HtmlReportData.getColumnInfo()"); //$NON-NLS-1$
        return columnInfo;
    }

    /**
     * Combines a column's type so far with the type of a new cell. (unknown, int32s) gives int32s,
     * and (int32s, number) or (number, int32s) gives number. String absorbs everything. Every other
     * pair of different known types gives string.
     */
    private DbValueType resolveType(DbValueType oldType, DbValueType newType) {

        // Special 'unknown' case
        if ( newType.equals(DbValueType.unknownValue) || newType.equals(oldType) ) {
            return oldType;
        }
        if ( oldType.equals(DbValueType.unknownValue) ) {
            return newType;
        }

        // can only go from any non-string to string, so if
        // one is a string, then 100% of data must be string.
        if ( oldType.equals(DbValueType.stringValue) ) {
            return DbValueType.stringValue;
        }
        // ok, so oldType is not a string,
        // newType must be
        // number if one is number, and one is int32s
        if ( (oldType.equals(DbValueType.int32sValue) && newType.equals(DbValueType.numberValue))
                || (oldType.equals(DbValueType.numberValue) && newType.equals(DbValueType.int32sValue)) ) {
            // Here the two types are int32s and number in either order, so number holds both.
            return DbValueType.numberValue;
        }
        
        // punt...
        return DbValueType.stringValue;
    }
}
