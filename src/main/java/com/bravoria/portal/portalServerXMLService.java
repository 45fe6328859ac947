/*
 * Keeps a registry of XML server objects keyed by a hash of their lower-cased names, with a
 * parallel table of descriptions under the same keys. Both tables are static and are replaced on
 * each construction, so every instance shares the tables passed to the latest constructor.
 * rebindXMLInstance stores under the hashed key and returns it, getXMLServer recomputes that key
 * for lookups, and releaseXMLInstance takes the returned key itself.
 */
package com.bravoria.portal;

import com.bravoria.services.log;
import com.bravoria.services.persistentHash;
import com.bravoria.soda.XMLsoda2java;

import java.util.Hashtable;

import org.omg.CORBA.ORB;

/** Implementation of portalServerXMLService. */


public class portalServerXMLService  {

	private static Hashtable serverDescriptions;
	private static Hashtable instanceList;
	private ORB orb;
	private static final boolean debug=true;
	private boolean logging;
	private log logFile = null;
	private String[] templateList = new String[1];

	portalServerXMLService(ORB o, Hashtable sdList, Hashtable instList,boolean l, log lf, String template) {
		logging = l;
		// The log is kept only when logging is on, and every log call below checks the same flag
		// first.
		if (logging)
			logFile = lf;
		
		serverDescriptions=sdList;
		instanceList=instList;
		orb=o;
		templateList[0]=template;
	}

	protected XMLsoda2java getXMLServer(String name) {
		// Lower-casing before hashing makes lookups case-insensitive, so "Foo" and "foo" find the
		// same server.
		String hashedName=persistentHash.hashString(name.toLowerCase());
		return (XMLsoda2java)instanceList.get(hashedName);
	}

	public String[] getTemplate() {
		return templateList;
	}

	// Binds the given XML server object into the hashtable
	// under the hash of the name passed.

	public String rebindXMLInstance(String name,XMLsoda2java xmlServer,String description) 
	{
		if (logging)
			logFile.addEntry("PortalXMLService: ","Rebinding " + description);
		
		String hashedName="";
		String tempName=name.toLowerCase();
		try {
			hashedName=persistentHash.hashString(tempName);
		} catch (Error e) {
			System.out.println("Error in rebind");
			e.printStackTrace(System.out);
		} catch (Exception e) {
			System.out.println("Exception in rebind");
		}
		// A description is stored only on the first bind of a key; later rebinds replace the
		// server object but keep the original description.
		if ((String)serverDescriptions.get(hashedName)==null)
			serverDescriptions.put(hashedName,description);
		instanceList.put(hashedName,xmlServer);
		return hashedName;
	}


	public XMLsoda2java releaseXMLInstance(String name)
 	{
		if (logging)
			logFile.addEntry("PortalXMLService: ","Releasing " + name);

		// No hashing happens here, so the caller must pass the key returned by rebindXMLInstance
		// rather than the plain name.
		serverDescriptions.remove(name);
		XMLsoda2java deadServer=(XMLsoda2java)instanceList.remove(name);
		if (deadServer==null)
			return null;
		else
			return deadServer;
	}
}
