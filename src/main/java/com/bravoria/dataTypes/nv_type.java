/*
 * Holds one name/value pair of strings, both null until set, for passing through CORBA streams.
 */
package com.bravoria.dataTypes;

public final class nv_type implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public String value = null;

  public nv_type ()
  {
  }

  public nv_type (String _name, String _value)
  {
    name = _name;
    value = _value;
  }

} // class nv_type
