/*
 * Stand-in for the report engine's type DbTableInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbTableInfo {
    public int version;
    public String tableName;
    public String description;
    public String fullyQualifiedName;
    public int nQualifiers;
    public String[] qualifiers;
    public DbTableType tableType;
    public String alias;
    public boolean option1;
    public boolean option2;
    public String text1;
    public boolean option3;
    public String text2;
    public byte[] binData;
    public int binDataLength;
    public boolean option4;
    public String text3;

    public DbTableInfo(int version, String tableName, String description, String fullyQualifiedName, int nQualifiers, String[] qualifiers, DbTableType tableType, String alias, boolean option1, boolean option2, String text1, boolean option3, String text2, byte[] binData, int binDataLength, boolean option4, String text3) {
        this.version = version;
        this.tableName = tableName;
        this.description = description;
        this.fullyQualifiedName = fullyQualifiedName;
        this.nQualifiers = nQualifiers;
        this.qualifiers = qualifiers;
        this.tableType = tableType;
        this.alias = alias;
        this.option1 = option1;
        this.option2 = option2;
        this.text1 = text1;
        this.option3 = option3;
        this.text2 = text2;
        this.binData = binData;
        this.binDataLength = binDataLength;
        this.option4 = option4;
        this.text3 = text3;
    }
}
