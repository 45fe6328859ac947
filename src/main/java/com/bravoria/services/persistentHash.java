package com.bravoria.services;

// persistentHash Class.
//
// Description: This class hashes file names through a native library
// for the caching mechanism.

public class persistentHash  {

	// the lower-case hexadecimal MD5 of the name, in place of the native cacheHash library
	private static String createHash(String fileName) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(fileName.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static String hashString(String fileName) {
		// should encase this in a try/catch
		return new String(persistentHash.createHash(fileName.replace('\\','/')));
	}

}
