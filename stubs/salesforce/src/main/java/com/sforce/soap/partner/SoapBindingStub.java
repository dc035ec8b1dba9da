/*
 * Stand-in for the Salesforce partner service and its binding (not served by any registry).
 * It answers from an org data file: the org.xml shipped beside it, or the file that the system
 * property sforce.org names. The file holds the login (user, password, session id, server URL,
 * organization, locale, time zone) and, per object, its fields, child relationships and records.
 * Queries return the FROM object's records with the selected fields, parent paths and child
 * subqueries. What follows FROM (USING SCOPE, WHERE, ORDER BY, LIMIT) is read by its own small reader,
 * Clauses, and applied to the FROM object's records, and in a subquery to the parent record's children;
 * a form it does not read answers MALFORMED_QUERY.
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
import java.math.BigDecimal;
import java.net.URL;
import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.w3c.dom.Element;

/**
 * Every call is answered in-process from the org file read in the constructor, and the endpoint
 * appears only in the login error message. MALFORMED_QUERY, INVALID_FIELD and INVALID_LOGIN come
 * back as a plain ApiFault carrying that code. The real service throws MalformedQueryFault,
 * InvalidFieldFault and LoginFault, which a caller may catch by type.
 */
public class SoapBindingStub implements Soap {

    private static final String SOBJECT_NS = "urn:sobject.partner.soap.sforce.com";
    private static final String PARTNER_NS = "urn:partner.soap.sforce.com";
    private static final Pattern FROM = Pattern.compile(
            "\\s+FROM\\s+([\\w.]+)(?:\\s+(?:AS\\s+)?(?!WHERE\\b|ORDER\\b|LIMIT\\b|USING\\b|GROUP\\b|WITH\\b|OFFSET\\b|FOR\\b)(\\w+))?", Pattern.CASE_INSENSITIVE);

    /**
     * Only strips toLabel and convertCurrency, so the stored value comes back as it is, where the
     * real service returns the translated label or the converted amount.
     */
    private static final Pattern FUNCTION = Pattern.compile("(?i)(?:toLabel|convertCurrency)\\((.*)\\)");
    /** One token of what follows FROM: a quoted string, a date-time, a date, a number, an operator, a word. */
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:\\\\.|[^'\\\\])*'"
            + "|\\d{4}-\\d\\d-\\d\\d(?:T\\d\\d:\\d\\d:\\d\\d(?:\\.\\d+)?(?:Z|[+-]\\d\\d:\\d\\d))?"
            + "|[-+]?\\d+(?:\\.\\d+)?(?![\\w.])|[!<>]=|<>|[=<>(),]|\\w[\\w.]*(?::\\d+)?)\\s*");
    /**
     * Only these date literals are read; others, such as THIS_WEEK or LAST_MONTH, fail as
     * MALFORMED_QUERY, though the real service accepts them.
     */
    private static final Pattern DATE_LITERAL = Pattern.compile("(?i)(YESTERDAY|TODAY|TOMORROW)|(LAST|NEXT)_N_DAYS:(\\d+)");
    private static final List<String> DAYS = Arrays.asList("YESTERDAY", "TODAY", "TOMORROW");
    private static final List<String> COMPARISONS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");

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

