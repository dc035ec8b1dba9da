package com.dranetor.data.salesforce.soql;

import OCA.OCAdbdll.DbError;

import com.dranetor.data.salesforce.SalesForceDriverException;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SoapBindingStub;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.InvalidQueryLocatorFault;
import com.sforce.soap.partner.sobject.SObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;

/**
 * Turns query results into flat rows. Each row is a list of FieldInfo clones taken from fieldMap,
 * with fieldValue set from the returned data.
 */
public class FlattenUtility {

   // element kinds returned by typeOfElement
   private static final int UNKNOWNTYPE = -1;
   private static final int NILTYPE = 0;
   private static final int FIELDTYPE = 1;
   private static final int PARENTTYPE = 2;
   private static final int CHILDTYPE = 3;

   /**
    * Keys are lower-cased dotted paths such as "account.name" or "contact.account.owner.name".
    * Lookups lower-case with Locale.ENGLISH, so keys must be built the same way.
    */
   private HashMap fieldMap; // keyed by lower-cased field path
   /**
    * Rows accumulate across loadQueryResult calls; nothing here clears the list.
    */
   private ArrayList rowset = new ArrayList();
   private SoapBindingStub binding;

   /**
    * This is the constructor for the flatten utility class. 
    * @param fieldMap case insensitive field map 
    */
   public FlattenUtility(HashMap fieldMap, SoapBindingStub binding) {
      this.fieldMap = fieldMap;
      this.binding = binding;
   }

