package com.dranetor.data.salesforce.reports;

import OCA.OCAdbdll.DbError;

import com.dranetor.data.salesforce.SalesForceDriverException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.components.net.TransportClientProperties;
import org.apache.axis.components.net.TransportClientPropertiesFactory;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fetches the report list and report exports over HTTPS using the session id as a cookie. Keeps
 * the last list and the last report for CACHE_LIFETIME.
 */
public class ReportAPI {

    public static String REPORT_FORMAT = "xls";  //$NON-NLS-1$

    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final int CACHE_LIFETIME = 3 * 60 * 1000; // 3 minutes

    /**
     * Matches edit= or paramform= only as a whole parameter name. "?a=1&edit=1" matches;
     * "?credit=1" does not, because the name must follow & or ?.
     */
    private static final Pattern customizeParams = Pattern.compile("(\\&|\\?)(edit|paramform)="); //$NON-NLS-1$

    private final static Logger logger = Logger.getLogger("com.dranetor.data.salesforce.reports.ReportAPI"); //$NON-NLS-1$

    private HttpClient client;
    private String sessionId;

    private ReportList cachedReportList;

    private ReportData cachedReportData;
    private DataTypeResolver dataTypeResolver;

    /**
     * Only the host name of the host URL is used. Requests always go to port 443 over https. Proxy
     * settings come from the Axis https transport properties.
     */
    public ReportAPI(String sessionId, String host, Locale locale, TimeZone timeZone) {

        dataTypeResolver = new DataTypeResolver(locale, timeZone);
        URL url = null;
        String hostName = null;
        try {
            url = new URL(host);
            hostName = url.getHost();
        } catch (MalformedURLException e) {
            // Ignore
        }

        HttpClientParams clientParams = new HttpClientParams();
        // With cookies ignored, the only cookie sent is the header built in streamUrl; response
        // cookies cannot replace the session id.
        clientParams.setCookiePolicy( org.apache.commons.httpclient.cookie.CookiePolicy.IGNORE_COOKIES );

        // setup httpclient for proxy ...
        client = new HttpClient(clientParams);
        this.sessionId = sessionId;


        TransportClientProperties cp = TransportClientPropertiesFactory.create("https");           //$NON-NLS-1$
        String proxyHost = cp.getProxyHost();
        String proxyPort = cp.getProxyPort();

        HostConfiguration config = new HostConfiguration();
        config.setHost(hostName, 443, Protocol.getProtocol("https")); //$NON-NLS-1$

	    // A proxy is used only when both host and port are non-empty.
	    if (proxyHost != null && proxyHost.length() > 0 && proxyPort != null && proxyPort.length() > 0) {
            Credentials creds = null;
            if ( cp.getProxyUser().length() != 0 )
            {
                creds = new UsernamePasswordCredentials(cp.getProxyUser(), cp.getProxyPassword());
                // A "domain\\user" proxy user selects NTLM credentials
                int i = cp.getProxyUser().indexOf("\\");           //$NON-NLS-1$
                if ( i > 0 )
                {
                    String domain = cp.getProxyUser().substring(0,i);
                    if ( cp.getProxyUser().length() > i+1 )
                    {
                        String username = cp.getProxyUser().substring(i+1);
                        logger.debug(new StringBuffer().append("User....").append(username).toString()); //$NON-NLS-1$
                        creds = new NTCredentials(username, cp.getProxyPassword(), cp.getProxyHost(), domain);
                    }
                }
                client.getState().setProxyCredentials(AuthScope.ANY, creds);
            }

		    // A non-numeric proxy port throws NumberFormatException out of the constructor.
		    int proxyport = Integer.parseInt(proxyPort);
		    config.setProxy(proxyHost, proxyport);
	    }
	    client.setHostConfiguration(config);
    }

