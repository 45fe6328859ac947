/*
 * Per-source operations: preserving parameters, resolving module text, authorizing, and returning
 * stored calls.
 */
package com.bravoria.authorization;

import java.util.Hashtable;

public interface authorizationSourceInterface {
	String preserveCall(Hashtable parameters);
	String resolve(String module);
	String authorize(Hashtable parameters, String callID, int authCount);
	Hashtable retrieveCallTable(String callID);
}