   /**
    * This is the method to return the loaded result.
    * @return ArrayList contains the flatten arry of fields.
    * 
    */
   public ArrayList getRowsets() {
      return rowset;
   }
   /**
    * This method set the rowset to flatten rows.
    * @param rowset
    */
   public void setRowsets(ArrayList rowset) {
      this.rowset = rowset;
   }
   /**
    * This method loads the one SForce response record and flatten the hierarchy of root
    * one to many relationship will be expanded to flatten form.
    * @param records SObject[]
    * @throws SalesForceDriverException
    */
   public void loadQueryResult(SObject[] records) throws SalesForceDriverException
   // loading one QueryResult mean loading all the records from the query results.
   {
      // each record will be mapped to an ArrayList of field
      // there may be multiple row due to parent-to-child relationship
      // for each record in result
      if (records != null) {
         for (int i = 0; i < records.length; i++) {
            flattenOneRecord(records[i]);

         }
      }
   }
   /**
    * This is the lower level method that flattens the One SObject(record) and add into row set.
    * @param record one SObject 
    * @throws SalesForceDriverException if there is any unexpected error occurs
    */
   private void flattenOneRecord(SObject record) throws SalesForceDriverException {
      if (record != null) {

         ArrayList rootFieldList = new ArrayList();
         ArrayList childrenList = new ArrayList();
         ArrayList parentList = new ArrayList();

         MessageElement[] fields = record.get_any();
         for (int i = 0; i < fields.length; i++)
         // loop through each field in the sobject
         {
            MessageElement e = fields[i];

            // Nil elements fall to the default branch and are skipped, so a null value adds no
            // column and row lengths can differ.
            switch (typeOfElement(e)) {
               case FIELDTYPE : // 1
                  {

                     rootFieldList.add(e);
                     break;
                  }

               case PARENTTYPE : // 2
                  {
                     parentList.add(e);
                     break;
                  }

               case CHILDTYPE : // 3
                  // for child relationship, QueryResult is a value of the element
                  {
                     childrenList.add(e);
                     break;
                  }

               case UNKNOWNTYPE : // -1
                  // Aborts the whole load; rows already added stay in rowset.
                  throw new SalesForceDriverException(DbError.DbErr_Unexpected, "UNKNOWN_ELEMENT_TYPE");
               

               default :
                  {
                  }
            }

         }
         // flatten record to rowset
         flattenRecord(rootFieldList, parentList, childrenList, record);

      }
   }
   /**
    * Classifies a message element: a typed sObject is a parent, a typed QueryResult
    * is a child relationship, any other type is unknown; an untyped element is a
    * plain field, or nil when it has no children.
    * @param e MessageElement
    * @return int element kind
    */
   private int typeOfElement(MessageElement e) {
      QName type = e.getType();
      if (type != null) {
         if (type.getLocalPart().equalsIgnoreCase("sObject")) {
            return PARENTTYPE;
         }
         if (type.getLocalPart().equalsIgnoreCase("QueryResult")) {
            return CHILDTYPE;
         }
         return UNKNOWNTYPE;
      }
      // An untyped element with no children carries no value (nil).
      if (e.getChildren() == null) {
         return NILTYPE;
      }
      return FIELDTYPE;
   }
   /**
    * Builds the rows of one record: one row per child record when there are child
    * relationships, otherwise a single row of root fields and parents.
    * @param rootFieldList ArrayList contains the root field lists.
    * @param parentList ArrayList contains the root parent list.
    * @param childrenList ArrayList contains the child relationship elements.
    * @param rootRecord SObject
    * @throws SalesForceDriverException
    */
   private void flattenRecord(ArrayList rootFieldList, ArrayList parentList, ArrayList childrenList, SObject rootRecord)
      throws SalesForceDriverException {
      // Each child relationship adds its own rows, one per child record, not a cross product of
      // relationships. If every child QueryResult is empty, the root record adds no row at all.
      if (childrenList.size() > 0) {
         Iterator children = childrenList.iterator();
         while (children.hasNext()) {
            MessageElement childElement = (MessageElement) children.next();
            String childPrefix = childElement.getName();
            // This cast relies on typeOfElement having classified the element by its QueryResult
            // type.
            QueryResult child = (QueryResult) childElement.getObjectValue();
            flattenChild(child, rootRecord, rootFieldList, parentList, childPrefix);
         }
      }
      else {
         ArrayList row = new ArrayList();
         addRootFields(rootFieldList, row, rootRecord);
         addRootParent(parentList, row, rootRecord.getType());
         rowset.add(row);
      }
   }
   /**
    * 
    * This is the method to construct a row for each of records within the child QueryResult.
    * It is not a direct WS call of QueryMore. It calls QueryMore while the child
    * QueryResult is not done. 
    * @param child QueryResult inside the One SObject
    * @param rootRecord SObject
    * @param rootFieldList ArrayList contains the root field lists. 
    * @param parentList ArrayList contains the root parent list. 
    * @param childPrefix String prefix of the child. 
    * @throws SalesForceDriverException
    */
   private void flattenChild(
      QueryResult child,
      SObject rootRecord,
      ArrayList rootFieldList,
      ArrayList parentList,
      String childPrefix)
      throws SalesForceDriverException {
      // the root fields and their parent fields are repeated on every child row

      if (child.getSize() > 0) {
         boolean haveMoreRecords = true;

         while (haveMoreRecords) {
            // The length is read again on each pass because queryMore replaces child with the next
            // page.
            for (int i = 0; i < child.getRecords().length; i++) {
               ArrayList row = new ArrayList();
               addRootFields(rootFieldList, row, rootRecord); //locate the root Value in the result	

               addRootParent(parentList, row, rootRecord.getType());
               SObject childRecord = child.getRecords(i);

               // Child keys use the relationship name, not the sObject type, e.g. relationship
               // "Contacts" gives "contacts.id". A missing id key only means it was not selected.
               String idKey = (childPrefix.toLowerCase(Locale.ENGLISH) + ".id");
               if (fieldMap.containsKey(idKey)) { //if not selected, would not contain
                  FieldInfo field = (FieldInfo) fieldMap.get(idKey);
                  field = (FieldInfo) field.clone();
                  field.setFieldValue(childRecord.getId());
                  row.add(field);
               }

               MessageElement[] fields = childRecord.get_any();
               for (int k = 0; k < fields.length; k++) {
                  switch (typeOfElement(fields[k])) {
                     case PARENTTYPE : //2

                        // Parents of a child record are prefixed by the relationship name, e.g.
                        // "contacts.account.name".
                        addHierarchicalParent(fields[k], row, childPrefix);
                        break;

                     case FIELDTYPE : //1
                        // Id was already added from getId(), which keeps it first among the
                        // child's columns.
                        if (!fields[k].getName().equalsIgnoreCase("id")) { //id must have already appended
                           String fieldKey =
                              (
                                 childPrefix.toLowerCase(Locale.ENGLISH)
                                    + "."
                                    + fields[k].getName().toLowerCase(Locale.ENGLISH));

                           // Every non-id field the server returns must be registered in fieldMap,
                           // otherwise the load fails.
                           if (fieldMap.containsKey(fieldKey)) {
                              FieldInfo field = (FieldInfo) fieldMap.get(fieldKey);
                              field = (FieldInfo) field.clone();
                              field.setFieldValue(fields[k].getValue());

                              row.add(field);
                           }
                           else
                              throw new SalesForceDriverException(
                                 DbError.DbErr_Unexpected,
                                 "INVALID_QUERYRESULT",
                                 fieldKey);

                        }

                        break;
                     case UNKNOWNTYPE : // -1
                        throw new SalesForceDriverException(DbError.DbErr_Unexpected, "UNKNOWN_ELEMENT_TYPE");

                     default :
                        {
                        }
                  }
               }

               rowset.add(row);
            }

            // While the child result is not done, fetch the next page by its locator and repeat
            // the loop. Each page repeats the root and parent columns on every row.
            if (child.isDone())
               haveMoreRecords = false;
            else {
               try {
                  // Remote call. Every fault becomes DbErr_FailedToOpenRowset, and rows from
                  // earlier pages stay in rowset.
                  child = binding.queryMore(child.getQueryLocator());
               } catch (InvalidQueryLocatorFault e) {
                  throw new SalesForceDriverException(
                     DbError.DbErr_FailedToOpenRowset,
                     "INVALID_QUERY_LOCATOR",
                     e.getLocalizedMessage());
               } catch (ApiFault e) {
                  throw new SalesForceDriverException(DbError.DbErr_FailedToOpenRowset, "Unexpected", e.getLocalizedMessage());
               } catch (RemoteException e) {
                  throw new SalesForceDriverException(DbError.DbErr_FailedToOpenRowset, "Unexpected", e.getLocalizedMessage());
               }
            }
         }
      }
   }

