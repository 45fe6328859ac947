/*
 * Exception whose public reason field holds the message passed in.
 */
package com.bravoria.projectStudio.licensing;

public class noLicense extends Exception {
	public noLicense(String reason) {
		this.reason = new String(reason);
	}
	public String reason;
	}
