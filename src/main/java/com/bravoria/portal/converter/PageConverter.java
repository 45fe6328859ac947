package com.bravoria.portal.converter;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.utils.portalUpdate;
import com.bravoria.services.persistentHash;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * This is the page level converter to convert the javascript links
 * into direct links
 */
public class PageConverter {

    final static String tag1="cript:getPage(";
    final static String tag2=" src=";
    final static String tag3="href=\"http://";    // for links with "http://" in them
    /**
     * Each convert call sets this and buildRelativeURL reads it, so links use the path of the
     * latest call.
     */
    static String webServerPath="";

    public static void convert(File src, File dest, String webPath) {
	webServerPath=webPath;
	StringBuffer sb=new StringBuffer();
	FileWriter fw=null;
	FileReader fr=null;
	try {
	    
            int size=0;
            fr=new FileReader(src);
	    fw=new FileWriter(dest);
	    // The buffer is sized in bytes and a multi-byte charset yields fewer chars, so size counts
	    // what was actually read and the loop stops at end of file.
	    char chars[]=new char[(int)src.length()];
	    for(int n; size<chars.length && (n=fr.read(chars,size,chars.length-size))>0; size+=n);
	    String aString=new String(chars,0,size);
	    
	    //start every index at 0 so that each tag is searched the first time;
	    //an index that becomes -1 is never searched again.
	    int idx1=0, idx2=0, idx3=0, firstidx=-1, srchFrom=0, tmpIdx=0;
	    
            //loop until none of the elements exists.
	    while( !(idx1==idx2 && idx1==idx3 && idx1==-1) ) {
		
		//update idx if necessary
		if(idx1!=-1)
		    idx1=aString.indexOf(tag1,srchFrom);
		if(idx2!=-1)
		    idx2=aString.indexOf(tag2,srchFrom);
		if(idx3!=-1)
		    idx3=aString.indexOf(tag3,srchFrom);
		
		// A missing tag counts as Integer.MAX_VALUE so the minimum picks the earliest real match;
		// when all three are -1, no branch matches and the loop ends.
		tmpIdx=(idx2==-1)?Integer.MAX_VALUE:idx2;
	
		//puting these value into tmpIdx1 and tmpIdx2 
		//so that they won't be negtive numbers 
		//and it works.
		int tmpIdx1=(idx3==-1)?Integer.MAX_VALUE:idx3;
		int tmpIdx2=(idx1==-1)?Integer.MAX_VALUE:idx1;
		
		//get the earliest index
		tmpIdx=Math.min(Math.min(tmpIdx,tmpIdx1),tmpIdx2);
		firstidx=tmpIdx;

		if(firstidx==idx1) {
		    //if the matching element is on the first one
		    //write the previous data into the target file
		    //then call buildURL to build the new URL
		    sb.append(chars, srchFrom, firstidx-srchFrom-7);

                    int endIdx=aString.indexOf("')",firstidx+tag1.length());
		    // Starting 5 past the match skips "cript", and ending 2 past endIdx keeps the closing
		    // "')".
		    String oldURL=aString.substring(firstidx+5,endIdx+2);
		    //call buildURL
		    String newURL=getNewLink(oldURL);
		    srchFrom=endIdx+2;  //for the use in next loop
		    //make sure the file exists before trying to write the name to the target file
		    File thisFolder=src.getParentFile();
		    File newFile=new File(thisFolder,newURL);
		    if(newFile.exists())
			sb.append("=\"").append(newURL);
		    else
			sb.append(aString, firstidx-7, srchFrom);  //keep the link as it was

		} else if(firstidx==idx2) {
		    //if the matching element is on the second one
		    sb.append(chars, srchFrom, firstidx-srchFrom);
		    int tmpIndex=firstidx+tag2.length();
		    int endIndex=0;
		    // The first character after "src=" decides whether the value ends at a quote or at a
		    // space or '>'.
		    boolean useQuote = "\"".equals(aString.substring(tmpIndex,tmpIndex+1));
		    //if there is an assist character, then find the next index,
		    //otherwise, check if it is space or ">"
		    if(useQuote) {
			endIndex=aString.indexOf("\"",tmpIndex+1);
		    } else {
			int tmpZero = aString.indexOf(" ",tmpIndex+1);
			int zero1 = (tmpZero==-1)?Integer.MAX_VALUE:tmpZero;
			int zero2 = aString.indexOf(">",tmpIndex+1);
			endIndex=Math.min(zero1,zero2);
		    }
		    String oldImgName=aString.substring(useQuote?tmpIndex+1:tmpIndex,endIndex);
		    //call buildIMGSRC
		    String newImgName= getNewImg(oldImgName);
		    sb.append(tag2);
		    if(useQuote)
			sb.append("\"");
		    sb.append(newImgName);
		    
		    //put the new searching index to endIdx;
		    srchFrom=endIndex;
		} else if(firstidx==idx3) {
		    //if the matching element is on the third one
		    System.out.println("srchFrom: "+srchFrom+"firstidx:"+firstidx);
		    // The extra 4 copies "href" itself, so a file manager link keeps only the bare
		    // attribute name.
		    sb.append(chars, srchFrom, firstidx-srchFrom+4);
		    int endIndex=aString.indexOf("\"",firstidx+tag3.length());
		    String urlPath=aString.substring(firstidx+11,endIndex+2);
		    if(urlPath.indexOf("/manager/file://")!=-1 || 
			urlPath.indexOf("/manager/file\\x3A\\x2F\\x2F")!=-1) {  //a link into the file manager
			srchFrom=endIndex+1;  //skip the link value up to its closing quote
		    } else {
			// Advancing past "href" keeps the link unchanged and stops the same tag from matching
			// again.
			srchFrom=firstidx+4;  //keep any other link as it is
		    }
		}
	    }
	    sb.append(chars, srchFrom, size-srchFrom);
	    fw.write(sb.toString());
        } catch (IOException ie) {
	    System.out.println("Error: "+ie);
        } finally {
	    if(fr!=null)
		try {fr.close();} catch(IOException ie) {}
	    if(fw!=null)
		try {fw.close();} catch(IOException ie) {}
        }
    }

