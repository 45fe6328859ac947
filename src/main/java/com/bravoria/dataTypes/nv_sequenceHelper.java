/*
 * Marshals arrays of nv_type name/value pairs for CORBA. write sends a 32-bit count and then two
 * strings per pair, and read rebuilds the array in that same order. insert and extract carry the
 * array inside an Any whose TypeCode comes from type(), which builds it once and then reuses it.
 */
package com.bravoria.dataTypes;

abstract public class nv_sequenceHelper
{
  private static String  _id = "IDL:com/bravoria/dataTypes/nv_sequence:1.0";

  public static void insert (org.omg.CORBA.Any a, com.bravoria.dataTypes.nv_type[] that)
  {
    // insert writes the array into a fresh stream taken from the Any, then reads those bytes back
    // into the Any under the sequence TypeCode, so the Any ends up holding the encoded value and
    // its type together.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.bravoria.dataTypes.nv_type[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built only on the first call, under the class lock. The result is an alias named nv_sequence
    // over an unbounded sequence (bound 0) of a struct whose two string members are name and
    // value.
    if (__typeCode == null)
      {
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ();
        org.omg.CORBA.TypeCode _tcOf_string = orb.get_primitive_tc (org.omg.CORBA.TCKind.tk_string);
        org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [] {
          new org.omg.CORBA.StructMember ("name", _tcOf_string, null),
          new org.omg.CORBA.StructMember ("value", _tcOf_string, null)};
        __typeCode = orb.create_struct_tc ("IDL:com/bravoria/dataTypes/nv_type:1.0", "nv_type", _members0);
        __typeCode = orb.create_sequence_tc (0, __typeCode);
        __typeCode = orb.create_alias_tc (com.bravoria.dataTypes.nv_sequenceHelper.id (), "nv_sequence", __typeCode);
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.bravoria.dataTypes.nv_type[] read (org.omg.CORBA.portable.InputStream istream)
  {
    // The count read first sizes the array. Each element then takes the next two strings, name
    // before value, which mirrors write; for count 0 the loop never runs and an empty array is
    // returned.
    com.bravoria.dataTypes.nv_type value[] = new com.bravoria.dataTypes.nv_type[istream.read_long ()];
    for (int _o0 = 0;_o0 < value.length; ++_o0)
      value[_o0] = new com.bravoria.dataTypes.nv_type (istream.read_string (), istream.read_string ());
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.bravoria.dataTypes.nv_type[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      {
        ostream.write_string (value[_i0].name);
        ostream.write_string (value[_i0].value);
      }
  }

}
