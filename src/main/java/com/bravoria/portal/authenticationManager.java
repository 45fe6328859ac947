/*
 * Tracks live sessions keyed by their string form and evicts idle ones from a background loop.
 * manage registers a session in both a hash table and a list, and isSession accepts a key only
 * when it is in both. Each successful lookup resets that session's timer, so getSession also keeps
 * a session alive. run wakes every minute, asks each session isValid(timeOut) and drops expired
 * ones from both collections.
 */
package com.bravoria.portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class authenticationManager extends Thread {
  private Hashtable mySessionList;
  private Vector validityList; 
  /**
   * Default is 1000 * 60 * 15 = 900000 ms, fifteen minutes; handed to isValid on every sweep.
   */
  private int timeOut = 1000 * 60 * 15;  
  private String guestAccount = "";
  
  public authenticationManager () {
    mySessionList = new Hashtable();
    validityList = new Vector();
  }
  
  //set the timeout in milliseconds!
  public void setTimeOut (int timeInMilliseconds) {
    timeOut = timeInMilliseconds;
  }
  
  public boolean isGuest (String username) {
    return guestAccount.equals(username);
  }
  
  public void manage(session mySession) {
    mySessionList.put(mySession.toString(), mySession);
    validityList.addElement(mySession.toString());
  }

  public session getSession (String s) {
    if (isSession(s)) {
      return (session)mySessionList.get((Object) s);
    } else {
      return null;
    }
  }
  public boolean isSession (String s) {
    session found = (session)mySessionList.get((Object) s);
    if (validityList.indexOf(s) >= 0 && found != null) {
      found.reset ();
      return true;
    } else {
      return false;
    }
  }
  
  public void run () {
    while (true) {
      Enumeration e = mySessionList.elements();
      while (e.hasMoreElements()) {
        session s = (session)e.nextElement();
        if (!s.isValid(timeOut)) {
          mySessionList.remove(s.toString());
          validityList.removeElement(s.toString());
          System.out.println("Removing " + s);
        }
      }
      try {
        Thread.sleep(60 * 1000);
      } catch (InterruptedException i) {}
    }
  }
}
