/*
 * Stand-in for the report engine's type DbServerFunctionSupportInfoHolder (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbServerFunctionSupportInfoHolder {
    public DbServerFunctionSupportInfo value;
}
