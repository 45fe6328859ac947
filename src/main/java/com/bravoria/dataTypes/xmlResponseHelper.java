/*
 * Reads and writes an xmlResponse as its name string followed by the byte array in
 * byteSequenceHelper's length-then-octets form; reader and writer must keep this field order.
 */
package com.bravoria.dataTypes;

abstract public class xmlResponseHelper
{

  public static com.bravoria.dataTypes.xmlResponse read (org.omg.CORBA.portable.InputStream istream)
  {
    com.bravoria.dataTypes.xmlResponse value = new com.bravoria.dataTypes.xmlResponse ();
    value.name = istream.read_string ();
    value.file = com.bravoria.dataTypes.byteSequenceHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.bravoria.dataTypes.xmlResponse value)
  {
    ostream.write_string (value.name);
    com.bravoria.dataTypes.byteSequenceHelper.write (ostream, value.file);
  }

}
