/*
 * Runs the SOQL lexer over fixed query text and compares each token's symbol number and text
 * against an expected list. One query covers every token kind, and a second shows that a character
 * outside the language makes the lexer throw.
 */
package com.dranetor.data.salesforce.soql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import java_cup.runtime.ComplexSymbolFactory;
import java_cup.runtime.Symbol;

import org.junit.jupiter.api.Test;

class SOQLLexerTest {

    /**
     * Reads tokens until the EOF symbol, writing each one as "symbol:text".
     */
    static List<String> tokens(String soql) throws IOException {
        SOQLLexer lexer = new SOQLLexer(new StringReader(soql), new ComplexSymbolFactory());
        List<String> tokens = new ArrayList<>();
        for (Symbol s = lexer.next_token(); s.sym != sym.EOF; s = lexer.next_token())
            tokens.add(s.sym + ":" + s.value);
        return tokens;
    }

    @Test
    void everyTokenKind() throws IOException {
        // Keywords appear in both cases. Multi-word tokens such as "count ( )", "USING Scope",
        // "ORDER  BY" and "NOT IN" each come back as a single token with their spacing kept. The
        // query also has an escaped quote inside a string, a signed decimal, date and datetime
        // literals, and a date literal with a count.
        String soql = "select count ( ), Id, toLabel(Stage), convertCurrency(Amount), c.Account.Name,"
                + " (SELECT LastName FROM Contacts) FROM Contact AS c USING Scope mine"
                + " WHERE (Name = 'O\\'Brien' OR Amount >= -1.5) AND CloseDate < 2024-01-31"
                + " and LastModifiedDate != 2024-01-31T10:00:00Z AND CreatedDate = LAST_N_DAYS:30"
                + " AND Stage NOT IN ('a', null) AND Tags includes ('x') AND Done = TRUE AND Open = today"
                + " ORDER  BY Name ASC NULLS FIRST, Id DESC NULLS LAST LIMIT 10";
        List<String> t = tokens(soql);
        // AND and OR share symbol 27, all comparison operators share 28, and "NOT IN" and
        // "includes" share 29. "-1.5" and "10" are both 30, and "today" and "LAST_N_DAYS:30" are
        // both 26.
        assertEquals("[2:select, 10:count ( ), 7:,, 21:Id, 7:,, 19:toLabel, 9:(, 21:Stage, 8:), 7:,,"
                + " 20:convertCurrency, 9:(, 21:Amount, 8:), 7:,, 21:c.Account.Name, 7:,,"
                + " 9:(, 2:SELECT, 21:LastName, 3:FROM, 21:Contacts, 8:), 3:FROM, 21:Contact, 11:AS, 21:c,"
                + " 12:USING Scope, 21:mine, 4:WHERE, 9:(, 21:Name, 28:=, 22:'O\\'Brien', 27:OR, 21:Amount, 28:>=,"
                + " 30:-1.5, 8:), 27:AND, 21:CloseDate, 28:<, 23:2024-01-31, 27:and, 21:LastModifiedDate, 28:!=,"
                + " 24:2024-01-31T10:00:00Z, 27:AND, 21:CreatedDate, 28:=, 26:LAST_N_DAYS:30, 27:AND, 21:Stage,"
                + " 29:NOT IN, 9:(, 22:'a', 7:,, 18:null, 8:), 27:AND, 21:Tags, 29:includes, 9:(, 22:'x', 8:),"
                + " 27:AND, 21:Done, 28:=, 25:TRUE, 27:AND, 21:Open, 28:=, 26:today, 5:ORDER  BY, 21:Name,"
                + " 13:ASC, 15:NULLS, 16:FIRST, 7:,, 21:Id, 14:DESC, 15:NULLS, 17:LAST, 6:LIMIT, 30:10]", t.toString());
    }

    @Test
    void illegalCharacter() {
        // The '#' is not part of any token, so the lexer throws an IOException.
        assertThrows(IOException.class, () -> tokens("SELECT Name FROM Account WHERE Name = #"));
    }
}
