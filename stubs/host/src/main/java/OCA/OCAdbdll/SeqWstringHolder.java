/*
 * Stand-in for the report engine's type SeqWstringHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqWstringHolder {
    public String[] value;
}
