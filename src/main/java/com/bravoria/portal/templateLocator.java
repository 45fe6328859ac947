/*
 * Rewrites an HTML page by walking its tags with the inherited tag scanner, keeping outline and
 * head tags and handling context tags, which can fill in a template path for an artifact. parse
 * drives the scan and shares retVal, rawData and currentPos with processContextTag. The template
 * directory, XML server and password list should be set before parsing, since locateTemplate reads
 * all three.
 */
package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.tree.baseTreePostProcessor;
import com.bravoria.soda.XMLsoda2java;
import com.bravoria.soda.fileSystemService;

public class templateLocator extends baseTreePostProcessor{
	private nv_type[] passwordList;
	private XMLsoda2java xml;
	private String templateDirectory=null;

	public boolean isTemplateDirectorySet() {
		return (templateDirectory!=null);
	}
	
	public void setTemplateDirectory(String t) {
		templateDirectory=t;
	}
	
	public void setXMLServer(XMLsoda2java x) {
		xml=x;
	}
	public void setPasswordList(nv_type[] p) {
		passwordList=p;
	}
	public StringBuffer parse(String html) {
		retVal=new StringBuffer("");
		if (html==null) {
			return retVal;
		}
		rawData=html;

		dataLen = rawData.length();
		currentPos = 0;

		int startPos = locateBeginTag(currentPos);

		// Only text before the first tag is copied; text between later tags is dropped, and a
		// newline is added after each tag that has another one following it.
		if (startPos > 0)
			retVal.append(rawData.substring(currentPos,startPos));

		while (startPos != -1) {
			currentPos = locateEndTag(startPos);
      		
			String tmpStr = rawData.substring(startPos,currentPos+1);
			// Matching is by case-sensitive substring in this order, so a tag containing both
			// "outline" and "context" is treated as outline, and unmatched tags are dropped.
			if (tmpStr.indexOf("outline")!=-1) {
				processOutlineTags(startPos);
				retVal.append(tmpStr);
			} else if (tmpStr.indexOf("context") != -1) {
				processContextTag(startPos);
			} else if (tmpStr.indexOf("head") != -1) {
				retVal.append(tmpStr);
			}

			// Find next begintag
			startPos = locateBeginTag(currentPos);
			if (startPos != -1) {
				retVal.append("\n");
			}
		}

		rawData = null;
		return retVal;
	}

	protected void processContextTag(int startPos) {
		int index;
		int index2;
		int ending;
		int ending2;
		
		String raw = rawData.substring(startPos,currentPos+1);
		
		index=raw.toLowerCase().indexOf("name");
		// Offsets 6 and 7 skip name=" and value=" including the quote; with no closing quote the
		// attribute runs to the end of the tag.
		ending=raw.indexOf('"',index+6);
		if (ending<0)
			ending=raw.length();
		String name = raw.substring(index+6,ending);
		
		index2=raw.toLowerCase().indexOf("value");
		ending2=raw.indexOf('"',index2+7);
		if (ending2<0)
			ending2=raw.length();
		String value=raw.substring(index2+7,ending2);
		
		if (name.equalsIgnoreCase("artifactID")) {
			artifactid = value;
			retVal.append(raw);
			if (!artifactid.equals("1:2:3"))
				gotArtifact=true;

			// The template is written when whichever of the artifactID and empty template tags
			// comes second is reached.
			if (doImage && gotArtifact) {
				writeTemplate();
			}
		} else if (name.equalsIgnoreCase("template")) {
			if (value.equals("")) {
				doImage=true;
				// The tag is split around the empty value so writeTemplate can insert the path
				// between image1 and image2.
				image1=raw.substring(0,index2+7);
				image2=raw.substring(ending2,raw.length());
				if (doImage && gotArtifact) {
					writeTemplate();
				}
			} else {
				retVal.append(raw);
			}
		} else {
			retVal.append(raw);
		}
	}
	
	private void writeTemplate() {
		retVal.append(image1);
		retVal.append(this.locateTemplate(artifactid));
		retVal.append(image2);
		retVal.append("\n");
	}
	
	/**
	 * For "news:42:7" it checks templateDirectory + news/42.htm and returns "news/42", then tries
	 * each ancestor under news, and finally returns templateDirectory + news/42/7.
	 */
	private String locateTemplate(String _artifactid) {
		StringBuffer f = new StringBuffer();
		String artifactid = _artifactid;
		int loc = artifactid.indexOf(":");
		int loc2 = artifactid.indexOf(":", loc + 1);

		String ancestor;
		String ancestorlist;

		String cat = artifactid.substring(0, loc);
		if ( fileSystemService.fileExists( templateDirectory + f.toString() + cat + java.io.File.separator + artifactid.substring(loc + 1, loc2) + ".htm" ) ) {
			return f.toString() + cat + java.io.File.separator + artifactid.substring(loc + 1, loc2);
		}
		// The ancestor list is colon-delimited; the first ancestor with an existing .htm wins.
		ancestorlist = xml.getAncestors(artifactid, passwordList);
		// Loop through (:) delimited list of ancestors
		while (ancestorlist.length() > 0) {
			// get next ancestor
			int xx = ancestorlist.indexOf(":");
			if (xx >= 0) {
				ancestor = ancestorlist.substring(0, xx);
				ancestorlist = ancestorlist.substring(xx + 1);
			} else {
				ancestor = ancestorlist;
				ancestorlist = "";
			}
			if ( fileSystemService.fileExists( templateDirectory + f.toString() + cat + java.io.File.separator + ancestor + ".htm" ) ) {
				return f.toString() + cat + java.io.File.separator + ancestor;
			}
		}
		f = new StringBuffer();
		f.append(templateDirectory);
		f.append(artifactid.replace(':', java.io.File.separatorChar));
		
		return f.toString();
	}
}
