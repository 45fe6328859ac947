/*
 * Holds the search state shared with the indexer and the query side: the exclusion words, the
 * word-to-links table and the link-to-words table. These live in static fields that each
 * constructor call resets. The constructor also loads four result-page fragments from a fixed web
 * folder and fills the header's url placeholder with the browse template. restore() and persist()
 * read and write the exclusion list as one word per line under the state directory's logs folder.
 */
package com.bravoria.utilities.search;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.soda.fileSystemService;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class searchEngineHelper {
	/**
	 * These fields are static, so every instance and the indexer thread share one set of tables;
	 * creating a new searchEngineHelper replaces them for all users.
	 */
	public static HashSet exclusionSet;
	public static Hashtable wordList;
	public static Hashtable urlList;
	public String resultHeader;
	public String resultFooter;
	public String resultDetail;
	public String noResults;
	private static String stateDirectory;

	public searchEngineHelper (String directoryName, String browseTemplate) {
		exclusionSet = new HashSet();
		wordList = new Hashtable();
		urlList = new Hashtable();
		stateDirectory = directoryName;

		nv_type[] nvt = new nv_type[1];
		nvt[0] = new nv_type("url", browseTemplate);

		String path = "";
		try {
			// Resolved against the process working directory; if resolution throws, path stays
			// empty and each fragment is looked up as File.separator followed by its file name.
			path = new File("./../../jakarta-tomcat/webapps/projectconsole").getCanonicalPath();
		}
		catch(Exception e) {
			System.out.println("Could not locate the web folder");
		}

	  // Only the header is filled here; searchProcessor fills the detail fragment separately for
	  // each result.
	  resultHeader = fillTemplate(getPage((new StringBuffer()).append(path).append(File.separator + "resultHeader.htm").toString()), nvt, "<!--~!");
	  resultFooter = getPage((new StringBuffer()).append(path).append(File.separator + "resultFooter.htm").toString());
	  resultDetail = getPage((new StringBuffer()).append(path).append(File.separator + "resultDetail.htm").toString());
	  noResults = getPage((new StringBuffer()).append(path).append(File.separator + "noResults.htm").toString());
	}




	protected String getPage(String path) {
		return fileSystemService.getFile(path);
	}

  public void restore() {
  restoreExclusions();
  }


    private void restoreExclusions() {
  	String content = fileSystemService.getFile((new StringBuffer()).append(stateDirectory).append(File.separator + "logs" + File.separator + "searchengineExclusions.dat").toString());
  	// Blank lines yield no token, so they add nothing to the set.
  	StringTokenizer cst = new StringTokenizer(content, "\n");

  	while(cst.hasMoreElements())
   	 exclusionSet.add((String) cst.nextElement());
  }


	private void persistExclusions() {
		Iterator iter = exclusionSet.iterator();
		StringBuffer buffer = new StringBuffer();

		while(iter.hasNext()) {
		 buffer.append((String) iter.next());
		 buffer.append("\n");
		}

		// Writes each word followed by a newline, which is what restoreExclusions splits on;
		// HashSet iteration gives no fixed order.
		fileSystemService.writeFile(buffer.toString(), (new StringBuffer()).append(stateDirectory).append(File.separator + "logs" + File.separator + "searchengineExclusions.dat").toString());
	}



  public void persist() {
  	persistExclusions();
  }


/* fillTemplate(template, nvt, startDeliminator)
 * Each placeholder in the template is the start delimiter followed by a key and a closing '>'.
 * It is replaced by the values of all nvt entries whose name matches the key, comma separated.
 */
    public static String fillTemplate(String template, nv_type[] nvt, String startDeliminator) {
      StringBuffer filled = new StringBuffer("");
	  int fillIndexStart = 0;
	  int fillIndexEnd = 0;
      int index = template.indexOf(startDeliminator);


	  boolean firstOccurence = true;
      boolean keyFound = false;
	  int fillIndexIncrement = 0;
      int templateSize = nvt.length;

       // Example with the delimiter <!--~!: the template A<!--~!url>B with one entry url=x yields
       // key url. The code copies A, appends x, then appends the text after '>' to give AxB. Two
       // url entries x and y would give Ax, yB, and a key with no matching entry simply
       // disappears.
       while(index!=-1) {

         fillIndexEnd = template.indexOf(">", index + startDeliminator.length());
         String key = template.substring(index + startDeliminator.length(),fillIndexEnd);

          if(firstOccurence) {
            firstOccurence = false;
            filled.append(template.substring(0, index));
            }
          else {
	    	fillIndexEnd = index;
	    	// Copies the text between the previous placeholder's '>' (fillIndexStart plus the key
	    	// length) and this placeholder.
	    	filled.append(template.substring(fillIndexStart + fillIndexIncrement + 1, fillIndexEnd ));
          }

         for(int i=0;i<templateSize;i++) {
           // Keys match case-insensitively, and only the entry names are trimmed.
           if(key.equalsIgnoreCase(nvt[i].name.trim())) {
             if(!keyFound) {
                 filled.append(nvt[i].value);
                 keyFound = true;
            }
            else {
               filled.append(", ");
               filled.append(nvt[i].value);
			  }
		   }
	    }


		 // done with one k-v element in the template; prepare for the next
        keyFound = false;
        fillIndexStart = index + startDeliminator.length();
		fillIndexIncrement = key.length();
        index = template.indexOf(startDeliminator, fillIndexStart);
      }

     // With no placeholder at all, the whole template is returned unchanged.
     filled.append(template.substring(firstOccurence ? 0 : fillIndexStart + fillIndexIncrement + 1));
     return filled.toString();
  }
}
