/*
 * Starts the portal server process. main reads settings from an ini file and then from the
 * initiator service, which together fill argList for ORB.init and the static fields used below.
 * Unless the test switch is on, it checks that the dashboard server answers, then builds the
 * portal and authorization servants. Each servant is registered in the naming service, each
 * registration gets its own portalSync thread, and a portalPersister thread saves the portal on
 * its interval. The main thread then waits on a private lock while those threads do the work.
 */
package com.bravoria.portal;

import com.bravoria.authorization.authorizationServiceImpl;
import com.bravoria.dashboard.clientinterfaces.rmi.IServer;
import com.bravoria.dashboard.framework.FrameworkUtilities;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.initiatorServiceUser;
import com.bravoria.services.log;
import com.bravoria.services.namingandDirectoryServiceUser;
import com.bravoria.services.scriptIO;

import java.io.File;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;

public class portalServerEngine
{
	private static String portalName = "PortalServer";
	private static String nameServerName = "NameService";
	private static int refreshInterval = 300000;
	private static String projectDirectory = "";
	private static String adminUser;
	private static String adminPass;
	/**
	 * Milliseconds between saves, passed to portalPersister's sleep; 360000 is six minutes. A
	 * persistInterval setting from the initiator replaces it.
	 */
	private static int persistInterval = 360000;
	private static String location;
	private static String port = "";
	private static String path = "";
	private static boolean logging;
	private static boolean authenticate;
	private static boolean tree;
	private static boolean discuss;
	private static boolean search;
	private static int authenticateTimeOut;
	/**
	 * argList gets twice this many slots, one name and one value for each of six forwarded
	 * settings.
	 */
	private static int numberOfElementsPassedIn = 6;
	private static String[] argList;
	private static boolean getFromIni = false;
    private static String iniDirectory = null;
    private static String logDirectory = null;
	private static String iniFile;
	private static int argListIterator = 0;
	private static String portalTree = "PortalServertree";
	private static String portalTreeType = "treeServer";
	private static String portalServerType = "portalServer";
	private static String authServerType = "authorizationServer";

	private static int  portalSyncInterval =1500;

    private static log logFile = null;
    private static String logFileName = "log.dat";

	/**
	 * When true, main goes on even if the dashboard server cannot be reached.
	 */
	private static boolean testSwitchEnabled = false;

