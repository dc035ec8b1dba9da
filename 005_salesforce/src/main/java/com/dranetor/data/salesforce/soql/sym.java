/*
 * Gives each terminal token kind of the query grammar its own integer code. The codes run from 0
 * to 30 with none repeated, so a token kind can be stored and compared as a plain int.
 */
package com.dranetor.data.salesforce.soql;

/** CUP generated class containing symbol constants. */
public class sym {
  /* terminals */
  public static final int WHERE = 4;
  public static final int FROM = 3;
  public static final int LOGICAL_OPERATOR = 27;
  public static final int SELECT = 2;
  public static final int DESC = 14;
  public static final int DATETIME = 24;
  public static final int RPAREN = 8;
  public static final int DATE = 23;
  public static final int USING = 12;
  public static final int ORDER_BY = 5;
  public static final int NAME = 21;
  public static final int AS = 11;
  public static final int LPAREN = 9;
  public static final int LIMIT = 6;
  public static final int OPERATOR = 28;
  public static final int STRING_LITERAL = 22;
  public static final int DATEFORMULA = 26;
  public static final int BOOLEAN = 25;
  public static final int SET_OPERATOR = 29;
  public static final int COMMA = 7;
  public static final int NUMBER = 30;
  /**
   * EOF (0) and error (1) are the reserved codes for end of input and the error token. Keyword,
   * punctuation and value tokens start at 2.
   */
  public static final int EOF = 0;
  public static final int error = 1;
  /**
   * The constants are not listed in numeric order. Changing any value changes the code that every
   * comparison against it relies on.
   */
  public static final int LAST = 17;
  public static final int CONVERT_CURRENCY = 20;
  public static final int ASC = 13;
  public static final int TO_LABEL = 19;
  public static final int NULL = 18;
  public static final int COUNT = 10;
  public static final int FIRST = 16;
  public static final int NULLS = 15;
}
