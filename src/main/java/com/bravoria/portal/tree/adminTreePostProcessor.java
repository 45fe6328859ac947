package com.bravoria.portal.tree;

import com.bravoria.dataTypes.nv_type;

import java.util.Stack;

/**
 * Rewrites each opening outline tag for the admin tree. The new outline points classArchive at
 * portalAdmin.jar on the configured host, and is followed by context tags that carry the tag's own
 * checkChildren, classArchive and className values. Unlike the base class, no template is filled.
 */
public class adminTreePostProcessor extends baseTreePostProcessor{
    Stack lifoQue = new Stack();
    /**
     * These hide the base class fields of the same names, so only the methods overridden here see
     * this parse state.
     */
    StringBuffer retVal;
    int currentPos;
    int dataLen;
    String rawData; 
    private String host;
    private String port;
    private String path;
    
    public adminTreePostProcessor(String host, String port, String path){
        this.host = host;
        this.path = path;
        this.port = port;
    }
    /**
     * Synchronized because parse keeps its state in instance fields.
     */
    public synchronized String process(String orig, nv_type[] extraData){
        StringBuffer newData = new StringBuffer();
        newData = parse(orig);
        return newData.toString();
    }
	/**
	 * Only text before the first tag is kept. Text between tags, and tags other than outline,
	 * context and head, are dropped. Every '<' needs a later '>', or the substring throws.
	 */
	public StringBuffer parse(String incRawData) {
        retVal = new StringBuffer("");
        if (incRawData == null) return retVal;
        rawData = incRawData;
 		dataLen = rawData.length();
        currentPos = 0;
    
        lifoQue.push(retVal);
        int beginTag = locateBeginTag(currentPos);
        if (beginTag > 0){
            String sub = rawData.substring(currentPos,beginTag);
            retVal.append(sub);
        }
        while (beginTag != -1 ) {
            int endTag = locateEndTag(beginTag);
            currentPos = endTag;
            String tmpSub = rawData.substring(beginTag, endTag + 1);
            // The first match wins, tested against the whole tag text including attribute values.
            if (tmpSub.indexOf("outline") != -1)
                processOutlineTags(beginTag);
            else if (tmpSub.indexOf("context") != -1)
                retVal.append(tmpSub);
            else if (tmpSub.indexOf("head") != -1)
                retVal.append(tmpSub);
            beginTag = locateBeginTag(currentPos);
            if (beginTag != -1) retVal.append("\r\n");
        }
        rawData = null;
        lifoQue.pop();
        return retVal;
    }
	protected void processOutlineTags(int beginTagPos) {
		if (rawData.charAt(beginTagPos+1) == '/')
			retVal.append("</outline>");
		else{
			extractAttributes(beginTagPos);
			// currentPos is the '>', so a '/' just before it marks a self-closing tag. Since the
			// rewritten outline always opens, it needs an explicit close.
			if (rawData.charAt(currentPos - 1) == '/'){
				retVal.append("</outline>");
			}
		}
	}
	private void extractAttributes(int pos) {
		int endPos;	
		String tmp;
		int nextPos;
		String text = "";
		String id = "";
		String checkChildrenValue = "";
		String classArchive = "";
		String className = "";
		
		String outline = "<outline text=\"";
		String id1 = "\" id=\"";
		String outline2 = "\" checkChildren=\"true\" classArchive=\"http://"+ host +":" + port + path + "/portalAdmin.jar\" className=\"com.bravoria.portal.admin.portalAdminTreeControlUserObject\">";
		String checkChildren = "<context name=\"checkChildren\" value=\"";
		String classArchive1 = "<context name=\"classArchive\" value=\"";
		String className1 = "<context name=\"className\" value=\"";
		String context = "\"/>\r\n";
		
		// tmp stops before the '>' but keeps the '/' of a self-closing tag.
		tmp = rawData.substring(pos,currentPos);
		// tmp will be the tag
		endPos = locateSpace(tmp, 0);
		while (endPos != -1){
			int strBeg = tmp.indexOf('"',endPos + 1);
			if (strBeg < 0) break; // no more attributes, as before a self-closing slash
			if (strBeg > 0)			
				nextPos = tmp.indexOf('"',strBeg + 1);
			else
				nextPos = -1;
			// An unterminated value runs to the end of the tag, minus a trailing '/'.
			if (nextPos < 0)
				if (tmp.charAt(tmp.length() - 1) == '/')
					nextPos = tmp.length() - 1;
				else
					nextPos = tmp.length();
			// The name lies between the space and the character before the opening quote, so this
			// assumes name=" with no spaces around '='. Unknown attributes are ignored; a repeated
			// one keeps its last value.
			if (tmp.substring(endPos + 1, strBeg - 1).equalsIgnoreCase("text"))
				text = (tmp.substring(strBeg + 1,nextPos));
			else
				if (tmp.substring(endPos + 1, strBeg - 1).equalsIgnoreCase("id"))
				id = (tmp.substring(strBeg + 1,nextPos));
			else
				if (tmp.substring(endPos + 1, strBeg - 1).equalsIgnoreCase("classArchive"))
				classArchive = (tmp.substring(strBeg + 1,nextPos));
			else
				if (tmp.substring(endPos + 1, strBeg - 1).equalsIgnoreCase("className"))
				className = (tmp.substring(strBeg + 1,nextPos));
			else
				if (tmp.substring(endPos + 1, strBeg - 1).equalsIgnoreCase("checkChildren"))
				checkChildrenValue = (tmp.substring(strBeg + 1,nextPos));

			endPos = locateSpace(tmp, nextPos);
		}

		retVal.append(outline + text + id1 + id + outline2 + "\r\n");

		retVal.append(checkChildren + checkChildrenValue + context + classArchive1 + classArchive + context + className1 + className + context);
	}
	/**
	 * Returns the last space of a run, so several spaces count as one separator; "a  b" from 0
	 * gives 2.
	 */
	private int locateSpace(String run, int pos) {
		int first = run.indexOf(' ',pos);
		if (first > 0 && first + 1 < run.length() && run.charAt(first + 1) == ' ')
			return locateSpace(run, first + 1);
		return first;
	}
	/**
	 * A '<' preceded by a backslash is not a tag start.
	 */
	protected int locateBeginTag(int currentPos){
		int tagLoc = rawData.indexOf('<', currentPos);
        if (tagLoc > 0 && rawData.charAt(tagLoc - 1) == '\\')
            return locateBeginTag(tagLoc + 1);
        else{
            int endTag = rawData.indexOf('>', currentPos + 1);
            if (endTag > 0 && rawData.charAt(endTag - 1) != '\\' && endTag < tagLoc)
                return locateBeginTag(endTag + 1);
        }
        return tagLoc;
	}
	/**
	 * Skips a '>' preceded by a backslash. If an unescaped '<' comes before the '>', the tag
	 * extends to a later '>'.
	 */
	protected int locateEndTag(int currentPos){
		int tagLoc = rawData.indexOf('>',currentPos);
        if (tagLoc > 0 && rawData.charAt(tagLoc - 1) == '\\')
            return locateEndTag(tagLoc + 1);
        else{
            int endTag = rawData.indexOf('<', currentPos+1);
            if (endTag > 0 && rawData.charAt(endTag - 1) != '\\' && endTag < tagLoc)
                return locateEndTag(tagLoc + 1);
        }
        return tagLoc;
	}
}
