package com.dranetor.data.salesforce.soql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**	
 * 
 * This class is used to represent the query information.
 This class contains the Fields and their associated table info. 
 This information is used by the result set and metadata to do further processing 
 on the query result set.
 */
public class QueryInfo {
   TableInfo baseTable;
   /**
    * Package-private collections start empty, never null, and are filled elsewhere in the package.
    */
   List fields = new ArrayList();
   HashMap aliasMap = new HashMap();
   List subQueries = new ArrayList();
}
