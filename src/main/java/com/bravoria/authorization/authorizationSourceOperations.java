/*
 * Declares the five operations authorizationSource inherits; four of them take or return nv_type
 * arrays or callID strings.
 */
package com.bravoria.authorization;

import com.bravoria.dataTypes.nv_type;

public interface authorizationSourceOperations {
	String preserveCall(nv_type[] parameters);
	String resolve(String module);
	String authorize(nv_type[] parameters, String callID, int authCount);
	nv_type[] retrieveCall(String callID);
	nv_type[] peekCall(String callID);
}
