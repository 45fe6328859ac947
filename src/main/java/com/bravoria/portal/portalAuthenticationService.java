/*
 * Issues session ids for portal users and turns the outcome into the page to send back. Either
 * authenticate method builds a session, checks it with portalAuthenticationServiceLink when a user
 * is named, obtains a license, and hands the session to the authenticationManager. Failures come
 * back as strings that begin with "failure". authenticateContinued takes that string and yields
 * either the login-failure page or the next page fetched through myWeb. getUP reads a managed
 * session back for callers whose key hashes to the configured value.
 */
package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.projectStudio.licensing.noLicense;
import com.bravoria.services.persistentHash;
import com.bravoria.soda.fileSystemService;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * These methods authenticate and assign session ids to portal users
 */
public class portalAuthenticationService
{
	private authenticationManager myManager;
	private portalAuthenticationServiceLink authServer;
	private boolean caseSensitive;
	/**
	 * Holds what fileSystemService.getFile returns for loginFail; fillTemplate fills it in when a
	 * failure carries a reason.
	 */
	private String loginFailure;
	/**
	 * The constructor does not assign this, and authenticateContinued uses it on every successful
	 * login, so the owner must set it before then.
	 */
	public portalServerWebService  myWeb;
	public portalServerValues myValues;
	public portalAuthenticationService(boolean sensitive, String loginFail, portalServerImpl myImpl)
	{
		caseSensitive = sensitive;
		loginFailure = fileSystemService.getFile(loginFail);
		myValues = myImpl.myValues;
		// Feature and version are set on the session class itself, before this service creates any
		// session.
		session.setFeature(myValues.feature);
		session.setVersion(myValues.version);
		myManager = new authenticationManager();
		authServer = new portalAuthenticationServiceLink(myValues);
		myManager.start();
	}

	public authenticationManager getManager()
	{
		return myManager;
	}

	public String[] getUP(String lis, String sessionID)
	{
		// Three slots: the username, the first stored password, and "yes" or "no" for a per-user
		// template; all three stay null when the key does not match.
		String[] result = new String[3];
		if(valid(lis))
		{
			session mySession = myManager.getSession(sessionID);
			result[0] = mySession.getUsername();
			result[1] = mySession.getPasswordList()[0].value;
			try{
				// Looks for Users/<username>.htm in the templates folder next to the working
				// directory; any error there counts as "no".
				String basePath = (new File( "./../templates" ) ).getCanonicalPath();
				if(fileSystemService.fileExists(basePath + "/" + "Users/" + result[0] +".htm"))
				{
					result[2] = "yes";
				}else{
					result[2] = "no";
				}
			}catch(Exception ig){result[2] = "no";}
		}
		return result;
	}

	// the callers' key is set on the start as its MD5, -DcredentialKeyHash=<md5>; unset, no key is valid
	private boolean valid(String value){ return persistentHash.hashString(value).equals(System.getProperty("credentialKeyHash"));}

    /**
     * This generates a session id as first step to authentication 
     * @return String the session id that was generated, or a failure message
     */
    public String authenticate(){
		Date thisTime = new Date();
		// The id is the hash of a random UUID followed by the current time in milliseconds, so the
		// anonymous session is not tied to any user.
		String sessionID = persistentHash.hashString(UUID.randomUUID() + "" + thisTime.getTime());
		// If the id is already managed, it is returned as is and no second session is built.
		if(!(myManager.isSession(sessionID )))
		{
			session mySession = new session(sessionID);
			// With no user, the id doubles as the username, and the password entry added below is
			// the fixed "nopassword".
			mySession.setUsername(sessionID);
			mySession.setHost(myValues.getHost());
			role myRole = new role(true,false);
			mySession.setRole(myRole);
			try{
				mySession.obtainLicense();
			}catch(noLicense n)
			{
				// The reason follows "failure!", and authenticateContinued strips that prefix by
				// skipping the first eight characters.
				return "failure!" + n.reason;
			}
			mySession.addPassword(new nv_type(sessionID,"nopassword"));
			myManager.manage(mySession);
		}
		return sessionID;
	}


