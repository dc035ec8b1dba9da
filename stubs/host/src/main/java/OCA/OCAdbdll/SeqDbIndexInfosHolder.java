/*
 * Stand-in for the report engine's type SeqDbIndexInfosHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqDbIndexInfosHolder {
    public Object[] value;
}
