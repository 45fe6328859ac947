/*
 * Background thread that keeps this portal registered with a naming service. run loops forever,
 * alternating a lookup of the name and type with a sleep whose length the lookup chooses. When the
 * entry is missing it re-registers and checks again after 5 seconds; once found it waits 5
 * minutes.
 */
package com.bravoria.portal;

import com.bravoria.services.log;
import com.bravoria.services.namingandDirectoryServiceUser;

import java.io.IOException;

public class portalSync extends Thread {
	private String myPortal;
	private String type;
	private String name;
	private int syncInterval;
	namingandDirectoryServiceUser nameServer;
	private boolean logging;
	private log logFile = null;
	
	public portalSync(String p,String t,String n,String nameServerHost,String clientName,String clientPort,int syncTime,boolean l,log lf) {
		logging = l;
		if (logging)
			logFile = lf;
		
		myPortal=p;
		type=t;
		name=n;
		nameServer=new namingandDirectoryServiceUser(nameServerHost,clientPort,clientName);
		syncInterval=syncTime;
	}

	public void run() {
		while (true) {
			checkPortal();
			try {
				// The interval is the one checkPortal just set; the constructor's syncTime stays
				// in use only while every lookup throws IOException.
				Thread.sleep(syncInterval); 
			} catch (InterruptedException e) {
			}
		}
	}

	private void checkPortal() {
		try {
			String reply=nameServer.locate(name,type);
			// Any reply containing "not" anywhere counts as unregistered.
			if (reply.indexOf("not")>=0) {
				syncInterval=5000; // 5 seconds
				sync();
			} else {
				syncInterval=300000; // 5 minutes
			}
		} catch (IOException e) {
		}
	}

	private void sync() {
		if (logging)
			logFile.addEntry("PortalSync: ","Registering " + name);
	
		try {
			nameServer.register(myPortal,type,name,"rebind");
		} catch (IOException e) {
		}
	}
}
