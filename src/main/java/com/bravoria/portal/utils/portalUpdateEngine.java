/*
 * Command-line entry point that reads keyword/value arguments and an ini file, finds the portal
 * server through the naming service, binds to it over CORBA, then logs in and starts page
 * generation. getCommandLineValues must run before bindToPortal, because it fills host, port, path
 * and argList, which the bind uses. All state lives in static fields shared by these methods. A
 * missing ini setting, a failed lookup or bind, or a failed login ends the process.
 */
package com.bravoria.portal.utils;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.portalServer;
import com.bravoria.portal.portalServerHelper;
import com.bravoria.services.namingandDirectoryServiceUser;
import com.bravoria.services.scriptIO;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

public class portalUpdateEngine {  

	private static String	portalName 					= "PortalServer";
	private static int	levels;
	private static int	refreshInterval;
	private static String 		templateName;
	private static String 		artifact_id;
	private static int			idleTime					= 120000;
	private static String		host;
	private static String		port 						= " ";
	private static String		path;
	private static boolean 		childrenOnly 				= false;
	private static portalServer myPortal;
	/**
	 * Number of name/value pairs argList can hold; the array is sized to twice this, four slots
	 * for the ip and portNumber pairs.
	 */
	private static int 			numberOfElementsPassedIn 	= 2;
	private static String[]		argList;

	private static String 		iniDirectory				= null;
	private static String 		iniFile						= null;
	/**
	 * Count of argList slots filled by readIni; the slots from here to the end are padded with
	 * empty strings.
	 */
	private static int 			argListIterator				= 0;	
	

	/** CORBA ORB reference. */
	private static ORB 						orb;
	
	/** Naming and Directory service user reference. */
	private static namingandDirectoryServiceUser 	nameServer;
	
	private static String user = null;
	private static String pass = null;
	private static String passwordListFileName = null;
	
	public static void main(String[] args) 
	{
		
		getCommandLineValues(args);
		bindToPortal();
	
	  	nv_type[] up_info = null;
	  	
	  	// Null credentials are sent as empty strings, and the returned string is passed as the
	  	// session value to every later portal call.
	  	String retStat = myPortal.authenticate((user==null?"":user),(pass==null?"":pass));
		if (retStat.startsWith("fail")) {
			System.out.println(" ");
			System.out.println("Incorrect Username or Password");
			System.out.println("Syntax: update.bat \"UserName=<username>\" [\"Password=<password>\"]  [\"PasswordListFileName=<filename>\"] ");
			System.exit(0);
		}

		portalUpdate.clearpath(portalUpdate.GENERATED_HTML_PATH, true);
		
		// Add the user/password pairs from the password list file to the session.
		if( passwordListFileName != null && passwordListFileName.length() > 2 ){
			scriptIO sIO = new scriptIO();
			try {
				up_info = sIO.readFile(passwordListFileName, false);
				for( int i=0; i < up_info.length; i++ )
					myPortal.addUPtoSession(up_info[i].name, up_info[i].value, retStat);
			} 
			catch (Exception e) 
			{	
			}
		}  	
	    		
		try {
	    	new portalGenerate(myPortal, levels,refreshInterval,artifact_id,templateName,idleTime,childrenOnly,retStat).start();
		} catch (Exception e) {
			System.err.println("ERROR: " + e);
			e.printStackTrace(System.out);
		}
	}

	private static void bindToPortal()
	{
	 	// argList holds the ip and portNumber pairs from the ini file in file order, padded with
	 	// empty strings, so every slot is a string when the ORB receives it.
	 	orb = ORB.init(argList, null);
		String portalURL;
		
		try 
		{
			nameServer = new namingandDirectoryServiceUser(host, port,path);
	    	portalURL = nameServer.locate(portalName,"");
	    	
	    	// Only a located string containing IOR is treated as an object reference; anything
	    	// else is printed and the process exits with status 1.
	    	if (portalURL.indexOf("IOR")==-1)
	    	{
	    		System.out.println(portalURL);
		        System.out.println("Location with Portal Server failed");
		        System.exit(1);
		     
	    	} 
	    	else
	    	{
	     		myPortal = portalServerHelper.narrow(orb.string_to_object(portalURL));
	     	}
	    
		} catch (SystemException e) {System.out.println(e); 
				System.out.println("Portal Bind Failure"); 
			  System.exit(1); 
			} catch (Exception ex) {System.out.println(ex);  ex.printStackTrace(System.out);System.exit(1);}
	}
	
	private static void getCommandLineValues(String args[])
	{
		int i,length;

		length = args.length;
		int k = 0;

		argList = new String[numberOfElementsPassedIn*2];
			
		// Arguments are read as keyword/value pairs, so every keyword takes two positions,
		// children included. Unknown keywords are skipped along with the value that follows them.
		for (i=0;i<length;i+=2)
		{
			if (args[i].equalsIgnoreCase("refresh")) 
			{
				refreshInterval = Integer.parseInt(args[i+1]);
			}
			else if (args[i].equalsIgnoreCase("level")) 
			{
				levels = Integer.parseInt(args[i+1]);
			}
			else if (args[i].equalsIgnoreCase("template") || args[i].equalsIgnoreCase("templatename")) 
			{
				templateName = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-Dir")) 
			{
				iniDirectory = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-Ini")) 
			{
				iniFile = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("artifact")) 
			{
				artifact_id = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("children")) 
			{
				childrenOnly = true;
			}
			else if (args[i].equalsIgnoreCase("username")) 
			{
				user = args[i+1];
			}			
			else if (args[i].equalsIgnoreCase("password")) 
			{
				pass = args[i+1];
			}			
			else if (args[i].equalsIgnoreCase("passwordlistfilename")) 
			{
				passwordListFileName = args[i+1];
			}			
		}

		// Both -Dir and -Ini are required; without either one the process exits before any
		// connection is tried.
		if (iniFile == null || iniDirectory == null)
		{
			System.exit(1);
		}
		else {
			argListIterator = readIni();
			// Pads the unused slots; for example, if only ip is found, readIni returns 2 and slots
			// 2 and 3 become empty strings.
			if (argListIterator<argList.length)
			{
				for (k=argListIterator;k<argList.length;k++)
				{
					argList[k] = new String("");
				}
			}
		}	
	}
	
	/**
	 * Reads the ini file through scriptIO and rebuilds argList, trimming each name and value
	 * first. Each ip or portNumber entry is copied as a name slot followed by a value slot and
	 * also stored in host or port. portalPath sets path only. Returns the number of slots filled.
	 */
	private static int readIni()
	{
		int i=0;

		String iniDir = iniDirectory;
		argListIterator = 0;
		
		scriptIO m_IO = new scriptIO();
		nv_type pairs[] = m_IO.readScript(iniFile,iniDir);
		
		argList = new String[numberOfElementsPassedIn*2];
		
		for (i=0;i<pairs.length;i++)
		{
			pairs[i].name = pairs[i].name.trim();
			pairs[i].value = pairs[i].value.trim();
											
			if (pairs[i].name.equalsIgnoreCase("ip"))
			{
				argList[argListIterator] = new String(pairs[i].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[i].value);
				argListIterator++;
				host = new String(pairs[i].value);
			}
			else if (pairs[i].name.equalsIgnoreCase("portNumber"))
			{
				argList[argListIterator] = new String(pairs[i].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[i].value);
				argListIterator++;
				port = new String(pairs[i].value);
			}			
			else if (pairs[i].name.equalsIgnoreCase("portalPath"))
			{
				path = new String(pairs[i].value);
			}
		}
		return argListIterator;
	}

}
