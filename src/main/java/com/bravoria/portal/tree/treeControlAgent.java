/*
 * Serves the portal's navigation tree as text. The constructor takes the canonical parent of the
 * working directory as the portal home and sets initialFile to tree/Initialtree.xml beneath it. It
 * also asks the portal's own server for a web path. getTree reads that file and passes it, with
 * url, portal home and web path pairs, to the admin or default post-processor. getChildren makes
 * sure an artifact's generated page exists, is not a wait page and is fresh, then post-processes
 * the matching .xml file, while getChildrenUP hands credentials to a web-service operation
 * instead.
 */
package com.bravoria.portal.tree;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.portal.portalServerImpl;
import com.bravoria.utilities.stringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class treeControlAgent{
    private treePostProcessor defaultProcessor;
    private treePostProcessor adminProcessor;        
    private portalServerImpl myPortal;    
    private String initialFile;
    private String portalhome;
	private String webpath;
	private String p_Res;

    public treeControlAgent(portalServerImpl portal) {
        p_Res = null;
		defaultProcessor = new baseTreePostProcessor();
        myPortal = portal;
        try {
            // The canonical path of ".." is the parent of the process working directory; if it
            // cannot be resolved, the process exits with status 1 because no tree location can be
            // built.
            File f = new File("..");
            initialFile = f.getCanonicalPath();
        } catch (IOException e) {
            System.out.println("Error locating Tree");
            System.exit(1);
        }
        portalhome = initialFile;
        initialFile += File.separator + "tree" + File.separator + "Initialtree.xml";
        adminProcessor = new adminTreePostProcessor(myPortal.myValues.getHost(),myPortal.myValues.getPort(),myPortal.myValues.getPath());

        try {
            URL websUrl = new URL("http://" + myPortal.myValues.getHost()
                + ":" + myPortal.myValues.getPort()
                + myPortal.myValues.getPath() + "/dash/?operation=locate");
            webpath = connect(websUrl);
            // Everything after the first '=' of the response line is kept, so "path=/web" gives
            // "/web"; with no '=' indexOf is -1 and the whole line stays.
            int index = webpath.indexOf('=');
            webpath = webpath.substring(index+1, webpath.length());
        } catch (Exception e) {
			System.out.println("Couldn't get webpath" + "http://" + myPortal.myValues.getHost()
                + ":" + myPortal.myValues.getPort()
                + myPortal.myValues.getPath() + "/dash/?operation=locate");
            // Any failure, including a null first line making trim throw, leaves webpath empty,
            // and getTree still sends that empty value.
            webpath = "";
        }
    }

    /**
     * Only the first response line is read, and it is trimmed; an empty body makes readLine return
     * null.
     */
    private String connect(URL websUrl) throws IOException {
        InputStream is = websUrl.openStream();
        InputStreamReader inStreamReader = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(inStreamReader);
        String temp = br.readLine();
        is.close();
        inStreamReader.close();
        br.close();
        is = null;
        inStreamReader = null;
        br = null;
        System.gc();
        return temp.trim();
    }

	public String getChildren(String artifactUrl, String template, String sessionID){
        String XmlUrl = "";
        nv_type[] extraData = new nv_type[2];
        String address = myPortal.myValues.getAddress();
        int index = address.indexOf(":80/");
        if (index > 0){
            String tmpUrl = address.substring(0,index) + address.substring(index+3);
            address = tmpUrl;
        }
        extraData[0] = new nv_type("url", address);
        extraData[1] = new nv_type("portal_home", portalhome);
        String data = "";
        // "-" means no template was given, so the web service picks one for this artifact.
        if (template.equals("-")){
            template = myPortal.myWebService.locateTemplate(artifactUrl);
        }
		String pageLoc = buildFileLocation(artifactUrl, template);
		// For an existing page, a wait page yields "error" at once and a stale page is regenerated
		// before its tree file is read.
		if (myPortal.myFileSystem.fileExists(pageLoc) == true){
			if (isWaitPage(pageLoc) == true)
				return "error";
			if (pageIsStale(pageLoc) == true){
	            XmlUrl = myPortal.myWebService.translateToXmlServer(artifactUrl);
				data = myPortal.myWebService.generateWebPageForTree(XmlUrl, artifactUrl,
					myPortal.myValues.getAddress(), template, sessionID);
				// Generation signals success by containing "true"; any other text is handed back
				// to the caller unchanged.
				if (data.indexOf("true") < 0){
					return data;
				}
			}
			XmlUrl = getTreeFile(artifactUrl, template);
			if(XmlUrl == null) {
				return "";
			}
			return defaultProcessor.process(XmlUrl, extraData);
		}
		XmlUrl = myPortal.myWebService.translateToXmlServer(artifactUrl);
		data = myPortal.myWebService.generateWebPageForTree(XmlUrl, artifactUrl,
			myPortal.myValues.getAddress(), template, sessionID);
		if (data.indexOf("true") < 0){
			return data;
		}
		XmlUrl = getTreeFile(artifactUrl, template);
		if(XmlUrl == null) {
			return "";
		}
		return defaultProcessor.process(XmlUrl, extraData);
	}

	private boolean pageIsStale(String pageloc) {
		return myPortal.myFileSystem.isStale(pageloc, myPortal.myValues.getRefreshInterval());
	}

	private String buildFileLocation(String artifactUrl, String template) {
		return myPortal.myWebService.buildFileLocation(artifactUrl, template);
	}

	private String getTreeFile(String artifactUrl, String template){
        String respUrl = buildFileLocation(artifactUrl, template);
		// Replaces the last three characters with "xml", e.g. "a/b.htm" becomes "a/b.xml".
		String newFile = respUrl.substring(0,respUrl.length()- 3);
        newFile += "xml";
		return myPortal.myFileSystem.getFile(newFile);
	}


	public String getChildrenUP(String artifactUrl, String template, String sessionID, String user, String pass){

		nv_type[] extraData = new nv_type[6];
		extraData[0] = new nv_type("system","tree");
		extraData[1] = new nv_type("artifactID", artifactUrl);
		extraData[2] = new nv_type("template", template);
		extraData[3] = new nv_type("username",user);
		extraData[4] = new nv_type("password", pass);
		extraData[5] = new nv_type("sessionID", sessionID);
		return myPortal.myWebService.performOperation(extraData);
	}

    public String getTree(boolean admin){
        nv_type[] extraData = new nv_type[3];
        String address = myPortal.myValues.getAddress();
        int index = address.indexOf(":80/");
        if (index > 0){
            String tmpUrl = address.substring(0,index) + address.substring(index+3);
            address = tmpUrl;
        }
        extraData[0] = new nv_type("url", address);
        extraData[1] = new nv_type("portal_home", portalhome);
		extraData[2] = new nv_type("webpath", webpath);
        String data = "";
        // Both branches read the same initial file; only the default branch returns "" for a
        // missing file and substitutes the repository placeholder.
        if (admin){
            data = myPortal.myFileSystem.getFile(initialFile);
            return adminProcessor.process(data, extraData);
        }else{
        	data = myPortal.myFileSystem.getFile(initialFile);
			if(data == null) {
				return "";
			}
            return replace(defaultProcessor.process(data, extraData));
        }
    }
	private String replace(String data) {
		
		// The property is cached once it is non-null; while it is unset, each call re-reads it and
		// returns the data unchanged.
		if(p_Res == null) {
			p_Res = System.getProperty("artifact_repository");
		}
		if(p_Res == null) {
			return data;
		}
		return stringUtilities.replace(data, "${ARTIFACT_REPOSITORY}", p_Res);
	}
	/**
	 * Overwrites the same file that getTree reads.
	 */
	public void writeTree(String data){
        myPortal.myFileSystem.writeFile(data, initialFile);
    }
    private boolean isWaitPage(String orig) {
		String tmp = myPortal.myFileSystem.getFile(orig);
		if (tmp != null){
			tmp = tmp.toLowerCase(); 
			// A case-insensitive match on either phrase marks a page still being produced, and an
			// unreadable file counts as not waiting.
			return (tmp.indexOf("please hold") >= 0 || tmp.indexOf("processing request") >= 0);
		}
		else
			return false;	
	}
}
