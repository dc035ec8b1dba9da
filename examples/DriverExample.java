import OCA.OCAdbdll.*;

import com.dranetor.data.javaserver.CRLog;
import com.dranetor.data.salesforce.CRDB_SalesForceImpl;
import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Does the host's part: starts the log, creates the Salesforce driver, initializes it, logs on
 * with the key=value logon properties, runs one command, closes the rowset and logs off.
 * Usage: DriverExample <iorFile> <level> <logDirectory> key=value... command [args]
 * Commands: tables | fields <object> | keys <primaryObject> <foreignObject>
 *         | table <object> <field,...> [batch] | soql "<statement>" [batch] | report "<folder/name>" [batch]
 */
public class DriverExample {
    static final DbErrorInfoHolder err = new DbErrorInfoHolder();

    /** Prints what the driver answered; true when it answered no error. */
    static boolean said(String operation, DbError answer) {
        System.out.println(operation + " -> " + answer + " (" + (err.value != null ? err.value.errmsg : "") + ")");
        err.value = null;
        return answer == DbError.DbErr_NoError;
    }

    public static void main(String[] args) {
        CRLog.initLog(args[0], args[1], args[2]);
        CRDB_SalesForceImpl driver = new CRDB_SalesForceImpl(args[0], 60000);
        said("DbInitialize", driver.DbInitialize(new DbInitializationInfo(), "en", err));

        List<String> properties = new ArrayList<>();
        int i = 3;
        for (; i < args.length && args[i].contains("="); i++)
            properties.add(args[i]);
        String[] command = Arrays.copyOfRange(args, i, args.length);

        DbLogonInfo logon = new DbLogonInfo();
        logon.logonProperties = String.join("\u0006", properties);
        IntHolder server = new IntHolder();
        server.value = 1;
        if (!said("DbLogonServer", driver.DbLogonServer(logon, new DbLogonInfoHolder(), "", "en", server, err))
                || command.length == 0)
            return;

        IntHolder rowset = new IntHolder();
        rowset.value = 1;
        int batch = 100;
        DbQueryDefinition1 query = new DbQueryDefinition1();
        DbQueryType type = null;
        String text = null;
        switch (command[0]) {
        case "tables": {
            SeqWstringHolder qualifiers = new SeqWstringHolder();
            said("DbFetchTableQualifiers", driver.DbFetchTableQualifiers(server.value, new DbFetchTableOptions(), "",
                    qualifiers, new IntHolder(), err));
            System.out.println("qualifiers: " + Arrays.toString(qualifiers.value));
            SeqDbTableInfosHolder tables = new SeqDbTableInfosHolder();
            IntHolder n = new IntHolder();
            said("DbFetchTableList", driver.DbFetchTableList(server.value, new DbFetchTableOptions(), "", false, tables, n, err));
            for (int t = 0; t < n.value; t++)
                System.out.println(tables.value[t].tableType + "\t" + tables.value[t].fullyQualifiedName + "\t"
                        + Arrays.toString(tables.value[t].qualifiers) + "\t" + tables.value[t].description);
            break;
        }
        case "fields":
            for (DbFieldInfo f : fields(driver, server.value, command[1]))
                System.out.println(f.name + "\t" + f.fieldType + "\t" + f.nBytes + "\t" + f.precision + "\t" + f.description);
            break;
        case "keys": {
            SeqDbForeignKeyInfosHolder keys = new SeqDbForeignKeyInfosHolder();
            said("DbGetForeignKeyInfo", driver.DbGetForeignKeyInfo(server.value, table(driver, server.value, command[1]),
                    table(driver, server.value, command[2]), new IntHolder(), keys, err));
            for (DbForeignKeyInfo k : keys.value)
                System.out.println(k.linkInfo.fromTableName + "." + k.linkInfo.fromFieldNames + " -> "
                        + k.linkInfo.toTableName + "." + k.linkInfo.toFieldNames);
            break;
        }
        case "table": {
            DbTableInfo table = table(driver, server.value, command[1]);
            DbFieldInfo[] all = fields(driver, server.value, command[1]);
            List<DbFieldInfo> required = new ArrayList<>();
            for (String name : command[2].split(","))
                for (DbFieldInfo f : all)
                    if (f.name.equalsIgnoreCase(name))
                        required.add(f);
            query.tables = new DbTableInfo[] {table};
            query.requiredFields = required.toArray(new DbFieldInfo[0]);
            query.nRequiredFields = query.requiredFields.length;
            type = DbQueryType.QueryType_Table;
            text = "SELECT " + command[2].replace(",", ", ") + " FROM " + command[1];
            break;
        }
        case "soql":
            type = DbQueryType.QueryType_CustomCommand;
            text = command[1];
            break;
        case "report": {
            DbTableInfo table = table(driver, server.value, command[1]);
            DbFieldInfo[] fields = fields(driver, server.value, command[1]);
            for (DbFieldInfo f : fields)
                f.name = table.tableName + "." + f.name;
            query.tables = new DbTableInfo[] {table};
            query.requiredFields = fields;
            query.nRequiredFields = fields.length;
            type = DbQueryType.QueryType_StoredProcedure;
            text = command[1];
            break;
        }
        default:
            System.out.println("unknown command " + command[0]);
        }
        if (type != null) {
            if (command.length > (command[0].equals("table") ? 3 : 2))
                batch = Integer.parseInt(command[command[0].equals("table") ? 3 : 2]);
            DbQueryOptions options = new DbQueryOptions();
            options.maxRecordsToRead = batch;
            System.out.println("query: " + text);
            if (said("DbExecuteQuery", driver.DbExecuteQuery(server.value, type, query, new DbQueryDefinition2(), options,
                    text, new DbRelationshipValue(), rowset, new SeqDbValuesHolder(), err)))
                read(driver, rowset.value, batch);
            said("DbCloseRowset", driver.DbCloseRowset(rowset.value, err));
        }
        said("DbLogoffServer", driver.DbLogoffServer(server.value, err));
    }

