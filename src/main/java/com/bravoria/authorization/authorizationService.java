/*
 * Declares a CORBA object type whose four operations exchange nv_type arrays and strings; three of
 * them take a callID string.
 */
package com.bravoria.authorization;

import com.bravoria.dataTypes.nv_type;

import org.omg.CORBA.portable.IDLEntity;

public interface authorizationService extends org.omg.CORBA.Object, IDLEntity {

	String preserveCall(nv_type[] parameters, String module);
	String[] prepareAuthorization(String callID, String type);
	String[] authorize(nv_type[] parameters, String callID);
	nv_type[] retrieveCall(String callID);

}
