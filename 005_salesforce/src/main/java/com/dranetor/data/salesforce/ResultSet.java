package com.dranetor.data.salesforce;

import OCA.OCAdbdll.DbFieldInfo;
import OCA.OCAdbdll.DbQueryType;

import com.dranetor.data.salesforce.soql.FlattenUtility;
import com.sforce.soap.partner.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of one open rowset of a table query or custom command: the query result not yet
 * read, the selected fields, and the counts of records fetched and read.
 */
public class ResultSet {

	private QueryResult queryResult;
	private DbFieldInfo[] selectedFields;
	private int positionOfID;
	private String[] strQualifier;
	private DbQueryType queryType;
	private int serverHandle;
	private String commandText;
	private int numRecordFetched;
	private int numRecordRead;
	private HashMap fieldInfoMap;
	private boolean countField;
	private FlattenUtility flattenUtility;
	// records fetched by queryMore and not yet read
	private ArrayList unReadRecords = new ArrayList();

	public ResultSet(QueryResult queryResult, DbFieldInfo[] selectedFields, int positionOfID,
			String[] strQualifier) {
		this.queryResult = queryResult;
		this.selectedFields = selectedFields;
		this.positionOfID = positionOfID;
		this.strQualifier = strQualifier;
	}

	public QueryResult getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(QueryResult queryResult) {
		this.queryResult = queryResult;
	}

	public DbFieldInfo[] getSelectedFields() {
		return selectedFields;
	}

	public int getColNumber() {
		return selectedFields.length;
	}

	/**
	 * @return the 1-based position of the Id among the selected fields, 0 when it is not selected
	 */
	public int getPositionOfID() {
		return positionOfID;
	}

	public String[] getStrQualifier() {
		return strQualifier;
	}

	public DbQueryType getQueryType() {
		return queryType;
	}

	public void setQueryType(DbQueryType queryType) {
		this.queryType = queryType;
	}

	public int getServerHandle() {
		return serverHandle;
	}

	public void setServerHandle(int serverHandle) {
		this.serverHandle = serverHandle;
	}

	public String getCommandText() {
		return commandText;
	}

	public void setCommandText(String commandText) {
		this.commandText = commandText;
	}

	public int getNumRecordFetched() {
		return numRecordFetched;
	}

	public void setNumRecordFetched(int numRecordFetched) {
		this.numRecordFetched = numRecordFetched;
	}

	public int getNumRecordRead() {
		return numRecordRead;
	}

	public void setNumRecordRead(int numRecordRead) {
		this.numRecordRead = numRecordRead;
	}

	public HashMap getFieldInfoMap() {
		return fieldInfoMap;
	}

	public void setFieldInfoMap(HashMap fieldInfoMap) {
		this.fieldInfoMap = fieldInfoMap;
	}

	public boolean isCountField() {
		return countField;
	}

	public void setCountFieldAsTrue() {
		this.countField = true;
	}

	public FlattenUtility getFlattenUtility() {
		return flattenUtility;
	}

	public void setFlattenUtility(FlattenUtility flattenUtility) {
		this.flattenUtility = flattenUtility;
	}

	/**
	 * Keeps the records of qr that are not read yet, after those kept before.
	 */
	public void backupUnreadRecords(QueryResult qr) {
		if (qr.getRecords() == null)
			return;
		for (int i = 0; i < qr.getRecords().length; i++) {
			if (qr.getRecords(i) != null)
				unReadRecords.add(qr.getRecords(i));
		}
	}

	public ArrayList getUnReadRecords() {
		return unReadRecords;
	}

	public void clearUnReadRecordsList() {
		unReadRecords.clear();
	}
}
