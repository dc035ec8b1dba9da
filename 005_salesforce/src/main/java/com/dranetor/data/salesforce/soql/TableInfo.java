/*
 * Holds one table reference: its name, an optional composite expression and an alias. Only code in
 * this package can create it or set its fields.
 */
package com.dranetor.data.salesforce.soql;

public class TableInfo 
{
	String tableName;
	String tableExpr; // Possible composite expression for the table
	String alias;

	TableInfo()
	{
		
	}

	public String getAlias()
	{
		return alias;
	}

	public String getTableExpression()
	{
		return tableExpr;
	}

	public String getTableName()
	{
		return tableName;
	}
}
