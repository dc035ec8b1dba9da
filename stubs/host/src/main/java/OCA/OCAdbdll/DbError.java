/*
 * Stand-in for the report engine's type DbError (the host's, not served).
 */
package OCA.OCAdbdll;

public enum DbError {
    DbErr_NoError(0),
    DbErr_Unexpected(1),
    DbErr_MemoryFull(2),
    DbErr_InvalidArgument(3),
    DbErr_ConnectionFailed(4),
    DbErr_TableNotFound(5),
    DbErr_FieldNotFound(6),
    DbErr_FailedToOpenRowset(7),
    DbErr_VendorError(8),
    DbErr_DllMissingFunction(9),
    DbErr_LogonFailed(13);

    private final int value;

    DbError(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
