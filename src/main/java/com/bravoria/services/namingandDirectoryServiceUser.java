package com.bravoria.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

// namingandDirectoryServiceUser Class.
//
// Description: This class allows the user to request services from 
// the Naming and Directory Service.

public class namingandDirectoryServiceUser 
	implements namingandDirectoryServiceUserInt
{
	
	protected String baseContext;
	
/** Naming and Directory Service user Constructor.
 *
 */
	
	public namingandDirectoryServiceUser(String host, String port, String path)
	{
		String myPort = "";

		// With a null port no colon is added, so the http default port applies.
		if (port != null)
			{myPort = ":" + port;}
		
		baseContext = "http://" + host + myPort + path + "/" + "name";
	}

	public namingandDirectoryServiceUser(String host)
	{
		baseContext = "http://" + host + "/" + "name";
	}


/** register(String, String, String, String)
 * 
 * 		Registers the IOR with a particular name and type.
 *
 */
	
	public String register(String ior, String type, String name, String flag)
		throws MalformedURLException, IOException
	{
		if (ior==null || ior.equals("")) throw new MalformedURLException("Bad IOR");
			
		// Values are inserted as given, so they must already be URL-safe. A null type, name or
		// flag becomes the text "null".
		URL connectURL = new URL(baseContext + "/?operation=register" + "&ior=" + ior + "&type=" + type + "&name=" + name + "&flag=" + flag);
		return connect(connectURL);
	}


/** locate(String, String)
 * 
 * 		Returns the IOR, using the name and/or type of the process info as keys.
 *
 */
	
	public String locate(String name, String type)
		throws MalformedURLException, IOException
	{
		URL connectURL = new URL(baseContext + "/?operation=locate" + "&type=" + type + "&name=" + name);
		return connect(connectURL);
	}

/** connect(URL)
 * 
 * 		Makes the established connection with the server and returns
 * 		the data as a String.
 *
 */
	
	protected String connect(URL connectTo)
		throws IOException
	{
			
		InputStream ourStream = connectTo.openStream();
		InputStreamReader ourImport = new InputStreamReader(ourStream);
		BufferedReader bOurImport = new BufferedReader(ourImport);
		// Only the first line of the reply is used, trimmed. A reply with no line is reported as
		// an IOException.
		String result = bOurImport.readLine();
		ourStream.close();
		ourImport.close();
		bOurImport.close();
		connectTo = null;
		ourImport = null;
		ourStream = null;
		System.gc();
		if (result == null) throw new IOException("No answer from the naming service");
		return result.trim();
	}
}
