/*
 * Holds caller request data between the steps of a challenge-and-retry authorization exchange and
 * builds the XML reply for each step. preserveCall stores a request table under a random hashed
 * id. authorize later looks that table up by id and, depending on its operation and
 * authorizationType, does one of three things: it fetches tree children with the client's
 * credentials, replays the stored operation through the web service, or opens a session through
 * the authentication service. resolve turns a failure message into an authorizationData prompt
 * telling the client what to collect. retrieveCall removes a stored table, while peekCall reads it
 * and leaves it in place.
 */
package com.bravoria.portal;

import com.bravoria.authorization.authorizationSource;
import com.bravoria.authorization.authorizationSourceInterface;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.tree.treeControlAgent;
import com.bravoria.services.persistentHash;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.DomainManager;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.SetOverrideType;

public class portalAuthSource implements authorizationSource, authorizationSourceInterface {
  
  /**
   * Maps call id to request table; filled by preserveCall, read by authorize and the peek methods,
   * and cleared per id by the retrieve methods.
   */
  private Hashtable iCallData = new Hashtable();
  /**
   * Decides whether authorize passes the client's username and password on, and whether resolve
   * asks for them on a login reason.
   */
  private boolean willAuth = false;
  /**
   * Any attemptNumber above this gets a Failed reply without doing any work.
   */
  private int maxAttempts = 3;
  
  private portalServerWebService myWebService;
  private treeControlAgent myTreeAgent;
  private portalAuthenticationService myAuthService;
  
  public portalAuthSource(portalServerWebService myWebService, treeControlAgent myTreeAgent, portalAuthenticationService myAuthService) {
    this.myWebService = myWebService;
    this.myTreeAgent = myTreeAgent;
    this.myAuthService = myAuthService;
  }

  
  public Request _create_request( Context C,  String S,  NVList N,  NamedValue NV) { return null; }

  public Request _create_request( Context C,  String S,  NVList N,  NamedValue NV,  ExceptionList E,  ContextList C1)  { return null; }

  public org.omg.CORBA.Object _duplicate()  { return null; }

  public DomainManager[] _get_domain_managers()  { return null; }

  public org.omg.CORBA.Object _get_interface_def()  { return null; }

  public Policy _get_policy( int i)  { return null; }

  public int _hash( int i)  { return 0; }

  public boolean _is_a( String s)  { return false; }

  public boolean _is_equivalent( org.omg.CORBA.Object o)  { return false; }

  public boolean _non_existent()  { return false; }

  public void _release()  { }

  public Request _request( String s)  { return null; }

  public org.omg.CORBA.Object _set_policy_override( Policy[] p,  SetOverrideType S)  { return null; }

  public String authorize(nv_type[] shared, String callIdentifier, int attemptNumber) {
    return authorize(nvToHash(shared), callIdentifier, attemptNumber);
  }

  /**
   * callIdentifier must come from preserveCall and must not yet have been retrieved. The attempt
   * limit is checked first, then the getChildren operation, then authorizationType.
   */
  public String authorize(Hashtable shared, String callIdentifier, int attemptNumber) {
    Hashtable userData = (Hashtable)iCallData.get(callIdentifier);
    String authorizationType = (String)userData.get("authorizationType");
    String operation = (String)userData.get("operation");
    if (attemptNumber > maxAttempts) {
      return "<AuthResponse success=\"false\" status=\"Failed\"/><response></response></AuthResponse>";
    } else if (operation.equals("getChildren")) {
      String response = "";
      response = myTreeAgent.getChildrenUP((String)userData.get("artifactID"), (String)userData.get("template"), (String)userData.get("authenticateID"), (String)shared.get("username"), (String)shared.get("password"));
      // A response prefixed "error:" marks failure; both branches build the same Complete
      // envelope, and only the success value differs.
      boolean success = !(response.startsWith("error:"));
      if (success) {
        return "<AuthResponse success=\"" + success + "\" status=\"Complete\"/><response>" + response + "</response></AuthResponse>";
      } else {
        return "<AuthResponse success=\"" + success + "\" status=\"Complete\"/><response>" + response + "</response></AuthResponse>";
      }
    } else if (authorizationType.indexOf("authorizationError") > 0) {
      //with credentials from the client the retry is marked with xmltimeoutcheck=2, otherwise 1
      String response = "";
      // A shared table with more than two entries counts as client-supplied credentials. userData
      // is the stored table itself, so these puts persist for later lookups of the same id.
      if (shared != null && shared.size() > 2) {
        userData.put("username", shared.get("username"));
        userData.put("password", shared.get("password"));
        userData.put("xmltimeoutcheck", "2");
      } else {
        userData.put("xmltimeoutcheck", "1");
      }
      response = myWebService.performOperation(hashToNv(userData));
      // Both the "error:" and "authorizationError:" prefixes count as failure.
      boolean success = !(response.startsWith("error:") || response.startsWith("authorizationError:"));
      if (response.indexOf("&xmltimeoutcheck=1") >= 0) {
        //still waiting on the timeout check, report the call as delayed
        return "<AuthResponse success=\"false" + "\" status=\"delayed\"/><response>" + translate(response, callIdentifier) + "</response></AuthResponse>";
      } else if (success) {
        return "<AuthResponse success=\"" + success + "\" status=\"Complete\"/><response>" + response + "</response></AuthResponse>";        
      } else {
        return "<AuthResponse success=\"" + success + "\" status=\"Complete\"/><response>" + response + "</response></AuthResponse>";
      }
    } else {
      boolean success = false;
      String sessionID = "";
      // With willAuth, a missing password becomes the empty string; without it, authenticate is
      // called with no credentials.
      if (willAuth) {
        String username = (String)shared.get("username"); String password = (String)shared.get("password");
        if (password == null) password = "";
        sessionID = myAuthService.authenticate(username, password);
      } else {
        sessionID = myAuthService.authenticate();
      }
      // Any sessionID starting with "fail" is a failure; on success the id goes out as the key
      // attribute with status Pending.
      success = !(sessionID.startsWith("fail"));
      if (success) {
        return "<AuthResponse success=\"" + success + "\" key=\"" + sessionID + "\" status=\"Pending\"/><response></response></AuthResponse>";
      } else {
        return "<AuthResponse success=\"" + success + "\" status=\"Pending\"/><response></response></AuthResponse>";
      }
    }
  }
  
