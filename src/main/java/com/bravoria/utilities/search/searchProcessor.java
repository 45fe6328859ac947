/*
 * Answers a query from the shared word index. Each lower-cased, whitespace-separated term
 * contributes every link stored for it, so a page matching any term is listed once, in the sorted
 * order of the link strings. The result is assembled as the header, then one filled detail
 * fragment per link or the no-results fragment, then the footer.
 */
package com.bravoria.utilities.search;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class searchProcessor {
	private searchEngineHelper seh;

	public searchProcessor(searchEngineHelper seh) {
		this.seh = seh;
	}


	public String search(String query) {
		StringTokenizer qs = new StringTokenizer(query.toLowerCase());
		// The TreeSet unions the link sets, so a page matching several terms appears once.
		TreeSet urlSet = new TreeSet();
		StringBuffer buffer = new StringBuffer();

		while(qs.hasMoreElements()) {
			String element = (String) qs.nextElement();
			
			if(seh.wordList.containsKey(element))
				urlSet.addAll((SortedSet) seh.wordList.get(element));
		}

		 Iterator iter = urlSet.iterator();
  		 buffer.append(seh.resultHeader);
    	if(urlSet.size()>0) {
     	 while(iter.hasNext()) {
			 buffer.append(fillTemplate(seh.resultDetail, (String) iter.next()));
			 buffer.append("<br>\n");
		 }
  		}
    	else
	     buffer.append(seh.noResults);

  		buffer.append(seh.resultFooter);

  		return buffer.toString();
	}




  /**
   * Example: the template <b><!--!ppheader></b> with link L gives <b>L</b>, while the same
   * template with key x in place of ppheader gives <b></b>.
   */
  private String fillTemplate(String template, String url) {
      StringBuffer filled = new StringBuffer("");
      int index = template.indexOf("<!--!");
      String key = "";

	   // Only the first placeholder is handled; "ppheader" is replaced by the url.
            key = template.substring(index + 5, template.indexOf(">", index + 5));
            filled.append(template.substring(0, index));

            if(key.equals("ppheader"))
		     filled.append(url);




			  filled.append(template.substring(index + 5 + key.length() + 1));
           return filled.toString();
  }


}
