/*
 * Downloads a URL to a local file with GET or POST, optionally sending HTTP Basic credentials.
 * fetch gets a connection from openConnection and judges success by a numeric response_code cookie
 * instead of the HTTP status. Only when that check passes does it stream the body to the file.
 * getResponseCookie holds the cookie rule and is shared with getCookieResponseCode, while
 * getResponseCode returns the plain HTTP status. interrupt stops a transfer between buffer reads,
 * and main runs one download from the command line.
 */
package com.elratia.common.core.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;


public class HttpFileTransfer implements InterruptibleProcess {
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    private boolean interrupted = false;

    /**
     * Builds the Basic token: "user" and "pw" become "user:pw" and then "dXNlcjpwdw==". A null
     * password counts as empty, and the bytes use the platform default charset.
     */
    protected String encodeCredentials( String username, String password ) {
        String localPwd = password;
        if( localPwd == null ) {
            localPwd = "";
        }
        String credentials = username + ":" + localPwd;
        byte[] data = credentials.getBytes();
        String encodedString = java.util.Base64.getEncoder().encodeToString(data);
        return encodedString;
    }


    public void fetch(URL url, String HTTPMode, File outputFile)
        throws IOException
    {
    	fetch(url, HTTPMode, outputFile, null, null);
    }


    public boolean wasInterrupted() {
        return interrupted;
    }

    public boolean isInterruptible() {
        return true;
    }

    public void interrupt() {
        interrupted = true;
    }


