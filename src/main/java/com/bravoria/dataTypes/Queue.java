package com.bravoria.dataTypes;

import java.util.LinkedList;

// Queue Class.
//
// Description: A first in, first out queue of objects, safe to share
// between the thread that fills it and the thread that empties it.

public class Queue {
  private LinkedList que = new LinkedList();

  public synchronized void push (Object element) {
    que.addLast(element);
  }
  public void addBack (Object element) {
    push(element);
  }
  public synchronized Object pop () {
    return que.isEmpty() ? null : que.removeFirst();
  }
  public Object getFront () {
    return pop();
  }
  public synchronized int size () {
    return que.size();
  }
}
