/*
 * Stand-in for the Salesforce partner service and its binding (not served by any registry).
 * It answers from an org data file: the org.xml shipped beside it, or the file that the system
 * property sforce.org names. The file holds the login (user, password, session id, server URL,
 * organization, locale, time zone) and, per object, its fields, child relationships and records.
 * Queries return the FROM object's records with the selected fields, parent paths and child
 * subqueries; WHERE, ORDER BY and LIMIT are not evaluated.
 */
package com.sforce.soap.partner;

import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.fault.InvalidQueryLocatorFault;
import com.sforce.soap.partner.fault.InvalidSObjectFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;
import com.sforce.soap.partner.sobject.SObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.w3c.dom.Element;

public class SoapBindingStub implements Soap {

    private static final String SOBJECT_NS = "urn:sobject.partner.soap.sforce.com";
    private static final String PARTNER_NS = "urn:partner.soap.sforce.com";
    private static final Pattern FROM = Pattern.compile(
            "\\s+FROM\\s+([\\w.]+)(?:\\s+(?:AS\\s+)?(?!WHERE\\b|ORDER\\b|LIMIT\\b|USING\\b)(\\w+))?", Pattern.CASE_INSENSITIVE);

    private static final Pattern FUNCTION = Pattern.compile("(?i)(?:toLabel|convertCurrency)\\((.*)\\)");

    private final URL endpoint;
    private final Element org;
    private final Map<String, DescribeSObjectResult> objects = new LinkedHashMap<>();
    private String sessionId;
    private int batchSize = 500;
    private final Map<String, List<SObject>> pendingResults = new HashMap<>();
    private int locators;

    SoapBindingStub(URL endpoint) {
        this.endpoint = endpoint;
        org = readOrg();
        for (Element e : new DescribeSObjectResult(org).children("object"))
            objects.put(e.getAttribute("name").toLowerCase(Locale.ENGLISH), new DescribeSObjectResult(e));
    }

