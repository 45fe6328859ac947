package com.bravoria.services;

// namingandDirectoryServiceUserInt Interface.
//
// Description: This interface supports the sevice request made against
// Naming and Directory Service.

public interface namingandDirectoryServiceUserInt
{
	/** Naming and Directory Service User interface.
	 *
	 */
	
	public String register(String ior, String type, String name, String flag) 
			throws Exception;
	public String locate(String name, String type)
			throws Exception;
}
