package com.bravoria.tree;

import java.util.Stack;

//
// Class tcmlParser may not have any non-static instance variables that are
// set by the constructor. This class is intended to be used as a single class
// where each call to its methods are independant from any other calls.
//
public class tcmlParser {

	/**
	 * These statics are shared by every call. Because parse is synchronized, only one parse uses
	 * them at a time.
	 */
	static Stack lifoQue = new Stack();
	static tcmlNode retVal = null; 
	static int currentPos;
	static int dataLen;
	static String rawData;


	//
	//	This is the entry point for this parser. The String passed
	//	in contains the XML definition. The rest are internal.
	//
	public static synchronized tcmlNode parse(String xmlData){
		retVal = new tcmlNode();

		if (xmlData == null){
			return retVal;
		}


		rawData = xmlData;
		int startTag;
		dataLen = rawData.length();
		currentPos = 0;

		// The root sits at the bottom of the stack, so top-level outlines and contexts attach to
		// it.
		lifoQue.push(retVal); 

		startTag = locateBeginTag(currentPos);
		while (startTag != -1){
			currentPos = locateEndTag(startTag);
			String tag = rawData.substring(startTag, currentPos);

			// Tags are matched by substring in this order. Any tag whose text contains "outline"
			// takes the first branch.
			if (tag.indexOf("outline") != -1){
				processOutlineTags(startTag);
			} else if (tag.indexOf("context") != -1){		
				processContextTag(startTag);
			} else if (tag.indexOf("head") != -1){		
				processHeadTag(startTag);
			}
			startTag = locateBeginTag(currentPos);
		}
		rawData = null;
		lifoQue.clear();
		return retVal;
	}

	private static void processOutlineTags(int pos){


		// A '/' right after '<' closes the innermost open outline.
		if (rawData.charAt(pos+1) == '/'){
			lifoQue.pop();
		} else {
			tcmlNode current = new tcmlNode();
			extractAttributes(pos, current);
			((tcmlNode) lifoQue.peek()).addChild(current);
			// currentPos is at '>'. A self-closing "<outline .../>" gets a child added but is
			// never pushed.
			if (rawData.charAt(currentPos-1) != '/')
				lifoQue.push(current);
		}

	}

	private static void extractAttributes(int pos, tcmlNode back){
		String  tag = rawData.substring(pos, currentPos);
		int nextSpace = locateSpace(tag, 0);
		int quoteStart;
		int quoteEnd;

		while (nextSpace != -1){
			quoteStart = tag.indexOf('\"', nextSpace+1); // first quote mark
			if (quoteStart < 0) break; // no more attributes, as before a self-closing slash
			if (quoteStart > 0){
				quoteEnd = tag.indexOf('\"', quoteStart+1); // second quote mark

			} else {
				quoteEnd = -1;
			}
			if (quoteEnd < 0){
				if (tag.charAt(tag.length()-1) == '/'){
					quoteEnd = tag.length()-1;
				} else
					quoteEnd = tag.length();
			}
			// quoteStart-1 drops the '=', so ` text="Home"` gives name "text" and value "Home".
			back.addNodeData(tag.substring(nextSpace+1, quoteStart-1), 
					tag.substring(quoteStart+1, quoteEnd));
			nextSpace = locateSpace(tag, quoteEnd);
		}
	}

	private static int	locateSpace(String data, int start){
		int index = data.indexOf(' ', start);
		// With a run of spaces, the search moves to the last one, so the attribute name starts
		// after it.
		if (index > 0 && index+1 < data.length()){
			if (data.charAt(index+1) == ' ')
				return locateSpace(data, index+1);
		}
		return index;
	}

	private  static void processContextTag(int pos){
		String  tag = rawData.substring(pos, currentPos);
		// The +6 skips `name="` and the +7 below skips `value="`. This only lines up when there
		// are no spaces around '='.
		int begName = tag.toLowerCase().indexOf("name") + 6;
		int endName = tag.indexOf('\"', begName);
		if (endName < 0) // handle end tag corruption.
			endName = tag.length();
		String name = tag.substring(begName, endName);
		int begVal = tag.toLowerCase().indexOf("value") + 7;
		int endVal = tag.indexOf('\"', begVal);
		if (endVal < 0) // handle end tag corruption.
			endVal = tag.length();
		String value = tag.substring(begVal, endVal);
		((tcmlNode) lifoQue.peek()).addContextData(name, value);
	}

	private  static void processHeadTag(int pos){
		int endHead = rawData.indexOf("</head>", pos);
		if (endHead > 0){
			// The +7 is the length of "</head>", so the whole head section is skipped.
			currentPos = endHead + 7;
		}
	}

	//
	// Skips '<' characters inside quoted strings
	// and escaped '<' characters.
	//
	private static int locateBeginTag(int startPos){
		int ltPos = rawData.indexOf('<', startPos);
		int quotePos = rawData.indexOf('\"', startPos);
		int endQuotePos = rawData.indexOf('\"', quotePos+1);
		if ((quotePos > 0) && (endQuotePos > 0)){
			if ((ltPos > quotePos) && (ltPos < endQuotePos)){
				return locateBeginTag(endQuotePos+1);
			}
		}
		if (ltPos > 0){
			// A '<' preceded by a backslash does not start a tag.
			if (rawData.charAt(ltPos-1) == '\\'){
				return locateBeginTag(ltPos+1);
			}
		}
		return ltPos;
	}

	private static int locateEndTag(int startPos){
		int endTag = rawData.indexOf('>', startPos);
		if (endTag > 0){
			if (rawData.charAt(endTag-1) == '\\'){
				return locateEndTag(endTag+1);
			}
		}
		int beginPos = rawData.indexOf('<', startPos+1);
		if ((beginPos > 0) && (rawData.charAt(beginPos-1) != '\\')){
			if (beginPos < endTag){
				return locateEndTag(endTag+1);
			}
		}
		return endTag;
	}

}
