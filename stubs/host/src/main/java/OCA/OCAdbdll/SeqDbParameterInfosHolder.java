/*
 * Stand-in for the report engine's type SeqDbParameterInfosHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbParameterInfosHolder {
    public DbParameterInfo[] value;
}
