/*
 * Holds one node of a tree as two string maps plus a child list. Context entries are stored under
 * their exact names. Node attributes are stored under trimmed, lower-case keys so the fixed-key
 * getters can read them back.
 */
package com.bravoria.tree;

import java.util.Hashtable;
import java.util.Vector;

public class tcmlNode {

	private Hashtable 	contextData = null;
	private Hashtable 	nodeData = null;
	private Vector 		childrenNodes = null;
	
	public tcmlNode(){
		contextData = new Hashtable();
		nodeData = new Hashtable();
		// Children stay null until the first addChild call, so a leaf returns null from
		// getChildren rather than an empty array.
		childrenNodes = null;
	}
	
	void addChild(tcmlNode child){
		if (childrenNodes == null)
			childrenNodes = new Vector();
		childrenNodes.add(child);
	}

	public  tcmlNode[] getChildren(){
	
		if (childrenNodes == null)
			return null;
			
		Object objs[] = childrenNodes.toArray(); 
		tcmlNode newArray[] = new tcmlNode[objs.length];
		for (int i=0; i<objs.length; i++){
			newArray[i] = (tcmlNode) objs[i];
		}
		return newArray;
	}
	
	void addContextData(String name, String value){
		contextData.put(name, value);
	}


	Hashtable getContextData(){
		return contextData;
	}

	public String getContextValue(String key){
		Object val = contextData.get(key);
		if (val == null)
			return null;
		else
			return (String) val;
	}
		

	void addNodeData(String name, String value){
		name = name.trim();
		// A name such as " ClassName" is stored as "classname", which is the key getClassName
		// reads.
		nodeData.put(name.toLowerCase(), value);
	}

	String ClassArchive(){
		return (String) nodeData.get("classarchive");
	}

	String getClassName(){
		return (String) nodeData.get("classname");
	}

	String getText(){
		return (String) nodeData.get("text");
	}

	boolean checkChildren(){
		String check = (String) nodeData.get("checkchildren");
		if (check == null)
			return false;
		// Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" gives
		// false.
		return Boolean.valueOf(check).booleanValue();
	}

	String ID(){
		return (String) nodeData.get("id");
	}

}