  private String translate (String authErrorResponse, String callIdentifier) {
    StringBuffer sb = new StringBuffer();
    int index = authErrorResponse.indexOf("/manager");
    int index2 = authErrorResponse.indexOf('"', index);
    sb.append(authErrorResponse.substring(0, index));
    sb.append("/authorize/?operation=authorizeContinue&callID=");
    sb.append(callIdentifier);
    sb.append(authErrorResponse.substring(index2, authErrorResponse.length()));
    return sb.toString();
  }
  
  public String preserveCall(nv_type[] userData) {
    return preserveCall(nvToHash(userData));
  }
  
  public String preserveCall(Hashtable userData) {
    // The id is a hash of "portalServer" plus a random UUID, and the table is stored exactly as
    // passed.
    String callId = persistentHash.hashString("portalServer"+UUID.randomUUID());
    iCallData.put(callId, userData);
    return callId;
  }
  
  public void setMaxAttempts(int maxAttempts) {
    this.maxAttempts = maxAttempts;
  }
  
  public void setAuthorizationCheck(boolean doCheck) {
    this.willAuth = doCheck;
  }
  
  /**
   * The reason is the text after the last colon. For example, "x:login" gives "login"; with
   * willAuth the reply asks for a username and password and sets sessionDefining true. A message
   * with no colon gets the Unknown condition reply.
   */
  public String resolve(String failureMsg) {
      int well = failureMsg.lastIndexOf(':');
      if (well > -1) {
        String authReason = failureMsg.substring(well+1, failureMsg.length());
        if (authReason.equalsIgnoreCase("login")) {
          if (willAuth) {
            return "<authorizationData message=\"" + authReason + "\" status=\"getInfo\" sessionDefining=\"true\"><username/><password/></authorizationData>";
          } else {
            return "<authorizationData message=\"" + authReason + "\" status=\"auth\" sessionDefining=\"true\"></authorizationData>";
          }
        } else if (authReason.toLowerCase().indexOf("clearquest") >= 0) {
          if (authReason.indexOf('`') > 0) {//the error reason and the database name are separated by a backtick
            int where = authReason.indexOf('`');
            String dbName = authReason.substring(where + 1);
            String authReasonCQ = authReason.substring(0, where);
            return "<authorizationData message=\"" + authReasonCQ + "\" status=\"getInfo\" sessionDefining=\"false\"><username/><password/><database noEdit=\"true\" value=\"" + dbName + "\"/></authorizationData>";
          } else {
            return "<authorizationData message=\"" + authReason + "\" status=\"getInfo\" sessionDefining=\"false\"><username/><password/></authorizationData>";
          }
        } else {
          return "<authorizationData message=\"" + authReason + "\" status=\"getInfo\" sessionDefining=\"false\"><username/><password/></authorizationData>";
        }
      } else {
        return "<authorizationData message=\"Unknown condition occurred\" status=\"auth\" sessionDefining=\"false\"></authorizationData>";
      }
  }
  
  public Hashtable retrieveCallTable(String callIdentifier) {
    // Removing the entry means a later authorize or peek on the same id finds nothing.
    return (Hashtable)iCallData.remove(callIdentifier);
  }
  
  public nv_type[] retrieveCall(String callIdentifier) {
    return hashToNv(retrieveCallTable(callIdentifier));
  }
  
  /**
   * Reads without removing, so the stored data remains available to authorize.
   */
  public Hashtable peekCallTable(String callIdentifier) {
    System.out.println("Here0a");
    Hashtable result = (Hashtable)iCallData.get(callIdentifier);
    System.out.println("Here0b");
    return result;
  }  
  
  public nv_type[] peekCall (String callIdentifier) {
    System.out.println("Here a");
    nv_type[] result = hashToNv (peekCallTable(callIdentifier));
    System.out.println("Here b");
    return result;
  }
  
  /**
   * The array follows the Hashtable's key enumeration order, not insertion order, and every key
   * and value is cast to String. A null table gives null.
   */
  private nv_type[] hashToNv (Hashtable hash) {
    if (hash == null) return null;
    int n = hash.size();
    nv_type[] nvs = new nv_type[n];
    Enumeration keys = hash.keys();
    for (int i=0; i<n; i++) {
      String name = (String) keys.nextElement();
      String value = (String) hash.get(name);
      nvs[i] = new nv_type (name, value);
    }
    return nvs;
  }
  
  /**
   * Entries with the same name overwrite one another, so the last one wins. Hashtable.put throws
   * on a null name or value, and a null array gives null.
   */
  private Hashtable nvToHash (nv_type[] nvs) {
    if (nvs == null) return null;
    int n = nvs.length;
    Hashtable hash = new Hashtable ();
    for (int i=0; i<n; i++) {
      hash.put (nvs[i].name, nvs[i].value);
    }
    return hash;
  }
  
}
