package tran.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

/**
 * <p>
 * <b>NXCookie.java</b>-- This class will login to NX using a username and password
 * and then do a propfind of a collection.
 * The class also provides a main method for testing purposes but can be incorporated into other code.
 *</p>
 */

public class NXCookie
{
	// PRIVATE CLASS MEMBERS
    private static final String HTTPS       = "https://";

	// Network - Change this to match your own environment                
    private static final String NX_HOST      = "docserver.example";
    private static final String NX_SSL_PORT  = "443";
    private static final String NX_DOMAIN    = "NX";
    private static final String NX_PATH      = "nxpub/dsweb/Login";
    
    /**
     * These document paths are fixed. getPropfind and getFileContent always use them, whatever
     * path argument they receive.
     */
    private static final String NX_PROPFIND = "nxpub/dsweb/PROPFIND/Collection-10";
    private static final String NX_GET_FILE = "nxpub/dsweb/Get/Document-2637";
    
    private static final boolean DEBUG_FLAG = false;
	
	// Default credentials
	private static String NX_USER_NAME  = "XXX";
	private static String NX_PASSWD     = "YYY";

	
	// The following is only used if you want to test.
	public static void main(String[] args)
	{
		args = new String[2];
		args[0] = "testuser";
		args[1] = "PASSWORD_PLACEHOLDER";
		try
		{
			InputStream is = null;
			if (args.length != 2)
			{
				System.out.println("Usage: java NXCookie <NX_USER_NAME> <NX_PASSWD>");
				System.exit(-1);
			}
			else
			{
				// The measured time covers login, the PROPFIND request and printing the response.
				long startTime = System.currentTimeMillis();
				NX_USER_NAME = args[0].trim();
				NX_PASSWD = args[1].trim();
				
				//  First, get a cookie string from NX.
				NXCookie nxCookieObj = new NXCookie();

				String nxCookie = nxCookieObj.getHTTPCookie(NX_HOST, NX_SSL_PORT, NX_DOMAIN, NX_PATH, NX_USER_NAME, NX_PASSWD);
				System.out.println(new Date() + " >> NX Cookie String: " + nxCookie);
				System.out.println("------------------------------------------------------------");
				
				is = nxCookieObj.getPropfind(NX_HOST, NX_SSL_PORT, NX_DOMAIN, NX_PATH, nxCookie);
				// A null stream means the PROPFIND answer was not 2xx.
				if (is == null) throw new IOException("the PROPFIND of " + NX_PROPFIND + " was not answered with a 2xx status");
					
				System.out.println(new Date() + " == PROPFIND Output Response BEGIN == ");
				int ch=0;
				// Each byte is printed as one char, so a multi-byte character shows up as several
				// symbols.
				while((ch=is.read())!=-1)
				{
					System.out.print((char)ch);
				}
				System.out.println(new Date() + " == PROPFIND Output Response END == ");
				
				System.out.println("------------------------------------------------------------");
				long endTime = System.currentTimeMillis();
				long elapsedTime = endTime - startTime;
				System.out.println(new Date() + " >> Execution Time: " + elapsedTime  + " msec.");
					
				System.out.println("------------------------------------------------------------");
		    }
		}
		catch(Exception e)
		{
			System.err.println(new Date() + " *** Exception occurred at NXCookie.main method: " + e.getMessage());
		}
		
	}// end main()
	
	
	/**
	 * Connect to the host to grab the document using the given cookie.
	 * 
	 * @param NX_HOST
	 * @param NX_SSL_PORT
	 * @param NX_DOMAIN
	 * @param NX_PATH
	 * @param nxCookie
	 * @return java.io.InputStream - the response body, or null if the response code is not 2xx.
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream getFileContent(String NX_HOST, String NX_SSL_PORT, String NX_DOMAIN, String NX_PATH, String nxCookie) throws MalformedURLException, IOException
	{
		InputStream response = null;
		
		// Parameters shadow the static fields of the same names, so host and port come from the
		// caller while the document path comes from NX_GET_FILE.
		String urlStr = HTTPS + NX_HOST + ":" + NX_SSL_PORT + "/" + NX_GET_FILE;
        URL url = new URL(urlStr);
		
		URLConnection urlConn = url.openConnection();
		HttpsURLConnection httpUrlConn = (HttpsURLConnection)urlConn;
		httpUrlConn.setDoOutput(true);			
		httpUrlConn.setDefaultUseCaches(false);
		httpUrlConn.setRequestProperty("method", "GET");
		// The cookie string is sent exactly as getHTTPCookie returned it.
		httpUrlConn.setRequestProperty("Cookie",  nxCookie);

		httpUrlConn.connect(); 		// Connect and send properties to server.
		
		// Get response data
		if (httpUrlConn.getResponseCode() >= HttpURLConnection.HTTP_OK && httpUrlConn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)
		{
			// The caller owns the returned stream and must close it.
			response = httpUrlConn.getInputStream();
		}
		
		return response;
	}// end getFileContent(..)
	
	
	/**
	 * Send a PROPFIND request for the collection using the given cookie.
	 * 
	 * @param NX_HOST
	 * @param NX_SSL_PORT
	 * @param NX_DOMAIN
	 * @param NX_PATH
	 * @param nxCookie
	 * @return java.io.InputStream - the response body, or null if the response code is not 2xx.
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream getPropfind(String NX_HOST, String NX_SSL_PORT, String NX_DOMAIN, String NX_PATH, String nxCookie) throws MalformedURLException, IOException 
	{
		InputStream response = null;
		
		String urlStr = HTTPS + NX_HOST + ":" + NX_SSL_PORT + "/" + NX_PROPFIND;
        URL url = new URL(urlStr);
		
		URLConnection urlConn = url.openConnection();
		HttpsURLConnection httpUrlConn = (HttpsURLConnection)urlConn;
		
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<?xml version=\"1.0\"?>\n");			
		xmlBuffer.append("  <propfind>\n");
		xmlBuffer.append("    <prop>\n");
		xmlBuffer.append("      <displayname/><getcontenttype/><href/>\n");	// requested properties
		xmlBuffer.append("    </prop>\n");
		xmlBuffer.append("  </propfind>\n");
		
		// Request properties must be set before connect(). Setting one on a connection that is
		// already connected throws IllegalStateException.
		httpUrlConn.setDoOutput(true);
		httpUrlConn.setDefaultUseCaches(false);
		httpUrlConn.setRequestProperty("method", "POST");
		httpUrlConn.setRequestProperty("Cookie",  nxCookie);
		httpUrlConn.setRequestProperty("Content-Length", "" + xmlBuffer.length());
		httpUrlConn.setRequestProperty("Content-Type", "text/xml");
		httpUrlConn.setRequestProperty("Accept", "text/xml");
		
		httpUrlConn.connect(); 		// Connect and send properties to server.
			
		// The body is written after connect() and closed before getResponseCode(), which waits for
		// the answer to the complete request.
		PrintStream outputStream = new PrintStream(httpUrlConn.getOutputStream());
		outputStream.println( xmlBuffer.toString() );	// Send the XML message to output stream
		outputStream.close();

		// Get response data
		if (httpUrlConn.getResponseCode() >= HttpURLConnection.HTTP_OK && httpUrlConn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)
		{
			response = httpUrlConn.getInputStream();
		}
		
		return response;
	}
	
	
	
	/**
	 * This method will authenticate to NX via a host and port and return
	 * the cookie sent back by the server.
	 * 
	 * @param NX_HOST
	 * @param NX_SSL_PORT
	 * @param NX_DOMAIN
	 * @param NX_PATH
	 * @param NX_USER_NAME
	 * @param NX_PASSWD
	 * @return String - NX Cookie, or null if none was received.
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static String getHTTPCookie(String NX_HOST, String NX_SSL_PORT, String NX_DOMAIN, String NX_PATH, String NX_USER_NAME, String NX_PASSWD) throws MalformedURLException, IOException
	{
	    String cookie = "";
		// Doubled slashes are collapsed, so a path given with a leading "/" still yields a single
		// slash, as in "host:443/nxpub/dsweb/Login".
		String urlStr = HTTPS + NX_HOST + ":" + NX_SSL_PORT + ("/" + NX_PATH).replaceAll("//", "/");
	    URL url = new URL(urlStr);
		
		URLConnection urlConn = url.openConnection();
		HttpsURLConnection httpUrlConn = (HttpsURLConnection)urlConn;

		System.out.println(new Date() + " >> Connecting to " + urlStr + " to get a cookie.");
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<?xml version=\"1.0\"?>\n");									
		xmlBuffer.append("  <authorization>\n");
		// Each value sits inside a CDATA section after escaping, so "<" or "&" in a password needs
		// no further encoding. A null value is appended as the text "null".
		xmlBuffer.append("    <username><![CDATA[" + escapeCData(NX_USER_NAME) + "]]></username>\n");
		xmlBuffer.append("    <password><![CDATA[" + escapeCData(NX_PASSWD) + "]]></password>\n");
		xmlBuffer.append("    <domain><![CDATA[" + escapeCData(NX_DOMAIN) + "]]></domain>\n");
		xmlBuffer.append("  </authorization>\n");
		
		
		// NX-specific parameters
		httpUrlConn.setDoOutput(true);
		httpUrlConn.setDefaultUseCaches(false);
		
		// The credentials are sent in the XML message body.
		httpUrlConn.setRequestProperty("method", "POST");
        httpUrlConn.setRequestProperty("Content-Length", ("" + xmlBuffer.length() ));
        httpUrlConn.setRequestProperty("Content-Type", "text/xml");
		httpUrlConn.setRequestProperty("Accept", "text/xml");
		
		
		httpUrlConn.connect(); 		// Connect and send properties to server.
		
		PrintStream outputStream = new PrintStream(httpUrlConn.getOutputStream());
		outputStream.println( xmlBuffer.toString() );	// Send the XML message to output stream
		
		outputStream.close();
		
		if (httpUrlConn.getResponseCode() >= HttpURLConnection.HTTP_OK && httpUrlConn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)
		{
		    // If the server sends several Set-Cookie headers, only the last one is returned,
		    // together with attributes such as Path.
		    cookie = httpUrlConn.getHeaderField("Set-Cookie");
		}			
		

		// cookie starts as "", so a non-2xx answer also reaches this check. That case, a missing
		// header and a blank header all give null.
		if (cookie == null || cookie.trim().equals("")) { cookie = null; }
		
		return cookie;
		
	}// end getHTTPCookie(...)

	
	/**
	 * Split any "]]>" in the value so that it cannot close the surrounding CDATA section.
	 */
	private static String escapeCData(String value)
	{
		// "a]]>b" becomes "a]]]]><![CDATA[>b". The XML parser reads this back as "a]]>b" split
		// across two CDATA sections.
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}

}// end class NXCookie