    /** The org data file: the one the system property sforce.org names, else the shipped org.xml. */
    static Element readOrg() {
        String orgFile = System.getProperty("sforce.org");
        try (InputStream in = orgFile != null ? new java.io.FileInputStream(new File(orgFile))
                : SoapBindingStub.class.getResourceAsStream("/org.xml")) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the org data file: " + e, e);
        }
    }

    public void setHeader(String namespace, String partName, Object headerValue) {
        if (headerValue instanceof SessionHeader)
            sessionId = ((SessionHeader) headerValue).getSessionId();
        else if (headerValue instanceof QueryOptions && ((QueryOptions) headerValue).getBatchSize() != null)
            batchSize = ((QueryOptions) headerValue).getBatchSize();
    }

    /** The stand-in answers in-process: there is no socket to time out. */
    public void setTimeout(int timeout) {
    }

    public LoginResult login(String username, String password) throws RemoteException {
        if (!org.getAttribute("user").equals(username) || !org.getAttribute("password").equals(password))
            throw new ApiFault(ExceptionCode.INVALID_LOGIN, "Invalid username or password for " + endpoint);
        return new LoginResult(org.getAttribute("sessionId"), org.getAttribute("serverUrl"));
    }

    private void checkSession() throws UnexpectedErrorFault {
        if (!org.getAttribute("sessionId").equals(sessionId))
            throw new UnexpectedErrorFault("Invalid Session ID found in SessionHeader");
    }

    public GetUserInfoResult getUserInfo() throws RemoteException {
        checkSession();
        return new GetUserInfoResult(org.getAttribute("organization"), org.getAttribute("locale"),
                org.getAttribute("timeZone"));
    }

    public DescribeGlobalResult describeGlobal() throws RemoteException {
        checkSession();
        List<DescribeGlobalSObjectResult> names = new ArrayList<>();
        for (DescribeSObjectResult object : objects.values())
            names.add(new DescribeGlobalSObjectResult(object.getName()));
        return new DescribeGlobalResult(names.toArray(new DescribeGlobalSObjectResult[0]));
    }

    public DescribeSObjectResult describeSObject(String sObjectType) throws RemoteException {
        checkSession();
        DescribeSObjectResult object = objects.get(sObjectType.toLowerCase(Locale.ENGLISH));
        if (object == null)
            throw new InvalidSObjectFault("sObject type '" + sObjectType + "' is not supported.");
        return object;
    }

    public DescribeSObjectResult[] describeSObjects(String[] sObjectType) throws RemoteException {
        DescribeSObjectResult[] results = new DescribeSObjectResult[sObjectType.length];
        for (int i = 0; i < results.length; i++)
            results[i] = describeSObject(sObjectType[i]);
        return results;
    }

    public QueryResult query(String queryString) throws RemoteException {
        checkSession();
        String[] parts = selectAndFrom(queryString);
        DescribeSObjectResult object = describeSObject(parts[1]);
        List<String> items = splitSelectList(parts[0]);
        List<Element> rows = object.children("record");
        if (items.size() == 1 && items.get(0).replace(" ", "").equalsIgnoreCase("count()"))
            return new QueryResult(true, null, new SObject[0], rows.size());

        List<SObject> records = new ArrayList<>();
        for (Element row : rows)
            records.add(record(object, row, paths(items, object.getName(), parts[2])));
        return page(records);
    }

    public QueryResult queryMore(String queryLocator) throws RemoteException {
        checkSession();
        List<SObject> rest = pendingResults.remove(queryLocator);
        if (rest == null)
            throw new InvalidQueryLocatorFault("invalid query locator " + queryLocator);
        return page(rest);
    }

    /** The first batch of the records; the rest waits under a new locator for queryMore. */
    private QueryResult page(List<SObject> records) {
        int n = Math.min(batchSize, records.size());
        String locator = null;
        if (n < records.size()) {
            locator = "01g" + (++locators) + "-" + n;
            pendingResults.put(locator, new ArrayList<>(records.subList(n, records.size())));
        }
        return new QueryResult(locator == null, locator, records.subList(0, n).toArray(new SObject[0]),
                records.size());
    }

    /** The select list, the FROM object and its alias (or null) of a statement. */
    private static String[] selectAndFrom(String soql) throws ApiFault {
        String s = soql.trim();
        if (!s.regionMatches(true, 0, "SELECT ", 0, 7))
            throw new ApiFault(ExceptionCode.MALFORMED_QUERY, "unexpected token at the start of: " + soql);
        int depth = 0;
        for (int i = 7; i < s.length(); i++) {
            char c = s.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (depth == 0 && Character.isWhitespace(c)) {
                Matcher from = FROM.matcher(s).region(i, s.length());
                if (from.lookingAt())
                    return new String[] {s.substring(7, i), from.group(1), from.group(2)};
            }
        }
        throw new ApiFault(ExceptionCode.MALFORMED_QUERY, "no FROM in: " + soql);
    }

    private static List<String> splitSelectList(String list) {
        List<String> items = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                items.add(list.substring(start, i).trim());
                start = i + 1;
            }
        }
        return items;
    }

    /** Each item as a path of names, without a leading object name or alias; a subquery stays whole. */
    private static List<List<String>> paths(List<String> items, String objectName, String alias) {
        List<List<String>> paths = new ArrayList<>();
        for (String item : items) {
            if (item.startsWith("(")) {
                paths.add(Arrays.asList(item));
                continue;
            }
            Matcher function = FUNCTION.matcher(item);
            List<String> path = new ArrayList<>(Arrays.asList((function.matches() ? function.group(1) : item).trim().split("\\.")));
            if (path.size() > 1 && (path.get(0).equalsIgnoreCase(objectName) || path.get(0).equalsIgnoreCase(alias)))
                path.remove(0);
            paths.add(path);
        }
        return paths;
    }

    private SObject record(DescribeSObjectResult object, Element row, List<List<String>> paths) throws RemoteException {
        return new SObject(object.getName(), value(row, "Id"), fields(object, row, paths));
    }

    /**
     * The record's elements in select order: a field as text (none for null), a parent path as an
     * element typed sObject, a subquery as an element typed QueryResult. Id is among them only where
     * it leads the list.
     */
    private MessageElement[] fields(DescribeSObjectResult object, Element row, List<List<String>> paths)
            throws RemoteException {
        List<MessageElement> elements = new ArrayList<>();
        Map<String, List<List<String>>> parents = new LinkedHashMap<>();
        Map<String, Integer> parentPlaces = new HashMap<>();
        for (int p = 0; p < paths.size(); p++) {
            List<String> path = paths.get(p);
            if (path.get(0).startsWith("(")) {
                elements.add(children(object, row, path.get(0)));
            } else if (path.size() == 1) {
                Field f = field(object, path.get(0));
                if (!f.getName().equals("Id") || p == 0)
                    elements.add(element(f.getName(), value(row, f.getName())));
            } else {
                String relationship = path.get(0).toLowerCase(Locale.ENGLISH);
                if (!parents.containsKey(relationship)) {
                    parents.put(relationship, new ArrayList<>());
                    parentPlaces.put(relationship, elements.size());
                    elements.add(null);
                }
                parents.get(relationship).add(path.subList(1, path.size()));
            }
        }
        for (Map.Entry<String, List<List<String>>> parent : parents.entrySet())
            elements.set(parentPlaces.get(parent.getKey()), parent(object, row, parent.getKey(), parent.getValue()));
        return elements.toArray(new MessageElement[0]);
    }

    private MessageElement parent(DescribeSObjectResult object, Element row, String relationship,
            List<List<String>> paths) throws RemoteException {
        Field reference = null;
        for (Field f : object.getFields())
            if (relationship.equalsIgnoreCase(f.getRelationshipName()))
                reference = f;
        if (reference == null)
            throw new ApiFault(ExceptionCode.INVALID_FIELD,
                    "Didn't understand relationship '" + relationship + "' of entity '" + object.getName() + "'");
        DescribeSObjectResult parentObject = describeSObject(reference.getReferenceTo(0));
        Element parentRow = byId(parentObject, value(row, reference.getName()));
        if (parentRow == null)
            return element(reference.getRelationshipName(), null);
        return typed(reference.getRelationshipName(), "sObject", record(parentObject, parentRow, paths));
    }

    private MessageElement children(DescribeSObjectResult object, Element row, String subquery) throws RemoteException {
        String[] parts = selectAndFrom(subquery.substring(1, subquery.lastIndexOf(')')));
        String[] names = parts[1].split("\\.");
        ChildRelationship relationship = null;
        for (ChildRelationship r : object.getChildRelationships())
            if (r.getRelationshipName().equalsIgnoreCase(names[names.length - 1]))
                relationship = r;
        if (relationship == null)
            throw new ApiFault(ExceptionCode.INVALID_FIELD,
                    "Didn't understand relationship '" + parts[1] + "' of entity '" + object.getName() + "'");
        DescribeSObjectResult child = describeSObject(relationship.getChildSObject());
        List<List<String>> paths = paths(splitSelectList(parts[0]), parts[1], parts[2]);
        List<SObject> records = new ArrayList<>();
        for (Element childRow : child.children("record"))
            if (value(row, "Id").equals(value(childRow, relationship.getField())))
                records.add(record(child, childRow, paths));
        if (records.isEmpty())
            return element(relationship.getRelationshipName(), null);
        return typed(relationship.getRelationshipName(), "QueryResult",
                new QueryResult(true, null, records.toArray(new SObject[0]), records.size()));
    }

    private static Field field(DescribeSObjectResult object, String name) throws ApiFault {
        for (Field f : object.getFields())
            if (f.getName().equalsIgnoreCase(name))
                return f;
        throw new ApiFault(ExceptionCode.INVALID_FIELD, "No such column '" + name + "' on entity '" + object.getName() + "'");
    }

    private static Element byId(DescribeSObjectResult object, String id) {
        for (Element row : object.children("record"))
            if (row.getAttribute("Id").equals(id))
                return row;
        return null;
    }

    private static String value(Element row, String field) {
        return row.hasAttribute(field) ? row.getAttribute(field) : null;
    }

    private static MessageElement element(String name, String text) {
        MessageElement e = new MessageElement(SOBJECT_NS, name);
        try {
            if (text != null)
                e.addTextNode(text);
        } catch (SOAPException cannotHappen) {
            throw new IllegalStateException(cannotHappen);
        }
        return e;
    }

    private static MessageElement typed(String name, String type, Object value) {
        MessageElement e = new MessageElement(SOBJECT_NS, name, value);
        e.setType(new QName(PARTNER_NS, type));
        return e;
    }
}
