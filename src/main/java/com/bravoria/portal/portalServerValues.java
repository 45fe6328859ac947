package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.Uniquelog;
import com.bravoria.services.log;
import com.bravoria.services.scriptIO;
import com.bravoria.soda.XMLsoda2java;
import com.bravoria.soda.XMLsoda2javaHelper;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * portalServerValues object the values used by the web server
 * persistance and restoration are also handled by this object
 *
 */
public class portalServerValues
{

	/**
	 * refreshInterval sent from startup line to Webserver
	 */
	private int refreshInterval;
	/**
	 * projectDirectory the local project directory
	 */
	private String projectDirectory;
	/**
	 * imageFileMap local name for image map.
	 *
	 */
	private String imageFileMap = "imap.dat";
	/**
	 * internalFileLocation location of the mapping file
	 *
	 */
	private String internalFileLocation;
	/**
	 * xmlServers the file name for the xmlservers file.
	 */
	private String xmlServers = "xmlserv.dat";
	/**
	 * localInstance name of the local workstation.
	 */
	private String localInstance;
	/**
	 * the address of this vault
	 */
	private static String address = "";
	/**
	 * artifactLog file log object to manage the URL to MR vault bindings
	 */
	private Uniquelog artifactLog;
	/**
	 * instanceList Collection of static XMLsoda2java objects
	 */
	public Hashtable instanceList;
	/**
	 * serverDescriptions Collection of XMLsoda2java objects descriptions
	 */
	public Hashtable serverDescriptions;
	/**
	 * myMap file mapping for images, names, extensions
	 */
	public Hashtable myMap;
	/**
	 * myWebserverMap mapping vault ID to URL:PORT
	 */
	public Uniquelog myWebServerMap;
	/**
	 * orb reference to the local instance of the orb
	 */
	private org.omg.CORBA.ORB orb;
	/**
	 * logging logging flag indicating if logging shoald be done.
	 */
	private boolean logging;
	/**
	 * logFile log file for logging
	 */
	private log logFile = null;
	/**
	 * host for web server connect
	 */
	private String host;
	/**
	 * port for web server connect
	 */
	private String port;
	/**
	 * path for web server connec
	 */
	private String path;
	/**
	 * authentication flag indicating if authentication will be checked.
	 */
	private boolean authentication;
	/**
	 * tree flag indicating if tree browse capabilities should be loaded.
	 */
	private boolean tree;
	/**
	 * feature the MR feature
	 */
	public String feature = "soda_word";
	/**
	 * version the MR version
	 */
	public float version = 3.5f;
	/**
	 * webServerTimeStamp the last time vault url bindings were updated.
	 */
	private long webServerTimeStamp;

	/**
	 *Constructor for portalServerValues
	 *
	 *
	 * @param args - the command line arguments
	 * @param orb - the ORB instance for this implementation.
	 * @param logging - flag inidacating if logging should be done.
	 * @param logFile - the log object.
	 *
	 */
	public portalServerValues( String[] args, org.omg.CORBA.ORB orb,
		boolean logging, log logFile )
	{
		this.logging = logging;
		if ( this.logging )
		{
			this.logFile = logFile;
		}// end if
		// Must run before restore and the Uniquelog setup, which all read internalFileLocation.
		getCommandLineValues( args );
		this.orb = orb;
		instanceList = new Hashtable();
		serverDescriptions = new Hashtable();
		myMap = new Hashtable();
		// The orb must already be set, because restore turns each stored IOR back into an object.
		restore();
		artifactLog = new Uniquelog( internalFileLocation, "aid.dat", true );
		artifactLog.restore();
		// webserver.dat lives in the sibling "bin" directory: "/x/data" resolves to
		// "/x/data/../bin".
		myWebServerMap = new Uniquelog( new StringBuffer().append( internalFileLocation ).append ( File.separator + ".." + File.separator + "bin" ).toString(), "webserver.dat", false );
		myWebServerMap.restore();
		// Recorded after the restore, so myWebServerMap() reloads only after a later change on
		// disk.
		webServerTimeStamp = ( new File ( new StringBuffer().append( internalFileLocation ).append ( File.separator + ".." + File.separator + "bin" ).toString(), "webserver.dat" ) ).lastModified();
		try
		{
			// If the host lookup fails, localInstance stays null.
			localInstance = InetAddress.getLocalHost().getHostName();
		}//end try block
		catch ( Exception e )
		{}//end catch block
	}//end portalServerValue constructor code.

	/**
	 * retrieve the entries from the local url:port server mapping;
	 *
	 * @return
	 */
	public com.bravoria.services.Uniquelog myWebServerMap()
	{
		long newTimeStamp = ( new File ( new StringBuffer().append( internalFileLocation ).append ( File.separator + ".." + File.separator + "bin" ).toString(), "webserver.dat" ) ).lastModified();
		// Any change in the timestamp triggers a reload, not only a newer one, and a missing file
		// reads as 0.
		if ( webServerTimeStamp != newTimeStamp )
		{
			myWebServerMap.restore();
			webServerTimeStamp = newTimeStamp;
		}// end if
		return myWebServerMap;
	}// end myWebServerMap code


