/*
 * Ordered log of anchor-plus-file-path strings held in a Vector and written through scriptIO. Each
 * addEntry writes the whole log at once. clearLog empties only memory, so the file keeps the old
 * entries until the next add.
 */
package com.bravoria.services;

import java.util.Enumeration;
import java.util.Vector;

// log Class.
//
// Description: This class connects to the file system for 
// the caching mechanism.

public class log  {

	private Vector internal;
	private String fileName = "aid.dat";
	private String persistLocation;
	private boolean addedEntry = false;

	private static Object CritSec = new Object();
	
	public log(String loc, String name) {
		internal = new Vector();
		this.fileName = name;
		this.persistLocation = loc;
	}

	public void addEntry(String anchor, String filePath) {
		internal.addElement(anchor + filePath);
		addedEntry = true;
		store();
	}

	public void clearLog() {
		internal.removeAllElements();
	}

	/**
	 * The index is a decimal position, so 0 returns the first entry added.
	 */
	public String findEntry(String index) {
return (String) internal.elementAt(Integer.parseInt(index));
	}
	
	public Enumeration getEntries() {
		return internal.elements();
	}


	public void store() {
		if (addedEntry) {
			scriptIO sio = new scriptIO();
			sio.writeLog(internal, persistLocation, fileName);
			addedEntry = false;
		}
	}

}
