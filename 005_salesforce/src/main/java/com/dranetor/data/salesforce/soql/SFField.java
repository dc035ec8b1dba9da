package com.dranetor.data.salesforce.soql;

/**
 * This class is used to represent the results field of query statement.
 */
public class SFField {
   // Standard SOQL count() field
   public static final SFField COUNT = new SFField("count()");

   public SFField(String name) {
      this.name = name;
   }

   public String name;
   /**
    * COUNT is one shared instance, so changing these flags on it affects every use.
    */
   public boolean toLabel = false;
   public boolean convertCurrency=false;
}
