/*
 * Thread that asks the portal server to persist itself every persistInterval milliseconds. Before
 * each attempt it checks whether the CORBA reference still points at a live object. If not, it
 * looks the portal up again by name in the naming service and narrows the new reference. The loop
 * never ends; errors are printed and the next cycle tries again.
 */
package com.bravoria.portal;

import com.bravoria.services.log;
import com.bravoria.services.namingandDirectoryServiceUser;

import java.io.IOException;

import org.omg.CORBA.ORB;

public class portalPersister extends Thread
{
	private portalServer myPortal;
	private int persistInterval;
	private String name;
	namingandDirectoryServiceUser nameServer;
	private ORB orb;
    private boolean logging;
    /**
     * Kept only when logging is on; otherwise it stays null and is never used.
     */
    private log logFile = null;

	public portalPersister(portalServer portal, int persistI, String location, String port, String path, 
							String portalName, ORB myORB, boolean l, log fileUsed)
	{
		logging = l;
		if(logging)
		{
			logFile = fileUsed;
		}
		myPortal = portal;
		persistInterval = persistI;
		name = portalName;
		orb = myORB;
		nameServer = new namingandDirectoryServiceUser(location,port,path);
	}

	public void run()
	{
		for(;;)
		{
			persist();
			try{
				// Interrupts are ignored, so interrupting the thread only cuts one wait short.
				Thread.sleep((persistInterval));
			}catch(InterruptedException ignore){}
		}
	}

	private void persist()
	{
		try{
			checkPortal();
			myPortal.persist();
		}catch(Exception noPersist)
		{
			System.out.println("Problem with portal Cannot proceed");
		}
	}
	private void checkPortal() throws IOException
	{
		if(myPortal._non_existent())
		{
			myPortal = portalServerHelper.narrow( orb.string_to_object( nameServer.locate( name, "")));
			if(logging)
			{
				logFile.addEntry("PortalPersister: " ,"Re connecting to Portal");
			}
		}
	}
}
