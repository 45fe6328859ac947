/*
 * Builds a static copy of a portal. main checks its two arguments and the artifact_repository
 * property, asks a local web server for its path (falling back to WEB_HOME), then converts the
 * tree XML, converts HTML pages through PageConverter and copies the static files and icons. The
 * static fields are shared state: webServerPath and ARTIFACT_REPOSITORY must be set before any
 * conversion runs, because the converters use them to build links. The two counters are raised
 * during the walks and printed at the end.
 */
package com.bravoria.portal.converter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class converts and gathering all contents in one directory.
 * All static files will be copied into the target directory
 * with .html files converted
 */
public class PortalConverter{
    /**
     * Counters raised by convertHtml2Static and dirCopy; nothing resets them, so repeated runs in
     * one JVM keep adding to them.
     */
    private static int totalConverted=0,totalCopied=0;
    public static String portalHome;   //portal_home
    public static String ARTIFACT_REPOSITORY;
    /**
     * Resolved against the working directory; it is the fallback web path and the source of the
     * icons.
     */
    public static String WEB_HOME=".."+File.separator+".."+File.separator+"jakarta-tomcat"+File.separator+"webapps"+File.separator+"projectconsole";
    static String webServerPath="";

    /**
     * arg[0]: source dir. path
     * arg[1]: target dir. path
     */
    public static void main(String args[]) {
	if(args.length!=2) {
	    System.out.println("Illegal arguments!");
	    System.out.println("Syntax should be like this:");
	    System.out.println("java PortalConverter sourceDirectory destinationDirectory");
	    System.out.println("Note: any directory should be put in between \"\" when there is any space inside!");
	    return;
	}
	
	// Read from the JVM system properties, so it must be passed as -Dartifact_repository=... on
	// the command line.
	ARTIFACT_REPOSITORY = System.getProperty("artifact_repository");
	
	if( ARTIFACT_REPOSITORY == null) {
		System.out.println("artifact_repository environment variable has not been set yet!");
		return;
	}
    System.out.println("artifact_repository:"+ARTIFACT_REPOSITORY);
	

	// getAbsolutePath returns null when the reply has no "location=", and loadURL's "fail" reply
	// has none, so an unreachable server reaches the fallback below.
	String tmpPath = getAbsolutePath("localhost",80,"/ProjectConsole/dash");
	if( tmpPath == null || tmpPath.length()==0) {  //no web server
	    File file = new File(WEB_HOME);
	    try {
		// If getCanonicalPath throws, tmpPath keeps its null or empty value and webServerPath ends
		// up the same.
		tmpPath=file.getCanonicalPath()+File.separator;
	    } catch(Exception e) {}
	}
	webServerPath=tmpPath;

	//start to work
	System.out.println("\n\nPortalConverter started ...\n");

	portalHome=args[0];

	if(portalHome.endsWith(File.pathSeparator))
	    portalHome=portalHome.substring(0,portalHome.length()-File.pathSeparator.length());

	File srcDir=new File(args[0]);
	File destDir=new File(args[1]);

	// Only generated/html pages are converted; static/ and the icons are copied byte for byte.
	File srcGen=new File(srcDir,"generated/html/"); 
	File destGen=new File(destDir,"html/"); 
	File srcStatic=new File(srcDir,"static/"); 
	File srcIcons=new File(WEB_HOME,"Icons/");
	File destIcons=new File(destDir,"icons/");

	//converts the initialtree.xml list first
	TcmlConverter.convertTcml2Static(new File(srcDir,"tree/Initialtree.xml"), new File(destDir,"initialtree.xml"), webServerPath);
	
	//gathers contents from html/ and static/
	convertHtml2Static(srcGen,destGen);
	// static/ goes straight into the target root, next to html/, so a file with the same name
	// there is overwritten.
	dirCopy(srcStatic,destDir);
	dirCopy(srcIcons,destIcons);

	//display statistics
	System.out.println("\n\nPortalConverter done!");
	System.out.println("Statistics:");
	System.out.println(totalConverted+" HTML pages converted");
	System.out.println(totalCopied+" files copied");
    }
    
    /**
     * Mirrors srcDir into destDir recursively. The suffix test is case sensitive, so "INDEX.HTML"
     * is copied rather than converted.
     */
    public static void convertHtml2Static(File srcDir, File destDir){
	//if srcDir does not exist, let the destDir be empty
	if(!srcDir.exists()) { 
	    System.out.println("PortalConverter: source directory does NOT exist!");
	    return;
	}
	
	if(!destDir.exists())
	    destDir.mkdirs();
	
	File files[]=srcDir.listFiles();
	File destFile;
	for(int i=0;i<files.length;i++) {
	    String fileLabel=files[i].getName();
	    if(files[i].isDirectory()) {
		//recursive call to create directory
		destFile=new File(destDir,fileLabel);
		convertHtml2Static(files[i],destFile);
	    } else {
		if(!fileLabel.endsWith(".htm") && !fileLabel.endsWith(".html")) {    //any file but HTML file
		    //copy these files into destDir directly
		    System.out.println("copying..."+files[i].getName());
		    totalCopied++;
		    destFile=new File(destDir,fileLabel);
		    fileCopy(files[i],destFile);
		} else {
		    //pass the HTML file to the PageConverter
		    System.out.println("converting..."+files[i].getName());
		    totalConverted++;
		    destFile=new File(destDir,fileLabel);
		    PageConverter.convert(files[i],destFile,webServerPath);
		}
	    }
	}
    }
   

