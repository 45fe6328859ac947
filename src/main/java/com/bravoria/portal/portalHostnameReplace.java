/*
 * Rewrites absolute portal URLs inside generated pages after the server's host or port has
 * changed. main loads portalPath, ip and portNumber from globals.ini in the working directory into
 * static fields. process then builds the old URL prefix from the command-line host and port and
 * the new one from the ini values. It passes each file found by buildList through
 * stringUtilities.replace and writes the result back in place.
 */
package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.scriptIO;
import com.bravoria.utilities.directoryFilter;
import com.bravoria.utilities.fileSystemService;
import com.bravoria.utilities.htmFilter;
import com.bravoria.utilities.stringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class portalHostnameReplace
{
	private final static String usage = "Usage: java com.bravoria.portal.portalHostnameReplace oldcomputername oldport";

	private static String path = "";
	private static String location = "";
	private static String port = "";

	public static void main(String[] args)
	{
		// Both the old host and the old port are required; otherwise the usage line is printed and
		// the program exits with status 1.
		if( args.length < 2)
		{
			System.out.println( usage );
			System.exit(1);
		}

		String oldLocation = args[0];
		String oldPort = args[1];

		scriptIO iniIO = new scriptIO();
		nv_type[] pairs;
		try{
			pairs = iniIO.readScript("globals.ini",(new File( "." ) ).getCanonicalPath());
			for(int x = 0; x < pairs.length; x++)
			{
				// Trimming lets the case-insensitive key match ignore spacing in the ini; unknown
				// keys are skipped and an absent key leaves its field empty.
				pairs[x].name = pairs[x].name.trim();
				pairs[x].value = pairs[x].value.trim();
				if( ( pairs[x].name.equalsIgnoreCase("portalPath") ) )
				{
					path = new String(pairs[x].value);
				}
				else if( ( pairs[x].name ).equalsIgnoreCase("ip") )
				{
					location = new String(pairs[x].value);
				}
				else if( ( pairs[x].name ).equalsIgnoreCase("portNumber") )
				{
					port = new String(pairs[x].value);
				}	
			}
		}catch(Exception ex)
		{
			System.out.println( "There was an error reading globals.ini" );
			System.exit(1);
		}

		try
		{
			new portalHostnameReplace().process( oldLocation, oldPort );
		}
		catch( Exception e )
		{
			System.out.println( "There was an error during the conversion process" );
		}
	}

	public void process( String oldLocation, String oldPort ) throws IOException
	{
		String currentFile;
		// The scan root is resolved from the working directory: generated/html beside its parent
		// folder.
		Iterator files = buildList( ((new File( ".." + File.separator + "generated" + File.separator + "html" ) ).getCanonicalPath()) ).iterator();

		StringBuffer buildOld = new StringBuffer("");
		buildOld.append("http://");
		buildOld.append(oldLocation);
		buildOld.append(":");
		buildOld.append(oldPort);
		buildOld.append(path);
		String oldLocationString = buildOld.toString();

		StringBuffer buildNew = new StringBuffer("");
		buildNew.append("http://");
		buildNew.append(location);
		buildNew.append(":");
		buildNew.append(port);
		buildNew.append(path);

		String newLocationString = buildNew.toString();

		while( files.hasNext() )
		{
			currentFile = (String)files.next();
			System.out.println( "Processing " + currentFile );
			String process = fileSystemService.getFile( currentFile );
			String result = stringUtilities.replace( process, oldLocationString, newLocationString );
			// Files are overwritten one by one, so an exception stops the loop with earlier files
			// already converted and main prints only a generic error.
			fileSystemService.writeFile( result, currentFile );
		}
	}

	/**
	 * Depth-first: files accepted by htmFilter in sDir come first, then the results of recursing
	 * into each entry accepted by directoryFilter.
	 */
	private Vector buildList( String sDir )
	{
		Vector fList = new Vector();

		File aDir = new File( sDir );
		String[] directories  =  aDir.list( new directoryFilter() );
		String[] files  =  aDir.list( new htmFilter() );
		int i,j,k;
		i=files.length;
		for(j=0;j<i;j++)
		{
			fList.add( sDir + File.separator + files[j] );
		}
		i=directories.length;
		for( k = 0; k < i; k++ )
		{
			fList.addAll( buildList( sDir + File.separator + directories[k] ) );
		}
		return fList;
	}
}
