/*
 * Fetches a URL with GET or POST and returns the response body as one string, keeping the cookies
 * that responses set so later fetches on the same instance send them back. fetch asks
 * openConnection for a configured connection carrying the stored cookies plus any per-call extras.
 * updateCookies then copies the Set-Cookie headers into the shared cookie map before the body is
 * read. An optional charset shapes request headers and decodes the body, and interrupt lets
 * another caller stop the read between lines.
 */
package com.elratia.common.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClientSession implements InterruptibleProcess {

    /**
     * Cookie names mapped to values and kept across fetches on this instance; only updateCookies
     * changes it and openConnection reads it to build the Cookie header.
     */
    private Map<String, String> cookieMap;
    private String charset;
    /**
     * Reset to 0 at the start of each fetch, so 0 remains if the request fails before a response
     * code is read.
     */
    private int lastStatus;
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    
    public HttpClientSession() {
        cookieMap = new HashMap<String, String>();
    }

    /**
     * Set by interrupt and checked by fetch before each line; fetch clears it on entry, so an
     * interrupt made before the call has no effect.
     */
    private boolean interrupted = false;

    public boolean wasInterrupted() {
        return interrupted;
    }

    public boolean isInterruptible() {
        return true;
    }

    public void interrupt() {
        interrupted = true;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public String fetch(URL url, String HTTPMode) throws IOException {
    	return fetch(url, HTTPMode, null);
    }
    
    /**
     * On interrupt, returns the text read so far. Line terminators are dropped by readLine, so a
     * body of "a\nb" comes back as "ab".
     */
    public String fetch(URL url, String HTTPMode, Map<String, String> extraCookies)
            throws IOException
        {
            interrupted = false;
            this.lastStatus = 0;
            HttpURLConnection urlConn = this.openConnection(url, HTTPMode, extraCookies);
            

            // Reading the headers here sends the request, and cookies are saved before the body is
            // read, so they are kept even if reading the body fails.
            updateCookies(urlConn);  // Check for and prepare cookies

            lastStatus = urlConn.getResponseCode();
            
            BufferedReader in = null;
            StringBuilder sb = new StringBuilder();
            try {
                if (charset == null) {
                    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                }
                else {
                    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), charset));
                }

                for (;;) {
                    if (interrupted) {
                        break;
                    }
                    String stuff = in.readLine();
                    if (stuff == null) {
                        break;
                    }

                    sb.append(stuff);
                }
            }
            finally {
                // Any error from close is swallowed, including the one from a reader that never
                // opened, so an exception from opening or reading is the one that propagates.
                try {
                    in.close();
                }
                catch (Throwable t) {  }
            }

            return sb.toString();
        }

    private void updateCookies(HttpURLConnection con) throws IOException {

    	  // Each Set-Cookie header is its own list element; only the name=value part before the
    	  // first ';' is used, and attributes such as Path or Expires are ignored.
    	  List<String> cookieList = con.getHeaderFields().get("Set-Cookie");

    	  if (cookieList==null || cookieList.size()==0) 
    		  return;

    	  for (String cookieString : cookieList) {
    		 String[] pieces = cookieString.split(";");
    		 if (pieces.length == 0)
    			 continue;
    		 
    		 // The limit of 2 keeps any later '=' inside the value: "sid=a=b; Path=/" gives key
    		 // "sid" and value "a=b".
    		 pieces = pieces[0].split("=", 2);
    		 
    		 String key = null;
    		 String value = null;
    		 if (pieces.length==0) {
    			 continue;
    		 }
    		 
    		 key = pieces[0];
    		 if (pieces.length > 1 && pieces[1].length() > 0) { 
    			 value = pieces[1];
    		 }
    		 
    		 // A cookie without '=' removes any stored cookie of that name. An empty value is
    		 // treated as no value, so "k=" is also removed.
    		 if (value == null)
    			 cookieMap.remove(key);
    		 else
    			 cookieMap.put(key, value);
    	  }
    }

    public static void main(String[] args) {
        if (args == null || args.length < 1) {
            printHelp();
            return;
        }

        URL url = null;
        try {
            url = new URL(args[0]);
        }
        catch (MalformedURLException ex) {
            System.err.println("The URL " + args[0] + " doesn't appear to be valid.");
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
            return;
        }

        String mode = HTTP_GET;
        if (args.length > 1) {
            // A mode other than GET or POST is rejected by openConnection with an
            // IllegalArgumentException, which the catch below prints.
            mode = args[1];
        }
        
        HttpClientSession clientSession = new HttpClientSession();
        try {
            System.out.println(clientSession.fetch(url, mode));
        }
        catch (Exception ex) {
            System.err.println("An error occurred while trying to perform the HTTP action.");
            ex.printStackTrace();
        }
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public static void printHelp() {
        System.out.println("Need 1 or more params: URL HttpMode [username password]");
        System.out.println("\tURL is the url to be retrieved.");
        System.out.println("\tHttpMode can be either GET (default) or POST.");
    }

    
    protected HttpURLConnection openConnection(URL url, String HTTPMode, Map<String, String> extraCookies)
            throws IOException
        {
            if (url == null) {
                throw new NullPointerException("The URL passed in was null.");
            }
            if (HTTPMode == null) {
                throw new NullPointerException("The HttpMode passed in was null.");
            }

            boolean validMode = false;
            if (HTTPMode.equals(HTTP_POST) || HTTPMode.equals(HTTP_GET)) {
                validMode = true;
            }
            if (!validMode) {
                throw new IllegalArgumentException("The HTTP Mode " + HTTPMode + " is not valid. Try 'GET' or 'POST'.");
            }


            // Open the connection to the server
            URLConnection urlConn = url.openConnection();

            // When a charset is set, its name is sent in these three headers and is also used to
            // decode the body in fetch.
            if (charset != null) {
                urlConn.setRequestProperty ("Content-Type", "text/html; charset=" + charset);
                urlConn.setRequestProperty( "Accept-Encoding", charset );
                urlConn.setRequestProperty( "Accept-Charset", charset );
            }

            urlConn.setRequestProperty ("Connection", "Keep-Alive");
            urlConn.setRequestProperty ("Proxy-Connection", "Keep-Alive");
            urlConn.setRequestProperty("Cache-Control", "no-cache");
            
            // The temporary map lets extra cookies override stored ones of the same name for this
            // request only, leaving cookieMap unchanged: stored {a=1} with extras {a=2, b=3} sends
            // a=2 and b=3, in HashMap order.
            Map<String, String> tempCookieMap = new HashMap<String, String>();
            tempCookieMap.putAll(cookieMap);
            if (extraCookies != null) {
            	tempCookieMap.putAll(extraCookies);
            }

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : tempCookieMap.entrySet()) {
            	if (sb.length() > 0) {
            		sb.append("; ");
            	}
            	sb.append(entry.getKey());
            	sb.append("=");
            	sb.append(entry.getValue());
            }
            
            if (sb.length() > 0) {
                urlConn.setRequestProperty("Cookie", sb.toString());
            }
            
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);

            if (urlConn instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection) urlConn;
                httpConn.setRequestMethod(HTTPMode);
                // The static call changes the default for HttpURLConnections created afterwards in
                // the JVM; the instance call covers this connection.
                HttpURLConnection.setFollowRedirects(true);
                httpConn.setInstanceFollowRedirects(true);
                return httpConn;
            }
            // Reached when the URL's connection is not HTTP, for example a file URL.
            throw new IOException("An invalid protocol was specified. " +
                    "Did not get a Http Connection");
        }

}
