/*
 * Holds one login's state: ID, user, host, role, last-activity time and an ordered list of
 * name/value credential pairs. Two tables keyed by the trimmed, lower-cased browser string limit
 * login attempts. One holds a plain count checked against maxAttempts. The other holds an nv_type
 * pairing the list size with the next list index. Credentials must be added before the list
 * methods are used.
 */
package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.projectStudio.licensing.licenseRequester;
import com.bravoria.projectStudio.licensing.noLicense;

import java.util.Hashtable;
import java.util.Vector;

/** Implementation of a portal session. */

public class session  {

	private boolean license;
	private Vector myPassWordList;
	private String sessionID;
	/**
	 * Starts at construction and is moved forward by reset; isValid measures elapsed time from it.
	 */
	private long time=System.currentTimeMillis();
	private String username;
	private	String host;
	private	static licenseRequester licenseHolder=null;
	private static String feature=null;
	private static float version=1.0f;
	/**
	 * Shared by all sessions.
	 */
	private static int maxAttempts=3;
	private Hashtable browserAttempts=new Hashtable();
	private Hashtable listAttempts=new Hashtable();
	private role myRole=null;

	public session(String sessionID) {
		this.sessionID=sessionID;
	}

      public void setRole(role r)
      {
              myRole=r;
      }

	public role getRole()
	{
		// Created lazily on first request, so later calls return the same default role.
		if (myRole==null){
                                //default role
                                myRole=new role();
                        }
		return myRole;
	}

	/**
	 * Trace with maxAttempts 3: the first call stores 0 and returns true, and the next three calls
	 * raise the count to 1, 2 and 3, each returning true. The fifth call removes the entry and
	 * returns false, and a sixth call starts the cycle again.
	 */
	public boolean hasMoreAuthenticationAttemptsForBrowser(String browser)
	{
                String key=browser.trim().toLowerCase();
                Integer result= (Integer)browserAttempts.get(key);
                if (result==null) {
                        //browser tries to log in and has not yet made an attempt
                        browserAttempts.put(key,new Integer(0));
                        return true; //so go ahead and bring up login
                }

                if (result.intValue() < maxAttempts){
                        int att= result.intValue();
                        att=att+1;
                        browserAttempts.put(key,new Integer(att));
                        return true;
                }
                else {
                        browserAttempts.remove(key);
                        return false;  //no more attempts!
                }
        }

	public nv_type[] getPasswordList()
	{
		// The list exists only after addPassword has run at least once.
		Object[] objArr=myPassWordList.toArray();
		int size=objArr.length;
		nv_type[] nv_t=new nv_type[size];
		for (int i=0;i<size;i++) {
			nv_t[i]=(nv_type)objArr[i];
		}
		return nv_t;
	}

	public boolean hasMoreAuthenticationAttempts(String browser) {
		String key=browser.trim().toLowerCase();
		nv_type result=(nv_type )listAttempts.get(key);
		if (result==null) {
			if (myPassWordList.size()>0) {
				// The name holds the total pair count and the value holds the next index, both as
				// strings; two passwords give ("2","0"). The count is fixed here, so pairs added
				// later are not tried for this browser.
				listAttempts.put(key,new nv_type(""+myPassWordList.size(),"0"));
				return true;
			}
			else
				return false;
		}
		// With two passwords this returns true at indexes 0 and 1; at ("2","2") it removes the
		// entry and returns false.
		if (Integer.parseInt(result.value)<Integer.parseInt(result.name)) {
			return true;
		}
		else {
			listAttempts.remove(key);
			return false;
		}
		
	}

	public String[] getNextAttemptinList(String browser) {
		String key=browser.trim().toLowerCase();
		String[] retVal = new String[2];
		nv_type attempts=(nv_type)listAttempts.get(key);
		// Requires a prior hasMoreAuthenticationAttempts call for this browser, which creates the
		// entry; returns {name, value} of the pair at the stored index, then advances that index
		// by one.
		nv_type password=(nv_type)myPassWordList.elementAt(Integer.parseInt(attempts.value));
		retVal[0]=password.name;
		retVal[1]=password.value;
		int i=Integer.parseInt(attempts.value);
		i=i+1;
		listAttempts.put(key,new nv_type(attempts.name,""+i));
		
		return retVal;
	}

      public String toString() {
      	return sessionID;
      }

	public static void setFeature(String feature)
	{
		session.feature=feature;
	}

	public static void setVersion(float version)
	{
		session.version=version;
	}


	public void obtainLicense() throws noLicense {
	}
	public void setUsername(String username) 
	{
		this.username=username;
	}

	public String getUsername()
	{
		return username;
	}
	
	public void setHost(String host)
	{
		this.host=host;
	}
	
	public void addPassword(nv_type nv_pair) {
		if (this.myPassWordList==null) {
			myPassWordList=new Vector();
		}
		myPassWordList.add(nv_pair);
	}

	public void reset() {
		time=System.currentTimeMillis();
	}

	public boolean isValid(int invalidate)
	{
		long now=System.currentTimeMillis();
		// Valid while fewer than invalidate milliseconds have passed since the last reset; with
		// 600000, an elapsed 599999 is valid and 600000 is not.
		if ( (now-time-invalidate)<0 )
			return true;
		else 
			return false;
	}

	public void finalize() {
	}
}
