package com.bravoria.portal.utils;

import com.bravoria.portal.portalServer;

/**
 * Generates a start page and, through autoGenerationQueue, the pages below it.
 */
public class portalGenerate {
	private	int	refreshInterval;
	private	int	levels;
	private	portalServer myPortal;
	private autoGenerationQueue generationQueue = null;
	private String artifact_id;
	private String templateName;
	private	int	idle;
	private boolean	childrenOnly;
	private	String session;
/**
 * portalGenerate constructor.
 */
public portalGenerate(portalServer server, int levs, int refresh, String aid, String tName, int myIdle, boolean children, String token)
{
	super();
	this.myPortal = server;
	this.refreshInterval = refresh;
	this.levels = levs;
	this.artifact_id = aid;
	this.templateName = tName;
	this.idle = myIdle;
	this.childrenOnly = children;
	this.session = token;
}
/**
 * Requests generation of the start page and queues its children as level 1.
 */
protected void
			genPage(int level,int refresh,String all,String t)
{
	//just call PORTAL API

	StringBuffer request = new StringBuffer(t);
	request.append("`");
	request.append(all);
	request.append("`");
	request.append(" ");
	request.append("`");
	myPortal.getAddress();
	request.append(myPortal.getAddress());
	request.append("`");
	request.append("no");
	String returnFileName = myPortal.requestPageWI(request.toString(),"generate:" + session,refresh);
	// Same test as in start, so generationQueue is used only when it was created.
	if ( (level > 0) || (level == -1) ) {
		// The start page key is marked done first so links back to it are not regenerated. The key
		// is artifact id followed by template name, as processPage builds it.
		generationQueue.deQueue(all+t);
		generationQueue.processPage(returnFileName,1);
	}
}
/**
 * Starts generation and waits until the generation queue has finished.
 */
public void
			start()
{
	if ( levels > 0 || levels == -1) {
		generationQueue = new autoGenerationQueue(myPortal,levels,refreshInterval,idle,childrenOnly,session);
	}

	genPage(levels,refreshInterval,artifact_id,templateName);

	// If processPage never started the thread, isAlive is false and this returns at once.
	// Otherwise it polls every second until run ends.
	while ( (generationQueue !=null) && generationQueue.isAlive()) {
			try {
				Thread.currentThread().sleep(1000);
			} catch (Exception e) {}
	}

}
}
