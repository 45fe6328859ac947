package com.bravoria.portal.utils;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.Uniquelog;
import com.bravoria.services.scriptIO;
import com.bravoria.soda.fileSystemService;
import com.bravoria.tree.tcmlNode;
import com.bravoria.tree.tcmlParser;
import com.bravoria.utilities.directoryFilter;
import com.bravoria.utilities.xmlFilter;

import java.io.File;

/*-----------------------------------------------------
 portalUpdate: automates the generation of the Dynamic Portal site
 generating a refresh.htm based on all the content in aid.dat
 refreshes every 60 minutes(3600000), no users on start pages
 generates one level deep, only children starting from root */
public class portalUpdate {

	/**
	 * Flag/value pairs for portalUpdateEngine. Slots 0 to 13 are fixed here; slots 14 to 19 hold
	 * the credential pairs set by useCommandLineValues.
	 */
	private static String[] generateVals = new String[20];
	private static String argVal = null;

	private static String host;
	private static String port;
	private static String path;

	public static String GENERATED_HTML_PATH = null;
/**
 @param args
 args[0] the full path of the portal.
 Further arguments of the form username=..., password=... or passwordlistfilename=...
 override the defaults in this class
 */
public static void main(String[] args)
{
	// A missing args[0] also lands in the catch and exits with status 1.
	try {
		//get portal path from args[0]
		File argFile = new File(args[0]);
		argVal = argFile.getCanonicalPath();
	}
	catch (Exception e)
	{
		System.out.println("Error getting path.");
		System.exit(1);
	}
				
	// readIni needs argVal, and getDynamicNodes needs the host, port and path that readIni sets.
	readIni();
				
	GENERATED_HTML_PATH = argVal + File.separator + "generated" + File.separator + "html";

	String refreshPath = 	argVal + File.separator + "templates" + File.separator + "start" + File.separator + "refresh.htm";
	String logPath = argVal + File.separator + "logs" + File.separator;
	Uniquelog uniqueLog = new Uniquelog(logPath, "aid.dat", true); //instantiate Uniquelog
	uniqueLog.restore(); //restore from aid.dat
	//format the restored entries as getPage calls
	String strHTMLFile = uniqueLog.FormatLogEntriesAsGetPageFuntions();
	//and write them to the refresh.htm template
	fileSystemService.writeFile(makeValidTemplate(strHTMLFile),refreshPath);

	// refresh.htm lies under templates/start, matching the template start/refresh passed below.
	generateVals[0] = "-dir";
	generateVals[1] = argVal + File.separator + "bin";
	generateVals[2] = "-ini";
	generateVals[3] = "globals.ini";

	generateVals[4] = "level";
	generateVals[5] = "1";
	generateVals[6] = "refresh";
	generateVals[7] = "3600000";
	generateVals[8] = "artifact";

	generateVals[9] =  "start:" + "root:" + "*";
	generateVals[10] = "template";
	generateVals[11] = "start/refresh";
	generateVals[12] = "children";
	generateVals[13] = "true";


	// Must run after the fixed slots are filled and before the engine reads them.
	useCommandLineValues(args);

	portalUpdateEngine.main(generateVals);

}
/**
	Loop through command line arguments and override generateVals if necessary for setting
	username and password values.
*/
private static void
		useCommandLineValues(String[] args)
{
	int argLen;
	String arg;
	String argLow;
	String argSubstring;
	int equalsIdx;

	boolean usernameSet = false;
	boolean passwordSet = false;
	boolean passwordListSet = false;

	argLen = args.length;

	// Ignore the first element because it is portal home
	for (int i=1; i < argLen; i++)
	{
		arg = args[i];
		argLow = arg.toLowerCase();
		// Arguments without '=' are ignored. The key is compared in lowercase, but the value comes
		// from the original argument, so its case is kept. A later duplicate overrides an earlier
		// one.
		if ( (equalsIdx = arg.indexOf('=')) != -1 )
		{
			argSubstring = argLow.substring(0,equalsIdx);
			if ( argSubstring.compareTo("username") == 0 )
			{
				generateVals[14] = "username";
				generateVals[15] = arg.substring(equalsIdx + 1);
				usernameSet = true;
			}
			else if ( argSubstring.compareTo("password") == 0 )
			{
				generateVals[16] = "password";
				generateVals[17] = arg.substring(equalsIdx + 1);
				passwordSet = true;
			}
			else if ( argSubstring.compareTo("passwordlistfilename") == 0 )
			{
				generateVals[18] = "passwordlistfilename";
				generateVals[19] = arg.substring(equalsIdx + 1);
				passwordListSet = true;
			}
		}
	}

	// Each credential pair is always present, with an empty value when not given.
	if ( !usernameSet )
	{
		generateVals[14] = "username";
		generateVals[15] = "";
	}
	if ( !passwordSet )
	{
		generateVals[16] = "password";
		generateVals[17] = "";
	}
	if ( !passwordListSet )
	{
		generateVals[18] = "passwordFileName";
		generateVals[19] = "";
	}
}
/**
 * re-formats log data with valid config info
 * @return java.lang.String
 * @param data java.lang.String
 */
private static String
			makeValidTemplate(String data)
{
	StringBuffer temp = new StringBuffer("<html>\r\n");
	temp.append("<head>\r\n");
	temp.append("<meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">\r\n");
	temp.append("function getPage(art,templ,windowname,childnode,childnodename,iconname,branch){}</head>\r\n");//pages are only parsed for links if they contain "function getPage"
	temp.append("<body>\r\n");
	temp.append("<div>\r\n");
	temp.append(data);//Uniquelog retrieved data
	temp.append("</div>\r\n");
	temp.append("</body>\r\n");
	temp.append("</html>\r\n");

	return temp.toString();
}
/**
 * Clears the contents of a directory
 * @param path java.lang.String
 * @param keep true to keep the given file or directory itself
 */
public static void
			clearpath(String path,boolean keep) {
	String[] list;
	File clear= new File(path);

	if (clear.isDirectory()) {
		list = clear.list();
		// Entries are cleared depth-first because File.delete fails on a non-empty directory. keep
		// true spares only the top path itself.
		for (int i = 0 ; i < list.length; i++) {
				String temp = new StringBuffer(path).append(File.separator).append(list[i]).toString();
				clearpath(temp,false);
		}
		if(!keep) {
			clear.delete();
		}
	}
	else {
		if(!keep) {
			clear.delete();
		}
	}
}
/**
 * turns TCML file data into HTML
 * @return java.lang.String
 * @param xml java.lang.String
 */
 private static String
 			getDynamicNodes(String xml)
 {
	// The argument is a file path. From here on, xml holds the file contents.
	xml = fileSystemService.getFile(xml);
	nv_type[] vars = new nv_type[2];
	// With ip h, portNumber 80 and portalPath /p, webpath becomes h:80/p/.
	vars[0] = new nv_type("webpath", host + ":" + port + path + "/");
	vars[1] = new nv_type("portal_home", argVal);

	tcmlNode tnode = tcmlParser.parse(xml);
	return fillTemplate(processNode(tnode).toString(),vars,"#!--!");
 }

/**
 * creates an html anchor calling getPage for each portal node
 * @return java.lang.StringBuffer
 * @param node com.bravoria.tree.tcmlNode
 */
 private static StringBuffer
 			processNode(tcmlNode node)
 {
	StringBuffer temp = new StringBuffer("");

	if ( node == null) return new StringBuffer("");
	String type = node.getContextValue("nodeType");

	// Only "portal" nodes with both artifactID and template produce an anchor. Children are
	// visited regardless.
	if ( type !=null && type.equals("portal") ) {
		String artif = node.getContextValue("artifactID");
		String template = node.getContextValue("template");
		if ( artif != null && template != null) {
			// Seven quoted arguments containing "t:getPage(", the form
			// autoGenerationQueue.parsePage and extractValues read.
			temp.append(new StringBuffer("<a href=\"javascript:getPage('").append(artif)
			.append("','").append(template).append("','','','','','1')\"></a>\r\n").toString());
		}
	}
	tcmlNode[] children = node.getChildren();
	if (children != null ){
		int size = children.length;
		for (int i = 0; i < size; i++) {
			temp.append(processNode(children[i]));
		}
	}
	return temp;
 }

/**
 * collects the anchors of all xml files below root
 * @return java.lang.String
 * @param root java.lang.String
 */
 private static String
 			traverseTree(String root)
 {
	StringBuffer temp = new StringBuffer("");

	File path = new File(root);
	String[] children = path.list(new directoryFilter());
	String[] xml = path.list(new xmlFilter());
	// A directory's files come before its subdirectories. Paths are joined with a backslash.
	for (int i = 0, size = xml.length; i < size; i++)
	{
		temp.append(getDynamicNodes(root + "\\" + xml[i]));
	}
	for (int i = 0, size = children.length; i < size; i++)
	{
		temp.append(traverseTree(root+"\\"+children[i]));
	}
	return temp.toString();
}
/**
 * Replaces each metaChar + name + "#" placeholder with the values of the
 * matching variables, separated by ", ".
 * @return java.lang.String
 * @param template java.lang.String
 */
public static String
			fillTemplate(String template,nv_type[] variables, String metaChar)
{
	int v,currIndex,lastIndex,endDel;
	currIndex = lastIndex = 0;
	boolean firstOne = true;
	boolean filled = false;
	StringBuffer temp = new StringBuffer("");
	endDel = 0;
	currIndex = template.indexOf(metaChar);
	String var = "";
	int dlen = 0;
	int len = variables.length;
	boolean x = false;
	// "a#!--!x#b" with variables x=1 and x=2 yields "a1, 2b". A name with no matching variable is
	// dropped along with its placeholder.
	while (currIndex !=-1 ) {
		x = true;
		endDel = template.indexOf("#",currIndex + metaChar.length());
		var =  template.substring(currIndex + metaChar.length(),endDel);
		if(firstOne){
			temp.append(template.substring(0,currIndex));
			firstOne = false;
		}
		else{
			// lastIndex + dlen + 1 skips the previous name and its closing "#".
			temp.append(template.substring(lastIndex + dlen + 1,currIndex));
		}
		for (v = 0; v < len;v++){
			if ( var.equalsIgnoreCase(variables[v].name.trim()) )
			{
				if (filled == false){
					temp.append(variables[v].value);
					filled = true;
				}
				else{
					temp.append(", ");
					temp.append(variables[v].value);
				}
			}
		}//for
		filled = false;
		lastIndex = currIndex + metaChar.length();
		currIndex = template.indexOf(metaChar,lastIndex);
		dlen = var.length();
	}//while
	// Without any placeholder, the template is returned unchanged.
	if (x == false){
		return template;
	}
	temp.append(template.substring(lastIndex + dlen + 1));

 return temp.toString();
}

/**
 * read a ini file containing name value pairs
 */
 private static int
 			readIni()
 {
	String iniPath = argVal + File.separator + "bin";
	String name = "globals.ini";
	int status = 0;
	nv_type[] variable;
	scriptIO usage = new scriptIO();
		variable = null;
		variable = usage.readScript(name,iniPath);
		nv_type entry;
		// Names and values are trimmed and matched ignoring case. A later entry overrides an
		// earlier one, and unknown names are ignored.
		for (int g = 0; g < variable.length; g++)
		{
			entry = variable[g];
			entry.name = entry.name.trim();
			entry.value = entry.value.trim();
			if ( entry.name.equalsIgnoreCase("ip") )
			{
				host = new String(entry.value);
			}
			else if ( entry.name.equalsIgnoreCase("portNumber") )
			{
				port = new String( entry.value );
			}
			else if ( entry.name.equalsIgnoreCase("portalPath") )
			{
				path = new String( entry.value );
			}
		}

	return status;
}
}
