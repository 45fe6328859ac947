package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.tree.treeControlAgent;
import com.bravoria.services.log;
import com.bravoria.soda.XMLsoda2java;

import java.io.File;

/**
 * portalServerImpl implementation of the Web Server
 *
 *
 */
public class portalServerImpl extends _portalServerImplBase
{
	/**
	 * myWeb web server service
	 */
	public portalServerWebService myWebService;
	/**
	 * myXML xml server service
	 */
	protected portalServerXMLService myXMLService;
	/**
	 * myFileSystem file system service
	 */
	public portalServerFileSystemService myFileSystem;
	/**
	 * myValues values object for web server
	 */
	public portalServerValues myValues;
	/**
	 * myAuthenticationService authentication service
	 */
	protected portalAuthenticationService myAuthenticationService;
	/**
	 * clean - cleaning state flag
	 */
	private boolean clean = false;
	/**
	 * notCleaning - flag is the logical NOT of clean
	 */
	private boolean notCleaning = true;
	/**
	 * logging flag indicating if logging should be done by this instance
	 */
	private boolean logging;
	/**
	 *
	 * logFile log file object
	 */
	private log logFile = null;
	/**
	 * searchEngine search engine object
	 */
	private com.bravoria.utilities.search.searchEngine searchEngine = null;
	/**
	 * noSearchAvailable html error message for no search
	 */
	private String noSearchAvailable;
	/**
	 * myTreeAgent agent class for tree control
	 */
	private treeControlAgent myTreeAgent;
	/**
	 * myAuthSource service for authorization
	 */
	private portalAuthSource myAuthSource;


	/**
	 * Constructor for portalServerImpl
	 *
	 * @param orb - the ORB instance for this implementation
	 * @param args - the command line arguments
	 * @param logging - flag inidacating if logging should be done
	 * @param logFile - the log object
	 * @param address - the ip address or host name for this server
	 * @param authentication - the flag showing if authentication should be done
	 */
	public portalServerImpl( org.omg.CORBA.ORB orb, String[] args,
		boolean logging, log logFile, String address, String port,
		String path, boolean authentication, int timeout, boolean tree,
		boolean imap, boolean search, com.bravoria.services.namingandDirectoryServiceUserInt interestedService )
	{
		this.logging = logging;
		if ( this.logging )
		{
			this.logFile = logFile;
		}//end if

		myFileSystem = new portalServerFileSystemService();
		myValues = new portalServerValues( args, orb, logging, logFile );
		myValues.setHost( address );
		myValues.setPath( path );
		myValues.setPort( port );
		myValues.setAuthentication( authentication );
		myValues.setTree( tree );
		String projectConsoleHome = myValues.getProjectDirectory().substring( 0,
			myValues.getProjectDirectory().lastIndexOf( File.separator ) );
		String rationalHome = projectConsoleHome.substring( 0,
			projectConsoleHome.lastIndexOf( File.separator ) );
		String webFolder = "";
		try
		{
			File webFolderPath = new File( "./../../jakarta-tomcat/webapps/projectconsole" );
			webFolder = webFolderPath.getCanonicalPath();
		}
		catch ( Exception e )
		{
			System.out.println( "Could not locate the web folder" );
		}
		myXMLService = new portalServerXMLService( orb, myValues.serverDescriptions,
			myValues.instanceList, logging, logFile, com.bravoria.soda.fileSystemService.getFile(new StringBuffer( webFolder ).append( File.separator + "xmlwaittemplate.htm" ).toString() ));
		myAuthenticationService = new portalAuthenticationService( false,
			new StringBuffer( rationalHome ).append( File.separator ).append( "web" ).append( File.separator ).append( "authFailure.htm" ).toString(), this );
		myAuthenticationService.setTimeOut( timeout );
		if ( search )
		{
			searchEngine = new com.bravoria.utilities.search.searchEngine(new StringBuffer( rationalHome ).append( File.separator ).toString(), myValues.getAddress() );
		}
		else
		{
			nv_type[] variables = new nv_type[1];
			variables[0] = new nv_type( "url", myValues.getAddress() );
			noSearchAvailable = com.bravoria.utilities.search.searchEngineHelper.fillTemplate(com.bravoria.soda.fileSystemService.getFile(new StringBuffer( rationalHome ).
				append( File.separator + "web" + File.separator + "noSearchAvailable.htm" ).toString() ), variables, "<!--~!" );
		}//end else
		myWebService = new portalServerWebService( myXMLService, myFileSystem,
			myValues, logging, logFile, interestedService, imap, myAuthenticationService, search, searchEngine );
		myAuthenticationService.myWeb = myWebService;
		myTreeAgent = new com.bravoria.portal.tree.treeControlAgent( this );
		myAuthSource = new portalAuthSource( myWebService, myTreeAgent, myAuthenticationService );
		myAuthSource.setAuthorizationCheck( authentication );
	}//end portalServerImpl constructor code

	public String findEntry( String entry )
	{
		return myValues.findEntry( entry );
	}//end findEntry code.

	/**
	 * search searches the vault
	 *
	 * @param query - the search string
	 * @return String - an html table of results
	 */
	public String search( String query )
	{
		if ( searchEngine != null )
		{
			return searchEngine.search( query );
		}//end if
		return noSearchAvailable;
	}//end search code


	/**
	 * performOperation the main method for passing operations to the web server
	 *
	 * @param arguments
	 * @return String
	 */
	public String performOperation( nv_type[] arguments )
	{
		return myWebService.performOperation( arguments );
	}//end performOperation code


	public String getProjectDirectory()
	{
		return myValues.getProjectDirectory();
	}//end getProjectDirectory


