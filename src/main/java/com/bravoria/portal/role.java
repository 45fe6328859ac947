package com.bravoria.portal;

public class role {
	private boolean client = true;  //if true then normal client else guest
	private boolean admin = false; /*if true then administrator else normal user */

	public role() {

	}

	/**
	 * Arguments are admin first, then client; a non-client is a guest.
	 */
	public role(boolean admin,boolean client) {
		this.client=client;
		this.admin=admin;
	}
	

	public boolean isAdmin() 
	{
		return admin;
	}

	public boolean isGuest()
	{
		return !isClient();
	}

	public boolean isClient() 
	{
		return client;
	}
}
