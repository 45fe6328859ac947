/*
 * Builds a node tree from outline markup by scanning for angle-bracket tags, skipping any bracket
 * preceded by a backslash. A stack tracks open outline elements: an opening tag adds a child to
 * the top node and is pushed unless self-closing, a closing tag pops, and context tags add name
 * and value pairs to the node on top. All parse state is static, so parse is synchronized and
 * resets the position, data and stack around each run. Head sections are skipped whole and other
 * tags are ignored.
 */
package com.bravoria.portal.converter;

import java.util.Stack;

public class TcmlParser {

	static Stack lifoQue = new Stack();
	static TcmlNode retVal;
	static int currentPos = 0, dataLen = 0;
	static String rawData;

	public static synchronized TcmlNode parse(String data) {
		int begin;
		retVal = new TcmlNode();
		if (data == null) {
			return retVal;
		}
		rawData = data;
		dataLen = rawData.length();
		currentPos = 0;
		lifoQue.push(retVal);
		begin = locateBeginTag(currentPos);
		while (begin != -1) {
			currentPos = locateEndTag(begin);
			// The tag text runs from the < up to, but not including, the >.
			String tag = rawData.substring(begin, currentPos);
			if (tag.startsWith("<outline") || tag.startsWith("</outline")) {
				processOutlineTags(begin);
			} else {
				if (tag.indexOf("context") != -1) {
					processContextTag(begin);
				} else {
					if (tag.indexOf("head") != -1) {
						processHeadTag(begin);
					}
				}
			}
			begin = locateBeginTag(currentPos);
		}
		rawData = null;
		lifoQue.clear();
		return retVal;
	}

	private static void processOutlineTags(int begin) {
		int start;
		TcmlNode child;

		start = begin;
		if (rawData.charAt(start + 1) == '/') {
			lifoQue.pop();

		} else {
			child = new TcmlNode();
			extractAttributes(begin, child);
			TcmlNode aParent = (TcmlNode) lifoQue.peek();
			aParent.addChild(child);
			// currentPos sits on the >, so the character before it marks a self-closing tag such
			// as outline text="A"/, which is added but never pushed.
			if (rawData.charAt(currentPos - 1) != '/') {
				lifoQue.push(child);
			}
		}
	}

	/**
	 * Expects name="value" pairs with no space around the equals sign. For <outline text="Home
	 * page" id="7", the space at 8 starts the name text, the quote at 14 opens the value Home
	 * page, and the next search resumes after the closing quote, so spaces inside values do not
	 * split them.
	 */
	private static void extractAttributes(int begin, TcmlNode node) {
		int index1, index2, quoteStart;
		String dataStr = rawData.substring(begin, currentPos);
		index1 = locateSpace(dataStr, 0);
		while (index1 != -1) {
			quoteStart = dataStr.indexOf('\"', index1 + 1);
			if (quoteStart < 0) break; // no more attributes, as before a self-closing slash
			if (quoteStart > 0) {
				index2 = dataStr.indexOf('\"', quoteStart + 1);
			} else {
				index2 = -1;
			}
			if (index2 < 0) {
				if (dataStr.charAt(dataStr.length() - 1) == '/') {
					index2 = dataStr.length() - 1;
				} else {
					index2 = dataStr.length();
				}
			}
			node.addNodeData((dataStr.substring(index1 + 1, quoteStart - 1)), dataStr.substring(quoteStart + 1, index2));
			index1 = locateSpace(dataStr, index2);
		}
	}

	/**
	 * Returns the last space of a run, so the name starts right after it.
	 */
	private static int locateSpace(String input, int startIndex) {
		int retVal = -1;
		retVal = input.indexOf(' ', startIndex);
		if (retVal > 0 && retVal + 1 < input.length()) {
			if (input.charAt(retVal + 1) == ' ') {
				retVal = locateSpace(input, retVal + 1);
			}
		}
		return retVal;
	}

	private static void processContextTag(int begin) {
		String cName = null;
		String cValue = null;

		String tag = rawData.substring(begin, currentPos);
		// The name begins six characters past name, skipping name=", and runs to the next quote or
		// the tag end; value is read the same way.
		int nameIndex = tag.toLowerCase().indexOf("name");
		int nameEnd = tag.indexOf('\"', nameIndex + "name".length() + 2);
		if (nameEnd < 0) {
			nameEnd = tag.length();
		}
		cName = tag.substring(nameIndex + "name".length() + 2, nameEnd);

		int valueIndex = tag.toLowerCase().indexOf("value");
		int valueEnd = tag.indexOf('\"', valueIndex + "value".length() + 2);
		if (valueEnd < 0) {
			valueEnd = tag.length();
		}
		cValue = tag.substring(valueIndex + "value".length() + 2, valueEnd);
		// add name and value to current context table
		TcmlNode aParent = (TcmlNode) lifoQue.peek();
		aParent.addContextData(cName, cValue);

	}

	private static void processHeadTag(int begin) {
		int endHeadtagStart = rawData.indexOf("</head>", begin);
		if (endHeadtagStart > 0) {
			currentPos = endHeadtagStart + "</head>".length();
		}
	}

	private static int locateBeginTag(int startIndex) {
		int retVal = -1;
		retVal = rawData.indexOf('<', startIndex);
		if (retVal > 0) {
			if (rawData.charAt(retVal - 1) == '\\') {
				retVal = locateBeginTag(retVal + 1);
			}
		}
		return retVal;
	}

	private static int locateEndTag(int startIndex) {
		int retVal = -1;
		retVal = rawData.indexOf('>', startIndex);
		if (retVal > 0) {
			if (rawData.charAt(retVal - 1) == '\\') {
				retVal = locateEndTag(retVal + 1);
			}
		}
		return retVal;
	}

}
