/*
 * Stand-in for the report engine's type SeqDbValuesHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbValuesHolder {
    public DbValue[] value;
}
