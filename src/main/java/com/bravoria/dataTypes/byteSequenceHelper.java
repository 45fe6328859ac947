/*
 * Moves a byte array over a CORBA stream as a 32-bit length followed by that many raw octets, with
 * read and write using the same order.
 */
package com.bravoria.dataTypes;

abstract public class byteSequenceHelper
{

  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    byte value[] = new byte[istream.read_long ()];
    istream.read_octet_array (value, 0, value.length);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
