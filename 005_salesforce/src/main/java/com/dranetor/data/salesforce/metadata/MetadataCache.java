package com.dranetor.data.salesforce.metadata;

import OCA.OCAdbdll.DbError;

import com.dranetor.data.salesforce.SalesForceDriverException;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Soap;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Cache of table Metadata
 * 
 */
public class MetadataCache
{
	private static final Logger logger = Logger.getLogger("com.dranetor.data.salesforce.metadata");	
	
	// Maximum number of objects passed to a single describeSObjects() call
	private static final int DESCRIBE_OBJECTS_MAXIMUM = 100;
	
	/**
	 * Only queryable tables are put here by getTableList(). getTableMetadata() adds any other
	 * table on first request, and a later getTableList() replaces existing entries.
	 */
	HashMap tableMetadataMap = new HashMap(); // TableMetadata, keys are lower case table names
	/**
	 * Names are kept exactly as describeGlobal() returned them, so isInTableList() is
	 * case-sensitive, unlike the metadata map.
	 */
	ArrayList tableList = new ArrayList(); // ArrayList of table names	
	
	Soap binding;
	
	/**
	 * Construct the class
	 * 
	 * @param binding the SOAP binding
	 * @throws RemoteException 
	 */
	
	public MetadataCache(Soap binding) throws RemoteException
	{				
		this.binding = binding;
		
		// Get the table list. 
		initTableList();
	}
	
	/**
	 * Runs only from the constructor, so a failing describeGlobal() call means no cache is built.
	 */
	void initTableList() throws RemoteException
	{
		logger.debug("Initializing table list");
		
		DescribeGlobalResult res = binding.describeGlobal();
		DescribeGlobalSObjectResult[] sobjects = res.getSobjects();
										
		for (int i = 0 ; i < sobjects.length; i++)
		{
			tableList.add(sobjects[i].getName());
		}
		
		logger.debug("Finished initializing table list");
	}
	
	/**
	 * Get the complete table list
	 * Return the tables that are queryable (i.e. can be SELECTed from)
	 * 
	 * This method contacts the B/E for queryable tables
	 * 
	 * @return table list
	 * @throws SalesForceDriverException 
	 */
	public String[] getTableList() throws SalesForceDriverException
	{
		try
		{	
			
			ArrayList queryableTabList = new ArrayList();
			
			String[] tableNames = (String[])tableList.toArray(new String[tableList.size()]);
			
			int tablesLen = tableNames.length;			
						
			// Splits the names into describeSObjects() calls of at most DESCRIBE_OBJECTS_MAXIMUM.
			// With 250 names objectsArrNum is 2 and remainder is 50, giving calls of 100, 100 and
			// 50. With exactly 100 there is one call and the last pass is skipped.
			int objectsArrNum = tablesLen / DESCRIBE_OBJECTS_MAXIMUM;
			int remainder = tablesLen % DESCRIBE_OBJECTS_MAXIMUM;
			
			for(int i = 0; i <= objectsArrNum; i++)
			{
				String[] subTables;
				
				// Fewer than DESCRIBE_OBJECTS_MAXIMUM names, including none, go in one call with
				// the whole array.
				if(objectsArrNum == 0)
				{
					subTables = tableNames;
				}
				else
				if(i == objectsArrNum)
				{
					// Handle remainder indices
					if(remainder == 0)
						continue;
					subTables = new String[remainder];
					System.arraycopy(tableNames, i*DESCRIBE_OBJECTS_MAXIMUM, subTables, 0, subTables.length);
				}
				else
				{			
					// Handle full indices
					subTables = new String[DESCRIBE_OBJECTS_MAXIMUM];
					System.arraycopy(tableNames, i*DESCRIBE_OBJECTS_MAXIMUM, subTables, 0, subTables.length);
				}
						
				DescribeSObjectResult[] descs = binding.describeSObjects(subTables);
				
				for(int j = 0; j < descs.length; j++)
				{
					final DescribeSObjectResult desc = descs[j];
					
					// If table is queryable add to list
					if(desc.isQueryable())
					{
						String tableName = desc.getName();
						queryableTabList.add(tableName);					
						TableMetadata tmd = new TableMetadata(desc);
						// Non-queryable tables are left out of both the result and the cache.
						tableMetadataMap.put(tableName.toLowerCase(),tmd);	
					}
				}	
			}											
			return (String[])queryableTabList.toArray(new String[queryableTabList.size()]);
		}
		catch (InvalidSObjectFault e)
		{
			// The specific faults are caught before the general RemoteException clause, so each
			// keeps its own error code.
			logger.error("Exception in MetadataCache.getTableList()",e);
			throw new SalesForceDriverException(DbError.DbErr_TableNotFound , "INVALID_TYPE", e);
		}
		catch (UnexpectedErrorFault e)
		{
			logger.error("Exception in MetadataCache.getTableList()",e);
			throw new SalesForceDriverException(DbError.DbErr_Unexpected , "Unexpected", e);
		}
		catch (RemoteException e)
		{
			logger.error("Exception in MetadataCache.getTableList()",e);
			// A plain RemoteException is reported as table-not-found, not as unexpected.
			throw new SalesForceDriverException(DbError.DbErr_TableNotFound , "Unexpected", e);
		}
	}
	
	
	/**
	 * Is the given table in our table list?
	 * 
	 * @param tableName Name of table to check
	 * @return true if the table is in the list
	 */
	public boolean isInTableList(String tableName)
	{
		return tableList.contains(tableName);			
	}			
	
	
	/**
	 * Get the table metadata. 
	 * 
	 * @param tableName Name of table to get 
	 * @return the table metadata
	 * @throws InvalidSObjectFault 
	 * @throws RemoteException 
	 * @throws UnexpectedErrorFault 
	 */
	public TableMetadata getTableMetadata(String tableName) throws InvalidSObjectFault, UnexpectedErrorFault, RemoteException
	{							
		// The lookup ignores case, but describeSObject() gets the name as passed. A null name
		// throws NullPointerException.
		String key = tableName.toLowerCase();
		
		if (! tableMetadataMap.containsKey(key))
		{			
			if (logger.isDebugEnabled())
			{
				logger.debug(new StringBuffer().append("Retrieving metadata for table: ").append(tableName).toString()); //$NON-NLS-1$
			}					
										
			DescribeSObjectResult desc = binding.describeSObject(tableName);											
					
			TableMetadata tmd = new TableMetadata(desc);							

			tableMetadataMap.put(key,tmd);	
		}			

		return (TableMetadata)tableMetadataMap.get(key);
	}		
}
