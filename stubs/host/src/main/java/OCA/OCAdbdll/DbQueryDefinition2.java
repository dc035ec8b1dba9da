/*
 * Stand-in for the report engine's type DbQueryDefinition2 (the host's, not served).
 */
package OCA.OCAdbdll;

/** Only passed along to the driver. */
public class DbQueryDefinition2 {
}
