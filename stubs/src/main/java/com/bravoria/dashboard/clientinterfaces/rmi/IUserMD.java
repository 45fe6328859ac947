// Stand-in: the Dashboard's (the product's sign-in server) description of one user.
package com.bravoria.dashboard.clientinterfaces.rmi;

public interface IUserMD
{
	boolean getIsAdministrator();

	boolean getIsActive();
}
