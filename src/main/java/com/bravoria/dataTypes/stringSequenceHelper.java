/*
 * Marshals string arrays for CORBA. write sends a 32-bit count and then each string, read sizes a
 * new array from that count and fills it in order, and insert wraps the array in an Any typed by
 * the TypeCode that type() builds once and caches.
 */
package com.bravoria.dataTypes;

abstract public class stringSequenceHelper
{
  private static String  _id = "IDL:com/bravoria/dataTypes/stringSequence:1.0";

  public static void insert (org.omg.CORBA.Any a, String[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Created once under the class lock, as an alias named stringSequence over an unbounded
    // sequence of strings.
    if (__typeCode == null)
      {
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ();
        __typeCode = orb.create_sequence_tc (0, orb.get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
        __typeCode = orb.create_alias_tc (com.bravoria.dataTypes.stringSequenceHelper.id (), "stringSequence", __typeCode);
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    // An empty array goes out as count 0 and comes back as a zero-length array, not null.
    String value[] = new String[istream.read_long ()];
    for (int _o0 = 0;_o0 < value.length; ++_o0)
      value[_o0] = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_string (value[_i0]);
  }

}