    /**
     * Opens up a connection to the list of all available reports
     *
     * @return Input Stream for all available reports
     *
     * @throws SalesForceDriverException
     */
    protected InputStream getReportListStream() throws SalesForceDriverException {
        return streamUrl("/servlet/servlet.ReportList"); //$NON-NLS-1$
    }

    /**
     * Opens a connection to the requested report in the requested format
     *
     * @param reportUrl The report's URL
     * @param formatOverride Override the "xf" option.
     * @return The raw (unzipped) stream
     * @throws SalesForceDriverException
     */
    protected InputStream getReportStream(String reportUrl, String formatOverride) throws SalesForceDriverException {
        // Rejects reports that need edit or parameter-form input before any request is made.
        // Example: "/r?x=1" becomes "/r?x=1&export=1&enc=UTF-8&xf=xls".
        logger.debug("Enter getReportStream()"); //$NON-NLS-1$
        Matcher matcher = customizeParams.matcher(reportUrl);
        if (matcher.find()) {
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "MUST_CUSTOMIZE_REPORT"); //$NON-NLS-1$
        }

        StringBuffer url = new StringBuffer(reportUrl);

        if ( url.indexOf("?") != -1 ) {     //$NON-NLS-1$
            url.append('&');
        } else {
            url.append('?');
        }
        url.append("export=1&enc=UTF-8&xf=").append(formatOverride);    //$NON-NLS-1$

