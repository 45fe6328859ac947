/*
 * Joins the operations interface with CORBA object and IDL entity typing, adding no members.
 */
package com.bravoria.authorization;

import org.omg.CORBA.portable.IDLEntity;

public interface authorizationSource extends authorizationSourceOperations, org.omg.CORBA.Object, IDLEntity {

}
