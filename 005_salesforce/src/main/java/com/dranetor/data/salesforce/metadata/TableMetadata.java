package com.dranetor.data.salesforce.metadata;

import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;

import java.util.HashMap;

/**
 * This class encapsulates the table metadata. Wraps DescribeSObjectResult.
 * It is used for three purposes:
 *   (1) Get the column metadata
 *   (2) Validate the referenced columns within the query
 *   (3) Validate the referenced parent relationships for query
 *           
 */
public class TableMetadata
{
	
	String name;
	boolean isQueryable;
	
	Field fields[];	
	/**
	 * Keyed by lower case name, so of two fields differing only in case the later one is kept.
	 */
	HashMap fieldMap = new HashMap();	// keys are lower case field names
	/**
	 * Only reference fields that have a relationship name. The key is the relationship name and
	 * the value is the referencing field.
	 */
	HashMap relationshipFieldMap = new HashMap();	// keys are lower case relationship names	
	
	ChildRelationship childRelationships[];	
	HashMap childRelationshipMap = new HashMap();
	
	/**
	 * Initialize the field Map & child relationship map for the given table
	 * 
	 * @param desc table metadata as a DescribeSObjectResult obtained from partner API
	 */
	
	TableMetadata(DescribeSObjectResult desc)
	{			
		name = desc.getName();
		isQueryable  = desc.isQueryable();
				
		// May be null. The field maps then stay empty and getFields() returns null.
		fields = desc.getFields();
		
		if (fields != null)
		{
			for (int i = 0; i < fields.length; i++)
			{				
				Field f = fields[i];
						
				fieldMap.put(f.getName().toLowerCase(), f);
				
				// Referenced relationship
				String relationshipName = f.getRelationshipName();
				// The type is matched by its string form, "reference".
				if( f.getType().toString().equals("reference") && relationshipName != null)
				{
					relationshipFieldMap.put(relationshipName.toLowerCase(), f);
				}
			}
		}
		
		childRelationships = desc.getChildRelationships();
		
		if(childRelationships != null)
		{
			for(int i = 0; i < childRelationships.length; i++)
			{
				ChildRelationship cr = childRelationships[i];
				String key = cr.getRelationshipName();
				// Child relationships without a name cannot be looked up and are skipped.
				if(key != null)
					childRelationshipMap.put(key.toLowerCase(), cr);
			}
		}		
	}
	
	
	/**
	 * returns the table name 
	 * 
	 * @return the table name
	 */
	public String getName() 		
	{
		return name;
	}
	
	/**
	 * returns true if the table is Queryable
	 * 
	 * @return true if queryable
	 */
	public boolean isQueryable() 		
	{
		return isQueryable;
	}
	
	/** 
	 * Matches the field name (case insensitive) in the table metadata
	 * 
	 * @param name the column name to validate
	 * @return null if the name is not found, otherwise the field
	 */
	public Field getField(String name)
	{
		// A null name yields null rather than an exception.
		if (name == null) 
		{			
			return null;
		}		 
		return (Field)fieldMap.get(name.toLowerCase());	
	}	
	
	/** 
	 * Matches the relationship name (case insensitive) in the table metadata
	 * 
	 * @param relationshipName the relationship name to validate
	 * @return null if the name is not found, otherwise the field
	 */
	public Field getRelationshipField(String relationshipName)
	{
		if (relationshipName == null) 
		{			
			return null;
		}
				 
		return (Field)relationshipFieldMap.get(relationshipName.toLowerCase());
	}
	
	/**
	 * Get child relationship metadata
	 * 
	 * @param relationshipName relationship name  
	 * @return relationship metadata or null
	 */
	public ChildRelationship getChildRelationship(String relationshipName)
	{
		if (relationshipName == null) 
		{			
			return null;
		}		 
		return (ChildRelationship)childRelationshipMap.get(relationshipName.toLowerCase());	
	}
	
	/**
	 * Get database field metadata 
	 * 
	 * @return db field metadata 
	 */
	public Field[] getFields()
	{		
		// The array from the describe result, not a copy.
		return fields;			
	}
	
	/**
	 * Get childRelationships metadata 
	 * 
	 * @return childRelationships metadata 
	 */
	public ChildRelationship[] getChildRelationships()
	{
		return childRelationships;
	}
	
}
