package pritatix.net;

import com.oreilly.servlet.Base64Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.activation.FileTypeMap;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import pritatix.lang.TUStringBuilder;
import pritatix.util.logging.TUVerySimpleLogger;

 /**
  * Simple WebDAV client operations (MKCOL, PROPFIND, DELETE, PUT) over raw sockets.
  */
public abstract class TUWebDav {


    /**
     * manual test entry point
     */

        public static void main(String[] args) throws URISyntaxException, IOException, Throwable {
                String protocol = "http";
		String cookie  = null;
		put("webdav.example","8090","sample_user","<password>",new File("/export/home/usr/people/sample_user/dataSource/nx/webdav/TextMining/MAIS/db/ASRSunzipped"),new URI("/mais/DB/ASRS_TEMP"),3600000,new TUVerySimpleLogger(),cookie,protocol,":");

        }

    /**
     * encodes login details
     * @param userName
     * @param password
     * @return base64 encoded string
     */
    public static String encodeLogin(String userName, String password){
          // User and password are joined with a colon, the form HTTP Basic authentication expects
          // before Base64 encoding.
          String login= userName+":"+password;
          return Base64Encoder.encode(login);
    }


    /**
     * creates a collection on the webserver, including any missing parent collections
     * @param hostName the WebDAV server's host name
     * @param absolutePathToCollection /mais/DB/ASRS_TEMP
     * @param username the username to access eServer
     * @param password password to access eServer
     * @param out the logger
     */
    public static String mkCol(String hostName, String port, URI absolutePathToCollection, String username, String password, int SOCKET_TIMEOUT, TUVerySimpleLogger out, String cookie, String protocol, String hostNameHostPortSeparator) throws URISyntaxException, Throwable{
		    // This text is returned unchanged when the collection already exists or when no
		    // existing ancestor is found.
		    String result = "Didn't try to create the collection.";
			if(!propFind(hostName,port,absolutePathToCollection,username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator)){
                                // A path starting with "/" splits with an empty first element:
                                // "/mais/DB/ASRS_TEMP" gives "", "mais", "DB", "ASRS_TEMP".
                                String[] parents = absolutePathToCollection.toString().split("/");
	                	// Walks upward from the target's parent until propFind finds an existing
	                	// ancestor. Every level below that ancestor is then created from the top
	                	// down.
	                	for(int child = parents.length-2;child>=0;child--){
	        	                String parentFolder = TUStringBuilder.getChildsParents(parents,child,"/") + parents[child];
	                		if(propFind(hostName,port,new URI(parentFolder),username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator)){
		                		for(int parentToCreate = child+1; parentToCreate < parents.length; parentToCreate++){
				                        // Each level is created after its parent, because MKCOL
				                        // needs the parent collection to exist. A status outside
				                        // the four performCommand accepts throws and stops the
				                        // remaining levels. result keeps the status of the last
				                        // level.
				                        result = performCommand("MKCOL",  hostName, port, TUStringBuilder.buildPath(parents,parentToCreate-1,"/") + "/" + parents[parentToCreate], username, password, null, null, SOCKET_TIMEOUT, out, cookie, protocol,hostNameHostPortSeparator);
		                       }
		        	       return result;
                               }
                	}
		}
               return result;
    }
    

    /**
     * Checks to see if a resource already exists or not.
     * @param hostName the WebDAV server's host name
     * @param absolutePathToResource /mais/DB/ASRS_TEMP
     * @param username the username to access eServer
     * @param password password to access eServer
     * @param out the logger
     */
    public static boolean propFind(String hostName, String port, URI absolutePathToResource, String username, String password, int SOCKET_TIMEOUT, TUVerySimpleLogger out, String cookie, String protocol, String hostNameHostPortSeparator) throws Throwable{
                String[] parents = absolutePathToResource.toString().split("/");
		String parentPath = TUStringBuilder.getChildsParents(parents,parents.length-1,"/");
                String directoryName =  parents[parents.length-1];
	    String output = performCommand("PROPFIND", hostName, port, parentPath+directoryName,
             username, password, null, null, SOCKET_TIMEOUT, out, cookie, protocol, hostNameHostPortSeparator);
		// Only an exact 200 status line counts as found. A 404 gives false, and other statuses
		// throw from performCommand instead of returning.
		if(output.equals("HTTP/1.1 200 OK")){
			return true;
		}else{
			return false;
		}
    }



    /**
     * Delete method in HTTP
     * @param absolutePathToResource the resource to delete
     * @param username the username to access the server
     * @param password the password to access the server
     * @param out logger
     * @return the response status line
     */

    public static String delete(String hostName, String port, URL absolutePathToResource, String username, String password, int SOCKET_TIMEOUT, TUVerySimpleLogger out, String cookie, String protocol, String hostNameHostPortSeparator) throws Throwable{
		 // The request target is the whole URL text, scheme and host included.
		 return performCommand("DELETE", hostName, port, absolutePathToResource.toString(),
                  username, password, null, null, SOCKET_TIMEOUT, out, cookie, protocol, hostNameHostPortSeparator);
	}


