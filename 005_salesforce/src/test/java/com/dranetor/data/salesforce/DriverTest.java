package com.dranetor.data.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OCA.OCAdbdll.*;

import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;

import com.dranetor.data.salesforce.reports.ReportAPI;
import com.dranetor.data.salesforce.reports.ReportData;
import com.sforce.soap.partner.ReportServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DriverTest {

    final DriverSession s = new DriverSession();

    @Test
    void logonByPasswordOrSessionAndTheRefusals() {
        assertEquals(DbError.DbErr_NoError, s.logon(DriverSession.LOGON));
        assertEquals(DbError.DbErr_NoError, s.logon("sessionID=00D000000000001!standin\u0006serverURL="
                + "https://localhost/services/Soap/u/12.0\u0006SocketTimeout=5000"));
        SeqWstringHolder qualifiers = new SeqWstringHolder();
        assertEquals(DbError.DbErr_NoError, s.driver.DbFetchTableQualifiers(1, new DbFetchTableOptions(), "", qualifiers, new IntHolder(), s.err));
        assertEquals("Example Org", qualifiers.value[0]);
        assertEquals(DbError.DbErr_NoError, s.driver.DbLogoffServer(1, s.err));
        assertEquals(DbError.DbErr_InvalidArgument, s.driver.DbFetchTableQualifiers(1, new DbFetchTableOptions(), "",
                qualifiers, new IntHolder(), s.err));

        assertEquals(DbError.DbErr_InvalidArgument, s.logon(""));
        assertEquals(DbError.DbErr_LogonFailed, s.logon("SocketTimeout=5000\u0006UserID=demo@example.com"));
        assertEquals(DbError.DbErr_LogonFailed, s.logon(DriverSession.LOGON.replace("demo-password", "wrong")));
        assertEquals(DbError.DbErr_LogonFailed, s.err.value.errCode);
        assertEquals(DbError.DbErr_LogonFailed, s.logon("sessionID=stale\u0006serverURL="
                + "https://localhost/services/Soap/u/12.0\u0006SocketTimeout=5000"));
    }

    @Test
    void tableListFieldsAndForeignKeys() {
        s.logon(DriverSession.LOGON);
        SeqDbTableInfosHolder tables = new SeqDbTableInfosHolder();
        IntHolder n = new IntHolder();
        s.driver.DbFetchTableList(1, new DbFetchTableOptions(), "", false, tables, n, s.err);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n.value; i++)
            if (tables.value[i].tableType == DbTableType.TableType_BaseTable)
                names.add(tables.value[i].tableName + "@" + tables.value[i].qualifiers[0]);
        assertEquals(List.of("Account@Example Org", "Contact@Example Org"), names);

        List<String> fields = new ArrayList<>();
        for (DbFieldInfo f : s.fields("Account"))
            fields.add(f.name + ":" + f.fieldType.value());
        assertEquals("[Id:11, Name:11, NumberOfEmployees:4, AnnualRevenue:6, Rating__c:6, IsActive__c:8,"
                + " Founded__c:9, LastModifiedDate:15, Logo__c:14]", fields.toString());
        assertEquals(DbError.DbErr_TableNotFound, s.driver.DbFetchTableInfoEx(1, "Nothing",
                new DbFetchTableInfoOptions(), new DbTableInfoHolder(), s.err));

        SeqDbForeignKeyInfosHolder keys = new SeqDbForeignKeyInfosHolder();
        s.driver.DbGetForeignKeyInfo(1, s.table("Account"), s.table("Contact"), n, keys, s.err);
        assertEquals(1, n.value);
        assertEquals("Contact.AccountId->Account.Id", keys.value[0].linkInfo.fromTableName + "."
                + keys.value[0].linkInfo.fromFieldNames + "->" + keys.value[0].linkInfo.toTableName + "."
                + keys.value[0].linkInfo.toFieldNames);
        s.driver.DbGetForeignKeyInfo(1, s.table("Contact"), s.table("Account"), n, keys, s.err);
        assertEquals(0, n.value);
    }

    @Test
    void tableQueryReadInBatchesWithIdFirstOrInTheMiddle() {
        s.logon(DriverSession.LOGON);
        assertEquals(DbError.DbErr_NoError, s.tableQuery("Contact", "Id,LastName,Birthdate", 2));
        assertEquals("Id:stringValue,LastName:stringValue,Birthdate:dateValue", s.columns());
        List<String> rows = s.read(2);
        assertEquals(List.of(2, 2, 1), s.batches);
        assertEquals(5, rows.size());
        assertEquals("003000000000001AAA|Lovelace|", rows.get(0).substring(0, 28));
        assertEquals("003000000000004AAA|Dijkstra|null", rows.get(3));

        assertEquals(DbError.DbErr_NoError, s.tableQuery("Account", "Name,Id,NumberOfEmployees,IsActive__c", 2));
        assertEquals(List.of("Acme|001000000000001AAA|250|true", "Globex|001000000000002AAA|12|false",
                "Initech|001000000000003AAA|null|null"), s.read(2));
        assertEquals(List.of(2, 1), s.batches);
    }

    @Test
    void unknownFieldAndUnknownObject() {
        s.logon(DriverSession.LOGON);
        assertEquals(DbError.DbErr_FieldNotFound, s.tableQuery("Account", "Name,Revenue", 10));
        assertEquals(DbError.DbErr_TableNotFound, s.execute(DbQueryType.QueryType_Table, new DbQueryDefinition1(),
                "SELECT Name FROM Nothing", 10));
        assertEquals(DbError.DbErr_FailedToOpenRowset, s.execute(DbQueryType.QueryType_Table,
                new DbQueryDefinition1(), "UPDATE Account", 10));
    }

    @Test
    void customCommandRowsAreFlattened() {
        s.logon(DriverSession.LOGON);
        assertEquals(DbError.DbErr_NoError, s.execute(DbQueryType.QueryType_CustomCommand, new DbQueryDefinition1(),
                "SELECT Name, (SELECT LastName, Birthdate FROM Contacts) FROM Account WHERE Name != 'x' LIMIT 9", 2));
        assertEquals("Name:stringValue,LastName:stringValue,Birthdate:dateValue", s.columns());
        List<String> rows = s.read(2);
        assertEquals(List.of("Acme", "Acme", "Globex", "Globex", "Initech|null|null"),
                List.of(rows.get(0).split("\\|")[0], rows.get(1).split("\\|")[0], rows.get(2).split("\\|")[0],
                        rows.get(3).split("\\|")[0], rows.get(4)));
        assertEquals("Globex|Hopper|null", rows.get(2));
        assertEquals(List.of(2, 2, 1), s.batches);

        assertEquals(DbError.DbErr_NoError, s.execute(DbQueryType.QueryType_CustomCommand, new DbQueryDefinition1(),
                "SELECT count() FROM Contact", 10));
        assertEquals(DbError.DbErr_InvalidArgument, s.driver.DbReadNRecords(1, 0, new SeqRowDataHolder(), new IntHolder(),
                new BooleanHolder(), s.err));
        assertEquals(DbError.DbErr_InvalidArgument, s.err.value.errCode);
        assertEquals(List.of("5"), s.read(10));
        assertEquals(DbError.DbErr_NoError, s.execute(DbQueryType.QueryType_CustomCommand, new DbQueryDefinition1(),
                "SELECT LastName,\n\tAccount.Name\nFROM Contact\nWHERE LastName = 'Hopper'", 10));
        assertEquals(List.of("Hopper|Globex"), s.read(10));
        assertEquals(DbError.DbErr_Unexpected, s.execute(DbQueryType.QueryType_CustomCommand, new DbQueryDefinition1(),
                "SELECT Name FROM Account WHERE NOT Name = 'x'", 10));
        assertTrue(s.err.value.errmsg.contains("PARSE_ERROR"), s.err.value.errmsg);
    }

    public static long tempReports() {
        return Arrays.stream(new File(System.getProperty("java.io.tmpdir")).list())
                .filter(n -> n.startsWith("reportdata-")).count();
    }

    @TempDir
    Path reportDir;

    @Test
    void reportListedDescribedAndReadAsStoredProcedure() throws Exception {
        for (File f : new File("../stubs/salesforce/reports").listFiles())
            Files.copy(f.toPath(), reportDir.resolve(f.getName()));
        Path list = reportDir.resolve("ReportList.xml");
        Files.writeString(list, Files.readString(list).replace("</reports>", "<report foldername=\"Ops\" name=\"Sites\">"
                + "<id>00O4</id><url>/00O4</url><description></description></report></reports>"));
        HttpsServer reports = ReportServer.start(reportDir.toFile(), new File("target/standin.p12"), "changeit", 443);
        try {
            long tempFiles = tempReports();
            s.logon(DriverSession.LOGON);
            SeqDbTableInfosHolder tables = new SeqDbTableInfosHolder();
            IntHolder n = new IntHolder();
            s.driver.DbFetchTableList(1, new DbFetchTableOptions(), "", false, tables, n, s.err);
            List<String> procedures = new ArrayList<>();
            for (int i = 0; i < n.value; i++)
                if (tables.value[i].tableType == DbTableType.TableType_StoredProc)
                    procedures.add(tables.value[i].fullyQualifiedName + "@" + tables.value[i].qualifiers[1]);
            assertEquals(List.of("Sales/Pipeline@Sales", "Sales/Edit Me@Sales", "Service/Open Cases@Service", "Ops/Sites@Ops"), procedures);

            DbTableInfo table = s.table("Sales/Pipeline");
            DbFieldInfo[] fields = s.fields("Sales/Pipeline");
            List<String> described = new ArrayList<>();
            for (DbFieldInfo f : fields) {
                described.add(f.name + ":" + f.fieldType);
                f.name = table.tableName + "." + f.name;
            }
            assertEquals("[Account Name:stringValue, Deals:numberValue, Amount:numberValue, Close Date:dateValue,"
                    + " Last Activity:datetimeValue, Account Code:stringValue, Notes:stringValue, Amount (2)_:numberValue]",
                    described.toString());

            DbQueryDefinition1 query = new DbQueryDefinition1();
            query.tables = new DbTableInfo[] {table};
            query.requiredFields = new DbFieldInfo[] {fields[0], fields[2], fields[5], fields[6]};
            assertEquals(DbError.DbErr_NoError, s.execute(DbQueryType.QueryType_StoredProcedure, query, "Sales/Pipeline", 2));
            assertEquals("Account Name:stringValue,Amount:numberValue,Account Code:stringValue,Notes:stringValue", s.columns());
            assertEquals(List.of("Acme|1234567.89|00123|Key account", "Globex|980.5|00456|null", "Initech|15000.0|00789|Follow up"),
                    s.read(2));
            assertEquals(List.of(2, 1), s.batches);
            assertEquals(tempFiles, tempReports());

            s.fields("Sales/Edit Me");
            assertEquals(Constant.res.getString("MUST_CUSTOMIZE_REPORT"), s.err.value.errmsg);

            ReportAPI api = new ReportAPI("00D000000000001!standin", "https://localhost/services/Soap/u/12.0", Locale.US,
                    TimeZone.getDefault());
            ReportData disposed = api.getReport("/00O000000000001", true);
            api.dispose();
            ReportData fetchedAgain = api.getReport("/00O000000000001", true);
            assertNotSame(disposed, fetchedAgain);
            assertEquals(8, fetchedAgain.getColumnInfo().getTitles().length);
            api.dispose();
        } finally {
            reports.stop(0);
        }
    }
}
