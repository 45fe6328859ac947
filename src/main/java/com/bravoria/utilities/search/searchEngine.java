package com.bravoria.utilities.search;

public class searchEngine {
    private searchProcessor mySP;
    private searchEngineHelper mySEH;
    private indexer myIndexer;

    /**
     * searchEngine constructor.
     * @param directoryName State directory; its "logs" subdirectory holds the index data.
     * @param browseTemplate Value filled into the "url" placeholder of the result header.
     */
    public searchEngine (String directoryName, String browseTemplate) {
    	mySEH = new searchEngineHelper(directoryName, browseTemplate);
    	mySEH.restore();
    	myIndexer = new indexer(mySEH, (new StringBuffer()).append(directoryName).append(java.io.File.separator + "logs").toString());
    	mySP = new searchProcessor(mySEH);
    }


/**
 * Queues a page for indexing.
 */
  public void index(String uid, String nodeType, String fileContent) {
	myIndexer.queue(new indexElement(uid, nodeType, fileContent));
  }

/**
 * search.
 * @return the result page for the query.
 */
  public String search(String query) {
	return mySP.search(query);
  }


  public void persist() {
  	mySEH.persist();
  }

}
