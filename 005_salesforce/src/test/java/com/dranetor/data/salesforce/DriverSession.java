package com.dranetor.data.salesforce;

import OCA.OCAdbdll.*;

import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls the driver as the host does, against the stand-in org. */
class DriverSession {
    static final String LOGON = "UserID=demo@example.com\u0006Password=demo-password"
            + "\u0006Server=https://localhost/services/Soap/u/12.0\u0006SocketTimeout=5000";

    final CRDB_SalesForceImpl driver = new CRDB_SalesForceImpl();
    final DbErrorInfoHolder err = new DbErrorInfoHolder();
    /** The number of rows of each DbReadNRecords call of the last read. */
    final List<Integer> batches = new ArrayList<>();

    DbError logon(String properties) {
        DbLogonInfo logon = new DbLogonInfo();
        logon.logonProperties = properties;
        IntHolder server = new IntHolder();
        server.value = 1;
        return driver.DbLogonServer(logon, new DbLogonInfoHolder(), "", "en", server, err);
    }

    DbTableInfo table(String name) {
        DbTableInfoHolder table = new DbTableInfoHolder();
        driver.DbFetchTableInfoEx(1, name, new DbFetchTableInfoOptions(), table, err);
        return table.value;
    }

    DbFieldInfo[] fields(String name) {
        SeqDbFieldInfosHolder fields = new SeqDbFieldInfosHolder();
        IntHolder n = new IntHolder();
        driver.DbFetchTableFields(1, table(name), 0, new DbParameterInfo[0], new DbValue[0], n, fields, err);
        return Arrays.copyOf(fields.value, n.value);
    }

    DbError execute(DbQueryType type, DbQueryDefinition1 query, String text, int batch) {
        DbQueryOptions options = new DbQueryOptions();
        options.maxRecordsToRead = batch;
        IntHolder rowset = new IntHolder();
        rowset.value = 1;
        return driver.DbExecuteQuery(1, type, query, new DbQueryDefinition2(), options, text,
                new DbRelationshipValue(), rowset, new SeqDbValuesHolder(), err);
    }

    /** A table query of the named fields, as the host builds it. */
    DbError tableQuery(String object, String fieldList, int batch) {
        DbFieldInfo[] all = fields(object);
        List<DbFieldInfo> required = new ArrayList<>();
        for (String name : fieldList.split(","))
            for (DbFieldInfo f : all)
                if (f.name.equals(name))
                    required.add(f);
        DbQueryDefinition1 query = new DbQueryDefinition1();
        query.tables = new DbTableInfo[] {table(object)};
        query.requiredFields = required.toArray(new DbFieldInfo[0]);
        return execute(DbQueryType.QueryType_Table, query, "SELECT " + fieldList + " FROM " + object, batch);
    }

    String columns() {
        SeqDbFieldInfosHolder fields = new SeqDbFieldInfosHolder();
        driver.DbFetchRowsetFields(1, new IntHolder(), fields, err);
        List<String> columns = new ArrayList<>();
        for (DbFieldInfo f : fields.value)
            columns.add(f.name + ":" + f.fieldType);
        return String.join(",", columns);
    }

    /** Reads the rowset to its end, each row as its values joined by '|'. */
    List<String> read(int batch) {
        batches.clear();
        List<String> rows = new ArrayList<>();
        SeqRowDataHolder records = new SeqRowDataHolder();
        IntHolder n = new IntHolder();
        BooleanHolder end = new BooleanHolder();
        do {
            DbError answer = driver.DbReadNRecords(1, batch, records, n, end, err);
            if (answer != DbError.DbErr_NoError)
                throw new AssertionError(answer + " " + err.value.errmsg);
            batches.add(n.value);
            for (int r = 0; r < n.value; r++) {
                List<String> values = new ArrayList<>();
                for (datum_value v : records.value[r])
                    values.add(String.valueOf(v.value()));
                rows.add(String.join("|", values));
            }
        } while (!end.value);
        driver.DbCloseRowset(1, err);
        return rows;
    }
}
