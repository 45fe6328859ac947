/*
 * Declares the remote XMLsoda2java type by joining its operations with CORBA object behaviour.
 */
package com.bravoria.soda;

import org.omg.CORBA.portable.IDLEntity;

public interface XMLsoda2java extends XMLsoda2javaOperations, org.omg.CORBA.Object, IDLEntity 
{
} // interface XMLsoda2java
