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

import javax.xml.bind.DatatypeConverter;

/**
 * This class's fetch method connects to a server via HTTP (GET or POST) to
 * download files. GET calls are made by using the file's path and name, but
 * POST implementations require several parameters to be passed to the servlet.
 * The format of these parameters can be specific to the servlet.
 * 
 */
public class HttpFileTransfer implements InterruptibleProcess
{
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    private boolean interrupted = false;

    /**
     * This method encodes the login credentials for submittal of an HTTP
     * header.
     * 
     * @param user
     *            The userid
     * @param password
     *            The password
     * @return The base64 encoded credentials
     */
    protected String encodeCredentials(String user, String password)
    {
        // A null password is sent as an empty one, so "user" becomes "user:" before encoding.
        if (password == null)
        {
            password = "";
        }
        String cat = user + ":" + password;
        // Uses the platform default charset, so non-ASCII credentials encode differently from host
        // to host.
        return DatatypeConverter.printBase64Binary(cat.getBytes());
    }

    /**
     * This method downloads the raw file by performing a GET or POST on the
     * url. The file is then saved to the file passed in.
     * 
     * @param url
     *            The URL to use in the filetransfer
     * @param httpMode
     *            Either GET or POST
     * @param file
     *            The file to which the fetched file will be saved
     * @exception IOException
     *                When the file cannot be retrieved
     * @exception NullPointerException
     *                When the File is null
     */
    public void fetch(URL url, String httpMode, File file) throws IOException
    {
        this.fetch(url, httpMode, file, null, null);
    }

    /**
     * Chek to see if the process was interrupted
     * 
     * @return true when the process was interrupted
     */
    @Override
    public boolean wasInterrupted()
    {
        return interrupted;
    }

    /**
     * Chek to see if the process was interruptible
     * 
     * @return true when the process is interruptible
     */
    @Override
    public boolean isInterruptible()
    {
        return true;
    }

    /**
     * Mark the process as having been interrupted
     */
    @Override
    public void interrupt()
    {
        interrupted = true;
    }

