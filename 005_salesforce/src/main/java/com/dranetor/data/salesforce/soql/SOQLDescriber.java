package com.dranetor.data.salesforce.soql;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbFieldInfo;
import OCA.OCAdbdll.DbFieldKind;
import OCA.OCAdbdll.DbSummaryOperation;
import OCA.OCAdbdll.DbTableInfo;
import OCA.OCAdbdll.DbTableType;

import com.dranetor.data.salesforce.DataMapping;
import com.dranetor.data.salesforce.SForceConnection;
import com.dranetor.data.salesforce.SalesForceDriverException;
import com.dranetor.data.salesforce.metadata.TableMetadata;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import java_cup.runtime.ComplexSymbolFactory;
import java_cup.runtime.SymbolFactory;

import org.apache.log4j.Logger;

/**
 * Parses a SOQL statement.  Returns a description of the query, which includes
 * a list of metadata about the fields returned by the SOQL.
 */
public class SOQLDescriber {
	private static final Logger logger = Logger.getLogger("com.dranetor.data.salesforce.soql.SOQLDescriber");

	// the field info for the entire query
	private ArrayList fieldInfoList = new ArrayList();

	// the statement to parse
	private String query;
	
	private SForceConnection conn;

	/**
	 * Set only after a parse succeeds, so a failed parse is tried again on the next call instead
	 * of leaving a partly filled field list behind.
	 */
	private boolean isParsed = false;

	/**
	 * Constructor
	 * @param conn The connection used to describe the queried objects
	 * @param query The SOQL query that we're interested in getting info for
	 */
	public SOQLDescriber(SForceConnection conn, String query) {
		this.conn = conn;
		this.query = query;
	}

	/**
	 * Running counter shared by the main query and every subquery. Each field resolved through
	 * describe metadata takes the next value, in the order fields are met. COUNT fields do not
	 * advance it.
	 */
	private int pos = 0;
	
	/**
	 * Returns an array of DbFieldInfo objects describing all of the fields in the
	 * SOQL statement.
	 * @return an array of DbFieldInfo objects describing all of the fields in the
	 * SOQL statement.
	 * @throws SalesForceDriverException
	 */
	public DbFieldInfo[] getRequiredFields() throws SalesForceDriverException {
		logger.debug("Entering getRequiredFields()");
		
		parse();
		
		// return all the field info objects in the entire query(Count + selected fields)
		DbFieldInfo[] dbInfoList = new DbFieldInfo[fieldInfoList.size()];
		// The array follows fieldInfoList order. A subquery's fields appear at the point where the
		// subquery sits in the select list, not after the main query's fields.
		for (int i = 0; i < fieldInfoList.size(); i++) {
			FieldInfo info = (FieldInfo)fieldInfoList.get(i);
			TableInfo tableInfo = info.tableInfo;
			DbTableInfo dbTableInfo = 
				new DbTableInfo(0, 
						tableInfo.tableName, 
						"", 
						tableInfo.tableExpr != null ? tableInfo.tableExpr : "", 
						0, 
						new String[0], 
						DbTableType.TableType_BaseTable, 
						tableInfo.alias != null ? tableInfo.alias : "", 
						false, 
						false, 
						"", 
						false, 
						"", 
						new byte[0], 
						0, 
						false,
						"");
			DbFieldInfo dbInfo = 
				new DbFieldInfo(0, 
						dbTableInfo, 
						DbFieldKind.DbFieldKind_Unknown, 
						info.fieldName, 
						info.fieldExpr, 
						DbSummaryOperation.NoOp, 
						"", 
						DataMapping.MapTyping(info.soapType, info.fieldType), 
						info.bytes, 
						0, 
						info.precision);
			dbInfoList[i] = dbInfo;
		}
		logger.debug("Leaving getRequiredFields");
		return dbInfoList;
	}
	
