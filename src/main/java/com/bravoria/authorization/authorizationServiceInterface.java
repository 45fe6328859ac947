/*
 * Authorization steps keyed by callID, in call order: preserve, prepare, authorize, and retrieve
 * the preserved parameters.
 */
package com.bravoria.authorization;

import java.util.Hashtable;

public interface authorizationServiceInterface {
	
	String preserveCall(Hashtable parameters, String module);
	String[] prepareAuthorization(String callID, String type);
	String[] authorize(Hashtable parameters, String callID);
	String authorize(Hashtable parameters, String callID, int authCount);
	Hashtable retrieveCall(String callID);
			        
}
