/*
 * Converts authorizationSource references to and from CORBA Any values and streams, and narrows
 * generic CORBA objects to that type. insert writes the reference to a new output stream, then
 * reads it back into the Any under this type code. extract and read rebuild the reference from an
 * input stream through narrow.
 */
package com.bravoria.authorization;

public abstract class authorizationSourceHelper 
{
    /**
     * Repository ID used for the interface type code and checked by _is_a in narrow.
     */
    private static String  _id = "IDL:com/bravoria/authorization/authorizationSource:1.0";

    public authorizationSourceHelper()
    {
    }

    public static void insert(org.omg.CORBA.Any a, com.bravoria.authorization.authorizationSource that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,that);
        org.omg.CORBA.portable.InputStream in = out.create_input_stream();
        a.read_value(in,type());
    }

    public static com.bravoria.authorization.authorizationSource extract(org.omg.CORBA.Any a)
    {
        org.omg.CORBA.portable.InputStream in = a.create_input_stream();
        return read(in);
    }

    /**
     * Built lazily by type(); the method is synchronized so that concurrent first calls assign one
     * shared type code.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "authorizationSource");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static com.bravoria.authorization.authorizationSource read(org.omg.CORBA.portable.InputStream in)
    {
        return narrow( in.read_Object(  com.bravoria.authorization._authorizationSourceStub.class ) );
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, com.bravoria.authorization.authorizationSource s)
    {
        out.write_Object(s);
    }


    public static com.bravoria.authorization.authorizationSource narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof com.bravoria.authorization.authorizationSource)
            return (com.bravoria.authorization.authorizationSource)obj;
        else if (!obj._is_a( id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            // Otherwise the object's delegate is wrapped in a new stub of this interface.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            com.bravoria.authorization._authorizationSourceStub stub = new com.bravoria.authorization._authorizationSourceStub( delegate );
            return stub;
        }
    }

}
