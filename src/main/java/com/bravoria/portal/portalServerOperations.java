package com.bravoria.portal;

import com.bravoria.authorization.authorizationSourceOperations;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.soda.XMLsoda2java;

/**
 * portalServerOperations
 *
 *
 */
public interface portalServerOperations
	extends authorizationSourceOperations
{
	String requestPage( String pageNameAndAppend, String page );//for the web service

	/**
	 * requestPageWI request page for those without imaging support
	 *
	 * @param pageNameAndAppend - the file name and target assembly
	 * @param page - the type of page to retrieve
	 * @param port - the port on which the client resides
	 * @return String - the requested page
	 */
	String requestPageWI( String pageNameAndAppend, String page, int port );

	/**
	 * rebindXMLInstance rebinds the XML instance at the specified
	 * location and then creates the File name
	 *
	 * @param uid the uid of an XMLSoda2Java instance
	 * @param instance the instance of an XMLSoda2Java object
	 * @param objectName the name of the soda instances
	 * @return the ORB URL of the newly rebound object
	 */
	String rebindXMLInstance( String uid, XMLsoda2java instance,
		String objectName );

	/**
	 * getTemplate gets a template for the reInitProjects method
	 *
	 * @return String[]
	 */
	String[] getTemplate();

	/**
	 * releaseXMLInstance returns the XMLSoda2Java based on the uid
	 *
	 * @param uid  the uniqiue id of the instance
	 * @return     the XMLSoda2Java instance that matches the uid
	 */
	XMLsoda2java releaseXMLInstance( String uid );

	/**
	 * authenticate sets up the authentication the username and
	 * password are generated and returned.
	 *
	 * @param username
	 * @param password
	 * @return the generated authentication ID number
	 */
	String authenticate( String username, String password );

	/**
	 * authenticateContinued routes the request back to the
	 * authentication service so that it can continue to authentication should it
	 * be required.
	 *
	 * @param IDNo             the authentication number being used
	 * @param arguments        the NV arguments returned with the authentication
	 * @param tries            the number of tries
	 * @return String page     the generated webPage that should be returned
	 */
	String[] authenticateContinued( String IDNo, nv_type[] arguments,
		int tries );

	/**
	 * performOperation
	 *
	 * @param arguments
	 * @return String
	 */
	String performOperation( nv_type[] arguments );

	/**
	 * getImage
	 *
	 * @param imageLocation	The location of the image on disk.
	 * @return byte[]
	 */
	byte[] getImage( String imageLocation );

	/**
	 * search
	 *
	 * @param query - the search string
	 * @return String - the table of results
	 */
	String search( String query );

	/**
	 * persist writes out the web server state
	 */
	void persist();

	/**
	 * visitSourceWeb
	 *
	 * @param cookieName the cookie name
	 * @param cookieValue the cookie value
	 * @return String
	 */
	String visitSourceWeb( String cookieName, String cookieValue );

	void setAddress( String address );

	String getAddress();

	String getProjectDirectory();

	String findEntry( String entry );

	boolean doAuthentication();

	boolean doTree();

	boolean isValidSession( String sessionID );

	void addUPtoSession( String sessionid, String username, String password );

	String[] getUsernameandPassword( String sessionID, String instance );

	String getChildren( String encodedName, String type, String uuid );

	String getTree( boolean withLeaves );

	void writeTree( String encodedName );
}//end portalServerOperations