    public void fetch(URL url, String HTTPMode, File outputFile, String username, String password)
        throws IOException
    {
        interrupted = false;
        if (outputFile == null) {
            throw new NullPointerException("The Output file passed in was null.");
        }

        HttpURLConnection urlConn = this.openConnection(url, HTTPMode, username, password);

        // Check for response cookie
        int responseCode = getResponseCookie(urlConn,false);
        // A response without a response_code cookie counts as 200, so only a cookie holding
        // another number stops the download; response_code=404 gives the not-found message.
        if (responseCode != 200) {
            if (responseCode == 401) { // unauthorized
                throw new IOException("The login information is not valid.");
            }
            else if (responseCode == 404) {
                throw new IOException("The file was not found on the server.");
            }
            throw new IOException("The server is not able to send the file. Response code: " + responseCode);
        }

        // The output file is opened only after the check above, so a rejected response leaves any
        // existing file untouched.
        BufferedInputStream in =
            new BufferedInputStream(urlConn.getInputStream());

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            byte[] buf = new byte[50000];

            // On interrupt the loop ends after the current buffer is written, leaving a partial
            // file.
            while (!interrupted) {
                int bytesRead = in.read(buf);
                if (bytesRead < 0) {
                    break;
                }

                out.write(buf, 0, bytesRead);
            }
        }
        finally {
            // If the file could not be opened, out is still null and the resulting exception is
            // swallowed like any close failure, so the original open error propagates.
            try {
                out.close();
            }
            catch (Throwable t) {  }
            try {
                in.close();
            }
            catch (Throwable t) {  }
        }
    }


    /**
     * Returns the code from the HTTP status line; unlike getCookieResponseCode it ignores the
     * response_code cookie.
     */
    public int getResponseCode(URL url, String method, String username, String password) throws IOException {
        HttpURLConnection con = this.openConnection(url, method, username, password);

        int responseCode = con.getResponseCode();

        return responseCode;
    }
    
	
    /**
     * Uses the same cookie rule as fetch but strictly: a response without a usable response_code
     * cookie raises an IOException instead of counting as 200.
     */
    public int getCookieResponseCode(URL url, String method, String username, String password) throws IOException {
        HttpURLConnection con = this.openConnection(url, method, username, password);

        return getResponseCookie(con,true);        
    }
    
    
    /**
     * getHeaderField returns only the last value when Set-Cookie is sent several times, so only
     * that header is searched for response_code.
     */
    public int getResponseCookie(HttpURLConnection con, boolean explodeIfMissing) throws IOException {
        /* Read the response_code cookie to see if the request was valid */
  		String cookieString = con.getHeaderField("set-cookie");
  		
  		if (cookieString == null) {
  			if (explodeIfMissing) {
  				throw new IOException ("Cookie 'response_code' not found in the response.");
  			}
  			else {
  				return 200;
  			}
  		}
  		
  		StringTokenizer st = new StringTokenizer(cookieString, ";", false);
  		
  		while (st.hasMoreTokens()) {
  			String cookiePair = st.nextToken();
  			int offset = cookiePair.indexOf("=");
  			// Pairs with no '=' or with '=' first, such as "Secure" or "=5", are skipped.
  			if (offset == -1 || offset ==0) {
  				continue; // cookie value is not valid
  			}
  			String key = cookiePair.substring(0, offset);
  			String value = "";
  			// A bare "response_code=" leaves the value empty, which parseInt rejects, so it ends
  			// in the non-numeric IOException.
  			if (offset+1 < cookiePair.length()) {
  				value = cookiePair.substring(offset+1);
  			}
  			
  			if ("response_code".equals(key)) {
  				try {
  					return Integer.parseInt(value);
  				} catch (NumberFormatException ex) {
  					throw new IOException ("Cookie 'response_code' returned non-numeric value: " + value);
  				}
  			}
  		}

  		if (explodeIfMissing) {				
  			throw new IOException ("Cookie 'response_code' not found in the response.");
  		}
  		else {
  			return 200;
  		}
    }


	
	
    /**
     * Arguments are URL, mode and output path, then an optional username and password by position;
     * errors from the transfer are printed, not rethrown.
     */
    public static void main(String[] args) {
        if (args == null || args.length < 3) {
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

        HttpFileTransfer fetcher = new HttpFileTransfer();
        String username = null;
        String password = null;
        if (args.length > 3) {
            username = args[3];
        }
        if (args.length > 4) {
            password = args[4];
        }


        try {
            fetcher.fetch(url, args[1], new File(args[2]), username, password);
        }
        catch (Exception ex) {
            System.err.println("An error occurred while trying to perform the HTTP action.");
            ex.printStackTrace();
        }
    }

    public static void printHelp() {
        System.out.println("Need 3 or more params: URL HttpMode OutputFile [username password]");
        System.out.println("\tURL is the url to be retrieved.");
        System.out.println("\tHttpMode can be either GET or POST.");
        System.out.println("\tOutputFile is the file to which the data is saved.");
        System.out.println("\tUsername (optional) user credential for a secure web page.");
        System.out.println("\tPassword (optional) password credential for a secure web page.");
    }


    protected HttpURLConnection openConnection(URL url, String HTTPMode, String username, String password)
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

        // Credentials are sent only when a username is given; a null password is then encoded as
        // empty.
        String authorizationString = null;
        if (username != null) {
            authorizationString = encodeCredentials(username, password);
        }

        // Open the connection to the server
        URLConnection urlConn = url.openConnection();

        urlConn.setRequestProperty ("Connection", "Keep-Alive");
        urlConn.setRequestProperty ("Proxy-Connection", "Keep-Alive");
        urlConn.setRequestProperty("Cache-Control", "no-cache");

        if (authorizationString != null) {
            urlConn.setRequestProperty ("Authorization", "Basic " + authorizationString);
        }

        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);

        if (urlConn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            httpConn.setRequestMethod(HTTPMode);
            // The static call sets the default for HttpURLConnections created afterwards in the
            // JVM; the instance call covers this connection.
            HttpURLConnection.setFollowRedirects(true);
            httpConn.setInstanceFollowRedirects(true);
            return httpConn;
        }
        throw new IOException("An invalid protocol was specified. " +
                "Did not get a Http Connection");
    }

}
