// Stand-in: what a logon to the Dashboard, the product's sign-in server, answers.
package com.bravoria.dashboard.clientinterfaces.rmi;

public interface IUserSession
{
	IUserMDs getUserMDs();
}