    /**
     * put method in HTTP
     * @param username the username to access the server
     * @param password the password to access the server
     * @param sourceResource either a folder or a file to be put on the server.
     * @param destinationResource where you want to put it on eServer.
     */
    public static String put(String hostName, String port, String username, String password, File sourceResource, URI destinationResource, int SOCKET_TIMEOUT, TUVerySimpleLogger out, String cookie, String protocol, String hostNameHostPortSeparator) throws URISyntaxException, IOException, Throwable {
	if(sourceResource.exists() && sourceResource.isFile()){
		// When the destination is missing, its parent collection is created first so the PUT has
		// somewhere to land.
		if(!propFind(hostName,port,destinationResource,username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator)){
			String[] components = destinationResource.toString().split("/");
			mkCol(hostName,port,new URI(TUStringBuilder.getChildsParents(components,components.length-1,"/")),username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator);
		}


		byte[] bytes=null;
		if( sourceResource != null){
		    FileInputStream reader = new FileInputStream(sourceResource);
		    try {
			// The whole file is held in memory, and its length becomes Content-Length.
			bytes = reader.readAllBytes();
		    } finally {
			reader.close();
		    }
		}


		String contentType;
		// Files with the xml extension are sent as text/xml, whatever the default type map says.
		if(TUStringBuilder.getFileExtension(sourceResource).toLowerCase().equals("xml")){
			contentType = "text/xml";
		}else{
			contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(sourceResource);
		}
		// These headers carry no blank line after them. performCommand adds it only because bytes
		// is non-null.
		String[] additionalInstructions = {"Translate: f","Content-Type: "+contentType,"Content-Length: "+bytes.length};
		return performCommand("PUT", hostName, port, destinationResource.toString(), username, password, additionalInstructions, bytes, SOCKET_TIMEOUT, out, cookie, protocol, hostNameHostPortSeparator);
	}else if(sourceResource.exists() && sourceResource.isDirectory()){
		String[] directoryContents = sourceResource.list();
		for(int i =0;i < directoryContents.length;i++){
			// list() yields bare names, so each one is joined to the folder path before it becomes
			// a File.
			directoryContents[i] = sourceResource + File.separator + directoryContents[i];
		}

		// An empty folder becomes an empty collection. A non-empty one needs no MKCOL here,
		// because the put for each child creates its parent collection.
		if(directoryContents.length == 0  && !propFind(hostName,port,destinationResource,username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator)){
			mkCol(hostName,port,destinationResource,username,password,SOCKET_TIMEOUT,out,cookie,protocol,hostNameHostPortSeparator);
		}else if(directoryContents.length == 0){
			return "Directory already existed";
		}



		for(int i = 0;i < directoryContents.length;i++){
			try{
				File file = new File(directoryContents[i]);
				// Each child goes to the destination plus its own name, so subfolders recurse with
				// the same layout.
				String result = put(hostName,port,username, password, file, new URI(destinationResource.toString()+"/"+file.getName()), SOCKET_TIMEOUT, out, cookie, protocol, hostNameHostPortSeparator);
				// A null or 404 result stops the rest of the folder and returns an error text
				// instead of a status line.
				if(result != null && !result.equals("HTTP/1.1 404 Not Found")){
					// resource was put, continue with the next one
				}else{
					out.log(TUVerySimpleLogger.ERROR,"Could not create resource "+destinationResource,true);
					out.log(TUVerySimpleLogger.ERROR,result,true);
					return "Could not create resource "+destinationResource;
				}
			}catch(SocketTimeoutException e){
				// A timeout only skips this entry. The loop goes on, and the method can still
				// return 201 Created.
				out.log(e);
			}
		}
		// This fixed status is returned for any folder that is walked to the end, whatever each
		// child's PUT returned.
		return "HTTP/1.1 201 Created";
	}
       // Reached when the source does not exist or is neither a regular file nor a directory.
       return "The resource you are trying to put "+sourceResource.toString()+" is not valid.";
    }
    /**
     * <p>sends a WebDAV/HTTP request over a socket and reads the response status line</p>
     * @param hostName the WebDAV server's host name
     * @param resource /mais/DB/ASRS_TEMP/
     * @param username the username to access the server
     * @param password the password to access the server
     * @param additionalInstructions the instructions (extra to the username, password)
     * @param bytes the bytes for the file being uploaded if that is case
     * @param out the logger
     * return "HTTP/1.1 201 Created", "HTTP/1.1 204 No Content", "HTTP/1.1 200 OK" or "HTTP/1.1 404 Not Found"; any other response throws
     */


