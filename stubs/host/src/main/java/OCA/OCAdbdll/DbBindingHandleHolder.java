/*
 * Stand-in for the report engine's type DbBindingHandleHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbBindingHandleHolder {
    public int value;
}
