/*
 * Builds an inverted word index on a background thread. queue() pushes pages onto a shared Queue
 * and marks the indexer dirty. The indexManager thread, started by the constructor, first
 * re-queues every page recorded in the artifact log and then checks the dirty flag every three
 * seconds. For each page it parses the body with the Swing HTML parser through parseCallBack,
 * splits the text into words and drops excluded ones. It then updates searchEngineHelper's urlList
 * (link to word set) and wordList (lower-case word to link set), which the query side reads.
 */
package com.bravoria.utilities.search;

import com.bravoria.dataTypes.Queue;
import com.bravoria.services.Uniquelog;
import com.bravoria.soda.fileSystemService;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class indexer {

	private boolean isDirty = false;
	private indexManager myManager;
	private ParserDelegator myParser;
	private Queue elementQue;
	private searchEngineHelper seh;

	public indexer(searchEngineHelper seh, String persistDirectory) {
		this.seh = seh;
		elementQue = new Queue();
		myManager = new indexManager(this, persistDirectory);
		myParser = new ParserDelegator();
		myManager.start();
	}


	 public void queue(indexElement element) {
	  	elementQue.push(element);
		// Tells the polling thread there is work; the flag is cleared only after handleQue has
		// drained the queue.
		isDirty = true;
	}



   /**
    * Collects text for one element during one parse; a fresh instance is made per page, so
    * textCount starts at zero each time.
    */
   public static class parseCallBack extends HTMLEditorKit.ParserCallback {
   	  private final indexer owner;

	  public parseCallBack (indexer owner, indexElement element) {
	    this.owner = owner;
	          textCount = 0;

	    this.element = element;
	  }

      int textCount;
	  private indexElement element;
	  public void handleText(char data[], int pos) {
	    // the first text fragments make up the display name
	    if(textCount<4) {
	    	// The first four fragments are joined with no separator, so fragments Home and Page
	    	// give HomePage.
	    	element.displayName = (new StringBuffer()).append(element.displayName).append(new String(data)).toString();
	    	textCount++;
	    }

	    // Every fragment, including the first four, is kept for massageList to tokenize.
	    element.textComponents.add(new String(data));
	  }

	}


   /**
    * Background thread that restores and then drains the indexer's queue; its loop has no exit.
    */
   protected static class indexManager extends Thread {
   	  private final indexer owner;
	  private Uniquelog artifactLog;
	  private boolean initialized;

   	  public indexManager(indexer owner, String persistDirectory) {
   	  	this.owner = owner;
   	  	this.initialized = false;
	    this.artifactLog = new Uniquelog(persistDirectory, "aid.dat", true);
   	  }



	  public void run() {
  		String fileContent = "";
  		String fullArtifactName = "";
  		String nodeType = "";

   	  	// Runs once per thread. Each log entry has the form name,type and is split at the last
   	  	// comma, so the entry a,b,page yields artifact id a,b and template page. The value the log
   	  	// holds for the entry is passed to getFile to load the page text.
   	  	if(!initialized) {
   	  		artifactLog.restore();
   	  		initialized = true;
	        Enumeration e = artifactLog.getEntries();
	  		while(e.hasMoreElements()) {
		        String element = (String) e.nextElement();
				fileContent = fileSystemService.getFile(artifactLog.findEntry(element));
		        int index = element.lastIndexOf(",");
		        nodeType = element.substring(index+1, element.length());
		        fullArtifactName = element.substring(0, index);

		        indexElement queuedElement = new indexElement(fullArtifactName, nodeType, fileContent);
		        owner.queue(queuedElement);
	  		}
	  		// Released after the restore; the initialized flag keeps this block from running
	  		// again.
	  		artifactLog = null;
	  		fileContent = null;
	  		nodeType = null;
   	  	}

   	  	/* Run the index manager. */
   	  	while(true) {

   	  		// Polling rather than blocking on the queue, so new work is picked up within about
   	  		// three seconds.
   	  		if(owner.isDirty)
   	  			handleQue();

   	   		// Interrupts are swallowed, so interrupting the thread does not stop the loop.
   	   		try { sleep(3000); } catch (InterruptedException e) {}
   	  	}
   	  }

   	  private void handleQue() {
   	  	// The size is re-read after each element, so pages queued while this loop runs are handled
   	  	// in the same pass.
   	  	int queLen = owner.elementQue.size();

   	  	while(queLen>0) {
   	  		indexElement element = ((indexElement) owner.elementQue.pop());

            /* Determine location of content in artifact. Index all that text.*/
            int bodyStart = element.webpage.indexOf("<body");
            // A page lacking a lower-case <body, a '>' after it, or </body> is popped and dropped
            // without indexing; the match is case-sensitive.
            if(bodyStart<0) {
            	queLen = owner.elementQue.size();
          		continue;
            }

            element.visibleRangeStart = element.webpage.indexOf(">", bodyStart);
            if(element.visibleRangeStart<0) {
            	queLen = owner.elementQue.size();
          		continue;
            }

            element.visibleRangeEnd = element.webpage.indexOf("</body>", bodyStart);
            if(element.visibleRangeEnd<0) {
            	queLen = owner.elementQue.size();
          		continue;
            }

            // Only the text strictly between the body tag's '>' and </body> is parsed, so <body
            // id=x>Hi</body> parses Hi. The true argument tells the parser to ignore charset
            // directives.
            try { owner.myParser.parse(new StringReader((element.webpage.substring(element.visibleRangeStart + 1, element.visibleRangeEnd))), new parseCallBack(owner, element), true);}
            catch(IOException e) {}


            // Order matters: words are tokenized and filtered before setOldWordSet compares them
            // with the page's previous set, and that comparison must run before urlList.put below
            // replaces the previous set.
            massageList(element);
            removeExcludedWords(element);
            setOldWordSet(element);

            // The anchor from url() is the key, so re-indexing the same template and artifact id
            // overwrites the earlier entry.
            owner.seh.urlList.put(element.url(), element.validWordList);
            // Stale words are unlinked first and every current word is linked afterwards, so a
            // word present in both versions stays linked.
            removeOldWordUrlPairs(element.oldWordList, owner.seh.wordList, element.url());
            addNewWordUrlPairs(element.validWordList, owner.seh.wordList, element.url());

   	  		queLen = owner.elementQue.size();
   	  	}

    		owner.isDirty = false;
   	  }



      /**
       * For each stale word, removes this link from the word's link set, and removes the word
       * entirely once no link remains, so searches for it find nothing.
       */
      private void removeOldWordUrlPairs(SortedSet oldWordList, Hashtable wordList, String url) {
	  	Iterator iter = oldWordList.iterator();
	  	synchronized(oldWordList) {
	  	 while(iter.hasNext()) {
	  		String word = ((String) iter.next()).toLowerCase();
	  		SortedSet urlData = (SortedSet) wordList.get(word);


	  		if(urlData!=null) {
	  			urlData.remove(url);

	  			if(urlData.size()==0)
	  				wordList.remove(word);
	  		}
	  	 }
	  	}
      }



      /**
       * Keys are lower-cased to match the lower-cased query terms; a new synchronized set is
       * created the first time a word is seen.
       */
      private void addNewWordUrlPairs(SortedSet validWordList, Hashtable wordList, String url) {
 	  	Iterator iter = validWordList.iterator();
	  	synchronized(validWordList) {
	  	 while(iter.hasNext()) {
 	  		String word = ((String) iter.next()).toLowerCase();
	  		SortedSet urlData = (SortedSet) wordList.get(word);

	  		if(urlData==null)
  		      urlData = Collections.synchronizedSortedSet(new TreeSet());

	  		urlData.add(url);
	  		wordList.put(word, urlData);
	  	 }
	  	}
	  }




     /**
      * Reads the word set stored for this link by the previous indexing; when there is none, as on
      * first indexing, oldWordList stays empty.
      */
     private void setOldWordSet(indexElement element) {
  	  SortedSet urlList = (SortedSet) owner.seh.urlList.get(element.url());


	  if(urlList!=null) {
	  	Iterator iter = urlList.iterator();

	  	synchronized(urlList) {
	  	 while(iter.hasNext()) {
	  		String word = (String) iter.next();
	  		if(!element.validWordList.contains(word))
	  			element.oldWordList.add(word);
	  	 }
	  	}
	  }
    }



      /**
       * Copies each word into validWordList unless it appears in the exclusion set with the exact
       * same case; duplicates collapse in the sorted set.
       */
      private void removeExcludedWords(indexElement element) {
	  	ListIterator iter = element.textComponents.listIterator();

	  	synchronized(element.textComponents) {
	  	 while(iter.hasNext()) {
	  		String word = (String) iter.next();

	  		if(!owner.seh.exclusionSet.contains(word))
	  			element.validWordList.add(word);
 	  	 }
	  	}

	  }



	  /**
	   * Makes three passes: it splits fragments on the characters in pnc, adds the parts of each
	   * token split on '+', '-' and '/', and then drops tokens shorter than two characters.
	   * Example: the fragment "well-known, a" gives well-known and a, the second pass adds well
	   * and known, and the third pass removes both copies of a.
	   */
	  private void massageList(indexElement element) {
	  	List uniqueWords = Collections.synchronizedList(new LinkedList());
	  	String pnc = "`~@#$%^&*()_=[]\\{}|;':\",.<>? ";
        String word;

	  	ListIterator iter = element.textComponents.listIterator();

	  	synchronized(element.textComponents) {
    	 while(iter.hasNext()) {
	  		word = (String) iter.next();
	  		StringTokenizer wt = new StringTokenizer(word, pnc);
	  		while(wt.hasMoreElements())
		  		uniqueWords.add((String) wt.nextElement());
 	  	 }
	  	}

	  	iter = uniqueWords.listIterator();
	  	while(iter.hasNext()) {
 	  		word = (String) iter.next();
 	  		// ListIterator.add inserts after the current token and before the cursor, so the added
 	  		// parts are not visited again in this loop. A token with none of these characters is
 	  		// added once more as itself.
 	  		StringTokenizer wt = new StringTokenizer(word, "+-/");
	  		while(wt.hasMoreElements())
		  		iter.add((String) wt.nextElement());
	  	}

	  	iter = uniqueWords.listIterator();
	  	while(iter.hasNext()) {
 	  		word = (String) iter.next();
 	  		if(word.length()<2)
 	  			iter.remove();
	  	}

	  	// textComponents now holds words rather than raw fragments, which removeExcludedWords
	  	// relies on.
	  	element.textComponents = uniqueWords;
	 }



   }

}