	/**
	 * getHost Accessor for host
	 *
	 * @return host
	 */
	public String getHost()
	{
		return host;
	} //end getHost


	/**
	 * setAuthentication mutator for authentication
	 *
	 * @param authenticationFlag
	 */
	public void setAuthentication( boolean authenticationFlag )
	{
		authentication = authenticationFlag;
	}//end setAuthentication


	/**
	 * setTree mutator for tree
	 *
	 * @param treeFlag
	 */
	public void setTree( boolean treeFlag )
	{
		tree = treeFlag;
	}//end setTree code


	/**
	 * authentication accessor
	 *
	 * @return boolean
	 */
	public boolean authentication()
	{
		return authentication;
	}//end authentication


	/**
	 * tree accessor
	 *
	 * @return boolean
	 */
	public boolean tree()
	{
		return tree;
	}//end tree


	/**
	 * setHost mutator for host
	 *
	 * @param host
	 */
	public void setHost( String host )
	{
		this.host = host;
	}//end setHost


	/**
	 * getPath accessor for path
	 *
	 * @return path
	 */
	public String getPath()
	{
		return path;
	}//end getPath


	/**
	 * setPath mutator for path
	 *
	 * @param path
	 */
	public void setPath( String path )
	{
		this.path = path;
	}//end setPath


	/**
	 * getPort accessor for Port
	 *
	 * @return port
	 */
	public String getPort()
	{
		return port;
	} // end getPort


	/**
	 * setPort mutator for port
	 *
	 * @param port
	 */
	public void setPort( String port )
	{
		this.port = port;
	}// end setPort


	/**
	 * getProjectDirectory accessor for projectDirectory
	 *
	 * @return projectDirectory
	 */
	public String getProjectDirectory()
	{
		return projectDirectory;
	} //end accessor


	/**
	* getLocalXMLInstance accessor for localInstance
	*
	* @return localInstance
	*/
	public String getLocalXMLInstance()
	{
		return localInstance;
	}//end accesor


	/**
	 * setAddress mutator for address
	 *
	 * @param s
	 */
	public void setAddress( String s )
	{
		address = new String( s );
	}//end mutator


	/**
	 * getAddress accessor for address
	 *
	 * @return address
	 */
	public String getAddress()
	{
		if ( address.equals( "" ) )
		{
			address = new StringBuffer( "http://" ).append( host ).toString();
			// port must be numeric, or parseInt throws NumberFormatException.
			if ( Integer.parseInt( port ) > 0 )
			{
				address = new StringBuffer( address ).append( ":" ).append( port ).append( path ).toString();
			} //end of if
			else
			{
				address = new StringBuffer( address ).append( ":80" ).append( path ).toString();
			} //end of else
		} //end if
		return address;
	}//end accessor


	/**
	 * setProjectDirectory mutator for projectDirectory
	 *
	 * @param s
	 */
	public void setProjectDirectory( String s )
	{
		projectDirectory = s;
	}//end mutator


	/**
	 * getInternalFilePath accessor for internalFileLocation
	 *
	 * @return internalFileLocation
	 */
	public String getInternalFilePath()
	{
		return internalFileLocation;
	}//end accessor


	/**
	 * setInternalFilePath mutator for internalFilePath
	 *
	 * @param s
	 */
	public void setInternalFilePath( String s )
	{
		internalFileLocation = s;
	}//end mutator


	/**
	 * getImageFileMapFileName accessor for imageFileName
	 *
	 * @return String  the image file name
	 */
	public String getImageFileMapFileName()
	{
		return imageFileMap;
	}//end accessor.


	/**
	 * setImageFileMapFileName mutator for imageFileName
	 *
	 * @param s
	 */
	public void setImageFileMapFileName( String s )
	{
		imageFileMap = s;
	}//end accessor


	/**
	 * getXmlServerFileName accessor for xmlServers
	 *
	 * @return xmlServers
	 */
	public String getXmlServerFileName()
	{
		return xmlServers;
	}//end accessor


	/**
	 * removeEntry
	 *
	 * @param URL
	 * @return String
	 */
	public String removeEntry( String URL )
	{
		return artifactLog.removeEntry( URL );
	}//end removeEntry


	/**
	 * addEntry
	 *
	 * @param URL
	 * @param IOR
	 */
	public void addEntry( String URL, String IOR )
	{
		artifactLog.addEntry( URL, IOR );
	}//end addEntry


	/**
	 * findEntry
	 *
	 * @param URL
	 * @return String
	 */
	public String findEntry( String URL )
	{
		return artifactLog.findEntry( URL );
	}//end findEntry


	/**
	 * getEntries
	 *
	 * @return Enumeration
	 */
	public Enumeration getEntries()
	{
		return artifactLog.getEntries();
	}// end getEntries


