/*
 * Stand-in for the Salesforce report pages over HTTPS (the service can't be had here).
 * It serves, to a request whose sid cookie carries the org file's session id, the report list
 * (/servlet/servlet.ReportList, the file ReportList.xml) and each report's export
 * (<report url>?export=1..., the file <report url>.html), both from a reports directory.
 * Usage: ReportServer <reportsDirectory> <keyStore> <storePassword> [port, 443 unless given]
 */
package com.sforce.soap.partner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Only the report list and exports asked for with export=1 are served, each read from a file,
 * while the real report site serves many more pages; any other request that has a valid session
 * gets 404.
 */
public class ReportServer {

    public static HttpsServer start(File reports, File keyStore, String storePassword, int port) throws Exception {
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, storePassword.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        String sid = "sid=" + SoapBindingStub.readOrg().getAttribute("sessionId");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // Other query parameters are ignored: which export file is sent depends only on the
            // path.
            File page = path.equals("/servlet/servlet.ReportList") ? new File(reports, "ReportList.xml")
                    : query != null && query.contains("export=1") ? new File(reports, path.substring(1) + ".html") : null;
            if (cookie == null || !cookie.contains(sid))
                answer(exchange, 401, "text/plain", "session expired or invalid".getBytes("UTF-8"));
            else if (page == null || !page.isFile())
                answer(exchange, 404, "text/plain", ("no such page " + path).getBytes("UTF-8"));
            else
                answer(exchange, 200, page.getName().endsWith(".xml") ? "text/xml; charset=UTF-8"
                        : "application/vnd.ms-excel; charset=UTF-8", Files.readAllBytes(page.toPath()));
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]), args[2], args.length > 3 ? Integer.parseInt(args[3]) : 443);
        System.out.println("report pages served on https://localhost" + (args.length > 3 ? ":" + args[3] : "") + "/");
    }
}
