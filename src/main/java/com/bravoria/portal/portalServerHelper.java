package com.bravoria.portal;

/**
 * portalServerHelper is a helper class that reads portalServer objects
 * from input Streams in(read) and ouput Streams out(write)
 *
 *
 */
public abstract class portalServerHelper
{
	private static String _id = "IDL:com/bravoria/portal/portalServer:1.0";

	/**
	 * insert adds the given portalServer to the Any object device
	 *
	 * @param any
	 * @param that
	 */
	public static void insert( org.omg.CORBA.Any any, portalServer that )
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		any.type( type() );
		write( out, that );
		any.read_value( out.create_input_stream(), type() );
	}


	/**
	 * extract reads the portalServer held in the Any device.
	 *
	 * @param any
	 * @return com.bravoria.portal.portalServer
	 */
	public static com.bravoria.portal.portalServer extract( org.omg.CORBA.Any any )
	{
		return read( any.create_input_stream() );
	}


	private static org.omg.CORBA.TypeCode __typeCode = null;


	/**
	 * type
	 *
	 * @return TypeCode
	 */
	synchronized public static org.omg.CORBA.TypeCode type()
	{
		if ( __typeCode == null )
		{
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc( portalServerHelper.id(), "portalServer" );
		}//end if
		return __typeCode;
	}//end type code


	/**
	 * id
	 *
	 * @return String
	 */
	public static String id()
	{
		return _id;
	}//end method


	/**
	 * read gets an InputStream arguments and creates a portalServer from it.
	 *
	 * @param in InputStream to read from.
	 * @return portalServer
	 */
	public static portalServer read( org.omg.CORBA.portable.InputStream in )
	{
		return narrow( in.read_Object( portalServerStubClass == null ?
			( portalServerStubClass = classForName( "com.bravoria.portal._portalServerStub" ) )
			: portalServerStubClass ) );
	}//end portalServer read code.


	/**
	 * write gets an OutputStream and writes a portalServer to it.
	 *
	 * @param out OutputStream to write to.
	 * @param that portalServer object to write into OutputStream.
	 */
	public static void write( org.omg.CORBA.portable.OutputStream out, portalServer that )
	{
		out.write_Object( that );
	}//end write code


	/**
	 * narrow makes a portalServer from obj and returns it
	 *
	 * @param obj object making up the portalServer.
	 * @return portalServer object to be returned.
	 */
	public static com.bravoria.portal.portalServer narrow( org.omg.CORBA.Object obj )
	{
		if ( obj == null )
		{
			return null;
		}//end if
		else
		if ( obj instanceof com.bravoria.portal.portalServer )
		{
			return( com.bravoria.portal.portalServer )obj;
		}//end else if
		else
		if ( !obj._is_a( id() ) )
		{
			throw new org.omg.CORBA.BAD_PARAM();
		}//end else if
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ( ( org.omg.CORBA.portable.ObjectImpl )obj )._get_delegate();
			com.bravoria.portal.portalServer stub = new com.bravoria.portal._portalServerStub( delegate );
			return stub;
		}//end else
	}//end portalServer code


	static Class portalServerStubClass;


	/**
	 * classForName returns the class that matches name
	 *
	 * @param name
	 * @return Class
	 */
	static Class classForName( String name )
	{
		try
		{
			return Class.forName( name );
		}//end try
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}//end catch
	}//end classForName code


}//end portalServerHelper
