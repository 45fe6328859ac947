// Stand-in: the client interface of the Dashboard, the product's sign-in server (not in this project).
package com.bravoria.dashboard.clientinterfaces.rmi;

public interface IServer
{
	/** Signs the user on; throws when the name or password is wrong. */
	IUserSession UserLogon( String user, String password, String application ) throws Exception;

	/** Answers "" when the user and password are valid, else the reason. */
	String validateUser( String user, String password );
}
