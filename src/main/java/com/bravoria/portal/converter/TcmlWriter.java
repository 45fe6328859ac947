/*
 * Serializes the children of a tree's root, but not the root itself, as nested outline elements in
 * the form TcmlParser reads back. Each node's attributes go on the opening tag, its context pairs
 * follow as self-closing context lines one space deeper, and children nest four spaces further in.
 */
package com.bravoria.portal.converter;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

class TcmlWriter {

	PrintWriter out;
	private TcmlNode root;
	static final String INDENT = "    ";

	public TcmlWriter(TcmlNode root, PrintWriter out) {
		this.root = root;
		this.out = out;
	}

	/**
	 * Closes out after writing, so each writer can be used only once.
	 */
	public void write() {
		TcmlNode[] children = root.getChildren();
		if (children == null || children.length == 0)
			children = new TcmlNode[0];
		for (int i = 0; i < children.length; i++) {
			writeNode(children[i], "");
		}
		out.flush();
		out.close();
	}

	private void writeNode(TcmlNode node, String indent) {

		out.print(indent + "<outline");
		writeNodeData(node);
		out.println(">");

		writeContextData(node, indent + " ");
		TcmlNode[] children = node.getChildren();
		if (children == null || children.length == 0) {
			out.print(indent + "</outline>");
			out.println();
			return;
		}
		for (int i = 0; i < children.length; i++) {
			writeNode(children[i], indent + INDENT);
		}

		out.print(indent + "</outline>");
		out.println();
	}

	void writeNodeData(TcmlNode node) {
		Hashtable nodeDataHash = node.getNodeData();
		// Only these five keys are written, in fixed order and under camel-case attribute names;
		// any other node data is left out.
		String text = (String) nodeDataHash.get("text");
		String id = (String) nodeDataHash.get("id");
		String checkChildren = (String) nodeDataHash.get("checkchildren");
		String className = (String) nodeDataHash.get("classname");
		String classArchive = (String) nodeDataHash.get("classarchive");

		if (text != null) out.print(" text=\"" + text + "\"");
		if (id != null) out.print(" id=\"" + id + "\"");
		if (checkChildren != null) out.print(" checkChildren=\"" + checkChildren + "\"");
		if (classArchive != null) out.print(" classArchive=\"" + classArchive + "\"");
		if (className != null) out.print(" className=\"" + className + "\"");

	}

	void writeContextData(TcmlNode node, String indent) {
		Hashtable contextHash = node.getContextData();
		// Hashtable key order is unspecified, so context lines may come out in any order.
		Enumeration contextNames = contextHash.keys();
		String name;
		String value;
		while (contextNames.hasMoreElements()) {
			name = (String) contextNames.nextElement();
			value = (String) contextHash.get(name);
			out.print(indent + "<context name=\"" + name + "\"");
			out.println(" value=\"" + value + "\"/>");
		}

	}

}
