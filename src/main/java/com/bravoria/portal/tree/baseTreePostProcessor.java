package com.bravoria.portal.tree;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.utilities.stringUtilities;

/**
 * Fills the template, then copies outline, context and head tags one per line. An image
 * placeholder context gets a path built from the outline's artifactID.
 */
public class baseTreePostProcessor implements treePostProcessor{
	protected StringBuffer retVal;
    protected int currentPos;
    protected int dataLen;
    protected String rawData; 
    /**
     * Per-outline state, cleared only by a closing outline tag; a self-closing one leaves it
     * unchanged.
     */
    protected boolean outline = false;
    protected boolean gotArtifact = false;
    protected boolean doImage = false;
    protected String artifactid;
    protected String image1;
    protected String image2;

    
    /**
     * Synchronized because parse keeps its state in fields.
     */
    public synchronized String process(String orig, nv_type[] extraData){
        StringBuffer newData = new StringBuffer();
        // The template is filled before scanning, so tag matching sees the substituted text.
        orig = stringUtilities.fillTemplate(orig, extraData, "#!--!", "#");
        newData = parse(orig);
        return newData.toString();
    }
	public StringBuffer parse(String incRawData) {
        retVal = new StringBuffer("");
        if (incRawData == null) return retVal;
        rawData = incRawData;
 		dataLen = rawData.length();
        currentPos = 0;
    
        int beginTag = locateBeginTag(currentPos);
        if (beginTag > 0){
            String sub = rawData.substring(currentPos,beginTag);
            retVal.append(sub);
        }
        while (beginTag != -1) {
            int endTag = locateEndTag(beginTag);
            currentPos = endTag;
            String tmpSub = rawData.substring(beginTag, endTag + 1);
			if (tmpSub.indexOf("outline") != -1){
                processOutlineTags(beginTag);
                retVal.append(tmpSub);
            }
            else if (tmpSub.indexOf("context") != -1)
                processContextTag(beginTag);
            else if (tmpSub.indexOf("head") != -1)
                retVal.append(tmpSub);
            beginTag = locateBeginTag(currentPos);
            if (beginTag != -1) retVal.append("\r\n");
        }
        rawData = null;
        return retVal;
    }
	protected void processOutlineTags(int beginTagPos) {
        if (rawData.charAt(beginTagPos+1) == '/'){
            outline = false;
            gotArtifact = false;
            doImage = false;
        }
        else
            if (rawData.charAt(currentPos - 1) != '/'){
                outline = true;
            }
    }
	protected void processContextTag(int beginTagPos) {
        int beginPos, endPos;
        String tmp;
        // Unlike the outline case, tmp includes the closing '>'.
        tmp = rawData.substring(beginTagPos,currentPos + 1);
        // search for Name=
        beginPos = tmp.toLowerCase().indexOf("name");
        // The +6 skips name=" and the +7 below skips value=", assuming no spaces around '='.
        endPos = tmp.indexOf('"',beginPos + 6);
        if (endPos < 0) // no quotes but well formed
            endPos = tmp.length();
        String name = tmp.substring(beginPos+6,endPos);
        // search for value=        
        beginPos = tmp.toLowerCase().indexOf("value");
        endPos = tmp.indexOf('"',beginPos + 7);
        if (endPos < 0) // no quotes but well formed
            endPos = tmp.length();
        String value = tmp.substring(beginPos+7, endPos);
        if (name.equalsIgnoreCase("artifactID")) {
            artifactid = value;
            retVal.append(tmp);
            gotArtifact = true;
            // artifactID and the image placeholder may come in either order within an outline; the
            // image is written once both are seen.
            if (doImage && gotArtifact)
                writeImage();
        }
        else if (name.equalsIgnoreCase("image")){
            // The placeholder tag is held back: image1 is the tag up to the value, image2 runs
            // from the closing quote on.
            if (value.equals("#!--!image#") || value.equals("<!--image>")){
                doImage = true;
                image1 = tmp.substring(0,beginPos + 7);
                image2 = tmp.substring(endPos,tmp.length());
                if (doImage && gotArtifact)
                    writeImage();
            }
            else
                retVal.append(tmp);
        }else{
            retVal.append(tmp);
        }
    }
	protected void writeImage() {
        retVal.append(image1);
        // image path is built from the first two parts of the artifact id
        if (artifactid.equals("*"))
            artifactid = "start:root:*";
        int p1 = artifactid.indexOf(":");
        int p2 = artifactid.indexOf(":",p1 + 1);
        String placeHolder = artifactid.substring(0,p2);
        placeHolder = placeHolder.replace(':','\\');
        placeHolder += ".gif";
        retVal.append(placeHolder);
        retVal.append(image2);
        retVal.append("\r\n");
    }
	protected int locateBeginTag(int currentPos){
		int tagLoc = rawData.indexOf('<', currentPos);
        if (tagLoc > 0 && rawData.charAt(tagLoc - 1) == '\\')
            return locateBeginTag(tagLoc + 1);
        else
            return tagLoc;
	}
	protected int locateEndTag(int currentPos){
		int tagLoc = rawData.indexOf('>',currentPos);
        // A '>' followed by '"' lies inside a quoted value such as "<!--image>", so the search
        // continues past it.
        if (tagLoc == (rawData.length() - 1)){
            return tagLoc;
        }else{
            if ((tagLoc > 0 && rawData.charAt(tagLoc - 1) == '\\') || rawData.charAt(tagLoc + 1) == '"')
                return locateEndTag(tagLoc + 1);
        }
        return tagLoc;
	}
    protected String fillTemplate(String orig, nv_type[] extraData, String startDel) {
        return stringUtilities.fillTemplate(orig, extraData, startDel, "#");
    }
}
