// Stand-in for an XML agent, the product's document generator XMLsoda2java (not in this project).
// Started from the install's bin/ folder after the portal server, it registers itself with the
// portal (rebindXMLInstance under this host's name) and renders pages from ../templates:
//   Generate_parametersOnly  the template <name>.htm with %artifact% and %template% filled in,
//                            %files% with manager/<page base>_files (the portal's file map),
//                            and a TCML tree of one outline for the artifact
//   hasMoreFiles/getNextFile the files of ../templates/<name>_files, one at a time, per page
//   cleanUp                  forgets the files of a page
//   getAncestors             the ancestors= line of xmlagent.ini
// A user=password line of xmlagent.ini in the working folder makes every page require that user.
package com.bravoria.soda;

import com.bravoria.dataTypes.nv_sequenceHelper;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.dataTypes.wstringSequenceHelper;
import com.bravoria.dataTypes.xmlResponse;
import com.bravoria.dataTypes.xmlResponseHelper;
import com.bravoria.portal.portalServer;
import com.bravoria.portal.portalServerHelper;
import com.bravoria.projectconsole.webTier;
import com.bravoria.services.namingandDirectoryServiceUser;

import java.io.File;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class xmlAgent extends ObjectImpl implements InvokeHandler
{
	private static final String TEMPLATES = ".." + File.separator + "templates" + File.separator;
	private static final String[] ids = { "IDL:com/bravoria/soda/XMLsoda2java:1.0" };

	/** the files still to hand on, per page base name */
	private final Hashtable files = new Hashtable();

	public static void main( String[] args ) throws Exception
	{
		Hashtable globals = webTier.readIni( "globals.ini" );
		ORB orb = ORB.init( args, null );
		xmlAgent agent = new xmlAgent();
		orb.connect( agent );
		namingandDirectoryServiceUser nameServer = new namingandDirectoryServiceUser( (String)globals.get( "ip" ),
			(String)globals.get( "portnumber" ), (String)globals.get( "portalpath" ) );
		portalServer portal = portalServerHelper.narrow( orb.string_to_object( nameServer.locate( "PortalServer", "portalServer" ) ) );
		String uid = portal.rebindXMLInstance( InetAddress.getLocalHost().getHostName(),
			XMLsoda2javaHelper.narrow( agent ), "XML agent stand-in" );
		System.out.println( "XML agent registered as " + uid );
		orb.run();
	}

	public String[] _ids()
	{
		return (String[])ids.clone();
	}

	public OutputStream _invoke( String method, InputStream in, ResponseHandler rh )
	{
		OutputStream out;
		if( method.equals( "Generate_parametersOnly" ) )
		{
			String referenceId = in.read_string();
			String base = in.read_string();
			nv_type[] passwords = nv_sequenceHelper.read( in );
			in.read_boolean();
			String[] result = generate( referenceId, base, passwords );
			out = rh.createReply();
			wstringSequenceHelper.write( out, result );
		}
		else if( method.equals( "hasMoreFiles" ) )
		{
			Vector pending = (Vector)files.get( baseName( in.read_string() ) );
			out = rh.createReply();
			out.write_boolean( pending != null && !pending.isEmpty() );
		}
		else if( method.equals( "getNextFile" ) )
		{
			File next = (File)( (Vector)files.get( baseName( in.read_string() ) ) ).remove( 0 );
			out = rh.createReply();
			xmlResponseHelper.write( out, new xmlResponse( next.getName(), fileSystemService.openBinFile( next.getPath() ) ) );
		}
		else if( method.equals( "cleanUp" ) )
		{
			files.remove( baseName( in.read_string() ) );
			out = rh.createReply();
		}
		else if( method.equals( "getAncestors" ) )
		{
			in.read_string();
			nv_sequenceHelper.read( in );
			String ancestors = (String)webTier.readIni( "xmlagent.ini" ).get( "ancestors" );
			out = rh.createReply();
			out.write_string( ancestors == null ? "" : ancestors );
		}
		else
			throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_NO );
		return out;
	}

	private static String baseName( String reference )
	{
		String name = reference.replace( '\\', '/' );
		return name.substring( name.lastIndexOf( '/' ) + 1 );
	}

	/** referenceId is "template`artifact` `client" */
	private String[] generate( String referenceId, String base, nv_type[] passwords )
	{
		String[] parts = referenceId.split( "`" );
		String template = parts[0].replace( '\\', '/' );
		String artifact = parts.length > 1 ? parts[1] : "";
		String templatePath = TEMPLATES + template.replace( '/', File.separatorChar );
		String templateFile = templatePath + ".htm";
		if( !new File( templateFile ).exists() )
			return new String[] { template + ":notfound", "error", "" };
		if( !loggedIn( passwords ) )
			return new String[] { artifact + ":loginRequired:login", "error", "" };

		Vector pageFiles = new Vector();
		File[] list = new File( templatePath + "_files" ).listFiles();
		for( int i = 0; list != null && i < list.length; i++ )
			if( list[i].isFile() ) pageFiles.add( list[i] );
		files.put( base, pageFiles );

		String page = fileSystemService.getFile( templateFile ).replace( "%artifact%", artifact ).replace( "%template%", template )
			.replace( "%files%", "manager/" + base + "_files" );
		String tree = "<outline text=\"" + artifact + "\">\n"
			+ " <context name=\"nodeType\" value=\"static\"/>\n"
			+ " <context name=\"artifactID\" value=\"" + artifact + "\"/>\n"
			+ " <context name=\"template\" value=\"\"/>\n"
			+ " <context name=\"image\" value=\"#!--!image#\"/>\n"
			+ "</outline>\n";
		return new String[] { page, tree };
	}

	/** true unless xmlagent.ini names users and none of them is in the password list */
	private static boolean loggedIn( nv_type[] passwords )
	{
		Hashtable required = webTier.readIni( "xmlagent.ini" );
		required.remove( "ancestors" );
		if( required.isEmpty() ) return true;
		for( int i = 0; i < passwords.length; i++ )
			if( passwords[i].value.equals( required.get( passwords[i].name.trim().toLowerCase() ) ) )
				return true;
		return false;
	}
}