        InputStream in = streamUrl(url.toString());
        logger.debug("Exit getReportStream()"); //$NON-NLS-1$
        return in;
    }

    /**
     * The url is relative to the configured host, and redirects are followed. The caller owns the
     * returned stream and must close it to release the connection.
     */
    protected InputStream streamUrl(String url) throws SalesForceDriverException {
        logger.debug("Enter streamUrl()"); //$NON-NLS-1$
        GetMethod getMethod = new GetMethod(url);
        getMethod.setFollowRedirects(true);
        // The session id travels only in this cookie, on every request.
        String cookie = new StringBuffer().append("com.salesforce.LocaleInfo=us; inst=APP7; sid=").append(sessionId).toString();  //$NON-NLS-1$
        getMethod.setRequestHeader("Cookie", cookie); //$NON-NLS-1$
        try {
            int statusCode = client.executeMethod(getMethod);
            // Only 2xx responses are accepted.
            if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                logger.error(new StringBuffer().append("streamUrl(): recieved error code ")               //$NON-NLS-1$
                        .append(statusCode).append(" from url: ").append(url).toString());                //$NON-NLS-1$
                getMethod.releaseConnection();
                throw new SalesForceDriverException(DbError.DbErr_ConnectionFailed, "HTTP_ERROR"); //$NON-NLS-1$
            }
            // Wrapped before any gzip layer, so closing the outer stream still reaches the
            // connection release.
            InputStream stream = createConnectionReleasingInputStream(getMethod);

            Header contentEncoding = getMethod.getResponseHeader("Content-Encoding"); //$NON-NLS-1$
            // Only gzip is decoded; any other Content-Encoding is passed through unchanged.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) { //$NON-NLS-1$
                stream = new GZIPInputStream(stream);
            }

            logger.debug("Exit streamUrl()"); //$NON-NLS-1$
            return stream;
        } catch (HttpException e) {
            logger.error("Caught HttpException in streamUrl()", e);                //$NON-NLS-1$
            throw new SalesForceDriverException(DbError.DbErr_ConnectionFailed, "HTTP_ERROR", e);     //$NON-NLS-1$
        } catch (IOException e) {
            logger.error("Caught IOException in streamUrl()", e);                  //$NON-NLS-1$
            throw new SalesForceDriverException(DbError.DbErr_ConnectionFailed, "HTTP_ERROR", e); //$NON-NLS-1$
        }
    }

    /**
     * This is similar to HttpClient's method.getReponseBody. The only difference is
     * that the returned input stream will automatically release its underlying HTTP
     * connection when it is closed.
     *
     * @param method The httpClient method to process.
     *
     * @return A <code>FilterInputStream</code> that will automatically release
     *         HTTP connection when stream is close.
     * @throws IOException
     */
    private InputStream createConnectionReleasingInputStream(final HttpMethodBase method) throws IOException {
        // The connection is released even if closing the body stream throws.
        return new FilterInputStream(method.getResponseBodyAsStream()) {
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    method.releaseConnection();
                }
            }
        };
    }

    /**
     * Returns the list of available reports, using the cached list if it is
     * still within the cache timeout period.
     *
     * @return Known reports.
     * @throws SalesForceDriverException
     */
    public ReportList getReportList() throws SalesForceDriverException {
        return getReportList(true);
    }

    /**
     * Returns a cached version of the list of reports we know how to handle if it
     * is still within the cache timeout period. Otherwise, this method will fetch
     * a new copy from the server and cache it.
     *
     * @param useCache If true, the cached version will be used, otherwise a new
     *                 list of reports will be fetched from the server.
     *
     * @return ReportList
     *
     * @throws SalesForceDriverException
     */
    public ReportList getReportList(boolean useCache) throws SalesForceDriverException {
        logger.debug("Enter getReportList()"); //$NON-NLS-1$
        long now = System.currentTimeMillis();
        // Return cached list if it is still valid.
        if ( useCache && cachedReportList != null && (now - cachedReportList.getTimestamp() < CACHE_LIFETIME) ) {
            if (logger.isInfoEnabled()) {
                Date cacheDate = new Date(cachedReportList.getTimestamp());
                logger.info(new StringBuffer().append("getReportList() returning cached list, retrieved ") //$NON-NLS-1$
                    .append(cacheDate.toString()).toString());
            }
            return cachedReportList;
        }

        // Otherwise, get a new copy and cache it.
        InputStream stream = getReportListStream();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ReportList list = new ReportList();
        try {
            // Do not resolve external entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.parse(stream);
            NodeList reportList = doc.getElementsByTagName("report"); //$NON-NLS-1$
            int listSize = reportList.getLength();
            for (int i = 0; i < listSize; i++) {
                Node reportNode = reportList.item(i);
                // Every report element must carry both foldername and name.
                String folderName = reportNode.getAttributes().getNamedItem("foldername").getNodeValue(); //$NON-NLS-1$
                String name = reportNode.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
                NodeList children = reportNode.getChildNodes();
                String id = null, url = null, description = null;
                boolean isPublic = false;
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    String localName = child.getNodeName();
                    if (localName != null) {
                        if (localName.equals("id")) { //$NON-NLS-1$
                            // id and url each need a text child. description and isPublic also
                            // accept an empty element, which reads as no description and false.
                            id = child.getFirstChild().getNodeValue();
                        } else if (localName.equals("url")) { //$NON-NLS-1$
                            url = child.getFirstChild().getNodeValue();
                        } else if (localName.equals("description")) { //$NON-NLS-1$
                            Node value = child.getFirstChild();
                            description = value == null ? null : value.getNodeValue();
                        } else if (localName.equals("isPublic")) { //$NON-NLS-1$
                            Node value = child.getFirstChild();
                            isPublic = value != null && Boolean.valueOf(value.getNodeValue()).booleanValue();
                        }
                    }
                }
                ReportInfo ri = new ReportInfo(folderName, name, id, url, description, isPublic);
                list.add(ri);
            }
        } catch (ParserConfigurationException e) {
            logger.error("Caught ParserConfigurationException in getReportList()", e);       //$NON-NLS-1$
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_LIST_PARSE_ERROR", e);        //$NON-NLS-1$
        } catch (SAXException e) {
            logger.error("Caught SAXException in getReportList()", e);                       //$NON-NLS-1$
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_LIST_PARSE_ERROR", e);       //$NON-NLS-1$
        } catch (IOException e) {
            logger.error("Caught IOException in getReportList()", e);                        //$NON-NLS-1$
            throw new SalesForceDriverException(DbError.DbErr_Unexpected, "REPORT_LIST_PARSE_ERROR", e);        //$NON-NLS-1$
        } finally {
            // Closing the stream releases the connection.
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        // The cache is replaced only after a successful parse; a failure keeps the old list.
        cachedReportList = list;
        logger.debug("Exiting getReportList()"); //$NON-NLS-1$
        return list;
    }

    /**
     * Grabs an actual report assuming the url has already been validated
     *
     * Caches the last ReportData so subsequent requests are faster.
     *
     * @param reportUrl
     * @param keepCacheResult Pass true to keep the result cached for subsequent calls.
     *
     * @return Report data for the validated request
     *
     * @throws SalesForceDriverException
     */
    public ReportData getReport(String reportUrl, boolean keepCacheResult) throws SalesForceDriverException {
        // A cache hit needs the exact same URL and an entry younger than CACHE_LIFETIME. An
        // expired entry is disposed before the new fetch.
        long now = System.currentTimeMillis();
        logger.debug("Enter getReport()"); //$NON-NLS-1$
        if (cachedReportData != null && cachedReportData.getUrl().equals(reportUrl)) {
            if (now - cachedReportData.getTimeStamp() < CACHE_LIFETIME) {
                ReportData tempData = cachedReportData;
                // The cached data is handed to the caller without being disposed; the caller then
                // owns it.
                if (!keepCacheResult) {
                    // If the result is not to be kept, clear the reference so
                    // the file can be deleted as soon as the caller is done
                    // with it.
                    cachedReportData = null;
                }

                if (logger.isInfoEnabled()) {
                    Date cacheDate = new Date(tempData.getTimeStamp());
                    logger.info(new StringBuffer().append("Returning cached report; retrieved ").append(cacheDate.toString()).toString());        //$NON-NLS-1$
                }
                logger.debug("Exit getReport()"); //$NON-NLS-1$
                return tempData;
            } else {
                cachedReportData.dispose();
                cachedReportData = null;
            }
        }

        InputStream stream = getReportStream(reportUrl, REPORT_FORMAT);
        ReportData data = ReportData.getReportDataInstance(REPORT_FORMAT, stream, reportUrl, dataTypeResolver);

        // Any other cached report is disposed before the new one takes its place.
        if ( cachedReportData != null ) {
            cachedReportData.dispose();
        }

        // Cache the new report data for subsequent getReport requests.  If
        // the result is not to be kept, clear the reference so the file can
        // be deleted as soon as the caller is done with it.
        cachedReportData = keepCacheResult ? data : null;

        logger.debug("Exit getReport()"); //$NON-NLS-1$
        return data;
    }

    /**
     * This should be called whenever we want to clean up any unused resources
     * that are owned by this api.  The most costly resource here is the retrieved
     * report.
     */
    public void dispose() {
        // A report already handed out with keepCacheResult false is not touched here.
        if (cachedReportData != null) {
            cachedReportData.dispose();
            cachedReportData = null;
        }
    }

    /**
     * Releases the cached report when the object is collected, and always runs the superclass
     * finalizer.
     */
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    /**
     * Removes only the first occurrence; "?param=" is tried only when no "&param=" exists.
     * Example: removing p from "a?x=1&p=2&y=3" gives "a?x=1&y=3", from "a?p=2&y=3" gives "a?y=3",
     * and from "a?x=1&p=2" gives "a?x=1".
     */
    private void removeParameter(StringBuffer url, String param) {
        int start = url.indexOf("&" + param + "="); //$NON-NLS-1$ //$NON-NLS-2$
        start = (start == -1) ? url.indexOf("?" + param + "=") : start;  //$NON-NLS-1$//$NON-NLS-2$
        if (start != -1) {
            int end = url.indexOf("&", start + 1); //$NON-NLS-1$
            if (end != -1) {
                url.delete(start + 1, end + 1);
            } else {
                url.delete(start, url.length());
            }
        }
    }
}
