/*
 * Converts XMLsoda2java references to and from CORBA wire forms. write and read put an object
 * reference on a stream, insert and extract move one into and out of an Any, and narrow turns a
 * plain org.omg.CORBA.Object into the typed interface. read narrows whatever the stream yields,
 * and insert goes through write, so every path uses the same repository id.
 */
package com.bravoria.soda;

abstract public class XMLsoda2javaHelper
{
  private static String  _id = "IDL:com/bravoria/soda/XMLsoda2java:1.0";

  public static void insert (org.omg.CORBA.Any a, com.bravoria.soda.XMLsoda2java that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.bravoria.soda.XMLsoda2java extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Builds the TypeCode once under the class lock and then shares it; it names the interface by
   * the repository id returned from id().
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.bravoria.soda.XMLsoda2javaHelper.id (), "XMLsoda2java");
        }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.bravoria.soda.XMLsoda2java read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_XMLsoda2javaStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.bravoria.soda.XMLsoda2java value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.bravoria.soda.XMLsoda2java narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.bravoria.soda.XMLsoda2java)
      return (com.bravoria.soda.XMLsoda2java)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The object claims the interface remotely, so its delegate is reused in a new stub that
        // offers the typed operations on the same reference.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        com.bravoria.soda._XMLsoda2javaStub stub = new com.bravoria.soda._XMLsoda2javaStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
