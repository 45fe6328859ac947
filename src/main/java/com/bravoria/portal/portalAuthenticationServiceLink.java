/*
 * Connects to the dashboard server and checks portal logins against it, caching each accepted
 * user's metadata for the admin and guest checks. mServer and mUsers are static, so every instance
 * shares one connection and one user collection. The first successful logon fills mUsers, and
 * later logins go through the server's validateUser. While pretend is true, every check refuses.
 */
package com.bravoria.portal;

import com.bravoria.dashboard.clientinterfaces.rmi.IServer;
import com.bravoria.dashboard.clientinterfaces.rmi.IUserMD;
import com.bravoria.dashboard.clientinterfaces.rmi.IUserMDs;
import com.bravoria.dashboard.framework.FrameworkUtilities;

import java.util.Hashtable;

public class portalAuthenticationServiceLink
{
	public portalServerValues myValues;
	protected static IServer mServer = null;
	protected static IUserMDs mUsers = null;
	private Hashtable userList;
	private boolean pretend = false;

	public portalAuthenticationServiceLink(portalServerValues values)
	{
		myValues = values;
		if(!(connect()))
		{
			System.out.println("Didn't find DashBoard: no user signs in until it answers.");
			pretend =  true;
		}
		userList = new Hashtable();
	}

	public boolean isAdmin(String username)
	{
		// Users not cached by a successful validateUser, or whose remote call fails, count as
		// neither admin nor guest.
		if(pretend) return false;
		IUserMD currentUser = (IUserMD)userList.get(username);
		if(currentUser != null)
		{
			try{
				return currentUser.getIsAdministrator();
			}catch(Exception network ){}
		}
		return false;
	}
	public boolean isGuest(String username)
	{
		if(pretend) return false;
		IUserMD currentUser = (IUserMD)userList.get(username);
		if(currentUser != null)
		{
			try{
				return !currentUser.getIsActive();
			}catch(Exception network ){}
		} 
		return false;
	}


	public String validateUser( String user, String pass )
	{
		// Reconnects on every login, so pretend follows whether the server answers right now.
		pretend = !connect();
		if(pretend) return "fail";
		String result = "";

		if( mUsers == null )
		{
			try
			{		
				mUsers = mServer.UserLogon(user, pass, "TstD1").getUserMDs();
			}
			catch(Exception network)
			{
				return "fail";
			}
		}
		else
		{	
			try{
				result = mServer.validateUser( user, pass );
			}catch(Exception network)
			{
				return "fail";
			}
	
			// A non-empty reply from the server means the login was refused.
			if( result.length()>0 )
			{
				return "fail";
			} 
		}
		try{
				userList.put(user,mUsers.getItem(user));
			}catch(Exception ignore){}
		return "";
	}

	public boolean connect()
	{
		int attempts = 0;
		// Up to five tries back to back, with no pause between them.
		while( attempts < 5)
		{
			mServer = FrameworkUtilities.connectToDashboardServer(myValues.getHost());
			if( mServer == null ) attempts++;
			else
			{
				return true;
			}
		}
		return false;
	}
}
