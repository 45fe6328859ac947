package com.bravoria.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

// initiatorServiceUser Class.
//
// Description: This class allows the user to request services from 
// the initiator service.

public class initiatorServiceUser 
{
	
	private String baseContext;
	
/** Initiator service user constructor.
 *
 */
	
	public initiatorServiceUser(String host, String port, String path)
	{
		String myPort = "";

		if (port != null)
			{myPort = ":" + port;}
		
		baseContext = "http://" + host + myPort + path + "/" + "initiate";
	}

	public initiatorServiceUser(String host)
	{
		baseContext = "http://" + host + "/" + "initiate";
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



public String initialize(String host, String port, String path)
		throws MalformedURLException, IOException
	{
	
		URL connectURL = new URL(baseContext + "/?operation=initialize" + "&host=" + host +
														"&port="+ port + "&path=" + path );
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
		String result = bOurImport.readLine();
		ourStream.close();
		ourImport.close();
		bOurImport.close();
		connectTo = null;
		ourImport = null;
		ourStream = null;
		System.gc();
		return result.trim();
	}
}
