package com.dranetor.data.salesforce;

import OCA.OCAdbdll.DBTypeMappingInfo;
import OCA.OCAdbdll.DbBindingHandleHolder;
import OCA.OCAdbdll.DbDLLOperations;
import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbErrorInfo;
import OCA.OCAdbdll.DbErrorInfoHolder;
import OCA.OCAdbdll.DbFetchTableInfoOptions;
import OCA.OCAdbdll.DbFetchTableOptions;
import OCA.OCAdbdll.DbFieldBindingInfo;
import OCA.OCAdbdll.DbFieldInfo;
import OCA.OCAdbdll.DbFieldInfoHolder;
import OCA.OCAdbdll.DbFieldKind;
import OCA.OCAdbdll.DbFieldRangeNode;
import OCA.OCAdbdll.DbForeignKeyInfo;
import OCA.OCAdbdll.DbInfoType;
import OCA.OCAdbdll.DbInitializationInfo;
import OCA.OCAdbdll.DbLogonInfo;
import OCA.OCAdbdll.DbLogonInfoHolder;
import OCA.OCAdbdll.DbMatchLogonInfoOptions;
import OCA.OCAdbdll.DbParameterInfo;
import OCA.OCAdbdll.DbQueryDefinition1;
import OCA.OCAdbdll.DbQueryDefinition2;
import OCA.OCAdbdll.DbQueryOptions;
import OCA.OCAdbdll.DbQueryType;
import OCA.OCAdbdll.DbReadLocation;
import OCA.OCAdbdll.DbReadRecordOptions;
import OCA.OCAdbdll.DbRelationshipValue;
import OCA.OCAdbdll.DbServerFnAdditionalInfo;
import OCA.OCAdbdll.DbServerFnArgumentInfo;
import OCA.OCAdbdll.DbServerFunctionCategory;
import OCA.OCAdbdll.DbServerFunctionInfo;
import OCA.OCAdbdll.DbServerFunctionSupportInfo;
import OCA.OCAdbdll.DbServerFunctionSupportInfoHolder;
import OCA.OCAdbdll.DbSortFieldInfo;
import OCA.OCAdbdll.DbSummaryOperation;
import OCA.OCAdbdll.DbTableInfo;
import OCA.OCAdbdll.DbTableInfoHolder;
import OCA.OCAdbdll.DbTableLinkInfo;
import OCA.OCAdbdll.DbTableType;
import OCA.OCAdbdll.DbValue;
import OCA.OCAdbdll.DbValueKind;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.DbValueTypeHolder;
import OCA.OCAdbdll.SeqDbFieldInfosHolder;
import OCA.OCAdbdll.SeqDbForeignKeyInfosHolder;
import OCA.OCAdbdll.SeqDbIndexInfosHolder;
import OCA.OCAdbdll.SeqDbParameterInfosHolder;
import OCA.OCAdbdll.SeqDbTableInfosHolder;
import OCA.OCAdbdll.SeqDbValuesHolder;
import OCA.OCAdbdll.SeqOctetHolder;
import OCA.OCAdbdll.SeqRowDataHolder;
import OCA.OCAdbdll.SeqWstringHolder;
import OCA.OCAdbdll.datum_value;

import com.dranetor.data.salesforce.metadata.TableMetadata;
import com.dranetor.data.salesforce.reports.ColumnInfo;
import com.dranetor.data.salesforce.reports.ReportAPI;
import com.dranetor.data.salesforce.reports.ReportData;
import com.dranetor.data.salesforce.reports.ReportInfo;
import com.dranetor.data.salesforce.reports.ReportList;
import com.dranetor.data.salesforce.reports.ReportResultSet;
import com.dranetor.data.salesforce.soql.FieldInfo;
import com.dranetor.data.salesforce.soql.FlattenUtility;
import com.dranetor.data.salesforce.soql.SOQLDescriber;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.thirdparty.org.omg.CORBA.Any;
import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;
import com.dranetor.thirdparty.org.omg.CORBA.ORB;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.FieldType;
import com.sforce.soap.partner.QueryOptions;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SforceServiceLocator;
import com.sforce.soap.partner.SoapBindingStub;
import com.sforce.soap.partner.SoapType;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.sobject.SObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.axis.message.MessageElement;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class Name: CRDB_SalesForceImpl
 * Purpose: Implement the DbDLL method
 */
public class CRDB_SalesForceImpl implements DbDLLOperations {
	
	ResourceBundle res = Constant.res;
	private ORB m_orb = ServiceMgrFactory.getServiceMgr().getORB();
	private Hashtable serverHandleHashTab;
	private Hashtable rowsetHandleHashTab;
	private static final Logger logger = Logger
			.getLogger("com.dranetor.data.salesforce");
	
	/*
	 * The constructor for CRDB_SalesForceImpl
	 */
	public CRDB_SalesForceImpl(String sIORFile, long serverTimeout) {
		logger.log(Level.DEBUG, "enter CRDB_SalesForceImpl()");
		try {
			res = ResourceBundle.getBundle("SForceServerRes");
		} catch (Throwable e) {
			logger.log(Level.FATAL, e.getMessage());
			System.exit(0);
		}
		this.serverHandleHashTab = new Hashtable(10);
		this.rowsetHandleHashTab = new Hashtable(10);
		logger
				.log(Level.DEBUG,
						"leave CRDB_SalesForceImpl(String sIORFile, long serverTimeout)");
	}
	
	/*
	 * The constructor for CRDB_SalesForceImpl
	 */
	public CRDB_SalesForceImpl() {
		logger.log(Level.DEBUG, "enter CRDB_SalesForceImpl()");
		try {
			res = ResourceBundle.getBundle("SForceServerRes");
		} catch (Throwable e) {
			logger.log(Level.FATAL, e.getMessage());
			System.exit(0);
		}
		this.serverHandleHashTab = new Hashtable(10);
		this.rowsetHandleHashTab = new Hashtable(10);
		logger.log(Level.DEBUG, "leave CRDB_SalesForceImpl()");
	}
	
	/*
	 * General method to handle exception information.
	 */
	public DbError DbHandleThrowableException(Throwable twe) {
		// twe指代各种异常结果，记录到log中
		logger.log(Level.FATAL, twe.toString());
		if (twe instanceof OutOfMemoryError) {
			return DbError.DbErr_MemoryFull;
		}
		// DLLServer程序中的异常暂时都编为Unexpeced
		return DbError.DbErr_Unexpected;
	}
	
	/*
	 * Purpose: Generates a DbErrorInfo object with the given error code and
	 * message.
	 */
	private DbErrorInfo getDbErrorInfo(DbError errCode,
			String errmsg) {
		DbErrorInfo[] dummy = new DbErrorInfo[0];
		int nativeCode = 0;
		// 仅创建DbErrorInfo的实例，其中包括DbError错误码，errmsg错误信息，nativeCode本地错误码
		DbErrorInfo dbErrorInfo = new DbErrorInfo(dummy, errCode, errmsg, nativeCode);
		return dbErrorInfo;
	}
	
	/*
	 * Purpose: Generates a DbErrorInfo object with the given error code,
	 * message and native code.
	 */
	private DbErrorInfo getDbErrorInfo(DbError errCode, String errmsg,
			int nativeCode) {
		return new DbErrorInfo(new DbErrorInfo[0], errCode, errmsg, nativeCode);
	}
	
	/**
	 * Purpose: Initializes the driver.
	 * 
	 * InitializationInfo: Initialization information for the dll. languageCode:
	 * Required to support localization. Optional for all other versions.
	 * 
	 */
	public DbError DbInitialize(DbInitializationInfo initInfo, String languageCode, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbInitialize()");

		logger.log(Level.INFO, "return no error");
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbInitialize()");
		return DbError.DbErr_NoError;
	}
	
