/*
 * Stand-in for the report engine's type DbLogonInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbLogonInfo {
    public String logonProperties;
}