	/**
	 * setXmlServerFileName mutator for xmlServer
	 *
	 * @param s  the xml file name
	 */
	public void setXmlServerFileName( String s )
	{
		xmlServers = s;
	}//end setXmlServerName.


	/**
	 * getRefreshInterval accessor for refreshInterval
	 *
	 * @return int
	 */
	public int getRefreshInterval()
	{
		return refreshInterval;
	}//end accessor


	/**
	 * setRefreshInterval mutator for interval
	 *
	 * @param i
	 */
	public void setRefreshInterval( int i )
	{
		refreshInterval = i;
	}//end mutator


	/**
	 * getCommandLineValues reads the command line values upon server start.
	 */
	private void getCommandLineValues( String[] args )
	{
		int t = args.length;
		// Arguments are name/value pairs matched without regard to case, and a later pair
		// overrides an earlier one. A recognized name in the last slot has no value, so args[i +
		// 1] throws.
		for ( int i = 0; i < t; i = i + 2 )
		{
			if ( args[ i ].equalsIgnoreCase( "projectDir" ) )
			{
				projectDirectory = args[ i + 1 ];
			} // end if
			else
			if ( args[ i ].equalsIgnoreCase( "refreshInterval" ) )
			{
				refreshInterval = Integer.parseInt( args[ i + 1 ] );
			} // end else if
			else
			if ( args[ i ].equalsIgnoreCase( "internalFileLocation" ) )
			{
				internalFileLocation = new String( args[ i + 1 ] );
			} // end else if
		} // end for loop
	} //end method


	/**
	 * restore resores the state of the web server after re-initialiation.
	 */
	private void restore( )
	{
		scriptIO myIO =  new scriptIO();
		if ( ( new File( internalFileLocation, imageFileMap ) ).exists() )
		{
			nv_type[] imageMaps =  myIO.readScript( imageFileMap, internalFileLocation );
			int imagefileLength = imageMaps.length;
			for ( int i = 0; i < imagefileLength; i++ )
			{
				myMap.put( imageMaps[ i ].name, imageMaps[ i ].value );
			} //end for
		} // end if
		if ( ( new File( internalFileLocation, xmlServers ) ).exists() )
		{
			nv_type[] xmlservers =  myIO.readScript( xmlServers,
				internalFileLocation );
			int serverLength = xmlservers.length;
			int indexOfComma;
			for ( int i = 0; i < serverLength; i++ )
			{
				// Values have the form "description,ior" and are split at the first comma, so a
				// description cannot contain one. Entries with no comma are skipped.
				indexOfComma = xmlservers[ i ].value.indexOf( "," );
				if ( indexOfComma != -1 )
				{
					String description = xmlservers[ i ].value.substring( 0,
						indexOfComma );
					String iorstring = xmlservers[ i ].value.substring( indexOfComma +
						1, xmlservers[ i ].value.length() );
					serverDescriptions.put( xmlservers[ i ].name, description );
					instanceList.put( xmlservers[ i ].name,
						XMLsoda2javaHelper.narrow(
						orb.string_to_object( iorstring ) ) );
				}// end if
			} // end for
		} // end if
	} // end method


	/**
	 * store writes the state of the web server out to disk for persistene.
	 */
	public void store()
	{

		int size = myMap.size();
		int size2 = instanceList.size();
		scriptIO myIO = new scriptIO();
		nv_type[] imageNV =  new nv_type[ size ];
		String key;
		String value;
		Enumeration nameEn = myMap.keys();
		for ( int i = 0; i < size; i++ )
		{
			// size was taken before enumerating, so the map must not change while this loop runs.
			key = ( String )nameEn.nextElement();
			value = ( String )myMap.get( key );
			imageNV[ i ] = new nv_type( key, value );
		} // end for loop
		// An emptied image map is not written, so the old imap.dat stays on disk.
		if ( size > 0 )
		{
			myIO.writeScript( imageNV, internalFileLocation, imageFileMap );
		}// end if
		nv_type[] xmlNV =  new nv_type[ size2 ];
		nameEn = instanceList.keys();
		for ( int i = 0; i < size2; i++ )
		{
			key = ( String )nameEn.nextElement();
			String description =  ( String )serverDescriptions.get( key );
			String ior = orb.object_to_string( ( XMLsoda2java )instanceList.get( key ) );
			// A server with no description is stored as "null,<ior>".
			value = ( new StringBuffer().append( description ).append( "," ).append( ior ).toString() );
			xmlNV[ i ] = new nv_type( ( new String( key ) ),
				( new String( value ) ) );
		} // end for loop
		// Written even when empty if the file already exists, so removing the last server
		// persists.
		if ( size2 > 0 || new File( internalFileLocation, xmlServers ).exists() )
		{
			myIO.writeScript( xmlNV, internalFileLocation, xmlServers );
		}// end if
		artifactLog.store();
		myWebServerMap.store();
	}// end store
}// end portalServerValues
