package com.dranetor.data.salesforce.soql;

/**
 * This class contains specific information of a table.  
 */
public class SFTable {
   public String name; // table name
   /**
    * Null when the one-argument constructor is used.
    */
   public String alias; // alias name, if any

   public SFTable(String name) {
      this.name = name;
   }

   public SFTable(String name, String alias) {
      this.name = name;
      this.alias = alias;
   }
}
