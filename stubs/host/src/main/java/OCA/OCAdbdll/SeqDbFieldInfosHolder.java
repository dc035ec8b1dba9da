/*
 * Stand-in for the report engine's type SeqDbFieldInfosHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbFieldInfosHolder {
    public DbFieldInfo[] value;
}
