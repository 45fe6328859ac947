/*
 * Substitutes placeholders in strings. fillTemplate expands keys between begin and end markers
 * from name-value pairs, and replace swaps each literal key. Both return the template unchanged
 * when nothing matches.
 */
package com.bravoria.utilities;

import com.bravoria.dataTypes.nv_type;

public class stringUtilities {

	/**
	 * Each placeholder becomes the values of all markers whose trimmed name equals its key
	 * ignoring case, joined by ", ", and a key with no match is dropped. For example, "Hi [n]!"
	 * with n=Ann and N=Bob gives "Hi Ann, Bob!". Every begin marker needs a later end marker, or
	 * substring receives -1 and throws.
	 */
	public static String fillTemplate(String template, nv_type[] markers,
									  String beginMarker, String endMarker){

		StringBuffer retVal =  new StringBuffer("");
		int last = 0;
		int markerPos =  template.indexOf(beginMarker);
		int lenBM = beginMarker.length();
		int lenEM = endMarker.length();
		boolean start = true;
		boolean replaced = false;
		String  key = "";
		int keyLength = 0;
		int size = markers.length;
		boolean found = false;

		while ( markerPos != -1){
			found = true;
			key = 	template.substring(markerPos + lenBM, 
			template.indexOf( endMarker, markerPos + lenBM));

			if (start){
				retVal.append(template.substring(0, markerPos));
				start =  false;
			} else {
				// Copies the text between the end of the previous placeholder (begin marker, key,
				// end marker) and this one.
				retVal.append(template.substring(last + keyLength + lenEM, markerPos));
			}
			for (int j=0; j<size; j++) { 
				if (key.equalsIgnoreCase(markers[j].name.trim())){
					if (!replaced){
						retVal.append(markers[j].value);
						replaced = true;
					} else {
						retVal.append(", ");
						retVal.append(markers[j].value);
					}
				}
			}
			replaced = false;
			last = markerPos + lenBM;
			markerPos =  template.indexOf(beginMarker, last);
			keyLength = key.length();
		}
		if (found){
			// Appends the tail after the last placeholder.
			retVal.append(template.substring(last + keyLength + lenEM));
			return retVal.toString();
		} else {
			return template;
		}
	}
	
	public static String replace(String template, String key, String newVal){
		StringBuffer retVal =  new StringBuffer("");
		int last = 0;
		int markerPos =  template.indexOf(key);
		int lenKey = key.length();
		boolean found = false;
		
		while ( markerPos != -1){
			found = true;
			retVal.append(template.substring(last, markerPos));
			retVal.append(newVal);
			last = markerPos + lenKey;
			// Scanning resumes after the replaced key, so matches never overlap.
			markerPos =  template.indexOf(key, last);
		}
		if (found){
			retVal.append(template.substring(last));
			return retVal.toString();
		} else {
			return template;
		}   
	}

}
