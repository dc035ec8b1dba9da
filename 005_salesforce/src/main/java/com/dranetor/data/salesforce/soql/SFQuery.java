package com.dranetor.data.salesforce.soql;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent the SOQL query statement. 
 */
public class SFQuery {
   List tables = new ArrayList();
   List fields = new ArrayList();

   /**  
    * @return List
    */
   public List getTables() {
      // Returns the live list rather than a copy; changes made through it alter this query.
      return tables;
   }

   /**  
    * @return List
    */
   public List getFields() {
      return fields;
   }

}
