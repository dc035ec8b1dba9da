/*
 * Checks that the metadata cache describes a large org in batches and keeps only queryable objects
 * in its table list. It writes an org file of 250 objects and obtains a SOAP stub from the service
 * locator while the sforce.org property points at that file. The stub is wrapped in a dynamic
 * proxy that records the array length of each describeSObjects call. The cache is built on that
 * proxy, and the test asserts the batch sizes, the resulting list and how lookups treat letter
 * case.
 */
package com.dranetor.data.salesforce.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sforce.soap.partner.SessionHeader;
import com.sforce.soap.partner.SforceServiceLocator;
import com.sforce.soap.partner.Soap;
import com.sforce.soap.partner.SoapBindingStub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetadataCacheTest {

    @TempDir
    Path dir;

    @Test
    void describesMoreThanAHundredObjectsInCallsOfAtMostAHundred() throws Exception {
        StringBuilder org = new StringBuilder("<org sessionId='s'>");
        // Every fifth object, starting with Object0, is written as not queryable, so 50 of the 250
        // objects are excluded and 200 remain.
        for (int i = 0; i < 250; i++)
            org.append("<object name='Object").append(i).append("' queryable='").append(i % 5 != 0).append("'/>");
        Path file = Files.writeString(dir.resolve("org.xml"), org.append("</org>").toString());

        // The property is set only around getSoap and cleared in the finally block, so it cannot
        // leak into later tests even if getSoap throws.
        System.setProperty("sforce.org", file.toString());
        SoapBindingStub stub;
        try {
            stub = new SforceServiceLocator().getSoap(new URL("https://localhost/"));
        } finally {
            System.clearProperty("sforce.org");
        }
        // The session id matches the sessionId attribute written into the org file.
        SessionHeader session = new SessionHeader();
        session.setSessionId("s");
        stub.setHeader("", "SessionHeader", session);

        List<Integer> describeCalls = new ArrayList<>();
        // Every call is forwarded unchanged to the stub; only describeSObjects calls are counted,
        // by the length of their name array.
        Soap counting = (Soap) Proxy.newProxyInstance(Soap.class.getClassLoader(), new Class[] {Soap.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("describeSObjects"))
                        describeCalls.add(((String[]) args[0]).length);
                    try {
                        return method.invoke(stub, args);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause hands the cache the stub's own fault instead of the
                        // reflection wrapper.
                        throw e.getCause();
                    }
                });

        MetadataCache cache = new MetadataCache(counting);
        String[] queryable = cache.getTableList();
        // 250 names split into calls of at most 100 gives 100, 100 and then the remaining 50.
        assertEquals(List.of(100, 100, 50), describeCalls);
        assertEquals(200, queryable.length);
        assertEquals("Object1", queryable[0]);
        // Object0 is not queryable and so is absent from the list, yet isInTableList still reports
        // it; the lowercase "object1" is refused, while getTableMetadata finds Object0 from
        // "OBJECT0".
        assertEquals(true, cache.isInTableList("Object0"));
        assertEquals(false, cache.isInTableList("object1"));
        assertEquals("Object0", cache.getTableMetadata("OBJECT0").getName());
    }
}
