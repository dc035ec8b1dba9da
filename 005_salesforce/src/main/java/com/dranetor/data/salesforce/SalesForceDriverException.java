package com.dranetor.data.salesforce;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbErrorInfo;

/**
 * A driver failure: the DbError to answer with and the key of its message in SForceServerRes,
 * with an optional detail.
 */
public class SalesForceDriverException extends Exception {

	private DbError errorCode;
	private String errorMessage;

	public SalesForceDriverException(DbError errorCode, String key) {
		this(errorCode, key, (String) null);
	}

	public SalesForceDriverException(DbError errorCode, String key, Throwable cause) {
		this(errorCode, key, cause.toString());
		initCause(cause);
	}

	public SalesForceDriverException(DbError errorCode, String key, String detail) {
		super(key);
		this.errorCode = errorCode;
		this.errorMessage = Constant.res.getString(key) + (detail != null ? ": " + detail : "");
	}

	/**
	 * @return the error code and the message, as the host receives them
	 */
	public DbErrorInfo getErrorValue() {
		return new DbErrorInfo(new DbErrorInfo[0], errorCode, errorMessage, 0);
	}

	public String toString() {
		return "SalesForceDriverException " + errorCode + " " + getMessage() + ": " + errorMessage;
	}
}
