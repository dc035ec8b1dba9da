/*
 * Stand-in for the report engine's type SeqRowDataHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqRowDataHolder {
    public datum_value[][] value;
}