    /**
     * This method downloads the raw file by performing a GET or POST on the
     * url. The file is then saved to the file passed in. The user name and
     * passward parameters aid in secure downloads. The httpMode parameter
     * should be either HTTP_POST or HTTP_GET.
     * 
     * @param url
     *            The URL to use in the filetransfer
     * @param httpMode
     *            Either GET or POST
     * @param file
     *            The file to which the fetched file will be saved
     * @param username
     *            The user name
     * @param password
     *            The password
     * @exception IOException
     *                When the file cannot be retrieved
     * @exception NullPointerException
     *                When the File is null
     */
    public void fetch(URL url, String httpMode, File file, String username, String password) throws IOException
    {
        // Cleared at the start of each fetch so an interrupt from an earlier download does not
        // stop this one.
        interrupted = false;

        if (file == null)
        {
            throw new NullPointerException("The Output file passed in was null.");
        }

        HttpURLConnection urlConnection = this.openConnection(url, httpMode, username, password);
        // With createCookieOnFail false, a response that carries no response_code cookie counts as
        // 200, so the cookie code wins over the HTTP status.
        int responseCode = this.getResponseCookie(urlConnection, false);

        // Any code other than 200 fails the fetch before the output file is opened, so an existing
        // file is left untouched.
        if (responseCode != HttpURLConnection.HTTP_OK)
        {
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                throw new IOException("The login information is not valid.");
            }
            else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new IOException("The file was not found on the server.");
            }
            else
            {
                throw new IOException("The server is not able to send the file. Response code: " + responseCode);
            }
        }

        // Once we can see that the user has permission to grab the file, we can
        // start retrieving content.
        BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
        // Stays null if opening the file fails; the close below then throws a
        // NullPointerException, which the catch swallows.
        FileOutputStream out = null;

        try
        {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[50000];
            // The interrupt flag is checked only between reads; an interrupted download leaves a
            // truncated file and returns normally.
            while (!interrupted)
            {
                int count = in.read(buffer);
                // read returns -1 at end of stream; a count of zero is written as nothing and the
                // loop continues.
                if (count < 0)
                {
                    break;
                }
                out.write(buffer, 0, count);
            }
        }
        finally
        {
            // Each close has its own try so a failure closing the file still lets the input stream
            // close.
            try
            {
                out.close();
            }
            catch (Throwable t)
            {
            }
            try
            {
                in.close();
            }
            catch (Throwable t)
            {
            }
        }
    }

    /**
     * Get the response code for a page
     * 
     * @param url
     *            The URL to use in the filetransfer
     * @param httpMode
     *            Either GET or POST
     * @param username
     *            The user name
     * @param password
     *            The password
     * @return The response code
     * @exception IOException
     *                when the file cannot be retrieved
     */
    public int getResponseCode(URL url, String httpMode, String username, String password) throws IOException
    {
        HttpURLConnection urlConnection = this.openConnection(url, httpMode, username, password);
        // Reports the real HTTP status, unlike getCookieResponseCode, which reads the server's
        // response_code cookie.
        return urlConnection.getResponseCode();
    }

    /**
     * Check to see what the response is by examining a cookie
     * 
     * @param url
     *            The URL to use in the filetransfer
     * @param httpMode
     *            Either GET or POST
     * @param username
     *            The user name
     * @param password
     *            The password
     * @return The response code
     * @exception IOException
     *                when the file cannot be retrieved
     */
    public int getCookieResponseCode(URL url, String httpMode, String username, String password) throws IOException
    {
        HttpURLConnection urlConnection = this.openConnection(url, httpMode, username, password);
        return this.getResponseCookie(urlConnection, true);
    }

    /**
     * Reads the status the server reports in a cookie named response_code. Only the first
     * Set-Cookie header is examined, and its ';'-separated pieces are matched by exact name, with
     * no trimming.
     */
    public int getResponseCookie(HttpURLConnection urlConnection, boolean createCookieOnFail) throws IOException
    {
        String cookieHeader = urlConnection.getHeaderField("set-cookie");
        if (cookieHeader == null)
        {
            if (createCookieOnFail)
            {
                throw new IOException("Cookie 'response_code' not found in the response.");
            }
            // No cookie header and no demand for one is treated as success.
            return HttpURLConnection.HTTP_OK;
        }

        StringTokenizer st = new StringTokenizer(cookieHeader, ";", false);
        while (st.hasMoreTokens())
        {
            String cookie = st.nextToken();
            int pos = cookie.indexOf("=");
            // Pieces with no '=' or an empty name, such as "Path" or "=x", are skipped.
            if (pos == -1 || pos == 0)
            {
                continue;
            }
            String name = cookie.substring(0, pos);
            String value = "";
            // "response_code=" yields an empty value, which fails parsing below and becomes an
            // IOException.
            if (pos + 1 < cookie.length())
            {
                value = cookie.substring(pos + 1);
            }
            if ("response_code".equals(name))
            {
                try
                {
                    return Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    throw new IOException("Cookie 'response_code' returned non-numeric value: " + value);
                }
            }
        }

        if (createCookieOnFail)
        {
            throw new IOException("Cookie 'response_code' not found in the response.");
        }
        return HttpURLConnection.HTTP_OK;
    }

    /**
     * This main method is called from a command line invocation of this class
     * and should only be used for testing.
     */
    public static void main(String[] args)
    {
        // Expects URL, mode and output file, then an optional username and password.
        if (args != null && args.length >= 3)
        {
            URL url = null;
            try
            {
                url = new URL(args[0]);
            }
            catch (MalformedURLException me)
            {
                System.err.println("The URL " + args[0] + " doesn't appear to be valid.");
                System.err.println(me.getClass().getName() + ": " + me.getMessage());
                return;
            }

            HttpFileTransfer httpXfer = new HttpFileTransfer();

            String username = null;
            String password = null;

            if (args.length > 3)
            {
                username = args[3];
            }

            if (args.length > 4)
            {
                password = args[4];
            }

            try
            {
                httpXfer.fetch(url, args[1], new File(args[2]), username, password);
            }
            catch (Exception e)
            {
                System.err.println("An error occurred while trying to perform the HTTP action.");
                e.printStackTrace();
            }
        }
        else
        {
            HttpFileTransfer.printHelp();
        }
    }

    /**
     * This function prints the help output to the display.
     */
    public static void printHelp()
    {
        System.out.println("Need 3 or more params: URL HttpMode OutputFile [username password]");
        System.out.println("\tURL is the url to be retrieved.");
        System.out.println("\tHttpMode can be either GET or POST.");
        System.out.println("\tOutputFile is the file to which the data is saved.");
        System.out.println("\tUsername (optional) user credential for a secure web page.");
        System.out.println("\tPassword (optional) password credential for a secure web page.");
    }

    protected HttpURLConnection openConnection(URL url, String httpMode, String username, String password)
            throws IOException
    {
        if (url == null)
        {
            throw new NullPointerException("The URL passed in was null.");
        }
        if (httpMode == null)
        {
            throw new NullPointerException("The HttpMode passed in was null.");
        }
        else
        {
            boolean validMode = false;
            // Mode matching is case-sensitive, so "get" is rejected.
            if (httpMode.equals(HttpFileTransfer.HTTP_POST) || httpMode.equals(HttpFileTransfer.HTTP_GET))
            {
                validMode = true;
            }
            if (!validMode)
            {
                throw new IllegalArgumentException("The HTTP Mode " + httpMode + " is not valid. Try 'GET' or 'POST'.");
            }
        }

        String encUser = null;
        // Credentials are sent only when a username is given; a password without a username is
        // ignored.
        if (username != null)
        {
            encUser = this.encodeCredentials(username, password);
        }

        URLConnection urlConnection = url.openConnection();

        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Cache-Control", "no-cache");

        if (encUser != null)
        {
            urlConnection.setRequestProperty("Authorization", "Basic " + encUser);
        }

        // Output is enabled even for GET; nothing is written to the request body here.
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        if (urlConnection instanceof HttpURLConnection)
        {
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            connection.setRequestMethod(httpMode);
            // Changes the JVM-wide redirect default for every later HttpURLConnection, not just
            // this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setInstanceFollowRedirects(true);
            return connection;
        }
        else
        {
            // Non-HTTP URLs such as file: are opened first and only then rejected.
            throw new IOException("An invalid protocol was specified. Did not get a Http Connection");
        }
    }
}