	/**
	 * Method Name: ReadLOB() Purpose: !!! Vender specific DLL Server method.
	 * !!!
	 */
	public DbError ReadLOB(int rowsetHandle, int rowHandle, int fieldHandle, short intLobType,
			SeqOctetHolder returnBuffer, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter ReadLOB()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave ReadLOB()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Terminates the driver
	 */
	public DbError DbTerminate(String languageCode, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbTerminate()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbTerminate()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves values of various options or settings used by the
	 * driver.
	 */
	public DbError DbGetInfo(int serverHandle, DbInfoType infoType, IntHolder value, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbGetInfo()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbGetInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Fetches the database type supported by the driver.
	 */
	public DbError DbFetchDatabaseType(String languageCode, StringHolder databaseType, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchDatabaseType()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		// databaseType显示为test,或其他自定义形式,类型字符串的数据
		databaseType.value = "test";
		
		logger.log(Level.DEBUG, "Leave DbFetchDatabaseType()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Logs on to the server specified in logonInfo.
	 */
	public DbError DbLogonServer(DbLogonInfo inLogonInfo, DbLogonInfoHolder outLogonInfo,
			String currentDirectory, String languageCode, IntHolder serverHandle,
			DbErrorInfoHolder errInfo) {
		
		logger.log(Level.DEBUG, "JDK Version:" + System.getProperty("java.version"));
		logger.log(Level.DEBUG, "Enter DbLogonServer()");
		
		String logonInfoString = inLogonInfo.logonProperties;
		
		// Check for NULL/Empty logonProperties
		if (logonInfoString == null || logonInfoString.equals("")) {
			errInfo.value = getDbErrorInfo(DbError.DbErr_InvalidArgument, Constant.res.getString("LOGINERROR"));
			outLogonInfo.value = inLogonInfo;
			logger.log(Level.FATAL, "Leave DbLogonServer()");
			return DbError.DbErr_InvalidArgument;
		}
		
		boolean loginByUP = true;
		try {
			SForceConnection conn = null;
			String userID = null;
			String password = null;
			String sessionID = null;
			String serverURL = null;
			String useProxy = null;
			
			// 将 logonInfoString 中各字段解析并分割到 loginPara 中
			Hashtable loginPara = splitLoginProperties(logonInfoString);
			
			if (loginPara.containsKey("UserID")) {
				userID = loginPara.get("UserID").toString();
			}
			if (loginPara.containsKey("Password")) {
				password = loginPara.get("Password").toString();
			}
			
			if (loginPara.containsKey("sessionID")) {
				sessionID = loginPara.get("sessionID").toString();
			}
			
			if (loginPara.containsKey("serverURL")) {
				serverURL = loginPara.get("serverURL").toString();
			}
			
			logger.info("Entering set up http proxy:");
			
			if (loginPara.containsKey("useProxy")) {
				useProxy = loginPara.get("useProxy").toString();
			}
			logger.debug("use Proxy value equals " + useProxy);
			
			if (useProxy != null && useProxy.equalsIgnoreCase("true")) {
				logger.info("Setting up http proxy:");
				String proxyHost = loginPara.get("proxyAddress").toString();
				String proxyPort = loginPara.get("proxyPort").toString();
				String proxyUsername = loginPara.get("proxyUsername").toString();
				String proxyPwd = loginPara.get("proxyPassword").toString();
				
				logger.debug("proxy Host: " + proxyHost);
				logger.debug("proxy Port: " + proxyPort);
				logger.debug("proxy User: " + proxyUsername);
				logger.debug("proxy Password: ****");
				
				SForceConnection.configureHTTPProxy(proxyHost, proxyPort, proxyUsername,
						proxyPwd);
				
			}
			
			if (userID == null || userID.equalsIgnoreCase("") || password == null
					|| password.equalsIgnoreCase("")) {
				// logon with password and username, if username and password is
				// null
				// logon with session id and server URL
				if (sessionID == null
						|| sessionID.equalsIgnoreCase("")
						|| serverURL == null
						|| serverURL.equalsIgnoreCase("")) {
					// 密码和验证是空，会话ID和SERVER URL也是空，将报错
					errInfo.value = getDbErrorInfo(DbError.DbErr_LogonFailed,
							Constant.res.getString("INVALID_CREDENTIAL"));
					outLogonInfo.value = inLogonInfo;
					logger.log(Level.FATAL, "Error Code: " + DbError.DbErr_LogonFailed.value());
					logger.fatal("Error Message: " + errInfo.value.errmsg);
					logger.fatal("Leave  CRDB_SalesForceImpl.DbLogonServer()");
					return DbError.DbErr_LogonFailed;
				} else {
					// 使用会话ID和SERVER URL尝试登录
					loginByUP = false;
					
					int timeoutValue = Integer.parseInt(loginPara.get("SocketTimeout").toString());
					conn = new SForceConnection(sessionID, serverURL, timeoutValue);
				}
			} else {
				// 有用户名和密码，使用用户名和密码尝试登录
				String serverName = loginPara.get("Server").toString();
				
				int timeoutValue = Integer.parseInt(loginPara.get("SocketTimeout").toString());
				conn = new SForceConnection(serverName, userID, password, timeoutValue,
						loginByUP);
			}
			// Logon successful, add entry to server handle hashtable
			serverHandleHashTab.put(new Integer(serverHandle.value), conn);
		} catch (SalesForceDriverException e) {	
			logger.log(Level.FATAL, "Exception Happened when login:" + e.toString());
			// 登录失败，记录登录错误代码到log中
			DbErrorInfo err = e.getErrorValue();
			errInfo.value = err;
			outLogonInfo.value = inLogonInfo;
			logger.log(Level.FATAL, "Error Code:" + err.errCode.value());
			logger.fatal("Leave  CRDB_SalesForceImpl.DbLogonServer()");
			return err.errCode;
		}
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				Constant.res.getString("No_error"));
		
		logger.log(Level.INFO, "server handle: " + serverHandle.value);
		outLogonInfo.value = inLogonInfo;
		
		logger.log(Level.DEBUG, "Leave DbLogonServer()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Logs off from the data source pointed to by the supplied server
	 * handle.
	 */
	public DbError DbLogoffServer(int serverHandle, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbLogoffServer()");
		SForceConnection conn = (SForceConnection)this.serverHandleHashTab.get(new Integer(
				serverHandle));
		if (conn != null && conn.getReportAPI() != null)
			conn.getReportAPI().dispose();
		serverHandleHashTab.remove(new Integer(serverHandle));
		logger.log(Level.DEBUG, "Leave DbLogoffServer()");
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, Constant.res.getString("No_error"));
		return DbError.DbErr_NoError;
		
	}
	
	/*
	 * Purpose: Retrieves the name of the server to which you are supposedly
	 * currently logged on.
	 */
	public DbError DbFetchServerName(int serverHandle, StringHolder serverName, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchServerName()");
		
		serverName.value = "";
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbFetchServerName()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Selects arguments in the logonInfo values that should be
	 * considered most important for saved data access.
	 */
	public DbError DbMatchLogonInfo(DbLogonInfo logonInfo1, DbLogonInfo logonInfo2,
			String currentDirectory1, String currentDirectory2, String languageCode,
			DbMatchLogonInfoOptions[] matchOptions, BooleanHolder matchFound) {
		logger.log(Level.DEBUG, "Enter DbMatchLogonInfo()");
		
		logger.log(Level.DEBUG, "Leave DbMatchLogonInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Updates the attributes of a DbLogonInfo object with the values
	 * entered by a user from a prompt that was generated using the
	 * DbUpdateLogonInfo supplied format.
	 */
	public DbError DbFetchLogonUIInfo(int serverHandle, DbLogonInfo inLogonInfo,
			String currentDirectory, String languageCode, DbLogonInfoHolder logonUIInfo,
			DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchLogonUIInfo()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		logonUIInfo.value = inLogonInfo;
		logger.log(Level.DEBUG, "Leave DbFetchLogonUIInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Updates the attributes of a DbLogonInfo object with the values
	 * entered by a user from a prompt that was generated using the
	 * DbUpdateLogonInfo supplied format.
	 */
	public DbError DbUpdateLogonInfo(int serverHandle, DbLogonInfo inLogonInfo,
			DbLogonInfoHolder outLogonInfo, String currentDirectory, String languageCode,
			DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbUpdateLogonInfo()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		outLogonInfo.value = inLogonInfo;
		logger.log(Level.DEBUG, "Leave DbUpdateLogonInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves the array of qualifier names in the database pointed
	 * to by the specified server handle.
	 */
	public DbError DbFetchTableQualifiers(int serverHandle, DbFetchTableOptions fetchOptions,
			String parentQualifier, SeqWstringHolder qualifiers, IntHolder nQualifiers,
			DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Entering CRDB_SalesForceImpl.DbFetchTableQualifiers()");
		
		SForceConnection conn = (SForceConnection)this.serverHandleHashTab.get(new Integer(
				serverHandle));
		
		if (conn == null) {
			errInfo.value = getDbErrorInfo(DbError.DbErr_InvalidArgument,
					Constant.res.getString("NullConnectError"));
			logger.log(Level.FATAL, "Leave  CRDB_SalesForceImpl.DbFetchTableQualifiers()");
			return DbError.DbErr_InvalidArgument;
		}
		
		String[] qualifier = conn.getQualifier();
		qualifiers.value = qualifier;
		nQualifiers.value = qualifier.length;
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				Constant.res.getString("No_error"));
		logger.log(Level.DEBUG, "Leave  CRDB_SalesForceImpl.DbFetchTableQualifiers()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves the list of tables available in the database pointed
	 * to by serverHandle.
	 */
	public DbError DbFetchTableList(int serverHandle, DbFetchTableOptions fetchOptions,
			String parentQualifier, boolean qualifierNodesAtThisLevel,
			SeqDbTableInfosHolder tables, IntHolder nTables, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchTableList()");

		try {
			SForceConnection conn = (SForceConnection) serverHandleHashTab
					.get(new Integer(serverHandle));

			String[] strQualifier = conn.getQualifier();

			String[] types = conn.getTableList();
			ReportList rl = null;
			try {
				ReportAPI api = conn.getReportAPI();
				rl = api.getReportList();
			} catch (SalesForceDriverException e) {
				logger.error("Error retrieving report list in DbFetchTableList", e);
			}

			int lengthOfReports = rl != null ? rl.size() : 0;
			int lengthOfTypes = types != null ? types.length : 0;
			if (lengthOfTypes <= 0 && lengthOfReports <= 0) {
				// 表名为空，空表添加到Tables
				DbTableInfo defaultTableInfoValue = new DbTableInfo((short) 0, " ", " ",
						" ", 0, strQualifier, DbTableType.TableType_BaseTable, " ", false,
						false, " ", false, " ", new byte[] { 0 }, 0, false, " ");
				DbTableInfo[] dbTables = new DbTableInfo[1];
				dbTables[0] = defaultTableInfoValue;
				tables.value = dbTables;
				nTables.value = 0;

				errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound,
						Constant.res.getString("NoOutputTable"));
				logger.log(Level.FATAL,
						"Exiting  CRDB_SalesForceImpl.DbFetchTableList()");
				return DbError.DbErr_TableNotFound;
			}

			// Get all type names
			// dbTables = Salesforce tables, then reports

			DbTableInfo[] dbTables = new DbTableInfo[lengthOfTypes + lengthOfReports];
			for (int i = 0; i < lengthOfTypes; i++) {
				dbTables[i] = new DbTableInfo((short) 0, types[i], "", types[i], 1,
						strQualifier, DbTableType.TableType_BaseTable, "", false, false,
						"", false, "", new byte[] { 0 }, 0, false, "");
			}

			for (int i = 0; i < lengthOfReports; i++) {
				ReportInfo ri = (ReportInfo) rl.get(i);
				String description = ri.getDescription();
				dbTables[lengthOfTypes + i] = new DbTableInfo((short) 0, ri.getName(),
						description != null ? description : "", ri.getQualifiedTableName(),
						2, new String[] {strQualifier[0], ri.getFolderName()},
						DbTableType.TableType_StoredProc, "", false, false, "", false, "",
						new byte[] { 0 }, 0, false, "");
			}
			tables.value = dbTables;
			nTables.value = lengthOfTypes + lengthOfReports;
		} catch (SalesForceDriverException e) {
			String[] strQualifier = { " " };
			// 将无效qualifier赋值给Qualifier，将空表添加到Tables
			DbTableInfo defaultTableInfoValue = new DbTableInfo((short) 0, " ", " ", " ", 0,
					strQualifier, DbTableType.TableType_BaseTable, " ", false, false, " ",
					false, " ", new byte[] { 0 }, 0, false, " ");
			DbTableInfo[] dbTables = new DbTableInfo[1];
			dbTables[0] = defaultTableInfoValue;
			tables.value = dbTables;
			nTables.value = 0;

			DbErrorInfo err = e.getErrorValue();
			errInfo.value = err;
			logger.log(Level.FATAL,
					"Exiting  CRDB_SalesForceImpl.DbFetchTableList()" + e.toString());
			return err.errCode;
		}

		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));

		logger.log(Level.DEBUG, "Leave DbFetchTableList()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Obtains information on the specific table, including advanced
	 * information on various fields and features of the table.
	 */
	public DbError DbFetchTableInfoEx(int serverHandle, String tableName,
			DbFetchTableInfoOptions exOptions, DbTableInfoHolder tableInfo, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchTableInfoEx()");

		SForceConnection conn = (SForceConnection) this.serverHandleHashTab
				.get(new Integer(serverHandle));
		if (conn.isInTableList(tableName)) {
			String[] strQualifier = conn.getQualifier();

			DbTableInfo dbTable = new DbTableInfo((short) 0, tableName, "", tableName, 1,
					strQualifier, DbTableType.TableType_BaseTable, "", false, false, "",
					false, "", new byte[] { 0 }, 0, false, "");
			tableInfo.value = dbTable;

			errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
					res.getString("No_error"));
		} else {
			// this particular report list is used for looking up the 
			// report names from which we will get the folder names
			ReportList list = null;
			try {
				ReportAPI api = conn.getReportAPI();
				list = api.getReportList();
			} catch (SalesForceDriverException e) {
				logger.error("Could not retrieve report list in DbFetchTableInfoEx", e);
			}
			if (list == null || !list.containsReport(tableName)) {
				// 是 stored procedure 或者report, 但无效，Qualifier赋值为空表,将tableType设置为Unknown
				DbTableInfo dbTable = new DbTableInfo((short) 0, "", "", "", 0,
						new String[] { "" }, DbTableType.TableType_Unknown, "", false,
						false, "", false, "", new byte[] { 0 }, 0, false, "");
				// 将dbTable的值赋予tableInfo
				tableInfo.value = dbTable;
				errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound,
						Constant.res.getString("NoOutputTable"));
				logger.error(errInfo.value.errmsg);
				logger.debug("Exiting  CRDB_SalesForceImpl.DbFetchTableInfoEx()");
				return DbError.DbErr_TableNotFound;
			}

			String[] strQualifier = conn.getQualifier();
			ReportInfo ri = list.getReportInfo(tableName);
			DbTableInfo dbTable = new DbTableInfo((short) 0, ri.getName(), "", ri
					.getQualifiedTableName(), 2, new String[] { strQualifier[0],
					ri.getFolderName() }, DbTableType.TableType_StoredProc, ri.getName()
					.replace(' ', '_'), false, false, "", false, "", new byte[] { 0 }, 0,
					false, "");
			tableInfo.value = dbTable;

			errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
					res.getString("No_error"));
		}


		logger.log(Level.DEBUG, "Leave DbFetchTableInfoEx()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Deallocates items that were previously allocated by the driver
	 * as part of the DbTableInfo structure.
	 */
	public DbError DbFreeTableInfo(DbTableInfo tableInfo) {
		logger.log(Level.INFO, "In DbFreeTableInfo");
		
		logger.log(Level.INFO, "leave DbFreeTableInfo");
		
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves a list of fields for the tableName table in the
	 * database pointed to by the specified server handle.
	 */
	public DbError DbFetchTableFields(int serverHandle, DbTableInfo table, int nParameters,
			DbParameterInfo[] parameters, DbValue[] paramInputValues, IntHolder nFields,
			SeqDbFieldInfosHolder fields, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchTableFields()");

		SForceConnection conn = (SForceConnection) serverHandleHashTab
				.get(new Integer(serverHandle));

		String tableName = table.tableName;

		if (table.tableType.equals(DbTableType.TableType_StoredProc)) {
			try {
				// @TBD maybe only build field definitions once when a report is opened. 
				// This would require a hashmap containing the report to field
				// definition mapping
				ReportAPI api = conn.getReportAPI();
				String reportUrl = api.getReportList().getUrlForReport(table.fullyQualifiedName);
				if (reportUrl == null) {
					throw new SalesForceDriverException(
							DbError.DbErr_TableNotFound, "NoOutputTable");
				}

				ReportData report = api.getReport(reportUrl, true);
				if (report != null) {

					ColumnInfo cols = report.getColumnInfo();
					int[] numBytes = cols.getNumBytes();
					int[] precisions = cols.getPrecisions();
					String[] titles = cols.getTitles();

					DbFieldInfo[] fieldsInfo = new DbFieldInfo[cols.length()];
					for (int i = 0; i < cols.length(); i++) {
						DbValueType dbType = cols.getDataType(i);
						fieldsInfo[i] = new DbFieldInfo((short) 0, table, DbFieldKind.DbFieldKind_Unknown,
								titles[i], "", DbSummaryOperation.NoOp, titles[i], dbType,
								numBytes[i], 0, precisions[i]);
					}
					fields.value = fieldsInfo;
					nFields.value = fieldsInfo.length;
				}

			} catch (SalesForceDriverException e) {
				if (fields.value == null) {
					// 将Field list 设置为空列表
					DbFieldInfo[] fieldsInfo = new DbFieldInfo[1];
					fieldsInfo[0] = new DbFieldInfo((short) 0,
								new DbTableInfo((short) 0, "", "", "", 0,
										new String[] { "" },
										DbTableType.TableType_Unknown, "", false, false,
										"", false, "", new byte[] { 0 }, 0, false, ""),
								DbFieldKind.DbFieldKind_Unknown, "", "",
								DbSummaryOperation.NoOp, "", DbValueType.unknownValue, 0, 0, 0);
					fields.value = fieldsInfo;
					// 将field数设置为0
					nFields.value = 0;
				}

				errInfo.value = e.getErrorValue();
				logger.log(Level.FATAL, "Leave DbFetchTableFields(): " + e.toString());
				return DbError.DbErr_Unexpected;
			}
		} else {
			try {
				TableMetadata tableMetadata = conn.describeTable(tableName);
				if (tableMetadata != null) {
					Field[] sFields = tableMetadata.getFields();

					DbValueType dbType = DbValueType.unknownValue;
					if (sFields != null) {
						DbFieldInfo[] fieldsInfo = new DbFieldInfo[sFields.length];
						int lengthOfFields = sFields.length;

						for (int i = 0; i < lengthOfFields; i++) {
							SoapType type = sFields[i].getSoapType();
							FieldType fType = sFields[i].getType();
							String fTypeValue = fType.getValue();
							String typeValue = type.getValue();
							dbType = DataMapping.MapTyping(typeValue, fTypeValue);
							fieldsInfo[i] = new DbFieldInfo((short) 0, table,
									DbFieldKind.DbFieldKind_Unknown, sFields[i].getName(), "",
									DbSummaryOperation.NoOp, sFields[i].getLabel(),
									dbType, sFields[i].getLength(), 0, sFields[i]
											.getPrecision());
						}

						fields.value = fieldsInfo;
						nFields.value = fieldsInfo.length;
					}
				}
			} catch (InvalidSObjectFault e) {
				if (fields.value == null) {
					DbFieldInfo[] fieldsInfo = new DbFieldInfo[1];
					fieldsInfo[0] = new DbFieldInfo((short) 0,
								new DbTableInfo((short) 0, "", "", "", 0,
										new String[] { "" },
										DbTableType.TableType_Unknown, "", false, false,
										"", false, "", new byte[] { 0 }, 0, false, ""),
								DbFieldKind.DbFieldKind_Unknown, "", "",
								DbSummaryOperation.NoOp, "", DbValueType.unknownValue, 0, 0, 0);
					fields.value = fieldsInfo;

					nFields.value = 0;
				}

				errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound, Constant.res
						.getString("INVALID_TYPE"));
				logger.log(Level.FATAL,
						"Leave DbFetchTableFields()" + e.toString());
				return DbError.DbErr_TableNotFound;
			} catch (RemoteException e) {
				if (fields.value == null) {
					DbFieldInfo[] fieldsInfo = new DbFieldInfo[1];
					fieldsInfo[0] = new DbFieldInfo((short) 0,
								new DbTableInfo((short) 0, "", "", "", 0,
										new String[] { "" },
										DbTableType.TableType_Unknown, "", false, false,
										"", false, "", new byte[] { 0 }, 0, false, ""),
								DbFieldKind.DbFieldKind_Unknown, "", "",
								DbSummaryOperation.NoOp, "", DbValueType.unknownValue, 0, 0, 0);

					fields.value = fieldsInfo;

					nFields.value = 0;
				}

				errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, e.toString());
				logger.log(Level.FATAL,
						"Leave DbFetchTableFields()" + e.toString());
				return DbError.DbErr_Unexpected;
			}
		}
		
		if (fields.value == null) {
			DbFieldInfo[] fieldsInfo = new DbFieldInfo[1];
			fieldsInfo[0] = new DbFieldInfo((short) 0, new DbTableInfo((short) 0, "", "",
					"", 0, new String[] { "" }, DbTableType.TableType_Unknown, "", false,
					false, "", false, "", new byte[] { 0 }, 0, false, ""),
					DbFieldKind.DbFieldKind_Unknown, "", "", DbSummaryOperation.NoOp, "",
					DbValueType.unknownValue, 0, 0, 0);
			
			fields.value = fieldsInfo;
			// 将field数设置为0
			nFields.value = 0;
		}
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbFetchTableFields()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Fetches a list of parameters for tableName table in the database
	 * pointed to by the specified server handle.
	 */
	public DbError DbFetchTableParameters(int serverHandle, DbTableInfo table, IntHolder nParameters,
			SeqDbParameterInfosHolder parameters, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchTableParameters()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbFetchTableParameters()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves a list of indexes of all the tables in the database
	 * pointed to by server handle.
	 */
	public DbError DbFetchTableIndexes(int serverHandle, DbTableInfo table, IntHolder nIndexes,
			SeqDbIndexInfosHolder indexes, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchTableIndexes()");
		
		String qualifiersValue1 = null;
		String qualifiersValue2 = null;
		if (table.nQualifiers == 1)
			qualifiersValue1 = table.qualifiers[0];
		else if (table.nQualifiers == 2) {
			qualifiersValue1 = table.qualifiers[0];
			qualifiersValue2 = table.qualifiers[1];
		}
		
		int iCount = 0;
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbFetchTableIndexes()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves the foreign key information contained in the
	 * foreignKeyTable that links to primaryKeyTable table.
	 */
	public DbError DbGetForeignKeyInfo(int serverHandle, DbTableInfo primaryKeyTable,
			DbTableInfo foreignKeyTable, IntHolder nForeignKeyInfoItems,
			SeqDbForeignKeyInfosHolder foreignKeyInfo, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbGetForeignKeyInfo()");

		boolean havePrimaryKeyTable = primaryKeyTable != null
				&& primaryKeyTable.fullyQualifiedName != null
				&& primaryKeyTable.fullyQualifiedName.length() > 0
				&& primaryKeyTable.tableType == DbTableType.TableType_BaseTable;
		boolean haveForeignKeyTable = foreignKeyTable != null
				&& foreignKeyTable.fullyQualifiedName != null
				&& foreignKeyTable.fullyQualifiedName.length() > 0
				&& foreignKeyTable.tableType == DbTableType.TableType_BaseTable;

		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));

		SForceConnection conn = (SForceConnection) serverHandleHashTab.get(new Integer(
						serverHandle));
		if(conn==null){
			errInfo.value = getDbErrorInfo(DbError.DbErr_InvalidArgument,
					Constant.res.getString("NullConnectError"));
			logger.log(Level.FATAL, "Leave  CRDB_SalesForceImpl.DbFetchTableQualifiers()");
			return DbError.DbErr_InvalidArgument;
		}
		
		try {
			// if either of the tables are missing or null, just return no foreign keys
			if (havePrimaryKeyTable && haveForeignKeyTable) {
				TableMetadata describeResults = conn.describeTable(primaryKeyTable.fullyQualifiedName);
				ChildRelationship[] relationships = describeResults.getChildRelationships();
				ArrayList infoList = new ArrayList();
				for (int i = 0; relationships != null && i < relationships.length; i++) {
					ChildRelationship rel = relationships[i];
					if (foreignKeyTable.fullyQualifiedName.equals(rel.getChildSObject())) {
						DbForeignKeyInfo fkInfo = new DbForeignKeyInfo();
						fkInfo.primaryKeyName = "Id";   // always Id
						fkInfo.foreignKeyName = rel.getField();
						DbTableLinkInfo linkInfo = new DbTableLinkInfo();
						linkInfo.nFields = 1;
						linkInfo.fromTableName = rel.getChildSObject();
						linkInfo.fromFieldNames = rel.getField();
						linkInfo.toTableName = primaryKeyTable.fullyQualifiedName;
						linkInfo.toFieldNames = "Id";  // always Id
						fkInfo.linkInfo = linkInfo;
						infoList.add(fkInfo);
					}
				}
				
				nForeignKeyInfoItems.value = infoList.size();
				// convert infoList to array of DbForeignKeyInfo
				DbForeignKeyInfo[] infos = (DbForeignKeyInfo[]) infoList.toArray(new DbForeignKeyInfo[infoList.size()]);
				foreignKeyInfo.value = infos;
				
			} else {
				nForeignKeyInfoItems.value = 0;
				foreignKeyInfo.value = new DbForeignKeyInfo[0];
			}
		} catch (InvalidSObjectFault e) {
			nForeignKeyInfoItems.value = 0;
			foreignKeyInfo.value = new DbForeignKeyInfo[0];
			errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound, Constant.res.getString("INVALID_TYPE"));
			logger.log(Level.FATAL,
					"Leave DbGetForeignKeyInfo(): " + e.toString());
			return DbError.DbErr_TableNotFound;
		} catch (RemoteException e) {
			nForeignKeyInfoItems.value = 0;
			foreignKeyInfo.value = new DbForeignKeyInfo[0];
			errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, e.toString());
			logger.log(Level.FATAL,
					"Leave DbGetForeignKeyInfo(): " + e.toString());
			return DbError.DbErr_Unexpected;
		}
		
		logger.log(Level.DEBUG, "Leave DbGetForeignKeyInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Creates a SQL command based on the supplied information stored
	 * in queryDef
	 */
	public DbError DbBuildCommand(int serverHandle, DbQueryDefinition1 queryDef1,
			DbQueryDefinition2 queryDef2, DbQueryOptions queryOptions, boolean forDisplayOnly,
			StringHolder commandText, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbBuildCommand()");
	
		commandText.value = "";
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbBuildCommand()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Bind to a specified field so that its value can be retrieved
	 * using subsequent calls to DbReadRecordEx().
	 */
	public DbError DbBindToFieldEx(int rowsetHandle, DbFieldBindingInfo fieldBindingInfo, DbBindingHandleHolder bindingHandle, DbErrorInfoHolder errInfo) {
		return DbError.DbErr_NoError;
	}

	/*
	 * Purpose: Executes a query on the server identified by serverHandle and
	 * returns a command object.
	 */
	public DbError DbExecuteQuery(int serverHandle, DbQueryType queryType,
			DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2,
			DbQueryOptions queryOptions, String commandText,
			DbRelationshipValue parentRelationship, IntHolder rowsetHandle,
			SeqDbValuesHolder paramOutputValues, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbExecuteQuery()");

		logger.log(Level.DEBUG, commandText);

		QueryResult queryResult = null;
		int positionOfID = 0;
		DbFieldInfo[] selectedFields = null;

		SForceConnection conn = (SForceConnection) serverHandleHashTab
				.get(new Integer(serverHandle));

		if (queryType.equals(DbQueryType.QueryType_StoredProcedure)) {
			try {
				ReportAPI api = conn.getReportAPI();
				ReportList list = api.getReportList(false);
				String reportUrl = list.getUrlForReport(commandText);
				if (reportUrl == null) {
					throw new SalesForceDriverException(
							DbError.DbErr_TableNotFound, "NoOutputTable");
				}
				// Restore from the report url
				ReportData data = api.getReport(reportUrl, false);
				
				String tableName = "";
				if (queryDef1.tables != null && queryDef1.tables.length > 0) {
					tableName = queryDef1.tables[0].tableName;
				}
				ReportResultSet resultSet = new ReportResultSet(data,
						queryDef1.requiredFields, conn.getQualifier(),
						tableName);
				
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
				
				this.rowsetHandleHashTab.put(new Integer(rowsetHandle.value), resultSet);
				
			} catch (SalesForceDriverException e) {
				
				// Set paramOutputValues to a single default value
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
			
				rowsetHandle.value = -1;
				
				errInfo.value = e.getErrorValue();

				logger.log(Level.FATAL, "Leave DbExecuteQuery():"
						+ e.toString());
				return DbError.DbErr_Unexpected;
			} catch (Throwable e) {
				// Set paramOutputValues to a single default value
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
			
				rowsetHandle.value = -1;
				
				errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, e.toString());
				return DbHandleThrowableException(e);
			}
		} else {
			try {
				SoapBindingStub binding = conn.getSoapBinding();

				// Set the query option data in the SOAP header
				QueryOptions qo = new QueryOptions();
				qo.setBatchSize(new Integer(queryOptions.maxRecordsToRead));
				binding.setHeader(
						(new SforceServiceLocator()).getServiceName()
								.getNamespaceURI(), "QueryOptions", qo);

				queryResult = binding.query(commandText);
				
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
				
				SOQLDescriber soqlDescriber = null;
				boolean countField = false;

				// create the resultset
				if (queryType.equals(DbQueryType.QueryType_CustomCommand)) {
					soqlDescriber = new SOQLDescriber(conn, commandText);
					
					// set the selected fields to pass validation of DbReadNRecords()
					queryDef1.requiredFields = soqlDescriber.getRequiredFields();
					queryDef1.nRequiredFields = queryDef1.requiredFields.length;
					if (soqlDescriber.getFieldInfoMap().containsKey("count()".toLowerCase(Locale.ENGLISH))) {
						countField = true;
					}
				}
				
				selectedFields = queryDef1.requiredFields;
				positionOfID = getPositionOfID(queryDef1);
				
				String[] tableQualifier = conn.getQualifier();

				ResultSet rs = new ResultSet(queryResult, selectedFields,
						positionOfID, tableQualifier);
				rs.setQueryType(queryType);
				rs.setServerHandle(serverHandle);
				rs.setCommandText(commandText);

				if (queryResult.getRecords() != null) {
					rs.setNumRecordFetched(queryResult.getRecords().length);
				}

				if(soqlDescriber != null){
					rs.setFieldInfoMap(soqlDescriber.getFieldInfoMap());
				}

				if (countField) {
					rs.setCountFieldAsTrue();
				}

				int numRec = rs.getNumRecordFetched();
				String cmd = rs.getCommandText().toLowerCase(Locale.ENGLISH).replaceAll("\\s", " ");
				String msg = cmd.substring(cmd.indexOf(" from "), cmd.length())
						+ " total # fetched " + numRec;
				
				logger.log(Level.DEBUG, msg);
				
				rowsetHandleHashTab.put(
						new Integer(rowsetHandle.value), rs);
				
			} catch (ApiFault e) {
				// Set paramOutputValues to a single default value
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
				
				rowsetHandle.value = -1;
				
				ExceptionCode exCode = e.getExceptionCode();
				if (exCode == ExceptionCode.INVALID_FIELD) {
					errInfo.value = getDbErrorInfo(DbError.DbErr_FieldNotFound, e.toString());
					logger.log(Level.FATAL, "Leave DbExecuteQuery():\n" + e.toString());
					return DbError.DbErr_FieldNotFound;
				} else if (exCode == ExceptionCode.INVALID_TYPE) {
					errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound, e.toString());
					logger.log(Level.FATAL, "Leave DbExecuteQuery():\n" + e.toString());
					return DbError.DbErr_TableNotFound;
				} else {
					errInfo.value = getDbErrorInfo(DbError.DbErr_FailedToOpenRowset, e.toString());
					logger.log(Level.FATAL, "Leave DbExecuteQuery():\n" + e.toString());
					return DbError.DbErr_FailedToOpenRowset;
				}
			}catch(Throwable e)
			{
				// Set paramOutputValues to a single default value
				DbValueKind aDbValueKind = DbValueKind.DbSingleValueKind;
				DbValueType aDbValueType = DbValueType.unknownValue;
				DbValue[] arrayOfDbValue = new DbValue[1];
				
				Any anyValue = m_orb.create_any();
				DbValue aDefaultValue = new DbValue(100, aDbValueKind, aDbValueType, anyValue);
				arrayOfDbValue[0] = aDefaultValue;
				paramOutputValues.value = arrayOfDbValue;
				
				rowsetHandle.value = -1;
				
				// 将 errInfo 赋值
				errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, e.toString());
				
				return DbHandleThrowableException(e);
			}
		}
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		logger.log(Level.DEBUG, "Leave DbExecuteQuery()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Cancels any active previous operation initiated on the rowset
	 * handle. Some examples are ExecutCommand, ReadRecord and UpdateRecord
	 * operations.
	 */
	public DbError DbCancelQuery(int serverHandle, int rowsetHandle, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbCancelQuery()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbCancelQuery()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Close the rowset and free associated resources.
	 */
	public DbError DbCloseRowset(int rowsetHandle, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbCloseRowset()");

		Object o = this.rowsetHandleHashTab.get(new Integer(rowsetHandle));
		if(o != null && o instanceof ReportResultSet) {
			ReportResultSet resultSet = (ReportResultSet)o;
			resultSet.getReportData().dispose();
		}

		rowsetHandleHashTab.remove(new Integer(rowsetHandle));
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbCloseRowset()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Updates the rowset so that it represents an accepted set of
	 * records based on the criteria passed in FieldRangeNode .
	 */
	public DbError DbUpdateFilter(int rowsetHandle, DbFieldRangeNode rangeInfoTree, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbUpdateFilter()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbUpdateFilter()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Updates the rowset's sort order based on the list of sort fields
	 * passed in sortFields argument.
	 */
	public DbError DbUpdateSort(int rowsetHandle, int nSortFields, DbSortFieldInfo[] sortFields,
			DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbUpdateSort()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbUpdateSort()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Fetches information about the fields in the rowsetHandle.
	 */
	public DbError DbFetchRowsetFields(int rowsetHandle, IntHolder nFields,
			SeqDbFieldInfosHolder dbFields, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbFetchRowsetFields()");

		Object cacheRS = this.rowsetHandleHashTab.get(new Integer(rowsetHandle));

		if (cacheRS instanceof ResultSet) {
			ResultSet rs = (ResultSet) cacheRS;
	
			if (!rs.getQueryType().equals(DbQueryType.QueryType_CustomCommand)) {
				int colCount = rs.getColNumber();
				DbFieldInfo[] fieldInfoValue = new DbFieldInfo[colCount];

				// get selected fields
				DbFieldInfo[] selectedFields = rs.getSelectedFields();

				nFields.value = colCount;
	
				String[] qualifiers = rs.getStrQualifier();
	
				byte[] binData = new byte[] { (byte) 1 };
				DbValueType dbType = DbValueType.unknownValue;
	
				DbTableInfo table = new DbTableInfo((short) 0, "", "", "", 0, qualifiers,
						DbTableType.TableType_Unknown, "", false, false, "", false, "",
						binData, binData.length, false, "");
	
				for (int i = 0; i < colCount; i++) {
					String colName = this.removePrefix(selectedFields[i].name);
					dbType = selectedFields[i].fieldType;
	
					fieldInfoValue[i] = new DbFieldInfo((short) 0, table, DbFieldKind.DbFieldKind_Database, colName, " ",
							DbSummaryOperation.NoOp, " ", dbType, 0, 0, 0);
				}
	
				// Assign the field info to value
				dbFields.value = fieldInfoValue;
			}
			else {
				dbFields.value = rs.getSelectedFields();
				nFields.value = dbFields.value.length;
			}
		} else {
			try {
				ReportResultSet rs = (ReportResultSet) cacheRS;
				int colCount = rs.getSelectedFields().length;
				DbFieldInfo[] fieldInfoValue = new DbFieldInfo[colCount];
				ColumnInfo info = rs.getReportData().getColumnInfo();
				String[] titles = info.getTitles();
				DbValueType[] types = info.getDataTypes();
				int[] pos = rs.getSelectedFieldPositions();
	
				nFields.value = colCount;
	
				String[] qualifiers = rs.getStrQualifier();
	
				byte[] binData = new byte[0];
				DbTableInfo table = new DbTableInfo((short) 0, "", "", "", qualifiers.length, qualifiers,
						DbTableType.TableType_StoredProc, "", false, false, "", false, "",
						binData, binData.length, false, "");
	
				for (int i = 0; i < colCount; i++) {
					boolean columnExists = pos[i] != -1;
					String colName = columnExists ? titles[pos[i]] : "";
					DbValueType dbType = columnExists ? types[pos[i]] : DbValueType.unknownValue;
					DbFieldKind dbFieldKind = columnExists  ? DbFieldKind.DbFieldKind_Database : 
						DbFieldKind.DbFieldKind_Unknown;		
					fieldInfoValue[i] = new DbFieldInfo((short) 0, table, dbFieldKind, colName,
							" ", DbSummaryOperation.NoOp, " ", dbType, 0, 0, 0);
				}
	
				// Assign the field info to value
				dbFields.value = fieldInfoValue;
			} catch (SalesForceDriverException e) {
				dbFields.value = new DbFieldInfo[0];
				errInfo.value = e.getErrorValue();
				logger.log(Level.ERROR, "Error in DbFetchRowsetFields()", e);
				return DbError.DbErr_Unexpected;
			}
		}
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbFetchRowsetFields()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Reads records specified by readLocation into the stream. The
	 * records will start from bookmark if readLocation is ReadLocation_ByBookmark
	 * !!! Not need to implemented.
	 * For Salesforce, utilize DbReadNRecords() for now.    
	 */
	public DbError DbReadRecord(int rowsetHandle, DbReadLocation readLocation,
			DbReadRecordOptions options, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbReadRecord()");
				
		DbError err = DbError.DbErr_NoError;
	
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		{
			logger.log(Level.DEBUG, "Leave DbReadRecord()");
			return err;
		}
	}
	
	/*
	 * Purpose: This method allows the programmer to read various values from a
	 * record. This method is an extension of the ReadRecord() method.
	 */
	public DbError DbReadRecordEx(int rowsetHandle,
			DbReadLocation readLocation, int bookmark,
			DbReadRecordOptions options, int bindingHandle,
			DbValueType expectedType, int expectedLength, int nFieldsToRead,
			BooleanHolder isNull, DbValueTypeHolder returnedType,
			IntHolder valueFlags, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbReadRecordEx()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbReadRecordEx()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Retrieves information about server functions supported by the
	 * database. serverFunctionSupport is the format in which the information
	 * about server functions will be returned. options currently has a value
	 * zero, and does not affect the information returned to serverFunctionSupport.
	 */
	public DbError DbGetServerFunctionInfo(int serverHandle, int options,
			DbServerFunctionSupportInfoHolder serverFunctionSupport,
			DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbGetServerFunctionInfo()");

		DbServerFnArgumentInfo serverFnArgumentInfo = new DbServerFnArgumentInfo(0, "",
				DbValueType.unknownValue);

		DBTypeMappingInfo dbTypeMappingInfo = new DBTypeMappingInfo(0, "",
				DbValueType.unknownValue);
		DbServerFnAdditionalInfo serverFnAdditionalInfo = new DbServerFnAdditionalInfo(0, 0,
				dbTypeMappingInfo, 0);

		DbServerFunctionInfo serverFunctionInfo = new DbServerFunctionInfo(0, "",
				DbValueType.unknownValue, 0, serverFnArgumentInfo,
				serverFnAdditionalInfo, 0);
		DbServerFunctionCategory serverFunctionCategory = new DbServerFunctionCategory(0, "", 0,
				serverFunctionInfo);

		DbServerFunctionSupportInfo serverFunctionSupportInfo = new DbServerFunctionSupportInfo(0,
				0, serverFunctionCategory);

		serverFunctionSupport.value = serverFunctionSupportInfo;
	
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError,
				res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbGetServerFunctionInfo()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Parses a string on the server to see the meaning of the server
	 * formula string.
	 */
	public DbError DbParseExpressionOnServer(int serverHandle, DbFieldInfoHolder exprFieldInfo,
			int nTables, DbTableInfo[] tables, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbParseExpressionOnServer()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbParseExpressionOnServer()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Purpose: Reads up to recordCount records of the rowset into records.
	 * nRecordsReturn is set to the number of records returned within the
	 * buffer, endOfRecords is set when no more records are available. Only
	 * returns the typed value.
	 */
	public DbError DbReadNRecords(int rowsetHandle, int recordCount,
			SeqRowDataHolder records, IntHolder nRecordsReturn,
			BooleanHolder endOfRecords, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbReadNRecords()");

		ResultSet rs = null;
		QueryResult qr = null;
		try {
			if (recordCount <= 0) {
				errInfo.value = getDbErrorInfo(DbError.DbErr_InvalidArgument,
						res.getString("INVALID_RECORD_COUNT"));
				endOfRecords.value = true;
				nRecordsReturn.value = -1;
				setNullValue(records);
				logger.log(Level.FATAL,
						"Return DbErr_InvalidArgument in DbReadNRecords()");
				return DbError.DbErr_InvalidArgument;
			}
			Object cachedObject = this.rowsetHandleHashTab.get(new Integer(rowsetHandle));
			if (cachedObject instanceof ReportResultSet) {
				readNRecordsFromReportData((ReportResultSet)cachedObject, recordCount, records, nRecordsReturn, endOfRecords);
			} else {
				rs = (ResultSet) cachedObject;

				if (rs.getQueryType().equals(DbQueryType.QueryType_CustomCommand)) {
					if (rs.isCountField()) {
						datum_value[][] data = new datum_value[1][1];
						data[0][0] = new datum_value();
						data[0][0].s32(rs.getQueryResult().getSize());

						// Assign the value to records
						records.value = data;
						nRecordsReturn.value = 1;
						endOfRecords.value = true;
					}
					else {
						DbError error = processCommandQueryResult(rs, recordCount, records, nRecordsReturn, endOfRecords, errInfo);
						if (error != DbError.DbErr_NoError) {
							logger.log(Level.FATAL, "'CRDB_SalesForce.DbReadNRecords()' is terminated.");
							endOfRecords.value = true;
							nRecordsReturn.value = -1;

							setNullValue(records);

							logger.log(Level.FATAL, "Exiting  CRDB_SalesForce.DbReadNRecords()");
							return error;
						}
					}
				}
				else {
					qr = rs.getQueryResult();
					boolean haveMoreRecords = !qr.isDone();
					if (haveMoreRecords && recordCount > qr.getRecords().length) {
						DbError error = getEnoughRecords(rs, recordCount, errInfo);
						if (error != DbError.DbErr_NoError) {
							logger.log(Level.FATAL, "'CRDB_SalesForce.DbReadNRecords()' is terminated.");
							endOfRecords.value = true;
							nRecordsReturn.value = -1;
	
							setNullValue(records);
	
							logger.log(Level.FATAL, "Exiting  CRDB_SalesForce.DbReadNRecords()");
							
							return error;
						}
					} 
	
					if ((qr.getRecords() == null || qr.getSize() <= 0) && !haveMoreRecords) {
						errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
						endOfRecords.value = true;
						nRecordsReturn.value = 0;
	
						setNullValue(records);
	
						logger.log(Level.FATAL, "Return emptiy records in DbReadNRecords()");
						return DbError.DbErr_NoError;
					}
					readNRecordsFromResultSet(rs, recordCount, records, nRecordsReturn, endOfRecords);
				}
				this.rowsetHandleHashTab.put(new Integer(rowsetHandle), rs);
			}
		} catch (java.lang.NullPointerException npe) {
			String strErrMsg = "Catch NullPointerException then return in DbReadNRecords(). The error message is "
					+ npe.getMessage();
			
			logger.log(Level.FATAL, strErrMsg);
			errInfo.value = getDbErrorInfo(DbError.DbErr_InvalidArgument, npe.toString());
			// Return valid data
			endOfRecords.value = true;
			nRecordsReturn.value = -1;
			setNullValue(records);
			
			return DbError.DbErr_InvalidArgument;
		} catch (SalesForceDriverException e) {
			logger.log(Level.WARN, "'CRDB_SalesForce.DbReadNRecords()' is terminated." + e.toString());
			endOfRecords.value = true;
			nRecordsReturn.value = -1;
			setNullValue(records);

			logger.log(Level.FATAL, "Exiting  CRDB_SalesForce.DbReadNRecords()" + e.toString());
			
			errInfo.value = e.getErrorValue();
			return errInfo.value.errCode;
		} catch (Throwable e) {
			logger.log(Level.WARN, "'CRDB_SalesForce.DbReadNRecords()' is terminated." + e.toString());
			endOfRecords.value = true;
			nRecordsReturn.value = -1;
			setNullValue(records);

			return DbHandleThrowableException(e);
		}
		
		logger.log(Level.DEBUG, "Leave DbReadNRecords()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		return DbError.DbErr_NoError;
	}

	private DbError processCommandQueryResult(ResultSet rs, int recordCount,
												SeqRowDataHolder records,
												IntHolder nRecordsReturn,
												BooleanHolder endOfRecords,
												DbErrorInfoHolder errInfo) throws SalesForceDriverException {
		logger.debug("Entering processCommandQueryResult()");
								
		SForceConnection conn = (SForceConnection)this.serverHandleHashTab.get(new Integer(rs.getServerHandle()));				
		FlattenUtility fu = null; 
		if (rs.getFlattenUtility() == null) {
			fu = new FlattenUtility(rs.getFieldInfoMap(), conn.getSoapBinding());				
		}
		else {
			fu = rs.getFlattenUtility();
		}
		
		// for now, we will not buffer records, but we make sure to ask for
		// as many records as requested.  In this case:
		// 1.  Flatten the next record from the QueryResult into a row
		// 2.  On the next call, assume that the QueryResult is empty and go back to step 1
		// 3.  When the QueryResult is Done and the rowset is empty, then we are at the end of processing
		// note: step 1 will ensure that enough records exist from the query result to satisfy the request, or
		// until the query is done		

		int corbaBatchSize = recordCount;

		ArrayList rows = fu.getRowsets();
		
		while (rows.size() < corbaBatchSize) {

			QueryResult qr = rs.getQueryResult();			

			if (qr.getRecords() == null || qr.getRecords().length == 0) {
				if (rs.getQueryResult().isDone()) {
					break;
				}
				else {
					DbError err = getEnoughRecords(rs, corbaBatchSize, false, errInfo);
					if (err != DbError.DbErr_NoError) {
						return err;
					}
				}
			}
			else {
				flattenNextRecord(fu, rs);
			}	
			
			rows = fu.getRowsets();
		}

		int nRows = 0;
		int numOfColumns = rs.getColNumber();
		
		datum_value[][] data = new datum_value[corbaBatchSize][numOfColumns];
		for(int i=0;i<corbaBatchSize;i++){		
			for(int j=0;j<numOfColumns;j++){
				data[i][j] = new datum_value();
				data[i][j]._null(true);
			}			
		}		
		
		for (; (nRows < corbaBatchSize) && (nRows < rows.size()); nRows++) {
			ArrayList record = (ArrayList)rows.get(nRows);
			Iterator fields = record.iterator();
			while (fields.hasNext()) {
				FieldInfo field = (FieldInfo)fields.next();
				int pos = field.getPosition();
				
				try {
					data[nRows][pos] = DataMapping.getMappingValue(field.getFieldValue(),
																	DataMapping.MapTyping(field.getSoapType(), 
																						field.getFieldType()));
				} catch (SalesForceDriverException e) {
					throw e;
				}
			}
		}
		
		if ((rows.size() - nRows) > 0) {
			int numRead = nRows;
			while (numRead > 0) {
				rows.remove(0);
				numRead--;
			}
		}
		else {
			rows.clear();
		}
		
		// not needed as we are just setting the Arraylist to the
		// existing arraylist
		fu.setRowsets(rows);
		rs.setFlattenUtility(fu);
		
		QueryResult lqr = rs.getQueryResult();
		endOfRecords.value = lqr.isDone() && fu.getRowsets().size() == 0 &&
							(lqr.getRecords() == null || lqr.getRecords().length == 0);
				
		// Assign the values to records
		records.value = data;
		nRecordsReturn.value = nRows;
		logger.debug("Leaving processCommandQueryResult()");		
		return DbError.DbErr_NoError;
	}
	
	private void flattenNextRecord(FlattenUtility fu, ResultSet rs) throws SalesForceDriverException {
		logger.debug("Entering flattenNextRecord");

		// now flatten one...
		QueryResult qr = rs.getQueryResult();
		SObject record = rs.getQueryResult().getRecords(0);
		
		if (record != null) {
			SObject[] newBatch = new SObject[1];
			newBatch[0] = record;
			fu.loadQueryResult(newBatch);
			
			if (qr.getRecords().length > 1) {
				SObject[] leftRecords = new SObject[qr.getRecords().length - 1];
				System.arraycopy(qr.getRecords(), 1, leftRecords, 0, qr.getRecords().length - 1);
				qr.setRecords(leftRecords);
				rs.setQueryResult(qr);
			}
			else {
				qr.setRecords(null);
				rs.setQueryResult(qr);
			}
		}
		logger.debug("Leaving flattenNextRecord()");
	}
	
	/*
	 * Purpose: Reads nRecordsToRead starting from the recordReadStart record
	 * into values . recordsReturn is set to the number of records returned
	 * within the buffer. Sets endOfRecords when the appropriate start position
	 * of bookmark is at the end or beyond, (eg. if an invalid bookmark is
	 * given). Returns only the datum value.
	 */
	public DbError DbReadNRecordValues(int rowsetHandle, int recordCount,
			SeqDbValuesHolder records, IntHolder recordReturn,
			BooleanHolder endOfRecords, DbErrorInfoHolder errInfo) {
		return DbError.DbErr_NoError;
		}
	
	/*
	 * Purpose: Handles a request for a specific UI property of the database
	 * driver server.!!! Vendor specific method !!!
	 */
	public DbError DbHandleUIPropertyRequest(int serverHandle, int RequestHandlerID,
			String message, String currentDirectory, String languageCode,
			String dbParameters, StringHolder newParameters, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter DbHandleUIPropertyRequest()");
		
		errInfo.value = getDbErrorInfo(DbError.DbErr_NoError, res.getString("No_error"));
		
		logger.log(Level.DEBUG, "Leave DbHandleUIPropertyRequest()");
		return DbError.DbErr_NoError;
	}
	
	/*
	 * Prints the stack trace of the Throwable into an in-memory buffer.
	 */
	public void toStackTrace(Throwable te) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bs);
		te.printStackTrace(ps);
	}
	
	private int getPositionOfID(DbQueryDefinition1 queryDef1) {
		int position = 0;
		// Find position of ID field and also check if ID is present or not
		DbFieldInfo[] selectedFields = queryDef1.requiredFields;
		for (int i = 0; i < selectedFields.length; i++) {
			String fieldName = removePrefix(selectedFields[i].name);
			if (fieldName.equalsIgnoreCase("id")) {
				position = i+1;
				break;
			}
		}
		return position;
	}
	
	private String removePrefix(String fieldName) {
		return fieldName.substring(fieldName.lastIndexOf(".") + 1);
	}
	
	private void readNRecordsFromReportData(ReportResultSet resultSet,
											int recordCount,
											SeqRowDataHolder records,
											IntHolder nRecordsReturn,
											BooleanHolder endOfRecords) throws SalesForceDriverException {
		logger.debug("Enter readNRecordsFromReportData()");
		int[] colPos = resultSet.getSelectedFieldPositions();
		for (int i = 0; i < colPos.length; i++) {
			if (colPos[i] == -1) {
				logger.error("Error in readNRecordsFromReportData() -- field not found");
				throw new SalesForceDriverException(DbError.DbErr_FieldNotFound, "INVALID_FIELD");
			}
		}
		ReportData rd = resultSet.getReportData();
		int iColCount = colPos.length;

		datum_value[][] data = new datum_value[recordCount][iColCount];		
		for(int i=0;i<recordCount;i++){
			for(int j=0;j<iColCount;j++){				
				data[i][j] = new datum_value();
				data[i][j]._null(true);				
			}				
		}
		
		int nRows = 0;
		
		endOfRecords.value = false;
		
		nRecordsReturn.value = 0;
		
		ColumnInfo colInfo = rd.getColumnInfo();
		resultSet.getSelectedFields();
		DbValueType[] types = colInfo.getDataTypes();
		for (; nRows < recordCount && rd.moveNext(); nRows++) {			
			datum_value[] values = rd.getRowSetData(types);
			for (int j = 0; j < colPos.length; j++) {
				data[nRows][j] = values[colPos[j]];
			}
		}
		
		if (nRows == recordCount) {
			endOfRecords.value = false;
		} else {
			endOfRecords.value = true;
		}
		
		nRecordsReturn.value = nRows;
		
		records.value = data;
		logger.debug("Leaving readNRecordsFromReportData()");
	}
	
	private void readNRecordsFromResultSet(ResultSet rs,
			int recordCount, SeqRowDataHolder records,
			IntHolder nRecordsReturn, BooleanHolder endOfRecords) throws SalesForceDriverException {
		int iColCount = rs.getColNumber();
		int positionOfId = rs.getPositionOfID();
		DbFieldInfo[] selectedFields = rs.getSelectedFields();
		
		datum_value[][] data = new datum_value[recordCount][iColCount];
		for(int i=0;i<recordCount;i++){
			for(int j=0;j<iColCount;j++){
				data[i][j] = new datum_value();
				data[i][j]._null(true);
			}			
		}		

		endOfRecords.value = false;
		
		nRecordsReturn.value = 0;
		
		QueryResult qr = rs.getQueryResult();
		
		int nRows = 0;
		int qrSize = qr.getSize();
		SObject[] sObjectRecords = qr.getRecords();
		for (; (nRows < recordCount) && (nRows < sObjectRecords.length); nRows++) {
			SObject recordObject = sObjectRecords[nRows];
			
			MessageElement[] fields = recordObject.get_any();
			int fieldIndex = 0;
			
			for (int i = 0; i < iColCount; i++) {
				if ((i + 1) == positionOfId && i != 0) {
					data[nRows][i] = DataMapping.getMappingValue(recordObject.getId().toString(), 
							DbValueType.stringValue);
				} else {				 
					// get the field value and convert type 
					String fieldValue = fields[fieldIndex++].getValue();
					data[nRows][i] = DataMapping.getMappingValue(fieldValue, selectedFields[i].fieldType);
				}
			}
			
			// release the record once it has been read
			sObjectRecords[nRows] = null;
		}
		
		SObject[] sObjectNotRead = null;		
		if (nRows == recordCount) {
			sObjectNotRead = new SObject[sObjectRecords.length - nRows];
			qr.setSize(qrSize - nRows);
			System.arraycopy(sObjectRecords, recordCount, sObjectNotRead, 0,
					sObjectRecords.length - nRows);

			endOfRecords.value = false;			
		} else {
			// Set to true
			endOfRecords.value = true;
		}
		sObjectRecords = null;
		nRecordsReturn.value = nRows;

		records.value = data;

		qr.setRecords(sObjectNotRead);
		rs.setQueryResult(qr);

		int numRead = rs.getNumRecordRead();
		numRead += nRows;
		rs.setNumRecordRead(numRead);
		String cmd = rs.getCommandText().toLowerCase(Locale.ENGLISH).replaceAll("\\s", " "); 		
		String msg = cmd.substring(cmd.indexOf(" from "), cmd.length()) + 
			" total # read " + numRead; 	

		logger.log(Level.DEBUG, msg);
	}
	
	private void setNullValue(SeqRowDataHolder records) {
		datum_value[][] data = new datum_value[1][1];
		data[0][0] = new datum_value();
		data[0][0]._null(true);

		// ValueData的值
		records.value = data;
	}
	
	private Hashtable splitLoginProperties(String logonInfoString) throws SalesForceDriverException{
		// 将 logonInfoString 按分隔符分割成各个字段
		StringTokenizer tokenizer = new StringTokenizer(logonInfoString, "\u0006");
		int tokenCount = tokenizer.countTokens();
		
		if (tokenCount != 0) {
			// htPara 存储登录选项字段
			Hashtable htPara = new Hashtable();
			for (int i = 0; i < tokenCount; i++) {
				// 例如"UserID=****",按第一个=分割成两个字符串
				String[] params = tokenizer.nextToken().split("=",2);
				// 如果没有=,显示为 字段=
				if (params.length < 2) {
					htPara.put(params[0], "");
				} else {
					htPara.put(params[0], params[1]);
				}
			}
			return htPara;
		}else{
			throw new SalesForceDriverException(DbError.DbErr_InvalidArgument, "Unexpected");  
		}
	}
	
	private DbError getEnoughRecords(ResultSet rs, int recordCount, DbErrorInfoHolder errInfo) {
		return getEnoughRecords(rs, recordCount, true, errInfo);
	}
	
	private DbError getEnoughRecords(ResultSet rs, int recordCount, boolean fillBuffer, DbErrorInfoHolder errInfo) {
		logger.log(Level.DEBUG, "Enter getEnoughRecords()");
		
		QueryResult qr = rs.getQueryResult();
		int numRec = rs.getNumRecordFetched();
		
		try {
			SForceConnection conn = (SForceConnection)this.serverHandleHashTab.get(
					new Integer(rs.getServerHandle()));

			SoapBindingStub binding = conn.getSoapBinding();
			
			boolean haveMoreRecords = !qr.isDone();
			
			rs.backupUnreadRecords(qr);
			if (haveMoreRecords && rs.getUnReadRecords().size() < recordCount) {
				do {
					if (qr.isDone()) {
						haveMoreRecords = false;
					} else {
						qr = binding.queryMore(qr.getQueryLocator());
						rs.backupUnreadRecords(qr);
						if (qr.getRecords() != null) {
							numRec += qr.getRecords().length;
						}
					}
				} while (haveMoreRecords && (rs.getUnReadRecords().size() < recordCount) && fillBuffer);
			}
			
			rs.setNumRecordFetched(numRec);
			String cmd = rs.getCommandText().toLowerCase(Locale.ENGLISH).replaceAll("\\s", " "); 		
			String msg = cmd.substring(cmd.indexOf(" from "), cmd.length()) + 
				" total # fetched " + numRec; 	
			
			logger.log(Level.INFO, msg);
			
			if (!rs.getUnReadRecords().isEmpty()) {
				SObject[] cachedRecords = ((SObject[])rs.getUnReadRecords().toArray(new SObject[0]));
				qr.setRecords(cachedRecords);
				rs.clearUnReadRecordsList();
			}
			
			// 将待读取的 QueryResult 信息保存到 ResultSet 中，以便下次读取
			rs.setQueryResult(qr);
		} catch (ApiFault e) {
			ExceptionCode exCode = e.getExceptionCode();
			if (exCode == ExceptionCode.INVALID_FIELD) {
				errInfo.value = getDbErrorInfo(DbError.DbErr_FieldNotFound, res
						.getString("INVALID_FIELD"));
			} else if (exCode == ExceptionCode.INVALID_TYPE) {
				errInfo.value = getDbErrorInfo(DbError.DbErr_TableNotFound, res
						.getString("NoOutputTable"));
			} else if (exCode == ExceptionCode.QUERY_TIMEOUT) {
				errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, res
						.getString("QUERY_TIMEOUT"));
			} else if (exCode == ExceptionCode.MALFORMED_QUERY) {
				errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, res
						.getString("MALFORMED_QUERY"));
			} else if (exCode == ExceptionCode.INVALID_QUERY_LOCATOR) {
				errInfo.value=getDbErrorInfo(DbError.DbErr_VendorError, res
						.getString("INVALID_QUERY_LOCATOR"));
			} else {
				errInfo.value = getDbErrorInfo(DbError.DbErr_FailedToOpenRowset, e
						.toString());
			}
			
			logger.log(Level.FATAL, e.toString());
			logger.log(Level.FATAL, "Leave getEnoughRecords()"
					+ e.toString());
			return DbError.DbErr_FailedToOpenRowset;
		} catch (Exception e) {
			errInfo.value = getDbErrorInfo(DbError.DbErr_Unexpected, e
					.toString());
			logger.log(Level.DEBUG, e.getMessage());
			logger.log(Level.FATAL, "Leave getEnoughRecords()"
					+ e.toString());
			return DbError.DbErr_Unexpected;
		}
		logger.log(Level.DEBUG, "Leave getEnoughRecords()");
		return DbError.DbErr_NoError;
	}
	
	public DbError DbBuildFullyQualifiedTableName(int serverHandle,
			String catalog, String schema, String tableName,
			StringHolder fullyQualifiedName, DbErrorInfoHolder errInfo) {
		return DbError.DbErr_DllMissingFunction;
	}
}
