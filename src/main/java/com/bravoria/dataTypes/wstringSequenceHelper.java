package com.bravoria.dataTypes;

/**
 * Reads and writes a String[] as a CDR long count followed by that many wide strings.
 */
abstract public class wstringSequenceHelper
{

  public static String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    String value[] = new String[istream.read_long ()];
    for (int _o0 = 0;_o0 < value.length; ++_o0)
      value[_o0] = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_wstring (value[_i0]);
  }

}
