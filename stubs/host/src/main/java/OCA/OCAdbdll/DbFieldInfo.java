/*
 * Stand-in for the report engine's type DbFieldInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbFieldInfo {
    public int version;
    public DbTableInfo table;
    public DbFieldKind fieldKind;
    public String name;
    public String expression;
    public DbSummaryOperation summaryOperation;
    public String description;
    public DbValueType fieldType;
    public int nBytes;
    public int nDecimalPlaces;
    public int precision;

    public DbFieldInfo(int version, DbTableInfo table, DbFieldKind fieldKind, String name, String expression, DbSummaryOperation summaryOperation, String description, DbValueType fieldType, int nBytes, int nDecimalPlaces, int precision) {
        this.version = version;
        this.table = table;
        this.fieldKind = fieldKind;
        this.name = name;
        this.expression = expression;
        this.summaryOperation = summaryOperation;
        this.description = description;
        this.fieldType = fieldType;
        this.nBytes = nBytes;
        this.nDecimalPlaces = nDecimalPlaces;
        this.precision = precision;
    }
}
