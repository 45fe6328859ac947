/*
 * Pairs a string name with a byte array, both null until set, as a record that can pass through
 * CORBA streams.
 */
package com.bravoria.dataTypes;

public final class xmlResponse implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public byte file[] = null;

  public xmlResponse ()
  {
  }

  public xmlResponse (String _name, byte[] _file)
  {
    name = _name;
    file = _file;
  }

} // class xmlResponse