    public static String getNewLink(String oldlink) {
	// Tokens split on the quote, so getPage('a','','b') gives ":getPage(", "a", ",", ",", "b",
	// ")"; an empty second argument makes the anchor ",".
	StringTokenizer st=new StringTokenizer(oldlink,"'");  //try to get the first one
	st.nextToken();
	String artifact=st.nextToken();
	st.nextToken();    //throw this one out
	String toc=st.nextToken();
	artifact=decodeArtifact(artifact);
	return buildRelativeURL(artifact,toc);
    }
    
    //this methods converts the output of the javascript \x## to printable characters
    //which should convert it back into the artifact name
    public static String decodeArtifact(String artifact) {
	StringBuffer sb=new StringBuffer();
	int oldIdx=0;
	char chars[]=artifact.toCharArray();
	while(true) {
	    int idx=artifact.indexOf("\\x",oldIdx);
	    if(idx==-1)
		break;
	    sb.append(chars,oldIdx,idx-oldIdx);
	    String theOne=artifact.substring(idx+2,idx+4).toUpperCase();
	    // An escape not listed here is dropped with nothing appended; for example "a\x3Ab" becomes
	    // "a:b".
	    if("3A".equals(theOne))
		sb.append(":");
	    else if("5C".equals(theOne))
		sb.append("\\");
	    else if("20".equals(theOne))
		sb.append(" ");
	    else if("3D".equals(theOne))
		sb.append("=");
	    else if("2C".equals(theOne))
		sb.append(",");
	    else if("2E".equals(theOne))
		sb.append(".");
	    oldIdx=idx+4;
	}
	sb.append(chars,oldIdx,chars.length-oldIdx);
	String newArtifact=null;
	try {
	    // This runs after the \x pass, so %xx sequences are decoded too and '+' becomes a space.
	    newArtifact=URLDecoder.decode(sb.toString());
	} catch(Exception e) {         //if decoding fails, the result stays null
	}
	return newArtifact;
    }
    
    public static String getNewImg(String oldimg) {
	int idx=oldimg.indexOf("manager");
	// The offset of 8 skips "manager" and the one character after it, so "img/manager/a.gif" gives
	// "a.gif".
	return idx<0?oldimg:oldimg.substring(idx+8);    //returns only the part after "manager/"
    }

    /**
     * This method builds a relative url path sutiable for a direct file access
     * from the cache file server of the artifact content based on the artifact
     * name and the anchor string
     */
    public static String buildRelativeURL(String artifact, String anchor) {

	//a "," anchor is replaced by the artifact name up to its second ':'
	if(",".equals(anchor)) {
	    // For example, artifact "a:b:c" gives anchor "a\b", which later becomes "a/b"; with fewer
	    // than two ':' the anchor stays ",".
	    int firstIndex=artifact.indexOf(':',0);
	    int lastIndex=artifact.indexOf(':',firstIndex+1);
	    if(lastIndex>0)
		anchor=artifact.substring(0, lastIndex).replace(':','\\');
	}

	//the hashcode is built from the filled artifact path and the anchor, both lower case
	String artRep = TcmlConverter.filterTag(artifact, TcmlConverter.ARTIFACT_REPOSITORY_TAG, PortalConverter.ARTIFACT_REPOSITORY);
	
	anchor = anchor.replace('\\','/');
	
	String filledARep = portalUpdate.fillTemplate(artRep, new nv_type[]{new nv_type("webpath",webServerPath)}, "#!--!");
        // Both parts are lower-cased, and '\' was already turned into '/', so case and separator
        // style map to the same file.
        String hashcode = persistentHash.hashString((filledARep.toLowerCase()+anchor.toLowerCase() ));
	// For example, a hash "0123456789abcdef" gives "../../01/23/6789abcde.htm". Characters 4 and 5
	// are unused, and the hash needs at least 15 characters.
	String hash1=hashcode.substring(0,2);
	String hash2=hashcode.substring(2,4);
	String hash3=hashcode.substring(6,15)+".htm";
	String relativeURL = "../../"+hash1+"/"+hash2+"/"+hash3;
	
	return relativeURL;
    }
}
