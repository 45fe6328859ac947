package com.bravoria.authorization;

import com.bravoria.dataTypes.nv_type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
*	This class is used by internalAuthorizationService for each authorization request.
*	It is used to get the module-specific authorization text either in Html or
*	text format, do the authorization, and provide authorization responses.
*	@aggregation composed 1..1 com.bravoria.authorization.internalAuthorizationService
*/

public class authorizationObject {

	private String module;
	/**
	 * Shared by every instance and set through setAuthorizationService; authorize() needs it set
	 * before the first call.
	 */
	private static authorizationServiceInterface authService;
	private authenticationResponse authResponse;
	private String type;
	/**
	 * Counts construct calls. Above 1, getMessage adds a failed-attempt note, and both authorize
	 * methods pass the count on.
	 */
	private int authCount = 0;
	private String text = "";
	private String callID = "";
	private String status = "";

	/**
	 * Set by setWeb and shared by all instances. buildHtml calls port.trim(), so setWeb must run
	 * before the first getHtml.
	 */
	private static String host;
	private static String port;
	private static String path;

	/**
	 * Templates are cached across all instances and loaded together under the class lock in
	 * buildHtml.
	 */
	private static String footer;
	private static String detail;
	private String sessionDefining;
	private static String totalFailure;
	private static String header = null;

	private String value = "";
	private boolean edit = false;
	
	/**
	 * Parallel to the item list from getItems: one Boolean per item, and an nv_type in
	 * optionsValue only for items whose Boolean is true.
	 */
	private Vector options = new Vector();
	private Vector optionsValue = new Vector();

	public static void setWeb(String h, String p, String pa) {
		
		host = h; port = p; path = pa;

	}
//	=========================================================================
//	getTotalFailure	=> 
//
//	Description	: Returns the total failure template
//
//	Arguments	: none
//=========================================================================

	static String getTotalFailure() {
		
		// An IOException inside connect comes back as "Error loading resource", which buildHtml
		// treats as a reason to reload. Other exceptions leave "".
		String webFile = "http://" + host + ":" + port + path + 
				"/authorize/?operation=locate&resource=totalfailure";		
		String ret = "";
		
		try {
			ret = connect(new URL(webFile));	
		} catch (Exception e) {
			System.out.println("Problem getting header");
		}
		return ret;
		
	}
//	=========================================================================
//	getHeader	=> 
//
//	Description	: Returns the header template
//
//	Arguments	: none
//=========================================================================

	static String getHeader() {
		
		String webFile = "http://" + host + ":" + port + path + 
				"/authorize/?operation=locate&resource=header";		
		String ret = "";
		
		try {
			ret = connect(new URL(webFile));	
		} catch (Exception e) {
			System.out.println("Problem getting header");
		}
		return ret;
		
	}
//	=========================================================================
//	getFooter	=> 
//
//	Description	: Returns the footer template
//
//	Arguments	: none
//=========================================================================

	static String getFooter() {
		
		String webFile = "http://" + host + ":" + port + path + 
				"/authorize/?operation=locate&resource=footer";	
		String ret = "";
		
		try {
			ret = connect(new URL(webFile));	
		} catch (Exception e) {
			System.out.println("Problem getting footer");
		}
		return ret;
		
	}
//	=========================================================================
//	getDetail	=> 
//
//	Description	: Returns the detail template
//
//	Arguments	: none
//=========================================================================

	static String getDetail() {

		String webFile = "http://" + host + ":" + port + path + 
				"/authorize/?operation=locate&resource=detail";			
		String ret = "";
		
		try {
			ret = connect(new URL(webFile));	
		} catch (Exception e) {
			System.out.println("Problem getting detail");
		}
		return ret;

	}

//	=========================================================================
//	isSessionDefining	=> 
//
//	Description	: used to check for return being session defining
//			  ProjectConsole connection for example
//
//	Arguments	: none
//=========================================================================

	public String isSessionDefining() {
	
		return sessionDefining;
	
	}

//	=========================================================================
//	buildResponse	=> == getText
//
//	Description	: set up to give the correct response
//
//	Arguments	: String
//=========================================================================

