/*
 * Declares native license calls backed by the ratlicense library, which the static block loads on
 * first use of the class; the constructor calls native init.
 */
package com.bravoria.projectStudio.licensing;

public class licenseRequester {

	static 
		{System.loadLibrary("ratlicense");}

	public native static String[] checkout(String sLicenseFeature, String sVersionString, String sApplicationIdentifier);
	public native static void checkin(String sLicenseFeature);
	public native static String[] checkheartbeat(String sLicenseFeature);

	private native static void init(String sLicenseFeature, float f); 

	public licenseRequester(String sLicenseFeature, float f){
			init(sLicenseFeature, f);
	}
}
