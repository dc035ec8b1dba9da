/*
 * Turns each reduction of a SOQL LR parse into a value for its left-hand side, building an SFQuery
 * out of SFField and SFTable objects and ArrayLists of them. The CUP lr_parser calls the dispatch
 * method once per reduce, passing the action number and its symbol stack, and pushes the returned
 * Symbol back as the new nonterminal. Lists are started by one production and grown in place by
 * its left-recursive partner. Only the selected fields and the table list reach the query object;
 * conditions, ordering, limits and error slots are reduced with null values and contribute only
 * their source span.
 */
package com.dranetor.data.salesforce.soql;

import java.util.ArrayList;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/** Semantic actions for the productions of SOQLParser. */
class CUP$SOQLParser$actions {
    /**
     * Parser that owns this action table; it is used only to reach its symbol factory, which makes
     * every Symbol returned here.
     */
    private final SOQLParser parser;


    /**
     * The parser passes itself in, so the symbol factory is the one it was configured with.
     */
    CUP$SOQLParser$actions (SOQLParser parser) {
        this.parser = parser;
    }


    /**
     Runs the action of the production with the given number and returns the
     symbol for its left-hand side. Productions without semantic code yield a
     null value. */
	    public final Symbol CUP$SOQLParser$do_action(
		int            			actNum,
		lr_parser 				lrParser,
		Stack 		stack,
		int            			top) throws java.lang.Exception {
		/* Symbol object for return from actions */
		Symbol result;

		// For a production with n right-hand symbols they sit at stack indexes top-(n-1) through
		// top, so elementAt(top-k) is the k-th symbol below the last one and peek() is the last.
		// The left position of each result is taken from the first symbol and the right position
		// from the last, giving the whole span of the production. The integer passed to newSymbol
		// is the nonterminal number and must match the parse table, so both must be changed
		// together.
		switch (actNum)
		{
			// Query rule with eight right-hand symbols, left edge at top-7: the selected fields
			// are the second symbol (top-6) and the table list the fourth (top-4); the other six
			// values are not read.
			case 0:
		        {
		    	    Object RESULT =null;
		    int sfleft = ((Symbol)stack.elementAt(top-6)).left;
		    int sfright = ((Symbol)stack.elementAt(top-6)).right;
		    Object sf = (Object)((Symbol)stack.elementAt(top-6)).value;
		    int tlleft = ((Symbol)stack.elementAt(top-4)).left;
		    int tlright = ((Symbol)stack.elementAt(top-4)).right;
		    Object tl = (Object)((Symbol)stack.elementAt(top-4)).value;

		        /* Begin all the code for rule query */
		        SFQuery q = new SFQuery();
		        // A non-list value, for example the null produced by an error-recovery slot,
		        // leaves the SFQuery field at whatever default it has instead of failing the cast.
		        if (sf != null && sf instanceof ArrayList)
		            q.fields = (ArrayList)sf;
		        if (tl != null && tl instanceof ArrayList)
		            q.tables = (ArrayList)tl;
		        /* End of code for rule query */

		    RESULT = (Object)q;
		    result = parser.getSymbolFactory().newSymbol("query",0, ((Symbol)stack.elementAt(top-7)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Start rule with two symbols; the query value at top-1 becomes the value of the whole
			// parse.
			case 1:
		        {
		    	    Object RESULT =null;
		    int start_valleft = ((Symbol)stack.elementAt(top-1)).left;
		    int start_valright = ((Symbol)stack.elementAt(top-1)).right;
		    Object start_val = (Object)((Symbol)stack.elementAt(top-1)).value;
		    RESULT = start_val;
		    result = parser.getSymbolFactory().newSymbol("$START",0, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		// Marks the parse as accepted so the parser's loop stops after this reduction and returns
		// this symbol.
		lrParser.done_parsing();
		    }
		  return result;

			// A one-symbol selection, reduced for the COUNT form: the result is a one-element list
			// holding the shared SFField.COUNT marker, so callers can test for it by identity.
			case 2:
		        {
		    	    Object RESULT =null;
		        /* Begin all the code for special selected_fields rule for COUNT */

		        ArrayList l = new ArrayList();
		        l.add(SFField.COUNT);

		        /* End of code for special selected_fields rule for COUNT */

		    RESULT = (Object)l;
		    result = parser.getSymbolFactory().newSymbol("selected_fields",17, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Selection that is a plain field list: the list value passes through unchanged.
			case 3:
		        {
		    	    Object RESULT =null;
		    int flleft = ((Symbol)stack.peek()).left;
		    int flright = ((Symbol)stack.peek()).right;
		    Object fl = (Object)((Symbol)stack.peek()).value;
		    RESULT = fl;
		    result = parser.getSymbolFactory().newSymbol("selected_fields",17, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Left-recursive step "field_list COMMA field_or_subquery": the list built so far sits
			// at top-2, the comma at top-1 and the new item on top.
			case 4:
		        {
		    	    Object RESULT =null;
		    int flleft = ((Symbol)stack.elementAt(top-2)).left;
		    int flright = ((Symbol)stack.elementAt(top-2)).right;
		    Object fl = (Object)((Symbol)stack.elementAt(top-2)).value;
		    int fleft = ((Symbol)stack.peek()).left;
		    int fright = ((Symbol)stack.peek()).right;
		    Object f = (Object)((Symbol)stack.peek()).value;
		        /* Begin all the code for rule field_list COMMA */
		        ArrayList list = (ArrayList)fl;
		        // Appends to the same list object rather than copying it, so one ArrayList grows
		        // for the whole clause. For "a, b, c", rule 5 makes [a], this rule gives [a, b]
		        // and then [a, b, c], keeping source order.
		        list.add(f);
		        /* End of code for rule field_list COMMA */
		    RESULT = fl;
		    result = parser.getSymbolFactory().newSymbol("field_list",1, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// First item of a field list: starts a fresh one-element list that rule 4 then
			// extends.
			case 5:
		        {
		    	    Object RESULT =null;
		    int fleft = ((Symbol)stack.peek()).left;
		    int fright = ((Symbol)stack.peek()).right;
		    Object f = (Object)((Symbol)stack.peek()).value;
		        /* Begin all the code for rule field_list */
		        ArrayList list = new ArrayList();
		        list.add(f);
		        /* End of code for rule field_list */
		    RESULT = list;
		    result = parser.getSymbolFactory().newSymbol("field_list",1, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// A plain field passes its SFField through as the list item.
			case 6:
		        {
		    	    Object RESULT =null;
		    int fleft = ((Symbol)stack.peek()).left;
		    int fright = ((Symbol)stack.peek()).right;
		    Object f = (Object)((Symbol)stack.peek()).value;
		    RESULT = f;
		    result = parser.getSymbolFactory().newSymbol("field_or_subquery",20, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Parenthesised subquery over three symbols: the inner query's value is the middle one
			// at top-1, so a nested SFQuery lands in the field list next to SFField objects and
			// consumers must check each item's type.
			case 7:
		        {
		    	    Object RESULT =null;
		    int qleft = ((Symbol)stack.elementAt(top-1)).left;
		    int qright = ((Symbol)stack.elementAt(top-1)).right;
		    Object q = (Object)((Symbol)stack.elementAt(top-1)).value;
		    RESULT = q;
		    result = parser.getSymbolFactory().newSymbol("field_or_subquery",20, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Bare field name: the token's String value becomes a new SFField.
			case 8:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.peek()).left;
		    int nright = ((Symbol)stack.peek()).right;
		    String n = (String)((Symbol)stack.peek()).value;
		    RESULT = new SFField(n);
		    result = parser.getSymbolFactory().newSymbol("field",6, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Four-symbol wrapped field whose name is the third symbol (top-1); the span starts at
			// top-3. It yields a field flagged with toLabel.
			case 9:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-1)).left;
		    int nright = ((Symbol)stack.elementAt(top-1)).right;
		    String n = (String)((Symbol)stack.elementAt(top-1)).value;
		    SFField f = new SFField(n);
		    f.toLabel = true;
		    RESULT = f;
		    result = parser.getSymbolFactory().newSymbol("field",6, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Same four-symbol shape as rule 9, but the flag set is convertCurrency; each field
			// carries at most one of the two flags this way.
			case 10:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-1)).left;
		    int nright = ((Symbol)stack.elementAt(top-1)).right;
		    String n = (String)((Symbol)stack.elementAt(top-1)).value;
		    SFField f = new SFField(n);
		    f.convertCurrency = true;
		    RESULT = f;
		    result = parser.getSymbolFactory().newSymbol("field",6, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Left-recursive table step "table_list COMMA table": appends the newest table to the
			// list at top-2 and returns that same list. Case labels need not be in numeric order,
			// so 12 before 11 does not affect dispatch.
			case 12:
		        {
		    	    Object RESULT =null;
		    int tlleft = ((Symbol)stack.elementAt(top-2)).left;
		    int tlright = ((Symbol)stack.elementAt(top-2)).right;
		    Object tl = (Object)((Symbol)stack.elementAt(top-2)).value;
		    int tleft = ((Symbol)stack.peek()).left;
		    int tright = ((Symbol)stack.peek()).right;
		    Object t = (Object)((Symbol)stack.peek()).value;
		        /* Begin all the code for rule table_list COMMA */
		        ArrayList list = (ArrayList)tl;
		        list.add(t);
		        /* End of code for rule table_list COMMA */
		    RESULT = tl;
		    result = parser.getSymbolFactory().newSymbol("table_list",2, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// First table: starts a one-element list that rule 12 extends, keeping the tables in
			// source order.
			case 11:
		        {
		    	    Object RESULT =null;
		    int tleft = ((Symbol)stack.peek()).left;
		    int tright = ((Symbol)stack.peek()).right;
		    Object t = (Object)((Symbol)stack.peek()).value;
		        /* Begin all the code for rule table_list */
		        ArrayList list = new ArrayList();
		        list.add(t);
		        /* End of code for rule table_list */
		    RESULT = list;
		    result = parser.getSymbolFactory().newSymbol("table_list",2, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Table given by name only, one symbol, so the SFTable has no alias.
			case 13:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.peek()).left;
		    int nright = ((Symbol)stack.peek()).right;
		    String n = (String)((Symbol)stack.peek()).value;
		    RESULT = new SFTable(n);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Two symbols, name then alias, directly adjacent: SFTable(name, alias).
			case 14:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-1)).left;
		    int nright = ((Symbol)stack.elementAt(top-1)).right;
		    String n = (String)((Symbol)stack.elementAt(top-1)).value;
		    int aleft = ((Symbol)stack.peek()).left;
		    int aright = ((Symbol)stack.peek()).right;
		    String a = (String)((Symbol)stack.peek()).value;
		    RESULT = new SFTable(n, a);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three symbols with the name at top-2 and the alias on top; the middle symbol's value
			// is ignored, so only name and alias are kept.
			case 15:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-2)).left;
		    int nright = ((Symbol)stack.elementAt(top-2)).right;
		    String n = (String)((Symbol)stack.elementAt(top-2)).value;
		    int aleft = ((Symbol)stack.peek()).left;
		    int aright = ((Symbol)stack.peek()).right;
		    String a = (String)((Symbol)stack.peek()).value;
		    RESULT = new SFTable(n, a);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three symbols with the name first and the rest unread: the table is built without an
			// alias, like rule 13, but its span covers all three.
			case 16:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-2)).left;
		    int nright = ((Symbol)stack.elementAt(top-2)).right;
		    String n = (String)((Symbol)stack.elementAt(top-2)).value;
		    RESULT = new SFTable(n);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Four symbols: name at top-3 and alias at top-2; the fourth symbol on top is not
			// read.
			case 17:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-3)).left;
		    int nright = ((Symbol)stack.elementAt(top-3)).right;
		    String n = (String)((Symbol)stack.elementAt(top-3)).value;
		    int aleft = ((Symbol)stack.elementAt(top-2)).left;
		    int aright = ((Symbol)stack.elementAt(top-2)).right;
		    String a = (String)((Symbol)stack.elementAt(top-2)).value;
		    RESULT = new SFTable(n, a);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.elementAt(top-3)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Five symbols: name at top-4 and alias at top-2, skipping the second symbol and the
			// one on top; the span runs from top-4 to the top.
			case 18:
		        {
		    	    Object RESULT =null;
		    int nleft = ((Symbol)stack.elementAt(top-4)).left;
		    int nright = ((Symbol)stack.elementAt(top-4)).right;
		    String n = (String)((Symbol)stack.elementAt(top-4)).value;
		    int aleft = ((Symbol)stack.elementAt(top-2)).left;
		    int aright = ((Symbol)stack.elementAt(top-2)).right;
		    String a = (String)((Symbol)stack.elementAt(top-2)).value;
		    RESULT = new SFTable(n, a);
		    result = parser.getSymbolFactory().newSymbol("table",7, ((Symbol)stack.elementAt(top-4)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// From here to rule 53 each action only builds a Symbol with a null value and the
			// production's span, so WHERE, ORDER BY, LIMIT and error slots never reach the
			// SFQuery. This one is a two-symbol where clause.
			case 19:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("where",3, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// One-symbol where alternative; its span is just the top symbol.
			case 20:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("where",3, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three-symbol condition, span top-2 to top; any operands are dropped with the null
			// value.
			case 21:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("condition_expr",9, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 22:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("condition_expr",9, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three-symbol simple expression; like the rest, its value is null.
			case 23:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("simple_expr",8, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 24:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("simple_expr",8, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 25:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("simple_expr",8, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three-symbol field expression covering top-2 to the top.
			case 26:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("field_expr",10, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Five-symbol set expression, the longest of the valueless rules; its span starts at
			// top-4.
			case 27:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("set_expr",11, ((Symbol)stack.elementAt(top-4)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Left-recursive value list with three symbols; unlike the field and table lists, no
			// ArrayList is built, so the values are not collected.
			case 28:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value_list",12, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 29:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value_list",12, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Rules 30 to 37 are eight one-symbol alternatives for a value, each reducing to
			// "value" number 18 with a null result.
			case 30:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 31:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 32:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 33:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 34:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 35:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 36:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 37:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("value",18, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Two-symbol order-by clause; the list of sort fields is not kept.
			case 38:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("order_by",4, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 39:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("order_by",4, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three-symbol order-by list step; nothing is accumulated.
			case 40:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("order_by_list",13, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 41:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("order_by_list",13, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Three-symbol sort item spanning top-2 to the top, which leaves sort direction and
			// null ordering out of the result.
			case 42:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("order_by_field",14, ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Rules 43 to 45 are three one-symbol choices for the sort direction, all with null
			// value.
			case 43:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("asc_desc",15, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 44:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("asc_desc",15, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 45:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("asc_desc",15, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Rules 46 and 47 are two-symbol null-ordering forms; rule 48 is the one-symbol
			// alternative.
			case 46:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("nulls_order",16, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 47:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("nulls_order",16, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 48:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("nulls_order",16, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Two-symbol limit clause; the limit number itself is not stored.
			case 49:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("limit",5, ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 50:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("limit",5, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// Rules 51 and 52 are one-symbol alternatives of the error slot; giving them a null
			// value is what the instanceof checks in rule 0 cope with.
			case 51:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("possible_error",21, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			case 52:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("possible_error",21, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

			// The "empty" nonterminal takes its span from the current top symbol only.
			case 53:
		        {
		    	    Object RESULT =null;
		    result = parser.getSymbolFactory().newSymbol("empty",19, ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT);
		    }
		  return result;

		  // Reached only if the parse tables hand over an action number with no case here, for
		  // example when the grammar and this switch are numbered differently; the parse then
		  // aborts with a plain Exception.
		  default:
			throw new Exception(
				"Invalid action number found in internal parse table");

		}
	    }

}
