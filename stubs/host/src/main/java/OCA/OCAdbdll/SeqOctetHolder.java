/*
 * Stand-in for the report engine's type SeqOctetHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class SeqOctetHolder {
    public byte[] value;
}