    /**
     *    
     * Add all the fields in ArrayList fieldList into the row
     * only add the fields because the ids and the parents are added by ids and parents array lists.
     * @param row ArrayList contains fields.
     * @param fieldList ArrayList contains root fields.
     * @param rootRecord SObject contains fileds.
     * @throws SalesForceDriverException if the root record contains invalid field. Query ResultSet. 
     */
   private void addRootFields(
      ArrayList fieldList,
      ArrayList row,
      SObject rootRecord)
      throws SalesForceDriverException {
      // Root keys use the sObject type, e.g. type "Account" and field "Name" give "account.name".
      String idKey = (rootRecord.getType().toLowerCase(Locale.ENGLISH) + ".id");
      // Unlike other fields, an id absent from fieldMap is silently left out.
      if (fieldMap.containsKey(idKey)) {
         FieldInfo id = (FieldInfo) fieldMap.get(idKey);
         id = (FieldInfo) id.clone();
         id.setFieldValue(rootRecord.getId());

         row.add(id);
      }
      if (fieldList.size() > 0) {
         Iterator rootFields = fieldList.iterator();

         while (rootFields.hasNext()) {
            MessageElement e = (MessageElement) rootFields.next();
            if (!e.getName().equalsIgnoreCase("id")) {
               String fieldKey =
                  (rootRecord.getType().toLowerCase(Locale.ENGLISH) + "." + e.getName().toLowerCase(Locale.ENGLISH));
               // Unlike the id, any other root field missing from fieldMap aborts the load.
               FieldInfo field = (FieldInfo) fieldMap.get(fieldKey);
               if (field != null) {
                  field = (FieldInfo) field.clone();
                  field.setFieldValue(e.getValue());
                  row.add(field);
               }
               else
                  throw new SalesForceDriverException(DbError.DbErr_Unexpected, "INVALID_QUERYRESULT", fieldKey);
            }

         }
      }
   }
   /**
   * Handle parent fields of the root fields 
   * parentList only contains parent fields
   */
   private void addRootParent(ArrayList parentList, ArrayList row, String parentPrefix) throws SalesForceDriverException {
      if (parentList.size() > 0) {

         Iterator parents = parentList.iterator();
         while (parents.hasNext()) {
            MessageElement parentElement = (MessageElement) parents.next();
            SObject pso = (SObject) parentElement.getObjectValue();

            // The prefix keeps its original case and is lower-cased only when building keys, e.g.
            // "Contact.Account" gives "contact.account.id".
            String fieldPrefix = parentPrefix + "." + parentElement.getName();

            //make sure id is extracted
            String parentIdKey = (fieldPrefix.toLowerCase(Locale.ENGLISH) + ".id");
            if (fieldMap.containsKey(parentIdKey)) {
               FieldInfo parentId = (FieldInfo) fieldMap.get(parentIdKey);
               parentId = (FieldInfo) parentId.clone();
               parentId.setFieldValue(pso.getId());

               row.add(parentId);
            }

            // Nested parents recurse through addHierarchicalParent with the longer prefix, so the
            // columns follow the order of the returned elements.
            MessageElement[] parentFields = pso.get_any();
            for (int i = 0; i < parentFields.length; i++) {
               MessageElement e = parentFields[i];
               switch (typeOfElement(e)) {
                  case PARENTTYPE : // 2
                     addHierarchicalParent(e, row, fieldPrefix);
                     break;
                  case FIELDTYPE : // 1
                  {
                     if (!e.getName().equalsIgnoreCase("id")) {

                        String fieldKey =
                           (
                              fieldPrefix.toLowerCase(Locale.ENGLISH) + "." + e.getName().toLowerCase(Locale.ENGLISH));
                        FieldInfo field = (FieldInfo) fieldMap.get(fieldKey);

                        if (field != null) {
                           field = (FieldInfo) field.clone();
                           field.setFieldValue(e.getValue());
                           row.add(field);
                        }
                        else
                           throw new SalesForceDriverException(DbError.DbErr_Unexpected, "INVALID_QUERYRESULT", fieldKey);
                     }

                     break;
                  }
                  case UNKNOWNTYPE : // -1
                     throw new SalesForceDriverException(DbError.DbErr_Unexpected, "UNKNOWN_ELEMENT_TYPE");
                  default :
                     {
                     }
               }

            }
         }

      }
   }