    private static String performCommand(String command, String hostName, String port, String resource, String username, String password, String[] additionalInstructions, byte[] bytes, int SOCKET_TIMEOUT, TUVerySimpleLogger out, String cookie, String protocol, String hostNameHostPortSeparator) throws Throwable{
	  	String responseCode=null;
		try {
		    int defaultPort=80;
		    Socket socket=null;
			// An empty port connects to 80. The https branch parses port again, though, so https
			// needs an explicit numeric port.
			if(port.equals("")){
			    socket = new Socket(hostName,defaultPort);
			}else{
			   // The socket connects in its constructor, so the timeout set below bounds reads but
			   // not the connect.
			   socket = new Socket(hostName,Integer.parseInt(port));
			}
			socket.setSoTimeout(SOCKET_TIMEOUT);
			if(protocol.equals("https")){
                                // The HttpsURLConnection is used only for its SSL socket factory.
                                // The TLS session is layered over the socket that is already
                                // connected.
                                socket = ((HttpsURLConnection) (new URL("https://"+hostName+hostNameHostPortSeparator+port+resource)).openConnection()).getSSLSocketFactory().createSocket(socket,hostName,Integer.parseInt(port),false);
				// the server's certificate must name the host, as for any https URL
				SSLParameters sslParameters = ((SSLSocket) socket).getSSLParameters();
				sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
				((SSLSocket) socket).setSSLParameters(sslParameters);
			}
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);
			OutputStream outputStream=socket.getOutputStream();
			String returnAndNewLine="\r\n";
		    String request = command+" "+resource+" HTTP/1.1" + returnAndNewLine +
                             	 "Host: "+hostName+hostNameHostPortSeparator + port+ returnAndNewLine+
				              	 "Authorization: Basic " + Base64Encoder.encode(username+":"+password)+
				                 returnAndNewLine;
			// Without extra headers, one more CRLF ends the header block. With them, the blank
			// line comes from the body write below, so extra headers must come with bytes.
			if(additionalInstructions != null && additionalInstructions.length > 0){
				for(int i=0;i<additionalInstructions.length;i++){
					if(!additionalInstructions[i].trim().equals("")){
			    		request += additionalInstructions[i]+returnAndNewLine;
					}
				}
			}else{
			    request+=returnAndNewLine;
			}
		    out.log(command+" "+protocol+"://"+hostName+hostNameHostPortSeparator+port+resource);
			// getBytes uses the platform default charset.
			outputStream.write(request.getBytes());
			if (bytes != null) {
				// This CRLF ends the headers, and the body follows directly after it.
				outputStream.write(returnAndNewLine.getBytes());
				outputStream.write(bytes);
		    	}
		    outputStream.flush();
		    InputStream inputStream=socket.getInputStream();
		    InputStreamReader inputStreamReader =new InputStreamReader(inputStream);
		    BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
		    // Only the status line is read, and it is matched as exact text. An HTTP/1.0 reply or
		    // a different reason phrase therefore ends in the exception below.
		    responseCode = bufferedReader.readLine();
		    if(responseCode == null){
		    	String message = 
		    	"There was no response after submitting a "+command+" command. It is possible that the login "+
		    	"information provided is incorrect.";
		    	out.log(message);
		    	// This message is not an accepted status, so it becomes the text of the exception
		    	// thrown at the end.
		    	responseCode = message;
		    }
		    // a multi-status PROPFIND reply counts as found if any propstat reports 200 OK
		    if (command.equals("PROPFIND") && responseCode.equals("HTTP/1.1 207 Multi-Status")) {
		    	// Reads until a line contains a 200 propstat or the body ends. If none is found,
		    	// the 207 stays and is thrown below.
		    	while(true){
		    		String temp = bufferedReader.readLine();
		    		if(temp != null && temp.lastIndexOf("HTTP/1.1 200 OK") != -1){
		    			responseCode = "HTTP/1.1 200 OK";
		    			break;
		    		}else if(temp == null || temp.equals("</body></html>") || temp.equals("</D:multistatus>")){
		    			out.log("Unexpected response after performing propfind: "+temp);
		    			break;
		    		}
		    	}
		    }
		    inputStream.close();
		    inputStreamReader.close();
		    bufferedReader.close();
		    outputStream.close();
		    socket.close();
		} catch (Throwable t){
			// a timeout stays one, so that put can go on with the next file of a folder
			if (t instanceof SocketTimeoutException) throw t;
			System.out.println(t); t.printStackTrace();
		    // Any failure other than a timeout loses its type and becomes a plain Exception naming
		    // the host and port.
		    Exception e = new Exception(t.getMessage()+" URL: "+protocol+"://"+hostName+hostNameHostPortSeparator+port);
		    throw e;
		}
		// A 404 is returned instead of thrown, so that propFind can report a missing resource.
		if (responseCode != null && (responseCode.equals("HTTP/1.1 201 Created") || responseCode.equals("HTTP/1.1 204 No Content") || responseCode.equals("HTTP/1.1 200 OK") || responseCode.equals("HTTP/1.1 404 Not Found"))) {
					return responseCode;
		} else {
			throw new Exception("Problems with uploading results (responseCode): "+responseCode);
		}
        }

}