	private String buildResponse(String s) {

		// Inserts the callID attribute before the first '>', e.g. <a status="ok">... becomes <a
		// status="ok" callID="7" >... The text must contain a '>'.
		int x = s.indexOf(">");
		return s.substring(0, x) + " callID=\"" + callID() + "\" " + s.substring(x);

	}

//	=========================================================================
//	buildHtml  => getHtml
//
//	Description	: Displays the html
//
//	Arguments	: String
//=========================================================================

	private String buildHtml(String s) {

		// The class lock keeps the four static templates from being loaded by two requests at
		// once. They are fetched again while any of them holds the connect error text.
		synchronized (authorizationObject.class) {
			// loaded once, and again while a piece could not be loaded
			if (header == null || (header + footer + detail + totalFailure).indexOf("Error loading resource") >= 0) {
				header = getHeader();
				footer = getFooter();
				detail = getDetail();
				totalFailure = getTotalFailure(); 
			}
		}

		// authResponse is null until authorize runs. After a "Failed" status the whole page is the
		// total failure template, with no fields.
		if (authResponse != null && authResponse.status().equals("Failed")) {
			return totalFailure;
		}

		// Fills the "<!--`!name>" markers in the header. Names are matched ignoring case.
		nv_type [] gh = new nv_type [5];
		gh [0] = new nv_type("message", getMessage(s));
		gh [1] = new nv_type("callID", callID());
		gh [2] = new nv_type("host", host);
		
		// Port 80 gives an empty value so the template's URL carries no port. Any other port
		// becomes ":8080" style.
		if (port.trim().equals("80")) {
			gh [3] = new nv_type("port", ""); // 80 is default
		} else {
			gh [3] = new nv_type("port", ":" + port); // not default
		}
		
		gh [4] = new nv_type("path", path);


		// One array is reused for every item, and each loop pass overwrites all of its values.
		nv_type [] gd = new nv_type [5];
		gd [0] = new nv_type("name", "name");
		gd [1] = new nv_type("nameU", "name");
		gd [2] = new nv_type("type", "type");
		gd [3] = new nv_type("value", "value");
		gd [4] = new nv_type("edit", "edit");

		StringBuffer sb = new StringBuffer();

		sb.append(fillTemplate(header, gh, "<!--`!"));

		// getItems replaces options and optionsValue, so it must run before io and iv are created.
		// Otherwise those iterators walk the previous vectors.
		Iterator ie = getItems(s).iterator();
		Iterator io = options.iterator();	
		Iterator iv = optionsValue.iterator();
		// while getitems
		while (ie.hasNext()) {
			String x = (String) ie.next();
			// Item names go into the page, so markup characters are encoded.
			gd [0].value = escapeMarkup(x);
			gd [1].value = escapeMarkup(capitalize(x));

			// A field called "password" in any case is rendered as a password input.
			gd [2].value = (x.equalsIgnoreCase("password")) ? "password" : "text";

			// io advances once per item, and iv only when io gives true, which keeps both lists in
			// step.
			if ( 
				( (Boolean) io.next() ).booleanValue() )  {
				nv_type nv = (nv_type) iv.next();
				// In these pairs, name holds the preset value and value holds the noEdit flag
				// text.
				String v = nv.name;
				// Only "true", ignoring case, gives true. Any other text makes the field editable.
				boolean b = new Boolean( nv.value).booleanValue();

				if (v.length() > 0) {
					gd [3].value = escapeMarkup(v);

				} else {
					gd [3].value = "";
				}

				if (!b) {
					gd [4].value = "";
				} else {
					// Blurring on focus stops the user from typing into a preset field.
					gd [4].value = "  onFocus=\"blur()\" ";
				}
				
			} else {
				
				gd [3].value = "";
				gd [4].value = "";
			} 
			sb.append(fillTemplate(detail, gd, "<!--`!"));
		}

		// The footer is appended without marker substitution.
		sb.append(footer);
		return sb.toString();
			
	}
//	=========================================================================
//	capitalize	=> 
//
//	Description	: capitalize the 1st letter
//
//	Arguments	: String
//=========================================================================