    /**
     * Only SessionHeader and QueryOptions are read, while the real binding sends any header it is
     * given. A batch size is used as given, however small or large, whereas the real service
     * enforces a minimum and a maximum. A QueryOptions without a batch size leaves the last one in
     * place.
     */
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
        // Only the organization name, locale and time zone are filled; the real result also
        // carries the user's name, ids, email and more.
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
        // Without ORDER BY, rows keep the file's order, which the real service does not promise.
        // GROUP BY, WITH, OFFSET, FOR and semi-joins such as IN (SELECT ...) all end here as
        // MALFORMED_QUERY, though the real service runs them.
        List<Element> rows = new Clauses(object, parts[1], parts[2], parts[3]).apply(object.children("record"));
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
        // size counts the list paged by this call, so after queryMore it is only what was still
        // waiting, whereas the real size is the total of the whole query.
        return new QueryResult(locator == null, locator, records.subList(0, n).toArray(new SObject[0]),
                records.size());
    }

    /** The select list, the FROM object, its alias (or null) and what follows them, of a statement. */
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
                    return new String[] {s.substring(7, i), from.group(1), from.group(2), s.substring(from.end())};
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
        Field reference = reference(object, relationship);
        // A reference that names several objects is followed only to the first of them, here and
        // in WHERE and ORDER BY paths, where the real service follows each record to its actual
        // type.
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
        List<Element> childRows = new ArrayList<>();
        for (Element childRow : child.children("record"))
            if (value(row, "Id").equals(value(childRow, relationship.getField())))
                childRows.add(childRow);
        List<SObject> records = new ArrayList<>();
        for (Element childRow : new Clauses(child, parts[1], parts[2], parts[3]).apply(childRows))
            records.add(record(child, childRow, paths));
        if (records.isEmpty())
            return element(relationship.getRelationshipName(), null);
        // Every matching child comes back in one result marked done, with no locator; the real
        // service can page a large child set and give it a locator for queryMore.
        return typed(relationship.getRelationshipName(), "QueryResult",
                new QueryResult(true, null, records.toArray(new SObject[0]), records.size()));
    }

    private static Field field(DescribeSObjectResult object, String name) throws ApiFault {
        for (Field f : object.getFields())
            if (f.getName().equalsIgnoreCase(name))
                return f;
        throw new ApiFault(ExceptionCode.INVALID_FIELD, "No such column '" + name + "' on entity '" + object.getName() + "'");
    }

    private static Field reference(DescribeSObjectResult object, String relationship) throws ApiFault {
        for (Field f : object.getFields())
            if (relationship.equalsIgnoreCase(f.getRelationshipName()))
                return f;
        throw new ApiFault(ExceptionCode.INVALID_FIELD,
                "Didn't understand relationship '" + relationship + "' of entity '" + object.getName() + "'");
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

    /**
     * A null value gives an empty element with no xsi:nil mark, where the real service sends the
     * element marked nil.
     */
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

    /**
     * A value as its field's type compares it: numbers, dates and date-times by value, booleans, any other
     * type as text in any case; null stays null.
     */
    private static Comparable<?> comparable(Field field, String text) {
        if (text == null)
            return null;
        switch (field.getSoapType().getValue()) {
        case "xsd:int":
        case "xsd:double":
            return new BigDecimal(text);
        case "xsd:boolean":
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
                throw new IllegalArgumentException(text);
            return Boolean.valueOf(text);
        case "xsd:date":
            return LocalDate.parse(text);
        case "xsd:dateTime":
            return OffsetDateTime.parse(text).toInstant();
        default:
            return text.toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The one comparison of WHERE: a value against a statement's value, given as its lowest and highest
     * (the same but for a date literal's days), or null. A null value matches only = null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean compare(String operator, Comparable value, Comparable[] bounds) {
        if (value == null || bounds == null)
            return value == null ? bounds == null && operator.equals("=") : operator.equals("!=") || operator.equals("<>");
        boolean below = value.compareTo(bounds[0]) < 0, above = value.compareTo(bounds[1]) > 0;
        switch (operator) {
        case "=":
            return !below && !above;
        case "<":
            return below;
        case "<=":
            return !above;
        case ">":
            return above;
        case ">=":
            return !below;
        default:
            return below || above;
        }
    }

    /**
     * What follows the FROM object and its alias, read once: USING SCOPE (accepted, changes nothing),
     * WHERE, ORDER BY and LIMIT; applied to the object's records. Anything else is a MALFORMED_QUERY.
     */
    private final class Clauses {
        private final DescribeSObjectResult object;
        private final String name;
        private final String alias;
        private final List<String> tokens = new ArrayList<>();
        private int at;
        private Predicate<Element> where = row -> true;
        private Comparator<Element> order = (a, b) -> 0;
        private long limit = Long.MAX_VALUE;

        Clauses(DescribeSObjectResult object, String name, String alias, String text) throws RemoteException {
            this.object = object;
            this.name = name;
            this.alias = alias;
            Matcher token = TOKEN.matcher(text);
            for (int i = 0; i < text.length(); i = token.end()) {
                if (!token.region(i, text.length()).lookingAt())
                    throw unexpected(text.substring(i).trim());
                tokens.add(token.group(1));
            }
            if (accept("USING")) {
                expect("SCOPE");
                next();
            }
            if (accept("WHERE"))
                where = or();
            if (accept("ORDER")) {
                expect("BY");
                do
                    order = order.thenComparing(key());
                while (accept(","));
            }
            if (accept("LIMIT")) {
                String n = next();
                if (!n.matches("\\d+"))
                    throw unexpected(n);
                limit = Long.parseLong(n);
            }
            if (at < tokens.size())
                throw unexpected(next());
        }

        List<Element> apply(List<Element> rows) {
            return rows.stream().filter(where).sorted(order).limit(limit).collect(Collectors.toList());
        }

        private ApiFault unexpected(String token) {
            return new ApiFault(ExceptionCode.MALFORMED_QUERY, "unexpected token: " + token);
        }

        private boolean accept(String token) {
            boolean found = at < tokens.size() && tokens.get(at).equalsIgnoreCase(token);
            at += found ? 1 : 0;
            return found;
        }

        private void expect(String token) throws ApiFault {
            if (!accept(token))
                throw unexpected(next());
        }

        private String next() throws ApiFault {
            if (at == tokens.size())
                throw unexpected("end of query");
            return tokens.get(at++);
        }

        private Predicate<Element> or() throws RemoteException {
            Predicate<Element> condition = and();
            while (accept("OR"))
                condition = condition.or(and());
            return condition;
        }

        private Predicate<Element> and() throws RemoteException {
            Predicate<Element> condition = not();
            while (accept("AND"))
                condition = condition.and(not());
            return condition;
        }

        private Predicate<Element> not() throws RemoteException {
            if (accept("NOT"))
                return not().negate();
            if (!accept("("))
                return condition();
            Predicate<Element> condition = or();
            expect(")");
            return condition;
        }

        /** path operator value, path [NOT] IN (value, ...), path LIKE 'pattern'. */
        private Predicate<Element> condition() throws RemoteException {
            List<Field> path = path(next());
            Field field = path.get(path.size() - 1);
            String operator = next().toUpperCase(Locale.ROOT);
            if (operator.equals("LIKE")) {
                Pattern like = like(next());
                return row -> {
                    String value = valueAt(path, row);
                    return value != null && like.matcher(value).matches();
                };
            }
            boolean not = operator.equals("NOT");
            if (not)
                expect("IN");
            if (not || operator.equals("IN")) {
                List<Comparable<?>[]> values = new ArrayList<>();
                expect("(");
                do
                    values.add(bounds(field, next()));
                while (accept(","));
                expect(")");
                return row -> {
                    Comparable<?> value = comparable(field, valueAt(path, row));
                    boolean found = values.stream().anyMatch(v -> compare("=", value, v));
                    return not ? value != null && !found : found;
                };
            }
            if (!COMPARISONS.contains(operator))
                throw unexpected(operator);
            Comparable<?>[] value = bounds(field, next());
            return row -> compare(operator, comparable(field, valueAt(path, row)), value);
        }

        /** path [ASC|DESC] [NULLS FIRST|LAST]: nulls first unless DESC or NULLS LAST. */
        private Comparator<Element> key() throws RemoteException {
            List<Field> path = path(next());
            Field field = path.get(path.size() - 1);
            boolean descending = !accept("ASC") && accept("DESC");
            String nulls = !accept("NULLS") ? (descending ? "LAST" : "FIRST") : next().toUpperCase(Locale.ROOT);
            if (!nulls.equals("FIRST") && !nulls.equals("LAST"))
                throw unexpected(nulls);
            return (a, b) -> {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Comparable x = comparable(field, valueAt(path, a)), y = comparable(field, valueAt(path, b));
                if (x == null || y == null)
                    return x == y ? 0 : (x == null) == nulls.equals("FIRST") ? -1 : 1;
                return descending ? y.compareTo(x) : x.compareTo(y);
            };
        }

        /** A field of the object or a parent path (Account.Name), which the object's name or alias may lead. */
        private List<Field> path(String text) throws RemoteException {
            if (!text.matches("[A-Za-z_][\\w.]*"))
                throw unexpected(text);
            if (accept("("))
                throw unexpected(text + "(");
            List<String> names = paths(Arrays.asList(text), name, alias).get(0);
            List<Field> path = new ArrayList<>();
            DescribeSObjectResult o = object;
            for (String relationship : names.subList(0, names.size() - 1)) {
                path.add(reference(o, relationship));
                o = describeSObject(path.get(path.size() - 1).getReferenceTo(0));
            }
            path.add(field(o, names.get(names.size() - 1)));
            return path;
        }

        /** The value at the end of a path: each relationship followed to its parent record; none gives null. */
        private String valueAt(List<Field> path, Element row) {
            for (Field reference : path.subList(0, path.size() - 1)) {
                row = byId(objects.get(reference.getReferenceTo(0).toLowerCase(Locale.ENGLISH)), value(row, reference.getName()));
                if (row == null)
                    return null;
            }
            return value(row, path.get(path.size() - 1).getName());
        }

        /** A LIKE pattern: % any text, _ one character, \ escapes the next, in any case. */
        private Pattern like(String token) throws ApiFault {
            if (!token.startsWith("'"))
                throw unexpected(token);
            StringBuilder regex = new StringBuilder();
            for (int i = 1; i < token.length() - 1; i++) {
                char c = token.charAt(i);
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c == '\\' ? token.charAt(++i) : c)));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        }

        /**
         * A value of the statement as the field compares it: its lowest and highest, the first and last
         * moment of a date literal's days in the org's time zone, or null for null.
         */
        private Comparable<?>[] bounds(Field field, String token) throws ApiFault {
            Matcher days = DATE_LITERAL.matcher(token);
            try {
                if (token.equalsIgnoreCase("null"))
                    return null;
                if (!days.matches()) {
                    if (!token.matches("(?i)'.*'|[-+]?\\d.*|true|false"))
                        throw unexpected(token);
                    Comparable<?> value = comparable(field, token.startsWith("'")
                            ? token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1") : token);
                    return new Comparable<?>[] {value, value};
                }
                ZoneId zone = ZoneId.of(org.getAttribute("timeZone"));
                LocalDate today = LocalDate.now(zone);
                boolean last = "LAST".equalsIgnoreCase(days.group(2));
                LocalDate from = days.group(1) != null ? today.plusDays(DAYS.indexOf(days.group(1).toUpperCase(Locale.ROOT)) - 1)
                        : last ? today.minusDays(Long.parseLong(days.group(3))) : today.plusDays(1);
                LocalDate to = days.group(1) != null ? from : last ? today : today.plusDays(Long.parseLong(days.group(3)));
                if (field.getSoapType().getValue().equals("xsd:dateTime"))
                    return new Comparable<?>[] {from.atStartOfDay(zone).toInstant(),
                            to.plusDays(1).atStartOfDay(zone).toInstant().minusNanos(1)};
                if (!field.getSoapType().getValue().equals("xsd:date"))
                    throw new IllegalArgumentException(token);
                return new Comparable<?>[] {from, to};
            } catch (RuntimeException e) {
                throw new ApiFault(ExceptionCode.MALFORMED_QUERY,
                        "value " + token + " does not fit the " + field.getType() + " field " + field.getName());
            }
        }
    }
}
