/*
 * Keeps one authorizationObject per callID in authObjectMap. preserveCall creates it.
 * prepareAuthorization resolves the module text through the current source and either returns a
 * form or authorizes at once. authorize submits the parameters the user filled in, and
 * retrieveCall drops the state. The source must be set with setAuthSource before each call, and
 * completeAuthorization turns each result into the arrays the callers receive.
 */
package com.bravoria.authorization;

import com.bravoria.dataTypes.nv_type;

import java.util.Enumeration;
import java.util.Hashtable;

public class internalAuthorizationService implements authorizationServiceInterface {

	private authorizationSource myAuthSource;
	private Hashtable authObjectMap = new Hashtable();

	public static void setWeb(String host, String port, String path) {

		authorizationObject.setWeb(host, port, path);
		
	}


	public internalAuthorizationService() {
		
		// The service reference is static, so every authorizationObject sends its authorization
		// calls to the most recently constructed instance.
		authorizationObject.setAuthorizationService(this);
		
	}
	/**
	*	Steps in authorization
	*
	*	call to authorize -- this is first time through after getting authorize text
	*	from custom authorization source
	*
	*	<ul>
	*		<li>First method is 'preserveCall'</li>
	*
	*
	*	</ul>
	*/
	

	public String[] authorize(Hashtable parameters, String callID) {

		// An unknown callID gives null here, and the next line then throws NullPointerException.
		authorizationObject temp = (authorizationObject) authObjectMap.get(callID);

		temp.authorize(parameters);

		return completeAuthorization(temp);

	}


	/**
	 * On success, "complete" (any case) gives five entries: sessionDefining, "complete", key,
	 * callID, response. Any other status gives four entries labelled "incomplete". A failure with
	 * exactly "delayed" gives the same five entries as complete.
	 */
	private String[] completeAuthorization(authorizationObject temp) {

		String ret[];

		boolean success = temp.isSuccess();
		String status = temp.responseStatus();

		if ( success ) {

			if ( status.equalsIgnoreCase("complete") ) {
				
				ret = new String[5];
				ret [0] = temp.isSessionDefining();
				ret [1] = "complete";
				ret [2] = temp.key();
				ret [3] = temp.callID();
				ret [4] = "";
				ret [4] = temp.getResponse();


			} else {

				ret = new String[4];
				ret [0] = temp.isSessionDefining();
				ret [1] = "incomplete";
				ret [2] = temp.key();
				ret [3] = temp.callID();

			}

		} else {


			if ( status.equals("delayed") ) {

				ret = new String[5];
				ret [0] = temp.isSessionDefining();
				ret [1] = "complete";
				ret [2] = temp.key();
				ret [3] = temp.callID();
				ret [4] = "";
				ret [4] = temp.getResponse();


			} else {
			
				// Any other failure loops back and builds the form again. Because construct
				// increases authCount, the message then adds "Previous attempt failed".
				ret = this.prepareAuthorization(temp.callID(), temp.getType());
			}

		}

		return ret;
		
	}
//	=========================================================================
//	authorize => is called right after taking a params for authorization 
//
//	Description	: 
//			  
//	Arguments	: Hashtable, String, int
//=========================================================================

	public String authorize(Hashtable parameters, String callID, int authCount) {
	
		if (parameters != null) {
			return myAuthSource.authorize(hashToNv(parameters), callID, authCount);
		} else {
			// A null table is passed on as null, so the source receives no parameters.
			return myAuthSource.authorize(null, callID, authCount);
		}

	}
//	=========================================================================
//	prepareAuthorization => 
//
//	Description	: the following that sets up the status
//				relies on the onwership relationship
//				this is how it get states easily
//				callID is key in tables
//
//	Arguments	: String, String
//=========================================================================

	public String[] prepareAuthorization(String callID, String type) {

		authorizationObject temp = (authorizationObject) authObjectMap.get(callID);

		temp.setType(type);

		// construct reads the quoted status and sessionDefining values from the resolved text and
		// counts the attempt.
		temp.construct(myAuthSource.resolve(temp.getModule()));		

		String status = temp.checkStatus();

		// "getInfo" and any unrecognized status both return the form, as html or as text. Only
		// "auth" authorizes without asking the user.
		if ( status.equals("getInfo") ) {
			if ( type.equals("html") ) {

				return new String[] { temp.getHtml() } ;

			} else {

				return new String[] { temp.getText() } ;

			}

		} else if ( status.equals("auth") ) {

			temp.authorize();

			return completeAuthorization(temp);

		} else {
			String ret[] = { "" };

			if ( type.equals("html") ) {

				ret[0] = temp.getHtml();
			} else {
				ret[0] = temp.getText();
			}

			return ret;

		}

	}
//	=========================================================================
//	preserveCall => 
//
//	Description	: this is the first method called for authorize 
//			  state is maintained in the authObjectMap
//
//	Arguments	: Hashtable, String
//=========================================================================

	public String preserveCall(Hashtable parameters, String module) {

		// This changes the caller's own table so that the source receives the module. A null table
		// throws here.
		parameters.put("authorizationType", module);
		String callID = myAuthSource.preserveCall(hashToNv(parameters));
		authObjectMap.put(callID, new authorizationObject());
		((authorizationObject) authObjectMap.get(callID)).setModule(module);
		((authorizationObject) authObjectMap.get(callID)).callID(callID);
		return callID;


	}
//	=========================================================================
//	retrieveCall => 
//
//	Description	: drops the call state and returns the preserved parameters
//
//	Arguments	: String
//=========================================================================

	public Hashtable retrieveCall(String callID) {

		// The local state is dropped before the source is asked, so it is gone even if that call
		// fails.
		authObjectMap.remove(callID);

		return nvToHash(myAuthSource.retrieveCall(callID));

	}
	
	/**
	 * For example, "ldap:login" gives "ldap", and a module with no colon gives "".
	 */
	public String extractSource(String module) {
		int firstColon = module.indexOf(":");
		if ( firstColon < 0 ) {
			return "";
		} else {
			return module.substring(0, firstColon);
		}
	}
	
	public void setAuthSource(authorizationSource source) {
		myAuthSource = source;
	}
	
	/**
	 * The array follows the Hashtable's key enumeration, so its order is not fixed.
	 */
	private nv_type[] hashToNv(Hashtable table) {
		if (table == null) {
			return null;
		}
		int l = table.size();
		nv_type[] array = new nv_type[l];
		Enumeration e = table.keys();
		for (int i = 0; i < l; i++) {
			String key = (String)e.nextElement();
			String value = (String)table.get(key);
			array[i] = new nv_type(key,value);
		}
		return array;
	}
	
	/**
	 * A later entry with the same name overwrites an earlier one, and a null name or value throws
	 * NullPointerException.
	 */
	private Hashtable nvToHash(nv_type[] array) {
		if (array == null) {
			return null;
		}
		int a = array.length;
		Hashtable table = new Hashtable();
		for (int i = 0; i < a; i++) {
			table.put(array[i].name,array[i].value);
		}
		return table;
	}

}
