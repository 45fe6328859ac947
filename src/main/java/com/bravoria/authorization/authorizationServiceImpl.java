/*
 * Relays each remote call to one shared internalAuthorizationService, pointing it at the right
 * authorization source before every call. preserveCall finds the source through the name server
 * and stores its object reference string under the new callID. The other calls turn that string
 * back into an object with the ORB before delegating, and retrieveCall also deletes the entry. The
 * methods are synchronized because they all reset the source on the same shared internalAuth.
 */
package com.bravoria.authorization;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.namingandDirectoryServiceUser;

import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.CORBA.ORB;

public class authorizationServiceImpl extends _authorizationServiceImplBase {
	
	private internalAuthorizationService internalAuth = new internalAuthorizationService();
	
	private namingandDirectoryServiceUser nameServer;
	private Hashtable callIDToServiceMap = new Hashtable();
	/**
	 * Initialized with one empty argument and no properties; it is used only to turn the stored
	 * reference strings back into objects.
	 */
	private ORB orb = ORB.init( new String[] {""}, null);

	public authorizationServiceImpl(String host, String docBase, String servletName) {
		super();
		nameServer = new namingandDirectoryServiceUser(host, docBase, servletName);
		// These three values become the host, port and path from which authorizationObject builds
		// its template URLs.
		internalAuthorizationService.setWeb(host, docBase, servletName);
	}
	
	public synchronized String[] authorize(nv_type[] parameters, String callID) {
		// The callID must have been returned by preserveCall, which is what filled this map.
		internalAuth.setAuthSource(authorizationSourceHelper.narrow(orb.string_to_object((String)callIDToServiceMap.get(callID))));
		return internalAuth.authorize(nvToHash(parameters), callID);
	}
	
	public synchronized String[] prepareAuthorization(String callID, String type) {
		internalAuth.setAuthSource(authorizationSourceHelper.narrow(orb.string_to_object((String)callIDToServiceMap.get(callID))));
		return internalAuth.prepareAuthorization(callID, type);
	}
	
	public synchronized String preserveCall(nv_type[] parameters, String module) {
		// Only the text before the first colon names the source, so a module "ldap:login" is
		// looked up as "authSource:ldap".
		String firstName = internalAuth.extractSource(module);
		String objectInfo = new String("authSource:" + firstName);
		String nameServiceInfo = new String("");
		try {
			nameServiceInfo = nameServer.locate(objectInfo, "authorizationServer");
		} catch (Exception e) {
			// If the lookup fails, nothing is preserved and the caller gets an empty callID.
			return "";
		}
		internalAuth.setAuthSource(authorizationSourceHelper.narrow(orb.string_to_object(nameServiceInfo)));
		String callID = internalAuth.preserveCall(nvToHash(parameters), module);
		callIDToServiceMap.put(callID,nameServiceInfo);
		return callID;

	}
	public synchronized nv_type[] retrieveCall(String callID) {
		// The mapping is removed here, so the callID cannot be used again after retrieval.
		internalAuth.setAuthSource(authorizationSourceHelper.narrow(orb.string_to_object((String)callIDToServiceMap.remove(callID))));
		return hashToNv(internalAuth.retrieveCall(callID));
	}

	private nv_type[] hashToNv(Hashtable table) {
		if (table == null) {
			return null;
		}
		int l = table.size();
		nv_type[] array = new nv_type[l];
		Enumeration e = table.keys();
		for (int i = 0; i < l; i++) {
			String key = (String)e.nextElement();
			String value = (String)table.get(key);
			array[i] = new nv_type(key,value);
		}
		return array;
	}

	private Hashtable nvToHash(nv_type[] array) {
		if (array == null) {
			return null;
		}
		int a = array.length;
		Hashtable table = new Hashtable();
		for (int i = 0; i < a; i++) {
			table.put(array[i].name,array[i].value);
		}
		return table;
	}
	

}
