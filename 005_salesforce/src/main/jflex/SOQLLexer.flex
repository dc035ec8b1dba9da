/*
 * The scanner of SOQL statements for SOQLParser: keywords in any case, names (dotted
 * paths too), string, number, date, date-time and date literals, operators.
 */
package com.dranetor.data.salesforce.soql;

import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;

%%

%class SOQLLexer
%public
%cup
%unicode
%caseless
%char

%{
    private SymbolFactory sf;

    public SOQLLexer(java.io.Reader in, SymbolFactory sf) {
        this(in);
        this.sf = sf;
    }

    private Symbol symbol(String name, int id) {
        return sf.newSymbol(name, id, yytext());
    }
%}

%eofval{
    return sf.newSymbol("EOF", sym.EOF);
%eofval}

Space      = [ \t\r\n\f]+
Name       = [A-Za-z_][A-Za-z0-9_]*
Digits     = [0-9]+
Date       = [0-9]{4} "-" [0-9]{2} "-" [0-9]{2}
Time       = [0-9]{2} ":" [0-9]{2} ":" [0-9]{2} ("." [0-9]+)?
Zone       = "Z" | [+-] [0-9]{2} ":" [0-9]{2}
Unit       = "DAYS" | "WEEKS" | "MONTHS" | "QUARTERS" | "YEARS" | "FISCAL_QUARTERS" | "FISCAL_YEARS"
Period     = "WEEK" | "MONTH" | "QUARTER" | "YEAR" | "FISCAL_QUARTER" | "FISCAL_YEAR"
DateFormula = "YESTERDAY" | "TODAY" | "TOMORROW" | ("LAST" | "THIS" | "NEXT") "_" {Period}
            | "LAST_90_DAYS" | "NEXT_90_DAYS" | ("LAST" | "NEXT") "_N_" {Unit} ":" {Digits}

%%

{Space}                       { }
"SELECT"                      { return symbol("SELECT", sym.SELECT); }
"FROM"                        { return symbol("FROM", sym.FROM); }
"WHERE"                       { return symbol("WHERE", sym.WHERE); }
"ORDER" {Space} "BY"          { return symbol("ORDER_BY", sym.ORDER_BY); }
"LIMIT"                       { return symbol("LIMIT", sym.LIMIT); }
","                           { return symbol("COMMA", sym.COMMA); }
")"                           { return symbol("RPAREN", sym.RPAREN); }
"("                           { return symbol("LPAREN", sym.LPAREN); }
"COUNT" {Space}? "(" {Space}? ")" { return symbol("COUNT", sym.COUNT); }
"AS"                          { return symbol("AS", sym.AS); }
"USING" {Space} "SCOPE"       { return symbol("USING", sym.USING); }
"ASC"                         { return symbol("ASC", sym.ASC); }
"DESC"                        { return symbol("DESC", sym.DESC); }
"NULLS"                       { return symbol("NULLS", sym.NULLS); }
"FIRST"                       { return symbol("FIRST", sym.FIRST); }
"LAST"                        { return symbol("LAST", sym.LAST); }
"NULL"                        { return symbol("NULL", sym.NULL); }
"TOLABEL"                     { return symbol("TO_LABEL", sym.TO_LABEL); }
"CONVERTCURRENCY"             { return symbol("CONVERT_CURRENCY", sym.CONVERT_CURRENCY); }
"TRUE" | "FALSE"              { return symbol("BOOLEAN", sym.BOOLEAN); }
"AND" | "OR"                  { return symbol("LOGICAL_OPERATOR", sym.LOGICAL_OPERATOR); }
"IN" | "NOT" {Space} "IN" | "INCLUDES" | "EXCLUDES"
                              { return symbol("SET_OPERATOR", sym.SET_OPERATOR); }
"=" | "!=" | "<>" | "<" | "<=" | ">" | ">=" | "LIKE"
                              { return symbol("OPERATOR", sym.OPERATOR); }
{DateFormula}                 { return symbol("DATEFORMULA", sym.DATEFORMULA); }
{Date} "T" {Time} {Zone}      { return symbol("DATETIME", sym.DATETIME); }
{Date}                        { return symbol("DATE", sym.DATE); }
[+-]? {Digits} ("." {Digits})? { return symbol("NUMBER", sym.NUMBER); }
"'" ([^'\\] | "\\" [^])* "'"  { return symbol("STRING_LITERAL", sym.STRING_LITERAL); }
{Name} ("." {Name})*          { return symbol("NAME", sym.NAME); }
[^]                           { throw new java.io.IOException("Illegal character '" + yytext() + "' at " + yychar); }