	/**
	 * Returns a HashMap of FieldInfo objects for the entire query.  The HashMap key is the lowercased field expression. 
	 * @return map of FieldInfo objects
	 * @throws SalesForceDriverException
	 */
	public HashMap getFieldInfoMap() throws SalesForceDriverException {
		logger.debug("Entering getFieldInfoMap()");
		parse();
		
		HashMap fieldMap = new HashMap();
		Iterator it = fieldInfoList.iterator();
		while (it.hasNext()) {
			FieldInfo fi = (FieldInfo)it.next();
			// Keys are lowercased. Two fields whose expressions differ only in case share one key,
			// and the later field replaces the earlier one.
			fieldMap.put(fi.fieldExpr.toLowerCase(), fi);
		}
		logger.debug("Leaving getFieldInfoMap()");
		return fieldMap;
	}
	
	/**
	 * Parses the SOQL statement once and collects the field info of the main query
	 * (the top-level select) and of each "sub-query" (nested select) in the statement
	 * 
	 * @throws SalesForceDriverException
	 */
	private void parse() throws SalesForceDriverException {

		if (isParsed) {
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Entering parse()");
			logger.debug("Parsing statement: " + query);
		}
		
		SFQuery q;
		try {
			SymbolFactory sf = new ComplexSymbolFactory();
			StringReader sr = new StringReader(query);
			SOQLParser p = new SOQLParser(new SOQLLexer(sr, sf), sf);
			q = p.parseQuery();
		} catch (Exception e) {
			logger.error("Parse error for query: " + query, e);
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "PARSE_ERROR", e);
		}

