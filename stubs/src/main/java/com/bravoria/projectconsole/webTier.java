// Stand-in for the web tier, the product's ProjectConsole web application (not in this project).
// Started from the install's bin/ folder, it reads globals.ini (ip, portNumber, portalPath) and
// serves over HTTP, under portalPath, the services that the portal and its tools call:
//   /initiate/   locate: the name=value pairs of <type>.ini joined by '`'; initialize
//   /name/       register and locate the IORs of the naming service
//   /dash/       locate: the web folder of ProjectConsole
//   /authorize/  locate: the authorization page pieces of the web folder's authorize/ folder
package com.bravoria.projectconsole;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.scriptIO;
import com.bravoria.soda.fileSystemService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;

public class webTier
{
	private static final String WEB_FOLDER = "./../../jakarta-tomcat/webapps/projectconsole";

	/** IORs by name, and by name and type */
	private final Hashtable names = new Hashtable();

	public static void main( String[] args ) throws Exception
	{
		Hashtable globals = readIni( "globals.ini" );
		String path = (String)globals.get( "portalpath" );
		HttpServer server = HttpServer.create( new InetSocketAddress( (String)globals.get( "ip" ),
			Integer.parseInt( (String)globals.get( "portnumber" ) ) ), 0 );
		final webTier tier = new webTier();
		server.createContext( path + "/", exchange -> tier.handle( exchange ) );
		server.start();
		System.out.println( "Web tier ready on " + server.getAddress() + path );
	}

	/** the name=value lines of an ini file in the working folder, names in lower case; none when it is absent */
	public static Hashtable readIni( String fileName )
	{
		Hashtable values = new Hashtable();
		nv_type[] pairs = new File( fileName ).exists() ? new scriptIO().readScript( fileName ) : null;
		for( int i = 0; pairs != null && i < pairs.length; i++ )
			values.put( pairs[i].name.trim().toLowerCase(), pairs[i].value.trim() );
		return values;
	}

	private void handle( HttpExchange exchange )
	{
		try
		{
			String[] segments = exchange.getRequestURI().getPath().split( "/" );
			String service = segments[segments.length - 1];
			Hashtable query = new Hashtable();
			String raw = exchange.getRequestURI().getRawQuery();
			String[] parts = raw == null ? new String[0] : raw.split( "&" );
			for( int i = 0; i < parts.length; i++ )
			{
				int eq = parts[i].indexOf( '=' );
				if( eq > 0 )
					query.put( parts[i].substring( 0, eq ), URLDecoder.decode( parts[i].substring( eq + 1 ), "UTF-8" ) );
			}
			reply( exchange, 200, answer( service, query ) );
		}
		catch( Exception e )
		{
			try { reply( exchange, 500, e.toString() ); } catch( Exception ignore ) {}
		}
	}

	private String answer( String service, Hashtable query ) throws Exception
	{
		String operation = (String)query.get( "operation" );
		String name = query.containsKey( "name" ) ? (String)query.get( "name" ) : "";
		String type = query.containsKey( "type" ) ? (String)query.get( "type" ) : "";
		if( service.equals( "initiate" ) && "locate".equals( operation ) )
		{
			nv_type[] pairs = new scriptIO().readScript( type + ".ini" );
			StringBuffer line = new StringBuffer();
			for( int i = 0; pairs != null && i < pairs.length; i++ )
				line.append( i > 0 ? "`" : "" ).append( pairs[i].name.trim() ).append( "=" ).append( pairs[i].value.trim() );
			return line.toString();
		}
		if( service.equals( "initiate" ) && "initialize".equals( operation ) )
			return "initialized";
		if( service.equals( "name" ) && "register".equals( operation ) )
		{
			synchronized( names )
			{
				names.put( name, query.get( "ior" ) );
				names.put( name + "`" + type, query.get( "ior" ) );
			}
			return "registered " + name;
		}
		if( service.equals( "name" ) && "locate".equals( operation ) )
		{
			String ior = (String)names.get( type.length() > 0 ? name + "`" + type : name );
			return ior == null ? name + " not found" : ior;
		}
		if( service.equals( "dash" ) && "locate".equals( operation ) )
			return "location=" + new File( WEB_FOLDER ).getCanonicalPath();
		if( service.equals( "authorize" ) && "locate".equals( operation ) )
			return fileSystemService.getFile( WEB_FOLDER + File.separator + "authorize" + File.separator + query.get( "resource" ) + ".htm" );
		throw new Exception( "unknown request " + service + " " + operation );
	}

	private static void reply( HttpExchange exchange, int status, String body ) throws Exception
	{
		byte[] bytes = body.getBytes( "UTF-8" );
		exchange.sendResponseHeaders( status, bytes.length );
		OutputStream out = exchange.getResponseBody();
		out.write( bytes );
		out.close();
	}
}
