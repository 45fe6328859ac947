/*
 * Records template names as pending in one shared static table: queue adds a name, deQueue removes
 * it, and isQueued or stillQueued report whether it is present.
 */
package com.bravoria.portal;

import java.util.Hashtable;

public class generateQueue {
  private static Hashtable que = new Hashtable();
  private static final Object critSec = new Object();
  
  public static boolean isQueued (String templateName) {
    return que.containsKey((Object)templateName);
  }
  public static boolean stillQueued (String templateName) {
    return isQueued (templateName);
  }
  public static void queue (String templateName ) {
    //critical section!
    synchronized (critSec) {
      // The name serves as both key and value.
      que.put((Object)templateName, templateName);
    }
  }
  
  
  public static void deQueue (String templateName ) {
    synchronized (critSec) {
      que.remove((Object) templateName);
    }
  }
}