		List tables = q.getTables();
		// Checked here because processQuery reads tables.get(0) without checking for an empty
		// list.
		if (tables == null || tables.size() < 1) {
			logger.error("Error: parse resulted in no tables");
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "PARSE_ERROR");
		}
		
		// Fields of an earlier attempt that failed are dropped, and numbering starts again.
		fieldInfoList.clear();
		pos = 0;
		processQuery(q);
		isParsed = true;
		logger.debug("Leaving parse()");
	}
	
	/**
	 * Build a QueryInfo object from an SFQuery object
	 * @param q - an SFQuery from the Parser that corresponds to an entire SOQL statement or subquery
	 * @return A QueryInfo object that provides quick access to the info in the SFQuery object
	 * @throws SalesForceDriverException
	 */
	private QueryInfo processQuery(SFQuery q) throws SalesForceDriverException {

		List tables = q.getTables();
		SFTable bt = (SFTable)tables.get(0);
		TableInfo info = new TableInfo();
		info.tableExpr = info.tableName = bt.name;
		info.alias = bt.alias;
		return processQuery(q, info);
	}
	
	/**
	 * Builds a QueryInfo object for the subquery in the SFQuery object
	 * @param q The SFQuery containing a subquery
	 * @param parentBaseTable The parent TableInfo object
	 * @return the sub-QueryInfo object
	 * @throws SalesForceDriverException
	 */
	private QueryInfo processSubQuery(SFQuery q, TableInfo parentBaseTable) throws SalesForceDriverException {
		List tables = q.getTables();
		SFTable bt = (SFTable)tables.get(0);
		String childRelationshipName;
		// For example, "Contact.Accounts" gives "Accounts", and a plain "Contacts" is used as is.
		// The name is looked up as a child relationship of the enclosing query's base table, not
		// as an object name.
		String[] tokens = bt.name.split("\\.");
		if (tokens != null && tokens.length >= 2) {
			// A qualified name such as "Contact.Accounts" refers to the
			// last token's child relationship
			childRelationshipName = tokens[tokens.length - 1];
		} else {
			childRelationshipName = bt.name;
		}
		TableMetadata desc = describeSObject(parentBaseTable.tableName);
		ChildRelationship cr = desc.getChildRelationship(childRelationshipName);
		if (cr == null) {
			logger.error("Error: could not find child relationship \"" + bt.name + "\"");
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "PARSE_ERROR");
		}
		TableInfo info = new TableInfo();
		info.tableName = cr.getChildSObject();
		// The relationship name becomes the expression prefix, so a subquery field shows as e.g.
		// "Contacts.LastName" rather than "Contact.LastName".
		info.tableExpr = childRelationshipName;
		info.alias = bt.alias;
		return processQuery(q, info);
	}

	/**
	 * Builds a QueryInfo object for the "main" query in the SFQuery object
	 * @param q The SFQuery containing the main SOQL query
	 * @param bt The TableInfo object for the base (or parent) table
	 * @return A QueryInfo object for the main query
	 * @throws SalesForceDriverException
	 */
	private QueryInfo processQuery(SFQuery q, TableInfo bt) throws SalesForceDriverException {
		QueryInfo info = new QueryInfo();
		info.baseTable = bt;
		
		// Map the base table's alias, if any, to the base table.
		// Aliases are keyed in lowercase, as lookups lowercase them
		if (info.baseTable.alias != null) {
			info.aliasMap.put(info.baseTable.alias.toLowerCase(), info.baseTable);
		}
		
		// get table info and aliases for child relationships
		List tables = q.getTables();
		// Index 0 is the base table, handled above. Aliased tables are registered before any field
		// is resolved, because field expressions may start with an alias. Tables without an alias
		// are not recorded.
		for (int i = 1; i < tables.size(); i++) {
			SFTable t = (SFTable)tables.get(i);
			if (t.alias != null) {
				String[] relationships = t.name.split("\\.");
				TableInfo tInfo = resolveRelationships(info, relationships);
				info.aliasMap.put(t.alias.toLowerCase(), tInfo);
			}
		}
		
		// Get field info
		List fields = q.getFields();
		Iterator it = fields.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof SFField) {
				// Some normal field type
				SFField f = (SFField)o;
				FieldInfo fieldInfo;
				String fieldExpr = f.name;
				String[] splitExpr = fieldExpr.split("\\.");
				// COUNT needs no describe call. It is a fixed 4-byte integer bound to the base
				// table, with position 0.
				if (!f.equals(SFField.COUNT)) {
					fieldInfo = resolveFieldInfo(info, splitExpr);
				} else {
					fieldInfo = new FieldInfo();
					fieldInfo.fieldName = fieldInfo.fieldExpr = f.name;
					fieldInfo.fieldType = "integer";
					fieldInfo.soapType = "xsd:int";
					fieldInfo.bytes = 4;
					fieldInfo.precision = 0;
					fieldInfo.position = 0;
					fieldInfo.tableInfo = info.baseTable;		
				}
				info.fields.add(fieldInfo);
				// any field from any subquery or parent query is always added to the "main" list
				fieldInfoList.add(fieldInfo);  
			} else if (o instanceof SFQuery) {
				SFQuery sQuery = (SFQuery)o;
				// The subquery's fields are added to fieldInfoList during this call, so they keep
				// their place in the overall order.
				QueryInfo sqInfo = processSubQuery(sQuery, info.baseTable);
				info.subQueries.add(sqInfo);
			}
		}
		return info;
	}
	
	/**
	 * Builds a FieldInfo object for the specified field
	 * @param info The QueryInfo object for the query that this field is part of
	 * @param expr The field expression, split into an array of tokens
	 * @return the FieldInfo object for the field
	 * @throws SalesForceDriverException
	 */
	private FieldInfo resolveFieldInfo(QueryInfo info, String[] expr) throws SalesForceDriverException {

		if (expr == null || expr.length < 1) {
			logger.error("Invalid parameter in SOQLDescriber.resolveFieldInfo()");
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected");
		}

		if (expr.length == 1) {
			// simple field from base table
			return buildFieldInfo(info.baseTable, expr[0]);
		}

		// last element is the field the rest are the relationship chain
		String[] relationships = new String[expr.length - 1];
		System.arraycopy(expr, 0, relationships, 0, relationships.length);
		TableInfo table = resolveRelationships(info, relationships);
		String fieldName = expr[expr.length - 1];
		return buildFieldInfo(table, fieldName);
	}
	
	/**
	 * Builds a FieldInfo object for the specified field
	 * @param parent - the TableInfo object for the containing table
	 * @param fieldName - the field name
	 * @return the built FieldInfo object
	 * @throws SalesForceDriverException
	 */
	private FieldInfo buildFieldInfo(TableInfo parent, String fieldName) throws SalesForceDriverException {
		String tableName = parent.tableName;
		TableMetadata desc = describeSObject(tableName);
		Field f = desc.getField(fieldName);
		
		if (f == null) {
			logger.error("buildFieldInfo() Error: could not find field \"" + fieldName + "\" in table \"" + parent.tableName + "\"");
			throw new SalesForceDriverException(DbError.DbErr_FieldNotFound, "INVALID_FIELD");
		}
		FieldInfo info = new FieldInfo();
		info.fieldName = f.getName();
		info.tableInfo = parent;
		info.soapType = f.getSoapType().getValue();
		info.fieldType = f.getType().toString();
		// Uses the name as written in the query, not the described name, so the expression keeps
		// the query's spelling.
		info.fieldExpr = parent.tableExpr + '.' + fieldName;
		info.position = pos++;
		info.bytes = f.getByteLength();
		if (info.soapType.equals("tns:ID")) {
			// An ID whose byte length equals its character length is widened threefold, e.g. 18
			// bytes becomes 54.
			if (f.getByteLength() == f.getLength()) {
				info.bytes *= 3;
			}
		}
		info.precision = f.getPrecision();

		return info;
	}
	
	/**
	 * Returns the TableInfo object for the table specified by the relationship field expression
	 * 
	 * @param info - the QueryInfo object for the query that the field is in
	 * @param relationships - the expression tokens
	 * @return the TableInfo for the table
	 * @throws SalesForceDriverException
	 */
	private TableInfo resolveRelationships(QueryInfo info, String[] relationships) throws SalesForceDriverException {
		// Empty chain means the field belongs directly to the base table.
		if (relationships.length == 0) {
			return info.baseTable;
		}

		TableInfo currentTable = null;
		// Only the first token may be an alias or the base table's own name. It is tried in that
		// order, then as a relationship. Every later token is always a parent relationship.
		String base = relationships[0].toLowerCase();
		if (info.aliasMap.containsKey(base)) {
			currentTable = (TableInfo)info.aliasMap.get(base);
		} else {
			// check if the base table is the parent table this field is in, otherwise check for a relationship
			if (base.equalsIgnoreCase(info.baseTable.tableName)) {
				// It's not an alias; it is the parent table the field is in
				currentTable = info.baseTable;
			} else {
				// it's not an alias or the parent table; it must be a relationship
				currentTable = getParentRelationshipTable(info.baseTable, relationships[0]);
			}
		}

		for (int i = 1; i < relationships.length; i++) {
			currentTable = getParentRelationshipTable(currentTable, relationships[i]);
		}
		return currentTable;
	}
	
	/**
	 * Returns the TableInfo object for an "upward" relationship field expression
	 * 
	 * @param table  - the TableInfo object for the table the relationship starts from
	 * @param relationshipName - the relationship name
	 * @return the TableInfo object for the table for the relationship
	 * @throws SalesForceDriverException
	 */
	private TableInfo getParentRelationshipTable(TableInfo table, String relationshipName) throws SalesForceDriverException {
		TableMetadata desc = describeSObject(table.tableName);
		Field f = desc.getRelationshipField(relationshipName);
		if (f == null) {
			logger.error("Error: could not find field corresponding to relationship \"" + relationshipName + "\" in buildFieldInfo()");
			throw new SalesForceDriverException(DbError.DbErr_FieldNotFound, "INVALID_FIELD");
		}
		
		String refTableName;
		if (f.isNameField()) {
			refTableName = "Name";
		} else {
			// Only the first referenced object is followed. The expression grows one level per
			// hop, e.g. "Contact" then "Contact.Account".
			refTableName = f.getReferenceTo(0);
		}
		TableInfo info = new TableInfo();
		info.tableName = refTableName;
		info.tableExpr = table.tableExpr + '.' + relationshipName;
		return info;
	}

	/**
	 * Describe failures become driver exceptions. An unknown object maps to TableNotFound, and
	 * other faults and remote errors map to Unexpected.
	 */
	private TableMetadata describeSObject(String name) throws SalesForceDriverException {		
		try {
			return conn.describeTable(name);
		} catch (InvalidSObjectFault e) {
			logger.error("Exception in SOQLDescriber.describeSObject()", e);
			throw new SalesForceDriverException(DbError.DbErr_TableNotFound, "INVALID_TYPE", e);
		} catch (UnexpectedErrorFault e) {
			logger.error("Exception in SOQLDescriber.describeSObject()", e);
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected", e);
		} catch (RemoteException e) {
			logger.error("Exception in SOQLDescriber.describeSObject()", e);
			throw new SalesForceDriverException(DbError.DbErr_Unexpected, "Unexpected", e);
		}
	}

}