	private String capitalize(String s) {
		
		// Needs a non-empty string. Only the first character is raised, e.g. "user" becomes
		// "User".
		char [] charray = s.toCharArray();
		charray [0] = (s.toUpperCase()).toCharArray() [0];
		return(new String(charray));
		
	}
//	=========================================================================
//	getItems => used by buildHtml
//
//	Description	: populates the list of items needed to authenticate by
//			  parsing the XML doc returned from the external src
//
//	Arguments	: String
//=========================================================================

	private Vector getItems(String source) {
		
		// Reads self-closing tags between the first '>' and </authorizationData>. For example,
		// <authorizationData><user/><password value="x" noEdit="true"/></authorizationData> gives
		// items [user, password], options [false, true] and optionsValue [("x", "true")]. Without
		// the closing tag, y is -1 and the list is empty.
		int x = 0;

		// Reset on every call so the vectors line up with the returned list.
		options = new Vector();
		optionsValue = new Vector();

		Vector ret = new Vector();
		
		x = source.indexOf('>');
		int y = source.indexOf("</authorizationData>");

		while ( (x > 0) && (x < y) ) {
			int z = source.indexOf('<', x);
			if (z < 0) {
				// A value of 0 fails the loop test and ends parsing.
				x = 0;
				continue;
			}
			
			int w = source.indexOf("/>", z);
			if (w > 0) {
				String temp = source.substring(z+1,w);
				
				int noedit = temp.indexOf("noEdit");
				int value = temp.indexOf("value");


				if ( (noedit>0) || (value>0) ) {
					options.add( new Boolean( true ) );
					// With value or noEdit present, the item name is the tag name up to the first
					// space.
					ret.add(temp.substring(0, temp.indexOf(' ')));

					nv_type nv = new nv_type();
					if (value>0) {
						
						// Takes the first quoted string after the word "value".
						int st = temp.indexOf('"', value) + 1;
						int ed = temp.indexOf('"',st);
						nv.name = (temp.substring(st, ed));
					} else {
						nv.name = "";
					}
					
					if (noedit>0) {
						int st = temp.indexOf('"', noedit) + 1;
						int ed = temp.indexOf('"',st);
						nv.value = (temp.substring(st, ed));
					} else {
						// A missing noEdit means the field stays editable.
						nv.value = "false";
					}

					optionsValue.add(nv);

				} else {
					options.add( new Boolean( false ) );
					ret.add(source.substring(z+1,w));
				}
			}
			// When no "/>" is left, w is -1 and the loop ends.
			x = w;
		}
		return ret;
		
	}
//	=========================================================================
//	setAuthorizationService	=> 
//
//	Description	: used to set the authorization service
//
//	Arguments	: authorizationServiceInterface
//=========================================================================

	public static void setAuthorizationService(authorizationServiceInterface s) {
	
		authService = s;
	
	}
//	=========================================================================
//	getType	=> 
//
//	Description	: get the type can be html or text
//
//	Arguments	: none
//=========================================================================

	public String getType() {
	
		return type;
	
	}
//	=========================================================================
//	setType	=>  
//
//	Description	: set the type can be html or text
//
//	Arguments	: String
//=========================================================================

	public void setType(String type) {
	
		this.type = type;
	
	}
//	=========================================================================
//	construct => 
//
//	Description	: the only entry point to construct this object
//
//	Arguments	: String
//=========================================================================

	public void construct(String text) {
	
		// Each call counts as one more attempt on this object.
		this.text = text;
		status = getStatus(text);

		sessionDefining = getSessionDefining(text);
		authCount++;
	
	}

//	=========================================================================
//	getStatus => 
//
//	Description	: reads the quoted status value from the text
//
//	Arguments	: String
//=========================================================================