   /**
   * add the hierarhical parent mesage element to the arraylist.
   * Use this method for the method addRootparent also.
   * @param parent MessageElement
   * @param row the AraryList to which the field info to be added.
   * as the group (id, parentid, childid,childfield . ., parentfield) those are return from 
   * Sforce 
   * @param parentPrefix the parent prefixed string */
   private void addHierarchicalParent(MessageElement parent, ArrayList row, String parentPrefix)
      throws SalesForceDriverException {
      // Recursion depth follows the nesting of parent relationships; each level extends the
      // prefix, e.g. "contacts.Account" becomes "contacts.Account.Owner".
      String fieldPrefix = parentPrefix + "." + parent.getName();
      SObject pso = (SObject) parent.getObjectValue();

      String idKey = (fieldPrefix.toLowerCase(Locale.ENGLISH) + ".id");
      if (fieldMap.containsKey(idKey)) {
         FieldInfo field = (FieldInfo) fieldMap.get(idKey);
         field = (FieldInfo) field.clone();
         field.setFieldValue(pso.getId());
         row.add(field);
      }

      MessageElement[] fields = pso.get_any();
      for (int i = 0; i < fields.length; i++) {
         MessageElement currentField = fields[i];
         switch (typeOfElement(currentField)) {
            case FIELDTYPE : // 1
               // Skipped because the id was already taken from pso.getId() above.
               if (!currentField.getName().equalsIgnoreCase("id")) {

                  String fieldKey =
                     (fieldPrefix.toLowerCase(Locale.ENGLISH) + "." + currentField.getName().toLowerCase(Locale.ENGLISH));

                  FieldInfo field = (FieldInfo) fieldMap.get(fieldKey);

                  if (field != null) {
                     field = (FieldInfo) field.clone();
                     field.setFieldValue(currentField.getValue());
                     row.add(field);
                  }
                  else
                     throw new SalesForceDriverException(DbError.DbErr_Unexpected, "INVALID_QUERYRESULT", fieldKey);
               }

               break;

            case PARENTTYPE : // 2
               addHierarchicalParent(currentField, row, fieldPrefix);
               break;
            case UNKNOWNTYPE : // -1
               throw new SalesForceDriverException(DbError.DbErr_Unexpected, "UNKNOWN_ELEMENT_TYPE");
            default :
               {
               }
         }
      }

   }

}
