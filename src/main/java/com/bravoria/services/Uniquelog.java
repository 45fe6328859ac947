/*
 * Persistent string map kept in a Hashtable and saved to or loaded from a file through scriptIO.
 * Callers add, remove and look up entries, then call store, which writes only if something has
 * changed since the last write; restore loads the file back. When caseSensitive is false, keys are
 * lowercased on every path. A one-to-one character swap keeps '=' out of stored keys.
 */
package com.bravoria.services;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.utilities.fileSystemService;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

// Uniquelog Class.
//
// Description: This class connects to the file system for 
// the caching mechanism.

public class Uniquelog{

	private Hashtable internal;
	private String fileName = "aid.dat";
	private String persistLocation;
	/**
	 * Dirty flag, set by addEntry and removeEntry and cleared by store.
	 */
	private boolean addedEntry = false;
	private boolean caseSensitive;

	/**
	 * Static, so every instance shares this one lock for the flag.
	 */
	private static Object CritSec = new Object();
	
	public Uniquelog(String loc, String name, boolean lower) {
		internal = new Hashtable();
		this.fileName = name;
		this.persistLocation = loc;
		this.caseSensitive = lower;
	}

	private void setAdded(boolean y) {
		synchronized(CritSec) {
			this.addedEntry = y;
		}
	}

	public void addEntry(String key, String value) {
		if (!this.caseSensitive) {
			key = key.toLowerCase();
		}
		internal.put(key, value);
		setAdded(true);
	}

	public String removeEntry(String key) {
		// Marks the map as changed even when the key is absent.
		setAdded(true);
		if (!this.caseSensitive) {
			key = key.toLowerCase();
		}
		return (String) internal.remove(key);
	}

	public String findEntry(String key) {
		if (!this.caseSensitive) {
			key = key.toLowerCase();
		}
		return (String) internal.get(key);
	}
	
	public Enumeration getEntries() {
		return internal.keys();
	}

	public void restore() {
		scriptIO sio = new scriptIO();
		if ((new File(persistLocation, fileName)).exists()) {
			nv_type[] pairs = sio.readScript(fileName, persistLocation);
			int length = pairs.length;
			for (int i=0; i<length; i++) {
				// Entries whose value starts with # are skipped. Keys are decoded, so a stored a`b
				// becomes a=b.
				if (!pairs[i].value.trim().startsWith("#")) {
					if (!this.caseSensitive) {
						internal.put(decode(pairs[i].name.trim().toLowerCase()), pairs[i].value.trim());
					} else {
						internal.put(decode(pairs[i].name.trim()), pairs[i].value.trim());
					}
				}
			}
		}
	}

	public void store() {
		if (addedEntry) {
			setAdded(false);
			int sz = internal.size();
			scriptIO sio = new scriptIO();
			nv_type[] lines = new nv_type[sz];
			Enumeration keys = internal.keys();
			int i=0;
			while (i<sz) {
				String key = (String) keys.nextElement();
				String val = (String) internal.get(key);
				lines[i] = new nv_type(encode(key), val);
				i++;
			}

			// Don't write an empty file
			if (sz > 0) {
				sio.writeScript(lines, persistLocation, fileName);
			}
		}
	}

	private String encode(String in) {
		return in.replace('=','`');
	}
	
	private String decode(String in) {
		return in.replace('`','=');
	}

	public String FormatLogEntriesAsGetPageFuntions() {
		int nCount = 0;
		String ret = new String();

		for (Enumeration keys = this.getEntries(); keys.hasMoreElements();) {
			String entry = (String) keys.nextElement(); 

			// Entries whose key contains start:root:* or whose value names no existing file are
			// left out. The key splits at its last comma, so docs/a,42 gives path docs/a and
			// artifact 42, and each kept entry becomes an empty getPage link.
			if (entry.indexOf("start:root:*") == -1) {
				if (fileSystemService.fileExists((String)this.internal.get(entry))) {
					int sepIdx = entry.lastIndexOf(',');
					String artifactID = entry.substring(sepIdx+1);
					String dirPath = entry.substring(0, sepIdx);

					ret += "<a href=\"javascript:getPage('"+dirPath+"','"+artifactID+"', '','','','','1')\"></a>\n";
					nCount++;
				}
			}
		}

		return ret;
	}

}
