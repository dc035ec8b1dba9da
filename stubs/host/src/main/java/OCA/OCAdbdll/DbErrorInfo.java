/*
 * Stand-in for the report engine's type DbErrorInfo (the host's, not served).
 */
package OCA.OCAdbdll;

public class DbErrorInfo {
    public DbErrorInfo[] nestedErrors;
    public DbError errCode;
    public String errmsg;
    public int nativeCode;

    public DbErrorInfo(DbErrorInfo[] nestedErrors, DbError errCode, String errmsg, int nativeCode) {
        this.nestedErrors = nestedErrors;
        this.errCode = errCode;
        this.errmsg = errmsg;
        this.nativeCode = nativeCode;
    }
}
