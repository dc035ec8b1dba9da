package com.dranetor.data.salesforce.soql;

/**
 * This class defines the one salesforce field. It keeps the field element information of the field information.
 */
public class FieldInfo implements Cloneable
   {
   String fieldExpr;/// selected with name/alias.
   String fieldName;
   String fieldType;
   String soapType;
   String fieldValue;/// this field keeps the field value. 
   TableInfo tableInfo;/// Keeps the table information.
   /**
    * Stays -1 until something in the package assigns a position; getPosition returns it unchanged.
    */
   int position=-1;
   int bytes;
   int precision;  
   
   /**
    * Constructor for FieldInfo.
    */
   FieldInfo()
      {     
      }
   /**   
    * @return int
    */
   public int getBytes()
      {
      return bytes;
      }     
   /**   
    * @return String
    */
   public String getFieldExpression()
      {
      return fieldExpr;
      }     
   /**   
    * @return String
    */
   public String getFieldName()
      {
      return fieldName;
      }     
   /**   
    * @return String
    */
   public String getFieldType()
      {
      return fieldType;
      }     
   /**   
    * @return int
    */
   public int getPosition()
      {
      return position;
      }     
   /**   
    * @return int
    */
   public int getPrecision()
      {
      return precision;
      }     
   /**   
    * @return String
    */
   public String getSoapType()
      {
      return soapType;
      }

   /**   
    * @return TableInfo
    */
   public TableInfo getTableInfo()
      {
      return tableInfo;
      }

   /**   
    * @return String
   */
   public String getFieldValue()
      {
      return fieldValue;
      }

   /**
    * This method sets the field value.
    * @param fieldValue String
    */
   public void setFieldValue(String fieldValue) {
      this.fieldValue = fieldValue;
   }

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone()
      {
      try
         {
         // Shallow copy: the clone shares the strings and tableInfo, but has its own fieldValue
         // slot, so setting a value on it leaves the template untouched.
         return super.clone();
         }
      catch (CloneNotSupportedException e)
         {
         }
      // Not reached, since this class implements Cloneable; callers cast the result without a null
      // check.
      return null;
      }
}
