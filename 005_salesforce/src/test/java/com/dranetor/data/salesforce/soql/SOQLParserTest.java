package com.dranetor.data.salesforce.soql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbFieldInfo;

import com.dranetor.data.salesforce.SForceConnection;
import com.dranetor.data.salesforce.SalesForceDriverException;
import com.dranetor.data.salesforce.metadata.TableMetadata;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import java_cup.runtime.ComplexSymbolFactory;

import org.junit.jupiter.api.Test;

class SOQLParserTest {

    /**
     * The lexer and the parser share one symbol factory.
     */
    static SFQuery parse(String soql) throws Exception {
        ComplexSymbolFactory sf = new ComplexSymbolFactory();
        return new SOQLParser(new SOQLLexer(new StringReader(soql), sf), sf).parseQuery();
    }

    /** The fields (subqueries in parentheses, flags as +label / +currency) and tables with aliases. */
    static String shape(SFQuery q) {
        List<String> fields = new ArrayList<>();
        for (Object f : q.getFields())
            fields.add(f instanceof SFQuery ? "(" + shape((SFQuery) f) + ")"
                    : ((SFField) f).name + (((SFField) f).toLabel ? "+label" : "") + (((SFField) f).convertCurrency ? "+currency" : ""));
        List<String> tables = new ArrayList<>();
        for (Object t : q.getTables())
            tables.add(((SFTable) t).name + (((SFTable) t).alias != null ? " " + ((SFTable) t).alias : ""));
        return fields + " FROM " + tables;
    }

    @Test
    void fieldsSubqueriesAndTables() throws Exception {
        // COUNT() is normalised to lowercase "count()".
        assertEquals("[count()] FROM [Contact]", shape(parse("SELECT COUNT() FROM Contact")));
        assertEquals("[Name, Stage+label, Amount+currency, ([LastName] FROM [Contacts]), a.Owner.Name] FROM [Account a]",
                shape(parse("SELECT Name, toLabel(Stage), convertCurrency(Amount), (SELECT LastName FROM Contacts),"
                        + " a.Owner.Name FROM Account a")));
        // AS is optional before an alias, and USING SCOPE clauses are parsed but leave no trace in
        // the table list.
        assertEquals("[Name] FROM [Account a, a.Contacts c, Lead l, Case, Task t, Event e]",
                shape(parse("SELECT Name FROM Account AS a, a.Contacts c, Lead l USING SCOPE mine,"
                        + " Case USING SCOPE team, Task t USING SCOPE x, Event AS e USING SCOPE y")));
    }

    @Test
    void whereOrderByAndLimitParse() throws Exception {
        // Only shows that these clauses parse, since the shape reports fields and tables alone.
        assertEquals("[Name] FROM [Account]", shape(parse("SELECT Name FROM Account"
                + " WHERE (Name = 'A' OR Rating__c > 1.5) AND Founded__c < 2024-01-01 AND LastModifiedDate >= 2024-01-01T00:00:00Z"
                + " AND IsActive__c = TRUE AND CreatedDate = LAST_N_DAYS:7 AND Site = NULL AND Parent = OtherField"
                + " AND Type IN ('a', 'b') ORDER BY Name ASC NULLS FIRST, Id DESC NULLS LAST, Site LIMIT 5")));
    }

    @Test
    void syntaxError() {
        // A comparison with no right-hand side and an empty field list are both rejected.
        assertThrows(Exception.class, () -> parse("SELECT Name FROM Account WHERE Name ="));
        assertThrows(Exception.class, () -> parse("SELECT FROM Account"));
    }

    /**
     * Writes each required field as expression:type:nBytes.
     */
    static String describe(SForceConnection conn, String soql) throws SalesForceDriverException {
        List<String> fields = new ArrayList<>();
        for (DbFieldInfo f : new SOQLDescriber(conn, soql).getRequiredFields())
            fields.add(f.expression + ":" + f.fieldType + ":" + f.nBytes);
        return fields.toString();
    }

    @Test
    void describerResolvesParentsAliasesSubqueriesAndCount() throws Exception {
        SForceConnection conn = new SForceConnection("00D000000000001!standin", "https://localhost/services/Soap/u/12.0", 5000);
        // The alias c, the path with c and the bare Account path all resolve under Contact.
        // Numbers report a size of 0.
        assertEquals("[Contact.Id:stringValue:54, Contact.FirstName:stringValue:120, Contact.Account.Name:stringValue:765,"
                + " Contact.Account.NumberOfEmployees:int32sValue:0]",
                describe(conn, "SELECT Id, c.FirstName, c.Account.Name, Account.NumberOfEmployees FROM Contact c"));
        // Fields of the subquery are prefixed with the relationship name Contacts, not the object
        // name Contact.
        assertEquals("[Account.Name:stringValue:765, Contacts.LastName:stringValue:240, Contacts.Account.Name:stringValue:765]",
                describe(conn, "SELECT Name, (SELECT LastName, Account.Name FROM Contacts) FROM Account"));
        // count() is described as an int32 with a size of 4.
        assertEquals("[count():int32sValue:4]", describe(conn, "SELECT count() FROM Account"));
        // The keys of the field map are the full expression in lowercase.
        assertTrue(new SOQLDescriber(conn, "SELECT LastName, Account.Name FROM Contact").getFieldInfoMap().containsKey("contact.account.name"));

        SalesForceDriverException unknown = assertThrows(SalesForceDriverException.class,
                () -> describe(conn, "SELECT Nme FROM Account"));
        // A misspelled field is reported as DbErr_FieldNotFound, while an unknown relationship and
        // a query cut short both fail with the PARSE_ERROR message.
        assertEquals(DbError.DbErr_FieldNotFound, unknown.getErrorValue().errCode);
        assertEquals("PARSE_ERROR", assertThrows(SalesForceDriverException.class,
                () -> describe(conn, "SELECT Name, (SELECT Name FROM Partners) FROM Account")).getMessage());
        assertEquals("PARSE_ERROR", assertThrows(SalesForceDriverException.class,
                () -> describe(conn, "SELECT Name FROM")).getMessage());

        // Fails only the first describe of Account; every later call goes to the real
        // describeTable.
        SForceConnection failsOnce = new SForceConnection("00D000000000001!standin", "https://localhost/services/Soap/u/12.0", 5000) {
            boolean failed;

            public TableMetadata describeTable(String name) throws InvalidSObjectFault, UnexpectedErrorFault, RemoteException {
                if (name.equals("Account") && !failed) {
                    failed = true;
                    throw new UnexpectedErrorFault("try again");
                }
                return super.describeTable(name);
            }
        };
        SOQLDescriber retried = new SOQLDescriber(failsOnce, "SELECT LastName, Account.Name FROM Contact");
        // The first call fails; the second succeeds on the same describer, so the failure was not
        // kept. Account.Name is at position 1, the second field.
        assertThrows(SalesForceDriverException.class, retried::getRequiredFields);
        assertEquals(2, retried.getRequiredFields().length);
        assertEquals(1, ((FieldInfo) retried.getFieldInfoMap().get("contact.account.name")).position);
    }
}
