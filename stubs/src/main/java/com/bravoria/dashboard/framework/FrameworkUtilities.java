// Stand-in for the Dashboard, the product's sign-in server (not in this project): an in-process
// server whose users are the lines of dashboard.ini in the working folder, one a line:
//     name=password[,admin][,inactive]
// Without dashboard.ini no Dashboard answers.
package com.bravoria.dashboard.framework;

import com.bravoria.dashboard.clientinterfaces.rmi.IServer;
import com.bravoria.dashboard.clientinterfaces.rmi.IUserMD;
import com.bravoria.dashboard.clientinterfaces.rmi.IUserMDs;
import com.bravoria.dashboard.clientinterfaces.rmi.IUserSession;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.scriptIO;

import java.io.File;
import java.util.Hashtable;

public class FrameworkUtilities
{
	private static final String USERS_FILE = "dashboard.ini";

	/** Answers the Dashboard for host, or null when none answers. */
	public static IServer connectToDashboardServer( String host )
	{
		if( !new File( USERS_FILE ).exists() ) return null;
		nv_type[] lines = new scriptIO().readFile( USERS_FILE, false );
		if( lines == null ) return null;
		Hashtable users = new Hashtable();
		for( int i = 0; i < lines.length; i++ )
		{
			String[] fields = lines[i].value.split( "," );
			users.put( lines[i].name.trim(), new user( fields ) );
		}
		return new server( users );
	}

	private static class user implements IUserMD
	{
		private String password;
		private boolean admin = false;
		private boolean active = true;

		user( String[] fields )
		{
			password = fields[0].trim();
			for( int i = 1; i < fields.length; i++ )
			{
				if( fields[i].trim().equalsIgnoreCase( "admin" ) ) admin = true;
				if( fields[i].trim().equalsIgnoreCase( "inactive" ) ) active = false;
			}
		}

		public boolean getIsAdministrator() { return admin; }

		public boolean getIsActive() { return active; }
	}

	private static class server implements IServer, IUserMDs, IUserSession
	{
		private Hashtable users;

		server( Hashtable users ) { this.users = users; }

		public IUserSession UserLogon( String name, String password, String application ) throws Exception
		{
			String reason = validateUser( name, password );
			if( reason.length() > 0 ) throw new Exception( reason );
			return this;
		}

		public String validateUser( String name, String password )
		{
			user u = (user)users.get( name );
			if( u == null ) return "Unknown user " + name;
			if( !u.password.equals( password ) ) return "Wrong password for " + name;
			return "";
		}

		public IUserMDs getUserMDs() { return this; }

		public IUserMD getItem( String name ) { return (IUserMD)users.get( name ); }
	}
}