    /**
     * Same recursive walk as convertHtml2Static, but every file is copied and none is converted.
     */
    public static void dirCopy(File srcDir, File destDir) {
	//if srcDir does not exist, let the destDir be empty
	if(!srcDir.exists()) {
	    System.out.println("PortalConverter: "+srcDir+" does not exist!");
	    return;
	}
	
	if(!destDir.exists())
	    destDir.mkdirs();
	
	File files[]=srcDir.listFiles();
	File destFile;
	for(int i=0;i<files.length;i++) {
	    String fileLabel=files[i].getName();
	    if(files[i].isDirectory()) {
		//recursive call to create directory
		destFile=new File(destDir,fileLabel);
		dirCopy(files[i],destFile);
	    } else {
		//copy these files into destDir directly
		System.out.println("copying..."+files[i].getName());
		totalCopied++;
		destFile=new File(destDir,fileLabel);
		fileCopy(files[i],destFile);
	    }
	}
    }
    
    public static void fileCopy(File src, File dest) {
	FileInputStream in=null;
	FileOutputStream out=null;
	try {
	    in=new FileInputStream(src);
	    out=new FileOutputStream(dest);
	    // Copies in 4096-byte chunks; an existing target is overwritten, and a failed read leaves
	    // a partial file.
	    byte buf[]=new byte[4096];
	    int len;
	    while( (len=in.read(buf))!=-1 )
		out.write(buf,0,len);
	} catch(IOException ie) {
	    System.out.println("FileCopy: Error in copying "+src);
	} finally {
	    if(in!=null)
		try {in.close();} catch(IOException ie) {}
	    if(out!=null)
		try {out.close();} catch(IOException ie) {}
	}
    }
    
    public static String loadURL(String urlString) {
	StringBuffer sb=new StringBuffer();
	try {
	    URL url1=new URL("http://");
	    URL url2=new URL(url1, urlString);
	    BufferedReader br=null;
	    try {
		br=new BufferedReader(new InputStreamReader(url2.openStream()));
		String tmpStr;
		try {
		    while( (tmpStr=br.readLine()) != null)
			sb.append(tmpStr);
		    br.close();
		} catch(Exception e) {
		    sb=new StringBuffer("fail");
		    System.err.println("copying: "+e);
		}		    
	    } catch(IOException ie) {
		sb=new StringBuffer("fail");
	    }
	} catch(MalformedURLException ue) {
	    sb=new StringBuffer("fail");
	}
	return sb.toString();
    }
    
    /**
     * Builds a GET query and skips pairs whose value is null. The "&" is written only when i>0, so
     * {{"a",null},{"b","1"}} gives "?&b=1". Spaces become '+' and nothing else is encoded.
     */
    public static String loadURL(String encodedURL, String params[][]){
	StringBuffer postMsg=new StringBuffer();
	//combine string
	for(int i=0;i<params.length;i++) {
	    if(params[i][1] != null) {
		if(i>0)
		    postMsg.append("&");
		postMsg.append(params[i][0]); //name
		postMsg.append("=");
		postMsg.append(params[i][1]);
	    }
	}

	String urlAndParams = encodedURL.trim()+"?"+postMsg.toString().replace(' ','+');
	return PortalConverter.loadURL(urlAndParams);
    }
    
    public static String getAbsolutePath(String serverName, int sPort,String localePath) {
	String params[][]= { {"operation","locate"} };
	String virtualPath = null;
	try {
	    URL serverURL;
	    if( localePath.trim().charAt(0) != '/')
		localePath="/"+localePath.trim();
	    
	    if ( sPort<0)  //use default port 80
		serverURL = new URL("http",serverName,localePath);
	    else
		serverURL = new URL("http",serverName,sPort,localePath);

	    String result=loadURL(serverURL.toString(), params);
	    
	    // Takes everything after the first "location=", trimmed. Since loadURL joins the lines,
	    // any text after the path is kept too.
	    int aIdx = result.indexOf("location="); 
	    if( aIdx < 0 ) //if the server did not return an absolute path
		return null;
	    virtualPath = result.substring(aIdx+"location=".length()).trim();  //extract the path
	} catch(Exception e) {
	    return null;
	}
	return virtualPath;
    }
}
