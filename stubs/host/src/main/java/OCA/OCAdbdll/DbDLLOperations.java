/*
 * Stand-in for the report engine's driver interface (the host's type, not served):
 * the host calls a database driver through these operations.
 */
package OCA.OCAdbdll;

import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;

public interface DbDLLOperations {
    DbError DbInitialize(DbInitializationInfo initInfo, String languageCode, DbErrorInfoHolder errInfo);
    DbError ReadLOB(int rowsetHandle, int rowHandle, int fieldHandle, short intLobType, SeqOctetHolder returnBuffer, DbErrorInfoHolder errInfo);
    DbError DbTerminate(String languageCode, DbErrorInfoHolder errInfo);
    DbError DbGetInfo(int serverHandle, DbInfoType infoType, IntHolder value, DbErrorInfoHolder errInfo);
    DbError DbFetchDatabaseType(String languageCode, StringHolder databaseType, DbErrorInfoHolder errInfo);
    DbError DbLogonServer(DbLogonInfo inLogonInfo, DbLogonInfoHolder outLogonInfo, String currentDirectory, String languageCode, IntHolder serverHandle, DbErrorInfoHolder errInfo);
    DbError DbLogoffServer(int serverHandle, DbErrorInfoHolder errInfo);
    DbError DbFetchServerName(int serverHandle, StringHolder serverName, DbErrorInfoHolder errInfo);
    DbError DbMatchLogonInfo(DbLogonInfo logonInfo1, DbLogonInfo logonInfo2, String currentDirectory1, String currentDirectory2, String languageCode, DbMatchLogonInfoOptions[] matchOptions, BooleanHolder matchFound);
    DbError DbFetchLogonUIInfo(int serverHandle, DbLogonInfo inLogonInfo, String currentDirectory, String languageCode, DbLogonInfoHolder logonUIInfo, DbErrorInfoHolder errInfo);
    DbError DbUpdateLogonInfo(int serverHandle, DbLogonInfo inLogonInfo, DbLogonInfoHolder outLogonInfo, String currentDirectory, String languageCode, DbErrorInfoHolder errInfo);
    DbError DbFetchTableQualifiers(int serverHandle, DbFetchTableOptions fetchOptions, String parentQualifier, SeqWstringHolder qualifiers, IntHolder nQualifiers, DbErrorInfoHolder errInfo);
    DbError DbFetchTableList(int serverHandle, DbFetchTableOptions fetchOptions, String parentQualifier, boolean qualifierNodesAtThisLevel, SeqDbTableInfosHolder tables, IntHolder nTables, DbErrorInfoHolder errInfo);
    DbError DbFetchTableInfoEx(int serverHandle, String tableName, DbFetchTableInfoOptions exOptions, DbTableInfoHolder tableInfo, DbErrorInfoHolder errInfo);
    DbError DbFreeTableInfo(DbTableInfo tableInfo);
    DbError DbFetchTableFields(int serverHandle, DbTableInfo table, int nParameters, DbParameterInfo[] parameters, DbValue[] paramInputValues, IntHolder nFields, SeqDbFieldInfosHolder fields, DbErrorInfoHolder errInfo);
    DbError DbFetchTableParameters(int serverHandle, DbTableInfo table, IntHolder nParameters, SeqDbParameterInfosHolder parameters, DbErrorInfoHolder errInfo);
    DbError DbFetchTableIndexes(int serverHandle, DbTableInfo table, IntHolder nIndexes, SeqDbIndexInfosHolder indexes, DbErrorInfoHolder errInfo);
    DbError DbGetForeignKeyInfo(int serverHandle, DbTableInfo primaryKeyTable, DbTableInfo foreignKeyTable, IntHolder nForeignKeyInfoItems, SeqDbForeignKeyInfosHolder foreignKeyInfo, DbErrorInfoHolder errInfo);
    DbError DbBuildCommand(int serverHandle, DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2, DbQueryOptions queryOptions, boolean forDisplayOnly, StringHolder commandText, DbErrorInfoHolder errInfo);
    DbError DbBindToFieldEx(int rowsetHandle, DbFieldBindingInfo fieldBindingInfo, DbBindingHandleHolder bindingHandle, DbErrorInfoHolder errInfo);
    DbError DbExecuteQuery(int serverHandle, DbQueryType queryType, DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2, DbQueryOptions queryOptions, String commandText, DbRelationshipValue parentRelationship, IntHolder rowsetHandle, SeqDbValuesHolder paramOutputValues, DbErrorInfoHolder errInfo);
    DbError DbCancelQuery(int serverHandle, int rowsetHandle, DbErrorInfoHolder errInfo);
    DbError DbCloseRowset(int rowsetHandle, DbErrorInfoHolder errInfo);
    DbError DbUpdateFilter(int rowsetHandle, DbFieldRangeNode rangeInfoTree, DbErrorInfoHolder errInfo);
    DbError DbUpdateSort(int rowsetHandle, int nSortFields, DbSortFieldInfo[] sortFields, DbErrorInfoHolder errInfo);
    DbError DbFetchRowsetFields(int rowsetHandle, IntHolder nFields, SeqDbFieldInfosHolder dbFields, DbErrorInfoHolder errInfo);
    DbError DbReadRecord(int rowsetHandle, DbReadLocation readLocation, DbReadRecordOptions options, DbErrorInfoHolder errInfo);
    DbError DbReadRecordEx(int rowsetHandle, DbReadLocation readLocation, int bookmark, DbReadRecordOptions options, int bindingHandle, DbValueType expectedType, int expectedLength, int nFieldsToRead, BooleanHolder isNull, DbValueTypeHolder returnedType, IntHolder valueFlags, DbErrorInfoHolder errInfo);
    DbError DbGetServerFunctionInfo(int serverHandle, int options, DbServerFunctionSupportInfoHolder serverFunctionSupport, DbErrorInfoHolder errInfo);
    DbError DbParseExpressionOnServer(int serverHandle, DbFieldInfoHolder exprFieldInfo, int nTables, DbTableInfo[] tables, DbErrorInfoHolder errInfo);
    DbError DbReadNRecords(int rowsetHandle, int recordCount, SeqRowDataHolder records, IntHolder nRecordsReturn, BooleanHolder endOfRecords, DbErrorInfoHolder errInfo);
    DbError DbReadNRecordValues(int rowsetHandle, int recordCount, SeqDbValuesHolder records, IntHolder recordReturn, BooleanHolder endOfRecords, DbErrorInfoHolder errInfo);
    DbError DbHandleUIPropertyRequest(int serverHandle, int RequestHandlerID, String message, String currentDirectory, String languageCode, String dbParameters, StringHolder newParameters, DbErrorInfoHolder errInfo);
    DbError DbBuildFullyQualifiedTableName(int serverHandle, String catalog, String schema, String tableName, StringHolder fullyQualifiedName, DbErrorInfoHolder errInfo);
}
