// Stand-in: the Dashboard's (the product's sign-in server) list of user descriptions.
package com.bravoria.dashboard.clientinterfaces.rmi;

public interface IUserMDs
{
	IUserMD getItem( String user );
}
