package com.bravoria.services;

// persistentHash Class.
//
// Description: This class hashes file names through a native library
// for the caching mechanism.

public class persistentHash  {

	private static native String createHash(String fileName);

	static {
		System.loadLibrary("cacheHash");
	}

	public static String hashString(String fileName) {
		// should encase this in a try/catch
		return new String(persistentHash.createHash(fileName.replace('\\','/')));
	}

}