	private String getStatus(String text) {

		// Returns the first quoted string after the first "status", e.g. <a status="retry"> gives
		// retry. Returns "" if the word is absent.
		int x = text.indexOf("status");
		if (x < 0) {
			return("");
		}
		
		int y = text.indexOf('\"', x);
		return text.substring(y+1, text.indexOf('\"', y+1));

	}

//	=========================================================================
//	getSessionDefining	=> 
//
//	Description	: populate the variable for session defining
//
//	Arguments	: String
//=========================================================================

	private String getSessionDefining(String text) {

		
		// Same rule as getStatus, for "sessionDefining".
		int x = text.indexOf("sessionDefining");
		if (x < 0) {
			return("");
		}
		
		int y = text.indexOf('\"', x);
		return text.substring(y+1, text.indexOf('\"', y+1));
		
	}
//	=========================================================================
//	getMessage	=> 
//
//	Description	: populate the variable for message
//
//	Arguments	: String
//=========================================================================

	private String getMessage(String text) {

		String extra = "";
		
		int x = text.indexOf("message");
		if ( x < 0) {
			return("");
		}

		int x1 = text.indexOf('\"', x);
		int x2 = text.indexOf('\"', x1+1);



		if (authCount > 1) {
			extra = " - <font color=red>Previous attempt failed</font>";
		}

		// "login" and ":login" map to a fixed title. Other messages are encoded before the note is
		// added, so the note's font tag stays markup.
		if (text.substring(x1+1,x2).equals(":login") ||
			text.substring(x1+1,x2).equals("login")
			        ) {
			return("ProjectConsole Logon" + extra);
					
		} else {
			return(escapeMarkup(text.substring(x1+1, x2)) + extra);
		}		
		
	}
//	=========================================================================
//	escapeMarkup	=> 
//
//	Description	: encodes markup characters of an attribute value so it
//			  shows as text in the html page
//
//	Arguments	: String
//=========================================================================

	public static String escapeMarkup(String s) {

		// null is returned as null. Only these four characters are encoded, e.g. a"b becomes
		// a&quot;b.
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();

	}
//	=========================================================================
//	setModule => 
//
//	Description	: protected
//
//	Arguments	: String
//=========================================================================

	protected void setModule(String module) {

		this.module = module;
		
	}

//	=========================================================================
//	getModule => 
//
//	Description	: protected
//			  
//	Arguments	: none
//=========================================================================

	protected String getModule() {

		return module;
		
	}

//	=========================================================================
//	getHtml => 
//
//	Description	: public
//			  uses buildHtml
//
//	Arguments	: none
//=========================================================================

	public String getHtml() {

		return buildHtml(text);
		
	}

//	=========================================================================
//	getText => 
//
//	Description	: public
//			  uses buildResponse
//	Arguments	: none
//=========================================================================

	public String getText() {

		return buildResponse(text);
		
	}
//	=========================================================================
//	key => 
//
//	Description	: public access to key
//
//	Arguments	: none
//=========================================================================

	public String key() {

		// Like isSuccess, getResponse and responseStatus, this needs authorize() to have run.
		// authResponse is null before that.
		return authResponse.key();
		
	}
//	=========================================================================
//	callID => public
//
//	Description	: get
//
//	Arguments	: none
//=========================================================================

	public String callID() {

		return callID;

	}
//	=========================================================================
//	callID => 
//
//	Description	: public
//
//	Arguments	: String
//=========================================================================

	public void callID(String s) {

		this.callID = s;
		
	}
//	=========================================================================
//	authorize => 
//
//	Description	: public
//			  
//	Arguments	: Hashtable
//=========================================================================

	public void authorize(Hashtable gh) {

		// The attempt count lets the service tell a retry from a first try.
		authResponse = 
			new authenticationResponse( authService.authorize(gh, callID(), authCount) );
		
	}
//	=========================================================================
//	checkStatus => 
//
//	Description	: used to get the status for setting the correct message
//
//	Arguments	: none
//=========================================================================

	public String checkStatus() {

		return status;

		
	}
//	=========================================================================
//	authorize => 
//
//	Description	: public 
//			  
//	Arguments	: none
//=========================================================================