    /**
     * @param username is the user for whom you are authenticating
     * @param pass is the password of the user
     * @return String session id or a failure message
     */
    public String authenticate(String username, String pass){
		String sessionID = "";
		Date initialTime = new Date();
		if(caseSensitive)
		{
			sessionID = persistentHash.hashString(username + pass + initialTime.getTime());
		}
		else
		{
			// Only the hash input is lowercased here; validation and the stored password still use
			// the text as given.
			sessionID = persistentHash.hashString(username.toLowerCase() + pass.toLowerCase()  + initialTime.getTime()); 
		}

		if(!(myManager.isSession(sessionID)))
		{
			// An empty reply means the login was accepted. This call also caches the user's
			// metadata, which isAdmin and isGuest read below, so it must come first.
			String validation = authServer.validateUser(username , pass);


			if(!(validation.equals("")))
			{
				return "failure";
			}
			session mySession = new session(sessionID);
			mySession.setUsername(username);
			mySession.setHost(myValues.getHost());
			// Users the link reports as guests (inactive) get false as the second role argument.
			role myRole = new role(authServer.isAdmin(username),!(authServer.isGuest(username)));
			mySession.setRole(myRole);
			try{
				mySession.obtainLicense();
			}catch(noLicense n)
			{
				return "failure!" + n.reason;
			}
			mySession.addPassword(new nv_type(username,pass));
			myManager.manage(mySession);
		}


		return sessionID;
	}

	private String getLicense(String sessionID)
	{
		return "kjfdl";
	}

	/**
	 * requestValuesSize is not read. On success requestValues[1] is always read, and entries 0 and
	 * 2 are read too unless entry 1 starts with "discuss".
	 */
	public String[] authenticateContinued(String portalResponse, nv_type[] requestValues, int requestValuesSize)
	{

		String[] result = new String[2];
		nv_type[] addValues;

		if(portalResponse.startsWith("failure"))
		{
			result[0] = "false";
			// Example: "failure!no seats" has length 16, so substring(8) gives "no seats" for the
			// ppheader marker; a plain "failure" shows the page unchanged.
			if(portalResponse.length()>8)
			{
				String failureResult = portalResponse.substring(8, portalResponse.length());
				result[1] = fillTemplate(loginFailure,failureResult);
			}
			else
			{
				result[1] = loginFailure;
			}				
		}else{
			result[0] = portalResponse;
			if(requestValues[1].value.startsWith("discuss"))
			{
				addValues = new nv_type[4];
				addValues[0] = new nv_type("system","discuss");
				addValues[1] = new nv_type("template","showpage");
				addValues[2] = new nv_type("artifactID",requestValues[1].value);
				addValues[3] = new nv_type("sessionID",portalResponse);
				result[1] = myWeb.performOperation(addValues);
			}
			else
			{
                StringBuffer buildURL = new StringBuffer("");
                buildURL.append("http://");
                buildURL.append(myValues.getHost());
                buildURL.append(myValues.getPath());
                String URL = buildURL.toString();
                StringBuffer buildRequestKey = new StringBuffer("");
                buildRequestKey.append(requestValues[2].value);
                buildRequestKey.append("`");
                buildRequestKey.append(requestValues[1].value);
                buildRequestKey.append("`");
                buildRequestKey.append(" ");
                buildRequestKey.append("`");
                buildRequestKey.append(URL);
				result[1] = myWeb.requestPage(buildRequestKey.toString(),(requestValues[0].value + ":" + portalResponse));
			}
		}
		return result;
	}

	public boolean isValidSession(String id){ return myManager.isSession(id);}

	/**
	 * Copies currentFile with every <!--!name> marker removed and puts errorFile in place of each
	 * ppheader marker. Example: "A<!--!ppheader>B" with errorFile "E": the marker starts at 1 and
	 * the action "ppheader" ends at the '>'. "A" and "E" are appended and endLocation becomes 6.
	 * The tail from 6+8+1=15 then adds "B", giving "AEB".
	 */
	private String fillTemplate(String currentFile, String errorFile)
	{
		StringBuffer myFile = new StringBuffer("");
		boolean isFirst = true;
		int endLocation = 0;
		// length of the previous marker's action name
		int actionLength = 0;
		int nextStartLoc = currentFile.indexOf("<!--!");
		while(nextStartLoc!= -1)
		{
			String action = currentFile.substring(nextStartLoc + 5, currentFile.indexOf(">" , nextStartLoc+5));
			if(isFirst)
			{
				isFirst = false;
				myFile.append(currentFile.substring(0,nextStartLoc));
			}else{
				// Skips past the previous marker: its start plus five for "<!--!", then the
				// action, then one for the '>'.
				myFile.append(currentFile.substring(endLocation + actionLength + 1, nextStartLoc));
			}
			if(action.equals("ppheader"))
			{
				myFile.append(errorFile);
			}

			endLocation = nextStartLoc + 5;
			actionLength = action.length();
			nextStartLoc = currentFile.indexOf("<!--!" , endLocation);
		}
		myFile.append(currentFile.substring(endLocation + actionLength + 1));
		return myFile.toString();
	}
	public void setTimeOut(int val){ myManager.setTimeOut(val);}
}