    static DbTableInfo table(CRDB_SalesForceImpl driver, int server, String name) {
        DbTableInfoHolder table = new DbTableInfoHolder();
        said("DbFetchTableInfoEx " + name, driver.DbFetchTableInfoEx(server, name, new DbFetchTableInfoOptions(), table, err));
        return table.value;
    }

    static DbFieldInfo[] fields(CRDB_SalesForceImpl driver, int server, String name) {
        SeqDbFieldInfosHolder fields = new SeqDbFieldInfosHolder();
        IntHolder n = new IntHolder();
        said("DbFetchTableFields " + name, driver.DbFetchTableFields(server, table(driver, server, name), 0,
                new DbParameterInfo[0], new DbValue[0], n, fields, err));
        return Arrays.copyOf(fields.value, n.value);
    }

    static void read(CRDB_SalesForceImpl driver, int rowset, int batch) {
        SeqDbFieldInfosHolder fields = new SeqDbFieldInfosHolder();
        IntHolder n = new IntHolder();
        said("DbFetchRowsetFields", driver.DbFetchRowsetFields(rowset, n, fields, err));
        StringBuilder header = new StringBuilder("columns:");
        for (int c = 0; c < n.value; c++)
            header.append(' ').append(fields.value[c].name).append('(').append(fields.value[c].fieldType).append(')');
        System.out.println(header);

        SeqRowDataHolder records = new SeqRowDataHolder();
        IntHolder count = new IntHolder();
        BooleanHolder end = new BooleanHolder();
        int rows = 0;
        do {
            if (!said("DbReadNRecords", driver.DbReadNRecords(rowset, batch, records, count, end, err)))
                return;
            for (int r = 0; r < count.value; r++, rows++) {
                StringBuilder row = new StringBuilder("row " + rows + ":");
                for (datum_value v : records.value[r])
                    row.append(" | ").append(text(v));
                System.out.println(row);
            }
        } while (!end.value);
        System.out.println(rows + " row(s)");
    }

    static String text(datum_value v) {
        Object value = v.value();
        if (v.discriminator() == null)
            return "null";
        if (value instanceof datetime_value) {
            datetime_value d = (datetime_value) value;
            String date = String.format("%04d-%02d-%02d", d.year, d.month + 1, d.day);
            return v.discriminator() == DbValueType.dateValue ? date : date + String.format(" %02d:%02d:%02d.%03d",
                    d.time / 3600000, d.time / 60000 % 60, d.time / 1000 % 60, d.time % 1000);
        }
        if (value instanceof byte[])
            return "blob " + Base64.getEncoder().encodeToString((byte[]) value);
        return String.valueOf(value);
    }
}