	/**
	 * doAuthentication accessor for myAuthentication
	 *
	 * @return boolean
	 */
	public boolean doAuthentication()
	{
		return myValues.authentication();
	}//end doAuthentication;


	/**
	 * doTree accessor for myTree
	 *
	 * @return boolean
	 */
	public boolean doTree()
	{
		return myValues.tree();
	}//end doTree;


	/**
	 * isValidSession switches to myAuthenticationService.isValidSession
	 *
	 * @param sessionNo
	 * @return boolean
	 */
	public boolean isValidSession( String sessionNo )
	{
		return myAuthenticationService.isValidSession( sessionNo );
	}//end isValidSession


	/**
	 * setAddress switches to myValues.setAddress
	 *
	 * @param s
	 */
	public void setAddress( String s )
	{
		myValues.setAddress( s );
	}//end setAddress;


	/**
	 * getAddress accessor for myAddress
	 *
	 * @return String
	 */
	public String getAddress()
	{
		return myValues.getAddress();
	}//end getAddress


	/**
	 * requestPageWI switches to myWebService.requestPageWI
	 *
	 * @param page
	 * @param pageType
	 * @param port
	 * @return String
	 */
	public String requestPageWI( String page, String pageType, int port )
	{
		return myWebService.requestPageWI( page, pageType, port );

	}//end requestPageWI


	/**
	 * visitSourceWeb switches to myWebService.visitSourceWeb
	 *
	 * @param cookieName
	 * @param cookieVal
	 * @return String
	 */
	public String visitSourceWeb( String cookieName, String cookieVal )
	{
		return myWebService.visitSourceWeb( cookieName, cookieVal );

	}//end visitSourceWeb


	/**
	 * requestPage switches to myWebService.requestPage
	 *
	 * @param page
	 * @param pageType
	 * @return String
	 */
	public String requestPage( String page, String pageType )
	{
		return myWebService.requestPage( page, pageType );

	}//end requestPage


	/**
	 * authenticate switches to myAuthenticationService
	 * .authenticate( cookieValue, value )
	 *
	 * @param cookieValue
	 * @param value
	 * @return String
	 */
	public String authenticate( String cookieValue, String value )
	{
		return myAuthenticationService.authenticate( cookieValue, value );

	}//end authenticate


	/**
	 * authenticateContinued switches to myAuthenticationService.authenticateContinued
	 * ( page, arguments, count )
	 *
	 * @param page
	 * @param arguments
	 * @param count
	 * @return String
	 */
	public String[] authenticateContinued( String page, nv_type[] arguments, int count )
	{
		return myAuthenticationService.authenticateContinued( page, arguments, count );

	}//end authenticateContinued


	/**
	 * getImage switches to myWebService.getImage
	 *
	 * @param string
	 * @return byte[]
	 */
	public byte[] getImage( String string )
	{
		return myWebService.getImage( string );

	}//end getImage


	/**
	 * rebindXMLInstance rebinds the XML instance at the specified
	 * location and then creates the File name
	 *
	 * @param uid the uid of an XMLSoda2Java instance
	 * @param instance the instance of an XMLSoda2Java object
	 * @param objectName the name of the soda instances
	 * @return the ORB URL of the newly rebound object
	 */
	public String rebindXMLInstance( String uid, XMLsoda2java instance,
		String objectName )
	{
		return myXMLService.rebindXMLInstance( uid, instance, objectName );
	}//end rebindXMLInstance code


	/**
	 * getTemplate gets a template for the reInitProjects method
	 *
	 * @return String[]
	 */
	public String[] getTemplate()
	{
		return myXMLService.getTemplate();
	}//end getTemplate code


	/**
	 * releaseXMLInstance returns the XMLSoda2Java based on the uid
	 *
	 * @param uid  the uniqiue id of the instance
	 * @return     the XMLSoda2Java instance that matches the uid
	 */
	public XMLsoda2java releaseXMLInstance( String uid )
	{
		return myXMLService.releaseXMLInstance( uid );
	}//end releaseXMLInstance code


	/**
	 * persist writes out the web server state
	 */
	public void persist()
	{
		myValues.store();
	}//end persist code


	/**
	 * addUPtoSession
	 *
	 * @param sessionid
	 * @param username
	 * @param password
	 */
	public void addUPtoSession( String sessionid, String username, String password )
	{
		myAuthenticationService.getManager().getSession( password ).addPassword(
			new nv_type( sessionid, username ) );
	}//end addUPtoSession


	public String preserveCall( nv_type[] call )
	{
		return myAuthSource.preserveCall( call );
	}//end preserveCall code


	public String resolve( String uuid )
	{
		return myAuthSource.resolve( uuid );
	}//end resolve code


	public String authorize( nv_type[] call, String uuid, int count )
	{
		return myAuthSource.authorize( call, uuid, count );
	}//end authorize, code


	public nv_type[] retrieveCall( String uuid )
	{
		return myAuthSource.retrieveCall( uuid );
	}//end retrieveCall code


	/**
	 * peekCall used for authentication service for clearece check
	 * without removing the call
	 */
	public nv_type[] peekCall( String uuid )
	{
		return myAuthSource.peekCall( uuid );
	}//end peekCall code


	public String[] getUsernameandPassword( String sessionID, String instance )
	{
		return myAuthenticationService.getUP( sessionID, instance );
	}//end getUsernameandPassword code


	public String getChildren( String encodedName, String type, String uuid )
	{
		return myTreeAgent.getChildren( encodedName, type, uuid );
	}//end getChildren code


	public String getTree( boolean withLeaves )
	{
		return myTreeAgent.getTree( withLeaves );
	}//end getTree code


	public void writeTree( String encodedName )
	{
		myTreeAgent.writeTree( encodedName );
	}//end writeTree code
}//end portalServerImpl