	public void authorize() {

		authResponse = 
			new authenticationResponse(authService.authorize(null, callID(), authCount));
		
	}
//	=========================================================================
//	isSuccess => 
//
//	Description	: used by internalAuthorizationService
//			  
//	Arguments	: none
//=========================================================================

	public boolean isSuccess() {

		return authResponse.success();
		
	}

//	=========================================================================
//	getResponse => 
//
//	Description	: public
//			  
//	Arguments	: none
//=========================================================================

	public String getResponse() {

		return authResponse.getResponse();
		
	}
//	=========================================================================
//	responseStatus => 
//
//	Description	: for getting the status
//
//	Arguments	: none
//=========================================================================

	public String responseStatus() {

		return authResponse.status();
	
	}
//	=========================================================================
//	connect => 
//
//	Description	: connects to the external server
//
//	Arguments	: URL
//=========================================================================

	private static String connect(URL url) {

		StringBuffer s = new StringBuffer();
		try {
			
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			// setDefaultUseCaches sets the default for every later URLConnection in the JVM, not
			// only this one.
			connection.setDefaultUseCaches(false);
			
			InputStream in = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(in); 
			BufferedReader br = new BufferedReader(isr);

			String line = br.readLine();
			while ( line != null ) {
				s.append(line + "\n");
				line = br.readLine();
			}

			String ss = s.toString();
	
			in.close();
			isr.close();
			br.close();
			br = null;
			isr = null;
			in = null;
			s = null;
			connection = null;
			System.gc();
			// The body lines are joined with "\n" and the result is trimmed.
			return ss.trim();
	
		} catch( IOException ioe ) {		
			// buildHtml looks for this exact text to decide whether to reload templates, so both
			// must change together.
			return "Error loading resource";
		}

	}
//	=========================================================================
//	fillTemplate => 
//
//	Description	: used by buildHtml
//
//	Arguments	: String, nv_type[], String
//=========================================================================

	private String fillTemplate(String webDoc, nv_type param[], String delim) {
		
		// Replaces each delim+name+">" marker with the values of all params matching the name
		// (ignoring case), joined by ", ". A marker with no match is dropped. With delim "<!--`!",
		// "<p><!--`!host>:x</p>" and host "h", the result is "<p>h:x</p>". Each marker needs a
		// closing '>'. A document with no marker is returned unchanged.
		StringBuffer htmlStart = new StringBuffer("");
	
		int myPosition = 0;
		int pos = webDoc.indexOf(delim);
		boolean first = true;
		boolean success = false;
		String paramName = "";
		int array_length = 0;
		boolean done = false;
	
		array_length = param.length;
	
		while (pos != -1) {
			success = true;
	
			//get the reference name
			paramName = webDoc.substring( pos + delim.length(), webDoc.indexOf(">", pos + delim.length()) );
	
			//compare this parameter to grab a name/value pair clear to this spot
	
			//get everything up to the next delimiter
			if (first) {
				// if first - the whole lead-in is added.
				htmlStart.append(webDoc.substring(0,pos));
				first = false;
			} else {
				// Copies the text between the previous marker's '>' and this marker.
				htmlStart.append(webDoc.substring(webDoc.indexOf(">", myPosition) + 1,pos));
	
			}
	
			for (int jj = 0; jj < array_length; jj++) {
				if ( paramName.equalsIgnoreCase(param[jj].name.trim()) ) {
					if (!done) {
						htmlStart.append(param[jj].value);
						done = true;
					} else {
						htmlStart.append(", ");
						htmlStart.append(param[jj].value);
					}
				}
			}
			done = false;
			myPosition = pos + delim.length();
			pos = webDoc.indexOf(delim, myPosition);
		}
		//get the rest of the html page
	
		if (success) {
			// Appends everything after the last marker's closing '>'.
			htmlStart.append(webDoc.substring(myPosition + paramName.length() + 1));
			return htmlStart.toString();
		} else {
			return webDoc;
		}
	
	}

}
