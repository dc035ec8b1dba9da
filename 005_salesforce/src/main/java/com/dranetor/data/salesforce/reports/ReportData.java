package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.SalesForceDriverException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * <p>Title: </p>
 * <p>Description: Encapsulates retrieving report data for use by
 * ReportConnection/ReportStatement classes
 * Data is retrieved from salesforce and stored in a temp file on disk.
 * This class returns a cursorlike interface to the data using bufferedreaders to
 * minimize in memory ceneration of strings.</p>
 * @see com.dranetor.data.salesforce.reports.ReportConnection
 */
abstract public class ReportData {

    protected static final Logger logger = Logger.getLogger(ReportData.class.getName());
    protected String reportUrl;
    protected long timeStamp;
    protected File file;
    protected DataTypeResolver dataTypeResolver;
    private DataIterator cursor;

    public static final String CSV = "csv";
    public static final String XLS = "xls";

    /**
     * Factory method to retrieve the proper ReportData object
     * @param type document type, csv or xls
     * @param is report data
     * @param url processed url used to get the report where applicable
     * @return retrieve data to be used in Result Set
     * @throws SalesForceDriverException
     */
    public static ReportData getReportDataInstance(String type, InputStream is, String url, DataTypeResolver dataTypeResolver) throws SalesForceDriverException {

        // The type match ignores case, so "CSV" and "Xls" are both accepted; a null type throws
        // NullPointerException here. Any other value is logged and rejected.
        if (type.equalsIgnoreCase(CSV))
            return new CsvReportData(is, url, dataTypeResolver);
        else if (type.equalsIgnoreCase(XLS)) {
            // The "xls" format is read by HtmlReportData, not by a spreadsheet parser.
            return new HtmlReportData(is, url, dataTypeResolver);
        } else {
            logger.error("Unable to parse report with the format " + type);
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected");

        }
    }

    /**
     * getFileWriter runs from this constructor, before the subclass's own field initializers have
     * run, so it must not depend on subclass fields.
     */
    protected ReportData(InputStream is, String url, DataTypeResolver dataTypeResolver) throws SalesForceDriverException {
        logger.debug("Enter ReportData constructor");


        reportUrl = url;
        // The file must be written before getDataIterator is called, because getBufferedReader
        // opens it.
        file = writeToDisk(is);
        logger.info("Saved report data to " + file.getName());
        // The timestamp is taken only after the whole report has been copied to disk.
        timeStamp = System.currentTimeMillis();
        this.dataTypeResolver = dataTypeResolver;

        try {
            cursor = getDataIterator();
            // The cursor is advanced once here and its result is ignored, so the caller's first
            // moveNext goes one step beyond this position.
            cursor.moveNext();
        } catch (SalesForceDriverException e) {
            // No ReportData comes back to be disposed of, so the temp file is removed here.
            dispose();
            throw e;
        }
        logger.debug("Leaving ReportData constructor");
    }

    /**
     * Returns the Writer object, such as a CSV or HTML writer, used to write the temporary file
     *
     * @param outputFile
     * @throws SalesForceDriverException
     */
    abstract protected Writer getFileWriter(File outputFile) throws SalesForceDriverException;


    /**
     * Retrieve File as Iterator
     *
     * @throws SalesForceDriverException
     */
    abstract protected DataIterator getDataIterator() throws SalesForceDriverException;

    /**
     * Get basic column information used mainly by metdata/resultset metadata object
     *
     * @return ColumnInfo  object defining each column of the table
     * @throws SalesForceDriverException
     */
    abstract public ColumnInfo getColumnInfo() throws SalesForceDriverException;

    /**
     * This reads the row at the cursor's current position.
     */
    public datum_value[] getRowSetData(DbValueType[] types) throws SalesForceDriverException {
        return cursor.getDatumValues(types);
    }


    public boolean moveNext() throws SalesForceDriverException {
        return cursor.moveNext();
    }


    /**
     * Get the column position of this string.   Case sensitive
     *
     * @param fieldName name to search for
     * @return position in the table starts at 0, or -1 if not found
     * @throws SalesForceDriverException
     */
    public int getColumnPosition(String fieldName) throws SalesForceDriverException {
        ColumnInfo columnInfo = getColumnInfo();
        String[] titles = columnInfo.getTitles();
        // Titles are matched exactly, so case matters; with duplicate titles the lowest index
        // wins.
        for (int i = 0; columnInfo != null && i < titles.length; i++) {
            if (titles[i].equals(fieldName))
                return i;
        }
        return -1;
    }


    public String getUrl() {
        return reportUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Call this to remove the temporary file.
     */
    public void dispose() {
        logger.debug("Enter ReportData.dispose()");
        // The cursor is closed before the delete, so the file is not still held open when it is
        // removed. If a second call finds the file already gone, it skips the delete and logs
        // nothing.
        if (cursor != null) cursor.close();
        if (file != null && file.exists()) {
            String filename = file.getName();
            boolean b = file.delete();
            if (!b)
                logger.info("Error deleting temp file: " + filename);
            else
                logger.info("Successfully deleted " + filename);
        }
        logger.debug("Leaving ReportData.dispose()");
    }

    /**
     * Backs up dispose() as clean up code for deleting the temp file.
     */
    protected void finalize() throws Throwable {
        // super.finalize runs in finally, so it still runs if dispose throws.
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    protected File writeToDisk(InputStream is) throws SalesForceDriverException {
        logger.debug("Enter ReportData.writeToDisk()");
        BufferedReader reader = null;
        Writer writer = null;
        File f = null;
        boolean written = false;
        try {
            // A null suffix gives the default ".tmp" suffix in the default temp directory.
            f = File.createTempFile("reportdata-", null);
            if (!f.exists() || !f.canWrite()) {
                throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected");
            }
            // The stream is decoded as UTF-8 and copied one character at a time through the
            // subclass writer, which may reshape the text. getBufferedReader reads the file back
            // as UTF-8 to match.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            writer = getFileWriter(f);
            int c;
            while ((c = reader.read()) != -1) {
                writer.write(c);
            }
            // Closed here so that a failure to flush or close is reported, not swallowed below.
            writer.close();
            written = true;

            logger.debug("Leaving ReportData.writeToDisk()");
            return f;
        } catch (IOException e) {
            logger.error("Error in ReportData.writeToDisk()", e);
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected", e);
        } finally {
            // Exceptions from close are swallowed so they do not hide the result or the original
            // error.
            try {
                if (reader != null)
                    reader.close();
                if (writer != null && !written)
                    writer.close();
            }
            catch (IOException e) {
            }
            // A file that was not written to its end holds no report.
            if (f != null && !written)
                f.delete();
        }
    }

    /**
     * Return Buffered Reader to the data members' file contents
     */
    protected BufferedReader getBufferedReader() throws SalesForceDriverException {
        try {
            // Each call opens a new reader at the start of the file; the caller must close it.
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            return reader;
        } catch (IOException e) {
            logger.debug("Error in ReportData.getBufferedReader()", e);
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected");
        }
    }

}