	public static void main(String[] args)
	{
		Object lock = null;

		try{
			getCommandLineValues(args);

			if(logging)
			{
				logFile = new log(logDirectory,logFileName);
				logFile.addEntry("PortalServerEngine: " ,"Command lines args Retrieved");
			}

			ORB orb = ORB.init(argList,null);

			// connect only checks that the dashboard server at location answers; it does not keep
			// the reference.
			if( testSwitchEnabled || connect() )
			{
				namingandDirectoryServiceUser nameServer = new namingandDirectoryServiceUser(location,port,path);
				portalServerImpl myPortalImpl = new portalServerImpl(orb ,argList ,logging, logFile, location, port, path, authenticate, authenticateTimeOut, tree, discuss, search, nameServer);
				authorizationServiceImpl authorizationImpl = new authorizationServiceImpl(location, port, path);
				// Servants are connected to the ORB before their references are turned into
				// strings for the naming service and the sync threads.
				orb.connect( myPortalImpl );
				orb.connect( authorizationImpl );
    
				if(logging)
				{
					logFile.addEntry("PortalServerEngine: " ,"ORB Registered");
				}
				nameServer.register( orb.object_to_string( myPortalImpl ), portalServerType, portalName, "rebind");
				// The same portal servant is registered a second time as the authorization source,
				// under "authSource:" plus the portal name.
				nameServer.register( orb.object_to_string( myPortalImpl ), authServerType, "authSource:" + portalName, "rebind");
				if(logging)
				{
					logFile.addEntry("PortalServerEngine: " ,"NameServer Registered Portal");
				}
				nameServer.register( orb.object_to_string( authorizationImpl ), "authorizationService", "authorize", "rebind");
    
				// One sync thread per registration above, each with the same type and name as its
				// registration.
				portalSync mySync = new portalSync(orb.object_to_string( myPortalImpl ), portalServerType, portalName, location, path, port, portalSyncInterval, logging, logFile);
				mySync.start();
				mySync = new portalSync(orb.object_to_string( myPortalImpl ),authServerType, "authSource:" + portalName, location, path, port, portalSyncInterval, logging, logFile);
				mySync.start();
				mySync = new portalSync(orb.object_to_string( authorizationImpl ), "authorizationService", "authorize", location, path, port, portalSyncInterval, logging, logFile);
				mySync.start();
				portalPersister myPersistance = new portalPersister(myPortalImpl, persistInterval, location, port, path, portalName, orb, logging, logFile);
				myPersistance.start();
    
				System.out.println("Ready for service...");
				lock = new Object();

				// Nothing else can reach this local lock, so main stays here while the started
				// threads run.
				synchronized(lock)
				{
					lock.wait();
				}
			}
			else
			{
				System.out.println( "Couldn't locate DashBoard Server" );
				System.exit(1);
			}
		}catch (Exception e) {
			System.err.println("ERROR: " + e);
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Arguments are read two at a time as flag and value, and flags are compared without regard to
	 * case. Example: "-Dir /opt/portal -Ini portal.ini" sets iniDirectory to /opt/portal/bin on
	 * Unix and turns on reading portal.ini.
	 */
	private static void getCommandLineValues(String[] argValues)
	{
		int x = 0;
		int elementsSize = argValues.length;
		for(int y = 0; y < elementsSize; y = y + 2)
		{
			if(argValues[y].equalsIgnoreCase("-Dir"))
			{
				iniDirectory = argValues[y+ 1] + File.separator + "bin";
			}else if(argValues[y].equalsIgnoreCase("-Ini"))
			{
				iniFile = argValues[y + 1];
				getFromIni = true;
			}
			else if(argValues[y].equalsIgnoreCase("testSwitch"))
			{
				testSwitchEnabled = new Boolean(argValues[y+1]).booleanValue();
			}
		}
		if(getFromIni)
		{
			argListIterator = readIni();
		}

		// argList is created in readIni; any slots it left empty are set to "" so ORB.init
		// receives no null entries.
		if(argListIterator < argList.length)
		{
			x = argList.length;
			for(int z = argListIterator; z < x;z++)
			{
				argList[z] = new String("");
			}
		} 
	}

	private static int readIni()
	{
		argListIterator = 0;
		int z,len;

		scriptIO iniIO = new scriptIO();
		// Twelve slots: ip, portNumber, projectDir, refreshInterval, internalfilelocation and
		// treeRefreshInterval fill them exactly when each appears once.
		argList = new String[numberOfElementsPassedIn * 2];
		// First pass, from the local ini script. It supplies location, port and path, which
		// getValues needs to reach the initiator, so this loop must run first.
		nv_type[] pairs = iniIO.readScript(iniFile,iniDirectory);
		len = pairs.length;
		for(z = 0; z < len; z++)
		{
			pairs[z].name = pairs[z].name.trim();
			pairs[z].value = pairs[z].value.trim();
			if( ( pairs[z].name.equalsIgnoreCase("portalPath") ) )
			{
				path = new String(pairs[z].value);
			}
			else if( ( pairs[z].name ).equalsIgnoreCase("ip") )
			{
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
				location = new String(pairs[z].value);
			}
			else if( ( pairs[z].name ).equalsIgnoreCase("portNumber") )
			{
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
				port = new String(pairs[z].value);
			}
		}
		try{
			// Without the initiator's settings the process exits with status 1.
			pairs = getValues();
		}catch(Exception ex){ System.exit(1);}
		len = pairs.length;
		for(z = 0; z < len; z++)
		{
			pairs[z].name = pairs[z].name.trim();
			pairs[z].value = pairs[z].value.trim();
			if( pairs[z].name.equalsIgnoreCase("projectDir"))
			{
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
			}else if( pairs[z].name.equalsIgnoreCase("refreshInterval"))
			{
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
			}else if( pairs[z].name.equalsIgnoreCase("persistInterval"))
			{
				// A non-numeric value throws NumberFormatException, which ends startup through
				// main's catch; the same holds for authenticationtimeout.
				persistInterval = Integer.parseInt(pairs[z].value);
			}else if( pairs[z].name.equalsIgnoreCase("internalfilelocation"))
			{
				// This value is forwarded in argList and also used as the log folder.
				logDirectory = new String(pairs[z].value);
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
			}else if( pairs[z].name.equalsIgnoreCase("adminUser"))
			{
				adminUser = new String(pairs[z].value);
			}else if( ( pairs[z].name ).equalsIgnoreCase("adminPass") )
			{
				adminPass =  new String(pairs[z].value);
			}else if( ( pairs[z].name ).equalsIgnoreCase("log") )
			{
				logging =  Boolean.valueOf(pairs[z].value.trim()).booleanValue();
				if(logging)
				{ 
				}
			}else if( ( pairs[z].name ).equalsIgnoreCase("haveTree") )
			{
				tree =  Boolean.valueOf(pairs[z].value).booleanValue();
			}else if( ( pairs[z].name ).equalsIgnoreCase("search") )
			{
				search =  Boolean.valueOf(pairs[z].value).booleanValue();
				if(search){ System.out.println("Portal Search enabled.");}
			}else if( ( pairs[z].name ).equalsIgnoreCase("authenticate") )
			{
				authenticate =  Boolean.valueOf(pairs[z].value).booleanValue();
			}else if( ( pairs[z].name ).equalsIgnoreCase("authenticationtimeout") )
			{
				authenticateTimeOut =  Integer.parseInt(pairs[z].value);
			}else if( pairs[z].name.equalsIgnoreCase("treeRefreshInterval"))
			{
				argList[argListIterator] = new String(pairs[z].name);
				argListIterator++;
				argList[argListIterator] = new String(pairs[z].value);
				argListIterator++;
			}else if( ( pairs[z].name ).equalsIgnoreCase("discuss") ){
				discuss = Boolean.valueOf(pairs[z].value).booleanValue();
			}
		}

		return argListIterator;
	}
	/**
	 * Asks the initiator for the portalServer settings as one backquote-separated string of
	 * name=value pairs and splits each pair at its first '='. Example: "log=true`search=false"
	 * gives (log, true) and (search, false). Any failure, including a token without '=', prints a
	 * message and ends in IllegalStateException.
	 */
	private static nv_type[] getValues()
	{
		System.out.println("Contacting initiator loc:" + location + " port:" + port + " path:" + path);
		try{
			initiatorServiceUser initiator = new initiatorServiceUser(location, port, path); 
			String result = initiator.locate("default",portalServerType);
			initiator.initialize(location, port, path);
			StringTokenizer nvPairs = new StringTokenizer(result,"`");

			nv_type[] pairs = new nv_type[nvPairs.countTokens()];
			int dollar, nvSize = pairs.length;
			for(int x = 0; x < nvSize; x++)
			{
				String s = nvPairs.nextToken();
				dollar = s.indexOf("=");
				pairs[x] = new nv_type(s.substring(0,dollar) , s.substring(dollar + 1,s.length()));
			}
			return pairs;
		}catch(Exception bad)
		{
			System.out.println("Could not locate the web server unable to initialize.");
		}

		throw new IllegalStateException("no settings");
	}
	private static boolean connect()
	{
		IServer mServer;
		mServer = null;
		// Five tries in a row against location, with no delay between them.
		for( int attempts = 0; attempts < 5; attempts++)
		{
			mServer = FrameworkUtilities.connectToDashboardServer(location);
			if( mServer != null )
			{
				return true;
			}
		}
		return false;
	}
}
