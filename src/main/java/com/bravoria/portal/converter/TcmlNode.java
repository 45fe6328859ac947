/*
 * Builds a tree of nodes, each holding two string maps: context data stored under the names as
 * given, and node data whose names are trimmed and lower-cased so the getters can read fixed
 * lower-case keys. The child list is created on the first addChild, and until then getChildren
 * returns null.
 */
package com.bravoria.portal.converter;

import java.util.Hashtable;
import java.util.Vector;

public class TcmlNode {

	private Hashtable contextData = new Hashtable();
	private Hashtable nodeData = new Hashtable();
	private Vector childrenNodes = null;

	public void addChild(TcmlNode child) {
		if (childrenNodes == null)
			childrenNodes = new Vector();
		childrenNodes.add(child);
	}
    public void removeChild(TcmlNode child) {		 
		 childrenNodes.remove(child);
	}

	/**
	 * Copies references to the other node's children into this one, so both nodes then share the
	 * same child objects.
	 */
	public void append(TcmlNode node) {
		TcmlNode[] nodes = node.getChildren();
		if (nodes == null || nodes.length == 0)
			return;
		for (int i = 0; i < nodes.length; i++) {
			addChild(nodes[i]);
		}
	}
	public TcmlNode[] getChildren() {
		if (childrenNodes == null) {
			return null;
		} else {
			Object[] objChildren = childrenNodes.toArray();
			TcmlNode[] children = new TcmlNode[objChildren.length];
			for (int i = 0; i < objChildren.length; i++) {
				children[i] = (TcmlNode) objChildren[i];
			}
			return children;
		}
	}

	/**
	 * A node counts as a leaf only while no child was ever added; removing every child leaves an
	 * empty list, so this stays false.
	 */
	public boolean isLeaf() {
		if (childrenNodes == null) {
			return true;
		}
		return false;
	}

	public void addContextData(String name, String value) {
		contextData.put(name, value);
	}

	public Hashtable getContextData() {
		return contextData;
	}

	public Hashtable getNodeData() {
		return nodeData;
	}

	public void addNodeData(String name, String value) {
		// For example, " ClassName " is stored as "classname", which getClassName reads.
		name = name.trim().toLowerCase();
		nodeData.put(name, value);
	}

	public String ClassArchive() {
		return (String) nodeData.get("classarchive");

	}

	public String getClassName() {
		return (String) nodeData.get("classname");
	}

	public String getText() {
		return (String) nodeData.get("text");
	}

	public boolean checkChildren() {
		String obj = (String) nodeData.get("checkchildren");
		if (obj == null) {
			return false;
		}
		// Only "true", in any letter case, gives true; any other text gives false.
		return Boolean.valueOf(obj).booleanValue();
	}

	public String ID() {
		return (String) nodeData.get("id");
	}

}
