/*
 * Opens a session on the SOAP partner API, either by logging in with user and password at a login
 * URL or by reusing a given session id, then builds the session's binding, metadata cache and
 * report API from the user's info. Both constructors go through open and turn any failure into a
 * logon-failed driver exception. Table lists and descriptions are answered by the metadata cache.
 */
package com.dranetor.data.salesforce;

import OCA.OCAdbdll.DbError;

import com.dranetor.data.salesforce.metadata.MetadataCache;
import com.dranetor.data.salesforce.metadata.TableMetadata;
import com.dranetor.data.salesforce.reports.ReportAPI;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.SessionHeader;
import com.sforce.soap.partner.SforceServiceLocator;
import com.sforce.soap.partner.SoapBindingStub;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.axis.AxisProperties;
import org.apache.log4j.Logger;

/**
 * One logged-on session: its SOAP binding, the metadata of its objects and its report API.
 */
public class SForceConnection {

	private static final Logger logger = Logger.getLogger("com.dranetor.data.salesforce");

	private SoapBindingStub binding;
	private MetadataCache metadataCache;
	private ReportAPI reportAPI;
	private String organizationName;

	/**
	 * Logs on with user and password at the login endpoint server (a URL).
	 */
	public SForceConnection(String server, String userID, String password, int timeout,
			boolean loginByUP) throws SalesForceDriverException {
		try {
			// This binding is used only to log in; the session runs on the server URL that the
			// login result returns.
			SoapBindingStub login = new SforceServiceLocator().getSoap(new URL(server));
			login.setTimeout(timeout);
			LoginResult result = login.login(userID, password);
			open(result.getSessionId(), result.getServerUrl(), timeout);
		} catch (Exception e) {
			// Any failure, including a malformed URL or a SOAP fault, is logged and becomes
			// DbErr_LogonFailed with the LOGINERROR message.
			throw logonFailed(e);
		}
	}

	/**
	 * Joins the session with this id on the server URL.
	 */
	public SForceConnection(String sessionID, String serverURL, int timeout)
			throws SalesForceDriverException {
		try {
			open(sessionID, serverURL, timeout);
		} catch (Exception e) {
			throw logonFailed(e);
		}
	}

	private SalesForceDriverException logonFailed(Exception e) {
		logger.error("Logon failed", e);
		return new SalesForceDriverException(DbError.DbErr_LogonFailed, "LOGINERROR", e);
	}

	private void open(String sessionId, String serverUrl, int timeout) throws Exception {
		SforceServiceLocator locator = new SforceServiceLocator();
		binding = locator.getSoap(new URL(serverUrl));
		binding.setTimeout(timeout);
		SessionHeader header = new SessionHeader();
		header.setSessionId(sessionId);
		// Every later call on this binding carries the session id in this header, under the
		// service's namespace.
		binding.setHeader(locator.getServiceName().getNamespaceURI(), "SessionHeader", header);

		GetUserInfoResult userInfo = binding.getUserInfo();
		organizationName = userInfo.getOrganizationName();
		// A locale such as en_US splits into language and country; a bare en gives an empty
		// country.
		String[] locale = userInfo.getUserLocale().split("_");
		reportAPI = new ReportAPI(sessionId, serverUrl,
				new Locale(locale[0], locale.length > 1 ? locale[1] : ""),
				TimeZone.getTimeZone(userInfo.getUserTimeZone()));
		metadataCache = new MetadataCache(binding);
	}

	/**
	 * Sets the https proxy that Axis, and through it ReportAPI, uses.
	 */
	public static void configureHTTPProxy(String proxyHost, String proxyPort, String proxyUsername,
			String proxyPassword) {
		// AxisProperties are static settings, so these apply to every connection opened afterwards
		// in the JVM, not just one.
		AxisProperties.setProperty("https.proxyHost", proxyHost);
		AxisProperties.setProperty("https.proxyPort", proxyPort);
		AxisProperties.setProperty("https.proxyUser", proxyUsername);
		AxisProperties.setProperty("https.proxyPassword", proxyPassword);
	}

	public SoapBindingStub getSoapBinding() {
		return binding;
	}

	public ReportAPI getReportAPI() {
		return reportAPI;
	}

	/**
	 * @return the one qualifier: the organization's name
	 */
	public String[] getQualifier() {
		// A fresh one-element array on each call, so a caller changing it affects nothing here.
		return new String[] { organizationName };
	}

	public String[] getTableList() throws SalesForceDriverException {
		// Both constructors set metadataCache through open or throw, so it is never null on a
		// built object.
		return metadataCache.getTableList();
	}

	public boolean isInTableList(String tableName) {
		return metadataCache.isInTableList(tableName);
	}

	public TableMetadata describeTable(String tableName)
			throws InvalidSObjectFault, UnexpectedErrorFault, RemoteException {
		return metadataCache.getTableMetadata(tableName);
	}
}
