/*
 * Exercises the report layer. HTML and CSV exports are read into titles, guessed column types and
 * row values. Broken exports must leave no temporary report file and no open descriptor behind.
 * ValidXmlWriter must close any tags its input leaves open. ReportList finds reports by their
 * folder and name. ReportAPI must refuse report URLs that ask for customisation.
 */
package com.dranetor.data.salesforce.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.DriverTest;
import com.dranetor.data.salesforce.SalesForceDriverException;

import com.sun.management.UnixOperatingSystemMXBean;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ReportDataTest {

    /**
     * Locale.US reads "1,234.5" with a comma as the grouping separator and "3/15/2024" as
     * month/day/year; the zone is fixed to UTC so parsed dates do not depend on the machine.
     */
    static final DataTypeResolver US = new DataTypeResolver(Locale.US, TimeZone.getTimeZone("UTC"));

    static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The titles, the guessed types and each row's values, then disposes of the data. */
    static List<String> read(ReportData data) throws SalesForceDriverException {
        // Lists the titles first and the types second, then one entry per row. String.valueOf
        // prints a missing value as "null" and a date value as its object identity.
        List<String> out = new ArrayList<>();
        ColumnInfo columns = data.getColumnInfo();
        out.add(Arrays.toString(columns.getTitles()));
        out.add(Arrays.toString(columns.getDataTypes()));
        while (data.moveNext()) {
            List<String> row = new ArrayList<>();
            for (datum_value v : data.getRowSetData(columns.getDataTypes()))
                row.add(String.valueOf(v.value()));
            out.add(row.toString());
        }
        data.dispose();
        return out;
    }

    @Test
    void htmlExportTypesGuessedAndTextHint() throws Exception {
        // Only the first table is read, and "ignored" never appears. The text number format on the
        // Code cells keeps "007" as a string, the empty Note cell reads as null, and the
        // duplicated-looking title "Total (2)" gains a trailing underscore.
        List<String> rows = read(new HtmlReportData(in("<html><head><meta charset=UTF-8></head><body><table>"
                + "<tr><th>Name</th><th>Amount</th><th>Code</th><th>Due</th><th>Note</th><th>Total (2)</th></tr>"
                + "<tr><td>Acme</td><td>1,234.5</td><td style=\"vnd.ms-excel.numberformat:@\">007</td><td>3/15/2024</td><td></td><td>1</td></tr>"
                + "<tr><td>Globex</td><td>2</td><td style=\"vnd.ms-excel.numberformat:@\">008</td><td>1/2/2024</td><td>late</td><td>2</td></tr>"
                + "</table><table><tr><td>ignored</td></tr></table></body></html>"), "/00O1", US));
        assertEquals("[Name, Amount, Code, Due, Note, Total (2)_]", rows.get(0));
        assertEquals("[stringValue, numberValue, stringValue, dateValue, stringValue, numberValue]", rows.get(1));
        // A date cell comes back as a datetime_value object, whose printed form carries an
        // identity hash, so only its prefix is compared.
        assertTrue(rows.get(2).startsWith("[Acme, 1234.5, 007, OCA.OCAdbdll.datetime_value@"), rows.get(2));
        assertTrue(rows.get(2).endsWith(", null, 1.0]"), rows.get(2));
        // The four entries are the titles, the types and the two data rows.
        assertEquals(4, rows.size());

        // The empty Budget cell reads as null, "300" makes the column numeric, and the fourth
        // cell, which has no header, is dropped.
        assertEquals(List.of("[Site, Street, Budget]", "[stringValue, stringValue, numberValue]", "[HQ, 12 Main St, null]",
                "[Depot, 7 Harbour Road, 300.0]"), read(new HtmlReportData(in("<table><tr><th>Site</th><th>Street</th>"
                + "<th>Budget</th></tr><tr><td>HQ</td><td>12 Main St</td><td></td></tr>"
                + "<tr><td>Depot</td><td>7 Harbour Road</td><td>300</td><td>more cells than the header</td></tr></table>"), "/00O4", US)));
    }

    /**
     * Works only on Unix-like platforms, because on any other platform the cast to
     * UnixOperatingSystemMXBean fails.
     */
    static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    void brokenHtmlExportsLeaveNoFileBehind() {
        // Both counts are taken first, so the assertions below check only for files or descriptors
        // left by these two constructions.
        long tempFiles = DriverTest.tempReports();
        long open = openFiles();
        // A tag cut off mid-name and a table with no rows both make construction fail.
        assertThrows(SalesForceDriverException.class, () -> new HtmlReportData(in("<table><tr><td>cut short</td></tr></t"), "/00O5", US));
        assertThrows(SalesForceDriverException.class, () -> new HtmlReportData(in("<!DOCTYPE html><table></table>"), "/00O6", US));
        assertEquals(tempFiles, DriverTest.tempReports());
        assertEquals(open, openFiles());
    }

    @Test
    void csvExportWithQuotedAndMultiLineCells() throws Exception {
        // A doubled quote unescapes to one quote, and a quoted newline stays inside its cell. The
        // empty Amount reads as null, and the row after the blank line is not returned.
        List<String> rows = read(new CsvReportData(in("\"Name\",\"Amount\",\"Remark\"\n"
                + "\"Acme\",\"12\",\"said \"\"hi\"\"\"\n"
                + "\"Globex\",\"3.5\",\"two\nlines\"\n"
                + "\"Initech\",\"\",\"x\"\n\n\"after the blank line\",\"1\",\"\"\n"), "/00O2", US));
        assertEquals("[Name, Amount, Remark]", rows.get(0));
        assertEquals("[stringValue, numberValue, stringValue]", rows.get(1));
        assertEquals(List.of("[Acme, 12.0, said \"hi\"]", "[Globex, 3.5, two\nlines]", "[Initech, null, x]"),
                rows.subList(2, rows.size()));
        // A header without quotes is refused; the assertion covers construction and getColumnInfo
        // together.
        assertThrows(SalesForceDriverException.class, () -> new CsvReportData(in("Name,Amount\n"), "/00O3", US).getColumnInfo());
        // The last cell opens a quote and never closes it. The timeout turns a read that never
        // ends into a test failure instead of a hang, and dispose still runs afterwards.
        CsvReportData cut = new CsvReportData(in("\"Name\"\n\"cut short"), "/00O7", US);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(SalesForceDriverException.class, cut::getColumnInfo));
        cut.dispose();
    }

    @Test
    void validXmlWriterClosesUnclosedTags() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ValidXmlWriter writer = new ValidXmlWriter(out, StandardCharsets.UTF_8, "doc");
        // Expected output: the root "doc" wraps everything and the bare attribute value gets
        // quotes. br stays self-closed, the nested td elements are closed innermost first before
        // tr closes, and the final td and tr are closed before the table.
        writer.write("<table border=1><tr><td>a<br/><td>b</tr><tr><td>c</table>");
        writer.close();
        assertEquals("<doc><table border=\"1\"><tr><td>a<br/><td>b</td></td></tr><tr><td>c</td></tr></table></doc>",
                out.toString(StandardCharsets.UTF_8));

        out.reset();
        writer = new ValidXmlWriter(out, StandardCharsets.UTF_8, "doc");
        // The XML declaration and the comment pass through unchanged inside the root.
        writer.write("<?xml version=\"1.0\"?><!-- export --><p>x</p>");
        writer.close();
        assertEquals("<doc><?xml version=\"1.0\"?><!-- export --><p>x</p></doc>", out.toString(StandardCharsets.UTF_8));

        // A one-element array lets the anonymous stream record that close was called.
        boolean[] closed = {false};
        ValidXmlWriter partial = new ValidXmlWriter(new ByteArrayOutputStream() {
            public void close() {
                closed[0] = true;
            }
        }, StandardCharsets.UTF_8, "doc");
        // An end tag cut short makes close throw, yet the underlying stream is still closed.
        partial.write("<p>x</p");
        assertThrows(IOException.class, partial::close);
        assertTrue(closed[0], "the stream is closed");
    }

    @Test
    void reportListLookups() {
        ReportList list = new ReportList();
        // Reports are keyed by folder and name; the id "00O1" is stored without a leading slash,
        // and the lookup returns it with one added.
        list.add(new ReportInfo("Sales", "Pipeline", "00O1", "00O1", "Open deals", true));
        list.add(new ReportInfo("Service", "Pipeline", "00O2", "/00O2?x=1", null, false));
        assertTrue(list.containsReport("Service/Pipeline"));
        // A name without its folder does not match, and the lookup is case-sensitive, so
        // "sales/pipeline" finds nothing.
        assertFalse(list.containsReport("Pipeline"));
        assertEquals("/00O1", list.getUrlForReport("Sales/Pipeline"));
        assertEquals("00O2", list.getReportInfo("Service/Pipeline").getId());
        assertNull(list.getReportInfo("sales/pipeline"));
        assertNull(list.getUrlForReport("Sales/Other"));
    }

    @Test
    void reportsToCustomizeAreRefusedBeforeAnyRequest() {
        ReportAPI api = new ReportAPI("sid", "https://localhost/services/Soap/u/12.0", Locale.US, TimeZone.getDefault());
        // Both an edit URL and a URL that carries paramform among other parameters fail with the
        // MUST_CUSTOMIZE_REPORT message key.
        for (String url : new String[] {"/00O1?edit=1", "/00O1?a=1&paramform=1"})
            assertEquals("MUST_CUSTOMIZE_REPORT", assertThrows(SalesForceDriverException.class,
                    () -> api.getReport(url, false)).getMessage());
    }
}
