/*
 * CORBA portal server interface joining its operations with authorization-source behaviour.
 */
package com.bravoria.portal;

import com.bravoria.authorization.authorizationSource;

import org.omg.CORBA.portable.IDLEntity;

public interface portalServer extends portalServerOperations, 
				authorizationSource,	IDLEntity
{
}
