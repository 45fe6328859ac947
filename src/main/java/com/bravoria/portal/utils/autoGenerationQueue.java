package com.bravoria.portal.utils;

import com.bravoria.dataTypes.Queue;
import com.bravoria.portal.portalServer;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Background thread that refreshes portal pages and queues the pages they link to.
 */
public class autoGenerationQueue extends Thread {
	/**
	 * Pending page keys, lowercased, made of the artifact id followed directly by the template
	 * name.
	 */
	private Hashtable que;
	/**
	 * Keys already taken for generation. A key found here is never queued again.
	 */
	private Hashtable doneQue;
	/**
	 * Entries are key`decodedArtid`templateName`level in FIFO order. No field may contain a
	 * backtick or be empty, because StringTokenizer skips empty tokens and the fields would shift.
	 */
	private Queue genQue; //queue of pages to generate
	private static final java.lang.Object critSec  = new Object();
	private static int	idleTime;
	private portalServer myPortal;
	private	int	maxLevels;
	private	int	refresh;
	private boolean notIdle = true ;
	private	boolean hasMoreElements = false;
	private	boolean firstTime;
	private	boolean	childrenOnly;
	private	String session;

/**
 * autoGenerationQueue constructor.
 */
public autoGenerationQueue( portalServer portal, int levels, int _refresh, int _idle, boolean _childrenOnly, String _session) {
	super();
	que = new Hashtable();
	doneQue = new Hashtable();
	myPortal = portal;
//	levels: number of levels to generate; -1 generates until the entire website is generated
	maxLevels = levels;
	refresh = _refresh;
	childrenOnly = _childrenOnly;
	firstTime = true;
	// idleTime is static, so each new queue overwrites the idle limit for all instances.
	idleTime = _idle;
	session = _session;
	genQue = new Queue();
}
/**
 * Takes the next entry from the generation queue and marks it as done.
 * @return String[] artifact id, template name and level
 */
private String[]
getNextPage()
{
	String artidNamePair;
	artidNamePair = (String)genQue.getFront();
	String idName[] = new String[3];

	// The first token is the pending key. Moving it to doneQue here means later links back to this
	// page are ignored.
	StringTokenizer st = new StringTokenizer(artidNamePair,"`");
	deQueue(st.nextToken());

	idName[0] = st.nextToken(); //artid
	idName[1] = st.nextToken(); //name
	idName[2] = st.nextToken();	//level
return idName;
}
/**
 * Checks whether the AUTO generation queue has been idle too long.
 *
 * If the queue is empty and idleTime has elapsed since idleStart, return -1 to signal
 * inactivity. If the queue is empty and idleStart is 0, return the current time in
 * milliseconds so that the idle timer can be started. Otherwise return 0.
 */
private long
setIdle( long idleStart )
{
	long currentTime;

	currentTime = System.currentTimeMillis();
	//if there are no elements in the queue
	if ( que.isEmpty() ) {
		// if the duration elapsed since idleStart is >= idleTime
		System.out.println( "Has no elements" + (currentTime - idleStart) + "-" + idleTime);
		if ( (currentTime - idleStart) >= idleTime ) {
			// we have been idle too long; we will terminate the thread
			notIdle = false;
			System.out.println("setIdle returns -1");
			return -1;
		}else if ( idleStart == 0 ) {
			// this is the first time we determined we are idle; set idleStart to currentTime and return
			return currentTime;
		}
	}
	System.out.println("setIdle returns 0");
	// else we are not idle
	return 0;
}
/**
 * Queues every page linked from the given page and starts the thread on first use.
 */
public void

	processPage(String page,int level)
{

	// Entries come in triples: artifact id, template name, "child".
	String[] templates = parsePage(page);
	int numElements = templates.length;
	for (int i=0; i<numElements; i+=3) {
		// Names shorter than two characters become "-" so the name field is never empty in the
		// backtick-joined entry. This also catches the "," that extractValues returns for an empty
		// '' name.
		if(  templates[i+1] == null || templates[i+1].equals("") || templates[i+1].length() < 2 )
		{
			templates[i+1] = "-";
		}
		String artIDNameKeyString = new StringBuffer(templates[i])
								.append(templates[i+1]).toString();
		// templates[i+2] - is top or child
		String artIDNameLevelString = new StringBuffer(artIDNameKeyString)
								.append("`")
								.append(decode(templates[i]))
								.append("`")
								.append(templates[i+1])
								.append("`")
								.append(level)
								.toString();
		// parsePage marks every entry "child", so with that parser this passes in both modes.
		if ( (childrenOnly && templates[i+2].equals("child")) || !childrenOnly) {
			// Checking both pending and done keys means each artifact/template pair is generated
			// at most once per queue.
			if ( !isQueued(artIDNameKeyString) && !done(artIDNameKeyString)) {
				queue(artIDNameKeyString);
				genQue.addBack(artIDNameLevelString);
			}
			// Thread.start may be called only once. The thread starts on the first accepted entry
			// even when that entry was a duplicate, and run returns at once if que is still empty
			// then.
			if (firstTime) {
				this.start();
				firstTime = false;
					}
		}
	}

}
/**
 * @return boolean
 * @param artid java.lang.String
 */
private boolean done(String artid) {
	artid = artid.toLowerCase();
	return doneQue.containsKey(artid);
}
/**
 * Requests generation of a page, waits until it is finished and queues its children.
 * @param artid java.lang.String
 */
private void
			genPage(int level,int refresh,String artid, String templName)
{

	//just call PORTAL API
	StringBuffer request = new StringBuffer(templName);
	request.append("`");
	request.append(artid);
	request.append("`");
	request.append(" ");
	request.append("`");
	request.append(myPortal.getAddress());
	request.append("`");
	request.append("no");

	// The first request ends in "no". While the reply contains a meta refresh, the page is polled
	// once a second with "yes" instead. The loop has no limit.
	String returnFileName = myPortal.requestPageWI(request.toString(),"generate:" + session,refresh);
	StringBuffer template_ = new StringBuffer(templName);
	template_.append("`");
	template_.append(artid);
	template_.append("`");
	template_.append(" ");
	template_.append("`");
	template_.append(myPortal.getAddress());
	template_.append("`");
	template_.append("yes");

	while(returnFileName.indexOf("http-equiv=\"refresh\"") != -1){
		try{
			Thread.currentThread().sleep(1000);
		}
		catch(Exception e)
		{
		}

		returnFileName = myPortal.requestPageWI(template_.toString(),"generate:" + session,refresh);
		System.out.print(".");
		System.out.flush();

	}
	System.out.println(" ");

	if (returnFileName.indexOf("authorizationError:") != -1) {
		System.out.println("\t ********* Cannot refresh page - authorization Error *********");
	} else {
		// The error text reported is the content of the first <p xmlns=""> after the marker, up to
		// the next tag. Pages that fail are not scanned for links.
		int genEnd = returnFileName.indexOf("Errors encountered generating");
		if ( genEnd != -1 ) {
			String errStr = returnFileName.substring(genEnd);
			String errStartToken = "<p xmlns=\"\">";
			errStr = errStr.substring(errStr.indexOf(errStartToken)+errStartToken.length());
			errStr = errStr.substring(0,errStr.indexOf("<"));
			System.out.println("\t ********* Cannot refresh page - Generation Error *********");
			System.out.println("\t " + errStr);
			System.out.println("\t **********************************************************");
		} else
		{
			System.out.println("\t ********* Refreshing page completed *********");
			// maxLevels -1 means no depth limit. With maxLevels 1, the start page's links (level
			// 1) are generated but their own links are not.
			if ( level < maxLevels || maxLevels == -1) {
				// processPage runs on this thread, so the new entries are in que before run tests
				// it again.
				processPage(returnFileName,level+1);
			}
		}
	}
	System.out.println(" ");
}
/**
 * Collects artifact id, template name and "child" for every getPage call in the page.
 */
private String[]
	parsePage(String page)
{
	String _getPage = "function getPage";
	String getPage = "t:getPage";
	String leftParenthesis = "(";
	String token = ")";
	String[] _return;
	Vector	result = new Vector();
	String genPRM;
	int temp, end, fct1,tfct;

	// Without "function getPage", no links are taken. The call search starts there, and
	// "t:getPage" matches the tail of "javascript:getPage".
	fct1 = page.indexOf(_getPage);
	if (fct1 == -1) return new String[0];
	tfct = fct1;
	while (tfct != -1){
		tfct = page.indexOf(getPage,tfct);
		if ( tfct == -1 ) continue; //no more getPage functions
		temp = page.indexOf(leftParenthesis,tfct);
		end  = page.indexOf(token,temp);
		// Skips the parenthesis and opening quote. getPage('a1','t1','','','','','1') gives
		// a1','t1','','','','','1'.
		genPRM = page.substring(temp + 2,end);
		_return = extractValues(genPRM);
		result.addElement( _return[0]);
		result.addElement( _return[1]);
		result.addElement("child");
		// Resume after the closing parenthesis so the same call is not matched again. An argument
		// containing ")" ends the match early.
		tfct = end;

	}
	_return = new String[result.size()];
	result.copyInto(_return);
return _return;
}
/**
 * Extracts the artifact id and template name from the getPage arguments.
 */
private	String[]
extractValues(String par)
{

	String[] args = new String[2];
	// Tokens alternate value and separator: a1 , t1 , ... An empty '' template name yields "," as
	// args[1], since empty tokens are dropped.
	StringTokenizer param = new StringTokenizer(par,"'",false);
	args[0] = new String(param.nextToken());			//artId
	param.nextToken();						//ignore
	args[1] = new String(param.nextToken());			//template name
	return args;
}
/**
 * Removes a leading and trailing single quote.
 * @return java.lang.String
 * @param quoted java.lang.String
 */
public String
			unQuote(String quoted)
{
	char chr[] = quoted.toCharArray();
	// Quotes become spaces and are trimmed, so whitespace at either end goes too.
	if ( chr[0] == '\'') chr[0] = ' ';
	if ( chr[chr.length -1] == '\'') chr[chr.length - 1] = ' ';
	return new String(chr).trim();
}
		/**
		 * Returns the value 0 to 15 of a hex digit. Any other character counts as 0.
		 */
		char convertfromhex(char x)
		{
			char y = x;
		    if ('0' <= y && y <= '9')
			y = (char)(y - '0');
		    else{if ('A' <= y && y <= 'F')
					y = (char)(y - 'A' + 10);
				 else
					 if ('a' <= y && y <= 'f')
						 y = (char)(y - 'a' + 10);
					 else{
							y=0;
							return y;
						}
				}

			return y;
		}
// resolves \xHH, octal \ooo and other backslash escapes
private String decode(String in)
{
		if (in == null || in.equals("") ) return "";
		final int zeroChar = '0';
        final int NL = '\\';
        int out = 0;
		int len = in.length();
        // Output is never longer than input. Unused slots stay '\0', and the final trim strips
        // them along with spaces at either end.
        char obuf[] = new char[len];
        char ibuf[] = in.toCharArray();
        char inChar;

        for (int i = 0; i < len; i++) {
            inChar = ibuf[i];
			// Any escaped character other than x or a digit stands for itself, so \\ yields one
			// backslash.
			if (inChar == NL){
				char next;
				i++;
				next = ibuf[i];
				if (next == 'x'){
					i++;
					// \x takes exactly two hex digits: \x41 gives (4<<4)+1 = 65.
					char cx = convertfromhex(ibuf[i]);
					i++;
					cx <<= 4;
					cx += convertfromhex(ibuf[i]);
					obuf[out++] = cx;

				}
				else if(Character.isDigit(next)){
						// A digit starts an octal escape of exactly three digits: \101 gives
						// (1*8+0)*8+1 = 65.
						int first = (char)(next - zeroChar);
						i++;
						int second = (char)(ibuf[i] - zeroChar);
						i++;
						int third = (char)(ibuf[i] - zeroChar);
						int TTHREE = 3;
						first <<= TTHREE;
						first += second;
						first = (first << TTHREE) + third;
						obuf[out++] = (char)(first);
					 }
					 else
						 obuf[out++] = next;
			}
			else{
				obuf[out++] = inChar;
			}

        }
		return String.valueOf(obuf).trim();
}
/**
 *
 * Queue now only has elements that are pending generation.
 *
 */
public boolean
							isQueued(String guid)
{
	guid = guid.toLowerCase();
	return que.containsKey(guid);
}
/**
 * @return boolean
 * @param guid java.lang.String
 */
public boolean
		stillQueued(String guid) {
		return isQueued(guid.toLowerCase());
}
/**
 * Marks a page as pending generation.
 * @param guid java.lang.String
 */
public void
			queue(String guid)
{

	guid = guid.toLowerCase();
	que.put(guid,guid);
	hasMoreElements = true;
}
/**
 * Moves a page from pending to done.
 * @param guid java.lang.String
 */

public void
			deQueue(String guid)
{
	guid = guid.toLowerCase();
	que.remove(guid);
	doneQue.put(guid,guid);
}
/**
 * Generates queued pages until the queue is empty.
 */
public void run() {
	String [] idName = new String[3];

    System.out.println(" ");

	// que is tested rather than genQue. getNextPage empties que for the last page, but genPage
	// refills it with that page's links before the next test.
	while ( !que.isEmpty() ) {

			idName = getNextPage();
			int level = Integer.parseInt(idName[2]);

			System.out.println( "Refreshing page" );
			System.out.println("\t Artifact ID " + idName[0]);
			System.out.println("\t Template Name " + idName[1]);

			genPage(level,refresh,idName[0], idName[1]);

	} //end while()
	stop();
}
}
