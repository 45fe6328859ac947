/*
 * Serves portal pages for artifact and template pairs. A request arrives as a backtick-separated
 * string or as name/value pairs. It is answered from a cached file whose path is a hash of
 * artifact and template, or sent to an XML generation server: the instance named in the artifact
 * path first, then the local one. That server's output, tree part and extra files are written next
 * to the cached page. Calls on generateQueue keep two generations of the same page from running
 * together; a later caller polls until the first finishes. myMap links generated file folders to
 * later getImage lookups, and session password lists added by performOperation go with every
 * generation request.
 */
package com.bravoria.portal;

import com.bravoria.authorization.authorizationObject;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.dataTypes.xmlResponse;
import com.bravoria.portal.tree.baseTreePostProcessor;
import com.bravoria.services.Uniquelog;
import com.bravoria.services.log;
import com.bravoria.services.namingandDirectoryServiceUserInt;
import com.bravoria.services.persistentHash;
import com.bravoria.soda.XMLsoda2java;
import com.bravoria.soda.fileSystemService;
import com.bravoria.utilities.search.searchEngine;
import com.bravoria.utilities.stringUtilities;

import java.io.File;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;

/**
 * One instance holds the collaborators given to its constructor. Page generation also reads and
 * updates the static generateQueue state, which is shared with every other caller of that class.
 */
public class portalServerWebService
   {
      /**
       * this class is for use as a web service within portal server
       */
      
      private portalServerXMLService myXMLService;
      /**
       * Reads cached pages and writes generated pages, binary extra files and folders.
       */
      private portalServerFileSystemService myFileSystem;
      /**
       * Supplies the project directory, portal address, refresh interval, local XML instance and
       * the in-memory page map that generation adds entries to.
       */
      private portalServerValues myServerValues;
      private static final boolean debug = true;
      
      //these two are conveniance links to the underlying maps in portalServerValues
      private Hashtable myMap;
      private Uniquelog webServerMap;
      
      /**
       * When false, logFile is left null, so every logFile call in this class is guarded by this
       * flag.
       */
      private boolean logging;      
      private boolean discuss;
      
      /**
       * Only assigned when logging is on.
       */
      private log logFile = null;
      
      private ORB orb;
      private namingandDirectoryServiceUserInt nameServer;
      
      /**
       * Null unless search was enabled at construction. Generated pages are indexed only when it
       * is non-null.
       */
      private searchEngine searchEngine = null;
      
      private portalAuthenticationService auth;
      /**
       * Filled once in the constructor, with the portal address in place of its "url" marker.
       */
      private String attemptResponseTemplate;
      /**
       * Kept unfilled; each use fills its "ppheader" marker with a message through fillTemplate
       * and the "<!--!" pattern.
       */
      private String exceptionTemplate;
      
      /**
       * Two folder levels above the project directory, plus "templates". It is derived in the
       * constructor.
       */
      private String templateDirectory;
      /**
       * Canonical path of the web folder. getImage serves files from it, and the two templates
       * above are loaded from it.
       */
      private String webDirectory;
      
      /**
       * Lazily cached value of the artifact_repository system property, read by replace().
       */
      private String p_Res = null;      
      
      private final static String GEN_ERROR = "An error occurred generating this template";
      
      /**
       * Used by resolveTreeIcon to rewrite the tree part of a generation response.
       */
      private baseTreePostProcessor parser = new baseTreePostProcessor();
      /**
       * One shared locator whose server, password list and directory are set before each parse;
       * resolveTemplateFilename is synchronized for that reason.
       */
      private templateLocator tmplLoc = new templateLocator();
      
      /**
       * Wires the collaborators and derives the template and web folders, then preloads the two
       * HTML templates from the web folder. If the web folder path cannot be resolved, the whole
       * JVM exits.
       */
      public portalServerWebService(
         portalServerXMLService myXMLService,
         portalServerFileSystemService myFileSystem,
         portalServerValues myServerValues,
         boolean logging,
         log logFile,
         namingandDirectoryServiceUserInt nameServer,
         boolean discuss,
         portalAuthenticationService auth,
         boolean searchEnabled,
         searchEngine searchEngine
      )
      {
         this.logging = logging;
         // The log is only kept when logging is requested, so a log passed with logging off is
         // ignored.
         if (this.logging)
            this.logFile = logFile;
         
         this.nameServer = nameServer;
         
         this.myXMLService = myXMLService;
         this.myFileSystem = myFileSystem;
         this.myServerValues = myServerValues;
         
         // These fields hold the same map objects as myServerValues, so entries put here are
         // visible through it and the other way round.
         this.myMap = this.myServerValues.myMap;
         this.webServerMap = this.myServerValues.myWebServerMap;
         
         this.discuss = discuss;
         
         // Keeps the search engine only when search is enabled, which leaves the field null
         // otherwise.
         if (searchEnabled)
            this.searchEngine = searchEngine;
         
         String website_extensions_dir = this.myServerValues.getProjectDirectory();
         // Cuts the last name from the project directory, keeping the trailing separator. For
         // "/a/b/c/proj" this gives "/a/b/c/".
         String tmp = website_extensions_dir.substring(0,website_extensions_dir.lastIndexOf(File.separator)+1);
         // Drops the trailing separator plus one character, then cuts back to the previous
         // separator. This climbs one more level: "/a/b/c/" becomes "/a/b/", so templates go in
         // "/a/b/templates/".
         tmp = tmp.substring( 0, tmp.substring(0, tmp.length() -2).lastIndexOf( File.separator) +1 );
         
         this.templateDirectory = tmp + "templates" + File.separator;
         this.auth = auth;
         
         // The single pair fills the "url" marker of the attempt template with the portal address.
         nv_type[] outGoing = new nv_type[1];
         outGoing[0] = new nv_type ("url", this.myServerValues.getAddress());
         
         String _webDir = "";
         
         try
         {
            // The relative path resolves against the process working directory, so the server must
            // be started from a matching folder.
            _webDir = new File ("./../../jakarta-tomcat/webapps/projectconsole").getCanonicalPath();
         }
         catch (Exception e)
         {
            System.out.println("Could not locate the web folder");
            // Generation cannot work without the web folder's templates, so the whole process
            // stops here.
            System.exit(1);
         }
         
         this.webDirectory = _webDir;
         
         // Uses the "<!--~!" pattern, so only the url marker is replaced at this point. Markers
         // written with other patterns stay in the text.
         this.attemptResponseTemplate = this.fillTemplate(this.myFileSystem.getFile(_webDir + File.separator + "attemptResponseTemplate.htm"),outGoing,"<!--~!");
         this.exceptionTemplate = this.myFileSystem.getFile(_webDir + File.separator + "exception.htm");
      }
      
      /**
       * Delegates to generateQueue, where pagePath is the same hashed cache path that the
       * generation methods queue under.
       */
      public boolean isQueued(String pagePath)
      {
         return generateQueue.isQueued( pagePath );
      }
      
      /**
       * Uses the configured refresh interval as the staleness limit.
       */
      public String requestPage( String request, String requestInfo )
      {
         return requestPageWI( request, requestInfo, this.myServerValues.getRefreshInterval() );
      }
      
      /**
       * Parses a request of the form template`artifact`field`session`timeoutflag and serves the
       * cached page while it is fresh. Otherwise it regenerates the page through generateWebPage.
       */
      public String requestPageWI( String request, String requestInfo, int refreshInterval )
      {
         String artifact = "";
         String hmm = "";
         String sessionid = "";
         String template = "";
         boolean timeout_check = false;
         
         // see if xmltimeoutcheck is present on this client
         
         String _timeout_len = "";
         
         // StringTokenizer skips empty fields between delimiters. When fewer tokens exist, the
         // catch ends parsing early and the later variables stay as empty strings.
         StringTokenizer st = new StringTokenizer( request, "`" );
         try
         {
            template = st.nextToken();
            artifact = st.nextToken();
            hmm = st.nextToken();
            sessionid = st.nextToken();
            _timeout_len = st.nextToken();
         }
         catch( NoSuchElementException nsee ) { }
         
         // Only an explicit "no", in any case, turns the timeout check off. A missing fifth token
         // leaves it on.
         if( !_timeout_len.equalsIgnoreCase( "no" ) )
            timeout_check = true;
         
         int idx = sessionid.indexOf( "``" );
         
         // A template of "-" means the template is chosen from the artifact and its ancestors by
         // locateTemplate.
         if( template.equals( "-" ) )
            template = locateTemplate( artifact );
         
         if( idx > 0 )
         {
            sessionid = sessionid.substring(0,idx);
         }
         
         // Either the host named after "//" in the artifact path or the local XML instance.
         String xml_instance = translateToXmlServer( artifact );
         if (logging)
            logFile.addEntry("PortalServerWebService: ", "Requesting Page " + request);
         
         String task = "";
         String miscData = "";
         
         // Splits requestInfo at its first colon into task and miscData. For example,
         // "generate:s42" gives task "generate" and miscData "s42". With no colon, or a colon at
         // index 0, the whole string becomes the task.
         if( !requestInfo.equals( "" ) )
         {
            int colon = requestInfo.indexOf( ":" );
            
            if( colon > 0 )
            {
               task = requestInfo.substring( 0, colon );
               miscData = requestInfo.substring( colon + 1, requestInfo.length() );
            }
            else
            {
               task = requestInfo;
            }
         }
         
         // build the file path, check if the file already exists in the local file system, if
         // it does, then return it, otherwise create it
         
         if( !( task.equalsIgnoreCase( "generate" )) && !this.myFileSystem.isStale( this.buildFileLocation(artifact, template), refreshInterval ) )
         {  // page is not stale
            // Reached only when the task is not "generate" and isStale reports the cached file as
            // within refreshInterval. If the cached file cannot be read, generation still runs.
            try
            {
               return this.locateWebPage(artifact, template);
            }
            catch( noPageExistsException npee )
            {
               // miscData is passed in generateWebPage's task position, where it picks the session
               // whose password list is sent to the server. performOperation builds requestInfo as
               // task:sessionID for this reason.
               return this.generateWebPage( xml_instance, artifact, sessionid, template, miscData, timeout_check );
            }
         }
         else
         {  // stale or forced to be regenerated
            return this.generateWebPage( xml_instance, artifact, sessionid, template, miscData, timeout_check );
         }
      }
      
      
      /**
       * A null result from getFile means no cached page; the method turns that into
       * noPageExistsException.
       */
      private String locateWebPage( String artifact, String template ) throws noPageExistsException
      {
         String _artifact = this.myFileSystem.getFile(this.buildFileLocation(artifact, template));
         if( _artifact == null ) throw new noPageExistsException(this); else return _artifact;
      }
      
      
      /**
       * Looks the data source up in the web server map and builds the HTML that either waits or
       * forwards the browser there.
       */
      public String visitSourceWeb( String artifactName, String dataSource )
      {
         String resultingURL = this.getWebServer( dataSource );
         return this.buildWebServerResponse( resultingURL, artifactName );
      }
      
      /**
       * Returns null when the data source has no entry, which makes buildWebServerResponse produce
       * the waiting page.
       */
      private String getWebServer( String dataSource )
      {
         String temp = this.webServerMap().findEntry( dataSource );
         if( temp == null )
            System.out.println( "Web Artifact not Found:" + dataSource );
         return temp;
      }
      
      /**
       * Reads the map from myServerValues on every call rather than using the field cached in the
       * constructor.
       */
      private Uniquelog webServerMap()
      {
         return this.myServerValues.myWebServerMap();
      }
      
      /**
       * Here dataSource is the looked-up web server entry and continueURL the artifact name, as
       * passed by visitSourceWeb.
       */
      private String buildWebServerResponse( String dataSource, String continueURL )
      {
         String portalHost = this.myServerValues.getAddress();
         
         if( dataSource == null )
         {  // need to hang out until we are told where to go
            // The waiting page refreshes at once to portalHost/<artifact>.pwp. Only the artifact
            // name goes through escapeMarkup.
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;URL=" + portalHost + "/" + authorizationObject.escapeMarkup( continueURL ) + ".pwp\">\n" +
               "<title>Please hold...</title></head>\n" +
               "<body bgcolor=\"#FFFFFF\" text=\"#CCCCCC\" link=\"#990000\" vlink=\"#CCCCCC\" alink=\"#CCCC00\" margin height=0 marginwidth=0>\n" +
               "<form name=\"page\" method=post action=\"" + portalHost + "/manager\">\n" +
               "<input type=\"hidden\" name=\"operation\" value=\"visitWeb\">\n" +
               "<input type=\"hidden\" name=\"artifactID\">\n" +
               "<input type=\"hidden\" name=\"webArtifactID\"></form></body></html>\n";
         }
         else
         { // respond, and on the way back, let the remote artifact know we are ready to go
            return "<html><body>\n" +
               "<script language=JavaScript>\n" +
               "    visit = window.open(\"" + portalHost + "/manager/?operation=visitWebContinued \");\n" +
               "</script>\n" +
               "<form name=\"page\" method=post action=\"" + portalHost + "/manager\">\n" +
               "<input type=\"hidden\" name=\"operation\" value=\"visitWeb\">\n" +
               "<input type=\"hidden\" name=\"artifactID\">\n" +
               "<input type=\"hidden\" name=\"webArtifactID\"></form></body></html>" +
               "##~~##" +
               "<html><body>" +
               "<head><meta http-equiv=\"refresh\" content=\"0;URL=http://" + dataSource + "\">" +
               "<title>Please hold...</title></head>" +
               "<body bgcolor=\"#FFFFFF\"  text=\"#CCCCCC\" link=\"#990000\" vlink=\"#CCCCCC\" alink=\"#CCCC00\" margin height=0 marginwidth=0>" +
               "Loading Artifact Point Product..." +
               "</body></html>";
         }
      }
      
      
      /**
       * Generates the page for one artifact and template on an XML server and caches the HTML
       * part. It writes the tree part as an .xml sibling and fetches extra files into a folder
       * next to the page. It returns the page text, or a filled exception template on failure. The
       * task parameter is used only as the session key for the password list.
       */
      public String generateWebPage( String instance, String artifact, String clientIp, String template, String task, boolean timeout_check )
      {
         // This hashed path is both the cache file and the key for generateQueue.
         String pagePath = this.buildFileLocation( artifact, template );
         String parameterOnly = "";
         String treeOnly = "";
         String treeOutput = "";
         // Set false only on an error response. The error branch writes its own page, so the
         // normal write below is skipped.
         boolean toWrite = true;
         
         // build the generation request: template`artifact` `clientIp
         StringBuffer sb = new StringBuffer( template );
         // Builds a request such as "a/b`x:y` `s42" from template "a/b", artifact "x:y" and
         // clientIp "s42". The single space keeps the third field non-empty.
         sb.append( "`" );
         sb.append( artifact );
         sb.append( "`" );
         sb.append( " " );
         sb.append( "`" );
         sb.append( clientIp );
         
         // If another call is generating this page, this polls every 500 ms for up to 100 rounds,
         // about 50 seconds. It then returns whatever is cached, or "" when nothing is.
         if( generateQueue.isQueued( pagePath ) )
         {  // see if the queue is still populated
            int sum = 100;
            while( sum > 0 && generateQueue.stillQueued( pagePath ) )
            {
               try { Thread.sleep( 500 ); } catch( Exception e )
               {
               }
               sum--;
            }
            String cachedPage = this.myFileSystem.getFile(pagePath);
            return ( cachedPage == null ) ? "" : cachedPage;
         }
         
         // From here on, each return path calls deQueue, including the catch. Any new return must
         // do the same, or later requests for this page wait the full polling time.
         generateQueue.queue( pagePath );
         
         XMLsoda2java myServer = null;
         try
         {
            if (logging)
               logFile.addEntry("PortalServerWebService:Generate: ", "Generating Page on server " + instance);

            myServer = this.myXMLService.getXMLServer( instance );// try the instance first

            // A null server or one reporting _non_existent() is treated as unreachable, and the
            // local instance is tried next.
            if (myServer == null || myServer._non_existent() )
            {  // if it fails, just try it on the local portal server
               if (logging)
                  logFile.addEntry("PortalServerWebService:Generate: ", "Previous failed:Generating Page on server " + this.myServerValues.getLocalXMLInstance());
              
               myServer = this.myXMLService.getXMLServer( this.myServerValues.getLocalXMLInstance() );
               if ( myServer == null || myServer._non_existent() )
               {  // if that fails then provide feedback and exit
                  // Both servers are unavailable, so the caller gets the exception page with an
                  // explanatory header instead of generated output.
                  nv_type[] outgoing = new nv_type[1];
                  outgoing[0] = new nv_type ("ppheader", "Could not locate an XML Agent" );
                  generateQueue.deQueue( pagePath );
                  return this.fillTemplate(this.exceptionTemplate, outgoing,"<!--!");
               }
            }

            // The file name without folder or extension. For ".../ab/cd/123456789.htm" this is
            // "123456789".
            String shortName = pagePath.substring( pagePath.lastIndexOf(File.separator) + 1, pagePath.lastIndexOf( "." ) );
            // The server receives the built request, the short name, the task session's password
            // list and the timeout flag. It returns at least one string.
            String[] response = myServer.Generate_parametersOnly(sb.toString(), shortName, auth.getManager().getSession(task).getPasswordList(), timeout_check ) ;

            // Element 0 is the page HTML. Element 1, when present, is either tree output or one of
            // the status words "back", "error" or "timeout".
            parameterOnly = response[0];
           
            if( response.length > 1 )
               treeOnly = response[1];

            // A "back" response is returned as is, without being written, indexed or recorded in
            // memory.
            if( treeOnly.equalsIgnoreCase( "back" ) )
            {  // it was a variableless generation
               generateQueue.deQueue( pagePath );
               return parameterOnly;
            }
            if( treeOnly.equalsIgnoreCase( "error" ) )
            {  // there was an error generating
               // handleError reads only outgoing[0], the artifact, and only in the branch that
               // looks for a name= part.
               String[] outgoing = {artifact, template, task, "", sb.toString(), shortName, clientIp, "generate"};
               toWrite = false;
               String[] temp = this.handleError(response, outgoing);
               parameterOnly = temp[1];
               this.writePage(parameterOnly, pagePath);
               new File( pagePath ).setLastModified( 0 );// the requests waiting on the page get the error; it is stale for the next
            }
            else
               treeOutput = treeOnly;
            
            // Extra files are fetched only for a normal response. Error and timeout responses skip
            // them.
            if( toWrite && !treeOnly.equalsIgnoreCase( "timeout" ) )
               this.getAdditionalFiles( pagePath, myServer );// grab any images and css files
         }
         catch( Exception e )
         {
            // Any exception in the block, such as a server call failing or handleError finding
            // fewer than three response elements, ends up here.
            System.out.println( "An error occurred while generating page: " + e);

            nv_type[] outgoing = new nv_type[1];
            outgoing[0] = new nv_type( "ppheader", GEN_ERROR );
            generateQueue.deQueue( pagePath );
            
            return this.fillTemplate( this.exceptionTemplate, outgoing, "<!--!" );
         }
         
         if( toWrite )
         {
            // Output of 15 characters or fewer is neither cached nor indexed, but it is still
            // returned to the caller below.
            if( parameterOnly.length() > 15 )
            {  // ensure that the written page is not an error
               this.writePage( parameterOnly, pagePath );
               if( this.searchEngine != null )
                  this.searchEngine.index( artifact, template, parameterOnly );
            }
            if( treeOutput.length() > 15 )
            {
               // Replaces the "htm" extension with "xml": ".../123456789.htm" becomes
               // ".../123456789.xml". The tree text is rewritten by resolveTreeIcon, then by
               // resolveTemplateFilename.
               String xmlFileName = pagePath.substring( 0, pagePath.length() - 3 ) + "xml";
               this.writePage( this.resolveTemplateFilename( this.resolveTreeIcon( treeOutput ), myServer, auth.getManager().getSession(task).getPasswordList() ), xmlFileName );
            }
         }
         generateQueue.deQueue( pagePath );
         // The key has the form "artifact,template". The entry is added even when nothing was
         // written above.
         this.myServerValues.addEntry( artifact + "," + template, pagePath );// store it in memory also
         return parameterOnly;
      } // generateWebPage()
      
      
      /**
       * Same as the full overload, with the timeout check off.
       */
      public String generateWebPageForTree( String instance, String artifact, String clientIp, String template, String task )
      {
         return this.generateWebPageForTree( instance, artifact, clientIp, template, task, false );
      }// generateWebPageForTree()
      
      
      /**
       * Like generateWebPage, but returns a status string instead of the page. The status is
       * "true", "timeout", "error", "error:locateXML", "error:generation" or the error text from
       * handleError. The tree part is the main product, stored as the .xml sibling of the page.
       */
      public String generateWebPageForTree( String instance, String artifact, String clientIp, String template, String task, boolean timeout_check )
      {
         // With a template of "-", an .xml file already cached for the located template is
         // returned directly, without generating.
         if( template.equals( "-" ) )
         {
            template = this.locateTemplate( artifact );
            String filename_xml = this.buildFileLocation( artifact, template );
            
            // Removes ".htm" and adds ".xml". For ".../123456789.htm" it reads
            // ".../123456789.xml".
            String result = this.myFileSystem.getFile(filename_xml.substring(0, filename_xml.length() - 4) + ".xml");
            
            if( result != null )
            {
               return result;
            }
         }
         
         String pagePath = this.buildFileLocation( artifact, template );
         String parameterOnly = "";
         String treeOnly = "";
         boolean toWrite = true;
         
         // build the generation request: template`artifact` `clientIp
         StringBuffer sb = new StringBuffer( template );
         sb.append( "`" );
         sb.append( artifact );
         sb.append( "`" );
         sb.append( " " );
         sb.append( "`" );
         sb.append( clientIp );
         
         // Polls for another generation of this page, as in generateWebPage. It returns "error"
         // when all 100 rounds ran out, and "timeout" when the other generation finished in time.
         if( generateQueue.isQueued( pagePath ) )
         {  // see if the queue is still populated
            int sum = 100;
            while( sum > 0 && generateQueue.stillQueued( pagePath ) )
            {
               try { Thread.sleep( 500 ); } catch( Exception e )
               {
               }
               sum--;
            }
            return (sum == 0) ? "error" : "timeout";
         }
         
         // As in generateWebPage, each return after this point calls deQueue first.
         generateQueue.queue( pagePath );
         
         XMLsoda2java myServer = null;
         try
         {
            myServer = this.myXMLService.getXMLServer( instance );// try the instance first
            if( myServer == null || myServer._non_existent() )
            {  // if it fails, just try it on the local portal server
               myServer = this.myXMLService.getXMLServer( this.myServerValues.getLocalXMLInstance() );
               if( myServer == null || myServer._non_existent() )
               {  // if that fails then provide feedback and exit
                  generateQueue.deQueue( pagePath );
                  return "error:locateXML";
               }
            }
            
            String shortName = pagePath.substring( pagePath.lastIndexOf(File.separator) + 1, pagePath.lastIndexOf( "." ) );
            String[] response = myServer.Generate_parametersOnly(sb.toString(), shortName, auth.getManager().getSession(task).getPasswordList(), timeout_check ) ;

            parameterOnly = response[0];
           
            if( response.length > 1 )
               treeOnly = response[1];

            // On a generation error nothing is written; the caller gets the text that handleError
            // builds.
            if( treeOnly.equalsIgnoreCase( "error" ) )
            {  // there was an error generating
               String[] outgoing = {artifact, template, task, "", sb.toString(), shortName, clientIp, "generate"};
               generateQueue.deQueue( pagePath );
               String[] temp = this.handleError(response, outgoing);
               return temp[1];
            }
            else if( treeOnly.equalsIgnoreCase( "timeout" ) )
            {
               generateQueue.deQueue( pagePath );
               return treeOnly;
            }
            
            // Extra files are fetched only after the error and timeout checks have passed.
            this.getAdditionalFiles( pagePath, myServer );// grab any images and css files
         }
         catch( Exception e )
         {
            generateQueue.deQueue( pagePath );
            return "error:generation";
         }
         
         if( toWrite )
         {
            if( parameterOnly.length() > 15 )
            {  // ensure that the written page is not an error
               this.writePage( parameterOnly, pagePath );
               if( this.searchEngine != null )
                  this.searchEngine.index( artifact, template, parameterOnly );
            }
            // The tree part is written only when it is longer than 15 characters. A failure while
            // resolving it returns "error:generation" and writes nothing.
            String temp = "";
            if( treeOnly.length() > 15 )
            {
               try
               {
                  temp = this.resolveTemplateFilename( this.resolveTreeIcon( treeOnly ), myServer, auth.getManager().getSession(task).getPasswordList() );
               }
               catch( Exception e )
               {
                  e.printStackTrace();
                  generateQueue.deQueue( pagePath );
                  return "error:generation";
               }
               
               String xmlFileName = pagePath.substring( 0, pagePath.length() - 3 ) + "xml";
               this.writePage( temp, xmlFileName );
            }
         }
         generateQueue.deQueue( pagePath );
         this.myServerValues.addEntry( artifact + "," + template, pagePath );// store it in memory also
         // Success is reported as the literal "true". The page text itself is not returned.
         return "true";
      } // generateWebPageForTree()
      
      
      /**
       * ensurePath runs first so that the hashed subfolders exist before the file is written.
       */
      private void writePage( String contents, String pagePath )
      {
         this.myFileSystem.ensurePath(pagePath);
         this.myFileSystem.writeFile( contents, pagePath );
      }
      
      
      /**
       * Sets the shared locator's template directory once, then its server and password list,
       * before parsing. Holding the lock keeps another thread from changing these settings between
       * the setup and the parse.
       */
      private synchronized String resolveTemplateFilename( String contents, XMLsoda2java xmlServer, nv_type[] data )
      {
         if( !this.tmplLoc.isTemplateDirectorySet() ) this.tmplLoc.setTemplateDirectory( templateDirectory );
         this.tmplLoc.setXMLServer( xmlServer );
         this.tmplLoc.setPasswordList( data );
         
         return this.tmplLoc.parse( contents ).toString();
      }
      
      
      /**
       * Serves a binary file in one of three ways. A path under the web folder's images directory
       * is read there. Otherwise the folder recorded in myMap by getAdditionalFiles is used, then
       * the web folder. Paths that cannot be mapped fall back to the web folder by last segment.
       * Returns null when nothing is found.
       */
      public byte[] getImage( String file )
      {
         byte[] tempImage;

         // Check to see if the image/file is in the webDirectory.
         if ( file.startsWith(File.separator + "images") && Paths.get( this.webDirectory + file ).normalize().startsWith( Paths.get( this.webDirectory, "images" ) ) )
         {
            // normalize() resolves any ".." parts, so a file is read here only when its resolved
            // path still lies inside the images folder.
            tempImage = this.myFileSystem.openBinFile( this.webDirectory + file );

            return tempImage;
         }

         // otherwise look the file up through the map of additional-file folders,
         // falling back to the web folder

         try
         {
            // For "/ab/123456789_files/pic.gif" the key is "/123456789", which is the
            // leading-separator short name that getAdditionalFiles stored. The tail is "/pic.gif".
            // With no underscore, substring(0, -1) throws and the catch below handles the path.
            int underscore = file.indexOf( "_" );
            String tempKey = file.substring( file.substring( 0, underscore ).lastIndexOf( File.separator ), underscore );
            String tempEnd = file.substring( file.lastIndexOf( File.separator ), file.length() );

            // An unmapped key yields null, and the existence check below then fails.
            String tempDir = (String) myMap.get( tempKey );

            if( this.myFileSystem.fileExists( tempDir + tempEnd ) )
            {
               tempImage = this.myFileSystem.openBinFile( tempDir + tempEnd );
               return tempImage;
            }
            else if ( this.myFileSystem.fileExists( this.webDirectory + '/' + tempEnd ) )
            {
               tempImage = this.myFileSystem.openBinFile( this.webDirectory + '/' + tempEnd );
               return tempImage;
            }
         }
         catch( Exception e )   // the file name could not be mapped; look in the web folder
         {
            // Keeps only the last path segment, with its separator, and looks for it directly in
            // the web folder.
            file = file.substring( file.lastIndexOf( File.separator ), file.length() );
            if(this.myFileSystem.fileExists(this.webDirectory + '/' + file ))
            {
               tempImage = this.myFileSystem.openBinFile( this.webDirectory + '/' + file );
               return tempImage;
            }
         }

         // Also reached when the try finishes without finding the file, because the catch only
         // runs on an exception.
         return null;
      }
      
      
      /**
       * Downloads every extra file the server holds for this page, one at a time, into a
       * "<name>_files" folder next to the page. The folder is recorded in myMap so getImage can
       * find it. cleanUp is called even when the server has no files.
       */
      private void getAdditionalFiles( String pagePath, XMLsoda2java server )
      {
         boolean first = true;
         if (logging)
            logFile.addEntry("PortalServerWebService: ", "Getting Additional files for " + pagePath);
         
         String additionalPath = "";
         int pos = pagePath.lastIndexOf(File.separator);
         // Keeps the leading separator, e.g. "/123456789". getImage builds its lookup key in the
         // same form.
         String shortFileName = pagePath.substring(pos, pagePath.lastIndexOf( "." ) );
         
         while( server.hasMoreFiles( shortFileName ) )
         {
            if( first )
            {
               // For ".../ab/cd/123456789.htm" the folder is ".../ab/cd/123456789_files/". It is
               // created only when at least one file exists.
               additionalPath = pagePath.substring( 0, pos ) + shortFileName + "_files" + File.separator;
               this.myMap.put(shortFileName, additionalPath);// record the folder so later image requests can find it
               
               // drop a dummy page so that the filesystem builds the folder up for us
               this.myFileSystem.ensurePath(additionalPath + "s");
               
               first = false;
            }
            xmlResponse aFile = server.getNextFile( shortFileName );
            byte[] file = aFile.file;
            String nm = aFile.name;
            // Each file is written under the name the server supplies, inside the shared folder.
            this.myFileSystem.writeBinFile(additionalPath, nm, file);
         }
         
         // Runs after the loop ends, so the server-side state for this short name is released
         // whether or not any files were fetched.
         server.cleanUp(shortFileName);
         return;
      } // getAdditionalFiles()
      
      
      /**
       * Maps an artifact and template to a cache path under the project directory. The path is a
       * hash of both names after placeholder expansion and lowercasing, so names differing only in
       * case share one file. The hash must be at least 15 characters or substring throws.
       */
      public String buildFileLocation( String instance, String template )
      {
         StringBuffer retStr = new StringBuffer( this.myServerValues.getProjectDirectory() );
         
         // Any instance ending in ":*" is treated as the single key "*", so all such instances
         // share one cache path per template.
         if( instance.endsWith( ":*" ) ) instance = "*";// scope it as equivalent for searching
         
         // convert all backslashes to forward slashes
         String newTemplate = template.replace( '\\', '/' );
         
         // For example, a hash starting "0123456789abcdef" gives the path
         // <project>/01/23/6789abcde.htm. Characters 6 through 14 form the file name.
         String hashedName = persistentHash.hashString( this.replace( instance ).toLowerCase() + this.replace( newTemplate ).toLowerCase() );
         
         String tempDir1 = hashedName.substring( 0, 2 );// split it so no huge old folders lying around
         String tempDir2 = hashedName.substring( 2, 4 );// as more and more pages get cached/or generated
         String tempFilename = hashedName.substring( 6, 15 ) + ".htm";
         
         retStr.append( File.separator );
         retStr.append( tempDir1 );
         retStr.append( File.separator );
         retStr.append( tempDir2 );
         retStr.append( File.separator );
         retStr.append( tempFilename );
         
         return retStr.toString();
      } // buildFileLocation
      
      
      /**
       * For a member ID of "\\Host\repo\x", slashes are unified to "//Host/repo/x" and "host" is
       * returned. Without "//" the local instance is used. With "//" but no later "/", substring
       * throws.
       */
      public String translateToXmlServer( String memberID )
      {
         String path = memberID.replace( '\\', '/' );// convert all to forward slashes
         int start = path.indexOf( "//" );
         
         if( start == -1 )
            return this.myServerValues.getLocalXMLInstance();
         
         // the host name between the leading "//" and the next "/"
         return path.substring( start + 2, path.indexOf( "/", start + 2 ) ).toLowerCase();
      }
      
      
      private String resolveTreeIcon( String treeOnlyOutput )
      {
         return this.parser.parse( treeOnlyOutput ).toString();
      }
      
      
      private String convert(String vlad)
      {
         nv_type[] outgoing = new nv_type[1];
         outgoing[0] = new nv_type ("image", "#!--!image#");
         vlad = this.fillTemplate( vlad, outgoing, "<!--!" );
         return vlad;
      }
      
      
      /**
       * Handles a form post given as name/value pairs and dispatches on the "system" value.
       * "portal" with action handleErrors stores a password and re-requests the page. "tree"
       * stores a password and generates the tree. Any other value generates the page directly. For
       * a repeated name, the last pair wins.
       */
      public String performOperation(nv_type[] myNVPairs)
      {
         String database="";
         String template="";
         String artifactID="";
         String sessionID="";
      
         //attempt to find a database resource to operate on
         int noOpNVPairs = myNVPairs.length;
         for(int i=0;i<noOpNVPairs;i++)
         {
            if(myNVPairs[i].name.equals("system"))
               database = myNVPairs[i].value;
            if(myNVPairs[i].name.equals("artifactID"))
               artifactID = myNVPairs[i].value;
            if(myNVPairs[i].name.equals("sessionID") ||
               myNVPairs[i].name.equals("authenticateID"))
               sessionID = myNVPairs[i].value;
            // Either name fills the template, so a form may send "template" or "templateID".
            if(myNVPairs[i].name.equals("template") ||
               myNVPairs[i].name.equals("templateID"))
               template = myNVPairs[i].value;
         }
         if(database.equals("portal"))
         {  //handle portal operation
            String operation = "";
            String pageTemplate = "";
            String task ="";
            String attemptID = "";
            String artID = "";
            String username = "";
            String password = "";
            for(int i=0;i<noOpNVPairs;i++)
            {
              if(myNVPairs[i].name.equals("action"))
                 operation = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("username"))
                 username = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("password"))
                 password = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("template"))
                 pageTemplate = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("attemptID"))
                 attemptID = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("server"))
                 artID = myNVPairs[i].value;
              if(myNVPairs[i].name.equals("task"))
                 task = myNVPairs[i].value;
            }
            // Any other portal action gives null.
            if(operation.equals("handleErrors"))
            {

               nv_type newPassword = new nv_type(username, password);
               // add the new password entry to the session
               auth.getManager().getSession(sessionID).addPassword(newPassword);
               // The request becomes "pageTemplate`artifactID` `artID``attemptID", and requestInfo
               // "task:sessionID" gives requestPageWI a miscData equal to the session ID.
               attemptID = "``" + attemptID;
               return this.requestPage(pageTemplate + "`" + artifactID + "`" + " " + "`" + artID + attemptID, task + ":" + sessionID);
            }
            return null;
         }
         else if(database.equals("tree"))
         {
             //handle tree operation
            String usernameID = "";
            String passwordID = "";
            for(int i = 0; i < noOpNVPairs; i++)
            {
               if(myNVPairs[i].name.equals("username"))
                  usernameID = myNVPairs[i].value;
               if(myNVPairs[i].name.equals("password"))
                  passwordID = myNVPairs[i].value;
            }
            nv_type newPassword = new nv_type(usernameID,passwordID);
            auth.getManager().getSession(sessionID).addPassword(newPassword);
            // The portal address fills the clientIp slot, and the session ID fills the task slot
            // that generateWebPageForTree uses as the session key.
            return this.generateWebPageForTree(this.translateToXmlServer(artifactID),artifactID,this.myServerValues.getAddress(),template,sessionID);
         }
         else if(sessionID != null)
         {  //regular operation passed on to agent
            String userID = "";
            String pw = "";
            boolean timeout = false;
            for(int i = 0; i < noOpNVPairs; i++)
            {
               if(myNVPairs[i].name.equals("username"))
                  userID = myNVPairs[i].value;
               if(myNVPairs[i].name.equals("password"))
                  pw = myNVPairs[i].value;
               // A timeout check is detected only when xmltimeoutcheck has the value "1" exactly.
               if(myNVPairs[i].name.equals("xmltimeoutcheck") && myNVPairs[i].value.equals("1"))
                  timeout = true;
            }
            // The posted credentials are stored in the session only for real submissions, not for
            // timeout checks.
            if( !timeout )
            {
               nv_type newPassword = new nv_type(userID, pw);
               // add the new password entry to the session
               auth.getManager().getSession(sessionID).addPassword(newPassword);
            }//else skip, it was a timeout check
            
            if(template == null || template.equals(""))//grab the template ourselves
               template = locateTemplate(artifactID);
         
            return this.generateWebPage(this.translateToXmlServer(artifactID),artifactID,this.myServerValues.getAddress(),template,sessionID,timeout);
         }
         else
            return null;
      }
      
      
      /**
       * Replaces each marker made of searchPattern, a name and ">" with the values of every pair
       * whose trimmed name matches, ignoring case. Several matches are joined with ", ", and a
       * marker with no match is removed. For "a<!--!ppheader>b" with ppheader=X this gives "aXb".
       * A marker with no later ">" makes substring throw.
       */
      private String fillTemplate( String template_text, nv_type[] operationNVPairs, String searchPattern )
      {
         StringBuffer modifiedText = new StringBuffer( "" );
         int shifter = 0;//offset for the post writes
         int foundAt = template_text.indexOf(searchPattern);
         int len = searchPattern.length();
         boolean firstFill = true;
         boolean completedWrite = false;
         String tmp = "";
         int toShift = 0;
         int noOpNV = operationNVPairs.length;
         boolean containsOPNV = false;

         while (foundAt != -1)
         {
            containsOPNV = true;
            tmp = template_text.substring(foundAt + len, template_text.indexOf(">", foundAt + len));

            if( firstFill )
            {
               modifiedText.append( template_text.substring( 0, foundAt ) );
               firstFill = false;
            }
            else
               modifiedText.append( template_text.substring(shifter + toShift + 1, foundAt) );

            for (int k = 0; k < noOpNV; k++)
            {
               if (tmp.equalsIgnoreCase(operationNVPairs[k].name.trim()))
               {
                  if( !completedWrite )
                  {
                     modifiedText.append(operationNVPairs[k].value);

                     completedWrite = true;
                  }
                  else
                  {
                     modifiedText.append(", ");
                     modifiedText.append(operationNVPairs[k].value);
                  }
               }
            }
            completedWrite = false;
            shifter = foundAt + len;
            toShift = tmp.length();
            // The search resumes at the start of the marker name, which cannot match the pattern
            // again.
            foundAt = template_text.indexOf(searchPattern, shifter);
         }
         if( containsOPNV )
         {
            // Copies the text after the last marker's ">".
            modifiedText.append( template_text.substring( shifter + toShift + 1 ) );
            return modifiedText.toString();
         }
         return template_text;// does nothing if no fields in template and in list
      }
      
      /**
       * Finds a template path for a member ID with at least two colons. For "loc:type:rest" it
       * first tries loc/type. It then asks the local XML server for the colon-separated ancestor
       * list and returns loc/<ancestor> for the first ancestor with a template file. When none has
       * one, it falls back to loc/type. Fewer than two colons make substring throw.
       */
      public String locateTemplate(String memberID)
      {
         String tmp ="";
         String val = "";
         
         XMLsoda2java xmlServer = this.myXMLService.getXMLServer( this.myServerValues.getLocalXMLInstance() );
         // The local XML server is required even when the direct template exists.
         if( xmlServer._non_existent() )
         {
            return "error:locateXML";
         }
         
         // everything up to the second colon
         String hmm = memberID.substring(0, memberID.indexOf(":", memberID.indexOf(":") + 1));
         String loc = hmm.substring(0, hmm.indexOf(":"));
         String path = hmm.replace(':', File.separatorChar);

         if( fileSystemService.fileExists( this.templateDirectory + path + ".htm" ) )
         {
            return path;
         }

         // Ancestors are requested with a single empty credential pair rather than a session's
         // passwords.
         nv_type[] noPasswords = new nv_type[1];
         noPasswords[0] = new nv_type( "", "" );
         
         boolean needToLoop_getAncestors = true;
         int attempts = 0;
         
         // Up to five attempts. Exceptions are ignored, so if all attempts fail, tmp stays "" and
         // the loop below returns the loc/type fallback.
         while( needToLoop_getAncestors && attempts++ < 5 )
         {
            try
            {
               tmp = xmlServer.getAncestors( memberID, noPasswords );
               needToLoop_getAncestors = false;
            }
            catch( Exception e )
            {
            }
         }
         
         // try each ancestor in turn until a template exists for it
         do
         {
            // Also handles the case where the list is empty from the start, returning loc/type.
            if( tmp.length() <= 0 )
            {
               StringBuffer sb = new StringBuffer();
               sb.append( memberID.substring( 0, memberID.indexOf(':', memberID.indexOf(':') + 1) ).replace(':', File.separatorChar) );
               return sb.toString();
            }
            
            // Consumes one ancestor per pass. For "A:B" it tries loc/A, then loc/B, then the
            // fallback.
            int colon = tmp.indexOf( ":" );
            if( colon >= 0 )
            {
               val = tmp.substring( 0, colon );
               tmp = tmp.substring( colon + 1 );
            }
            else
            {
               val = tmp;
               tmp = "";
            }
         }
         while( !fileSystemService.fileExists( this.templateDirectory + loc + File.separator + val + ".htm" ) );
         
         return loc + File.separator + val;
      }
      
      /**
       * Expands "${ARTIFACT_REPOSITORY}" with the system property, which is cached once it is
       * found. If the property is unset, the text is returned unchanged and the property is read
       * again on the next call.
       */
      private String replace(String vlad)
      {
         if( this.p_Res == null )
            this.p_Res = System.getProperty( "artifact_repository" );
         
         if( this.p_Res == null )
            return vlad;
      
         return stringUtilities.replace( vlad, "${ARTIFACT_REPOSITORY}", this.p_Res );
      }
      
      
      /**
       * Turns a failed generation response into two strings: element 0 is always "errors" and
       * element 1 is the body shown to the caller. responses must hold at least three elements,
       * because responses[2] is read first.
       */
      private String[] handleError( String[] responses, String[] outgoing )
      {
         String[] error = new String[2];
         error[0] = "";
         error[1] = "";
         
         String attemptID = "";
         if( responses[2].trim().length() < 2 )
            attemptID += System.currentTimeMillis();

         // A "notfound" anywhere in the response gives the exception page headed "Problem Locating
         // Template".
         if( responses[0].indexOf( "notfound" ) >= 0 )
         {
            
            error[0] = "errors";
            
            nv_type[] myNV = new nv_type[1];
            myNV[0] = new nv_type ("ppheader", "Problem Locating Template");

            error[1] = this.fillTemplate(this.exceptionTemplate, myNV,"<!--!");
         }
         else if( responses[0].indexOf( "accessDenied" ) >= 0 || responses[0].indexOf( "loginRequired" ) >= 0 )
         {

            boolean timeout = false;
            // For "accessDenied:db1`timeoutcheck", lastColon is 12 and ttl is 16, so the variable
            // part is ":db1". The body becomes
            // "authorizationError:accessDenied:db1`timeoutcheck::db1".
            int lastColon = responses[0].lastIndexOf( ":" );
            int ttl = responses[0].lastIndexOf( "`timeoutcheck" );

            if( ttl > 0 )
                timeout = true;

            String variablePart = "";
            if( lastColon > 0 )
            {  // if there is debugging info
               // The variable part ends at the first "<" after the last colon. Without one, it
               // ends at "`timeoutcheck" or at the end of the response.
               if( responses[0].indexOf( '<', lastColon ) > 0 )
                  variablePart = responses[0].substring( lastColon, responses[0].indexOf( '<', lastColon ) );
               else
                  variablePart = responses[0].substring( lastColon, timeout ? ttl : responses[0].length() );
            }

            error[0] = "errors";

            // When the variable part contains the lowercase marker tested here, the name= value
            // found in the artifact text is appended after a backtick.
            if( variablePart.toLowerCase().indexOf( "clearquest" ) >= 0 )
               variablePart += this.handleError_getDB( outgoing[0] );
            
            error[1] = "authorizationError:" + responses[0] + ":" + variablePart;
         }
         else
         {
            error[0] = "errors";
            
            // Any other failure is passed through as the raw response text.
            error[1] = responses[0];
            
         }
         
         return error;
      }// handleError()
      
      
      /**
       * Finds "name=" in any case and returns a backtick followed by the text up to the next comma
       * or the end. "x,name=db2,y" gives "`db2", and text without "name=" gives "".
       */
      private String handleError_getDB( String errorMessage )
      {
         int dbNameStart = errorMessage.toLowerCase().indexOf( "name=" );
         int dbNameEnd = 0;
         
         if( dbNameStart == -1 )
            return "";
         
         else
         {
            dbNameEnd = errorMessage.indexOf( ',', dbNameStart );
            if( dbNameEnd == -1 )
               dbNameEnd = errorMessage.length();
         
            return "`" + errorMessage.substring( dbNameStart + 5, dbNameEnd );
         }
      }
      
      
      private String buildNextAttemptResponse( String attemptID, String[] otherData, String output )
      {
         String artID = otherData[0];
         String temp = otherData[1];
         String server = otherData[6];
         String task = otherData[7];
         
         nv_type[] nvPairs = new nv_type[6];
         nvPairs[0] = new nv_type( "artifactID", artID );
         nvPairs[1] = new nv_type( "template", temp );
         nvPairs[2] = new nv_type( "attemptID", attemptID );
         nvPairs[3] = new nv_type( "server", server );
         nvPairs[4] = new nv_type( "task", task );
         nvPairs[5] = new nv_type( "ppheader", output );

         return this.fillTemplate( attemptResponseTemplate, nvPairs, "<!--(!" );
      }// buildNextAttemptResponse()
      
      
      /**
       * Thrown by locateWebPage when no cached page can be read. requestPageWI catches it and
       * generates the page instead.
       */
      static class noPageExistsException extends Exception
      {
         private final portalServerWebService owner;
         public noPageExistsException( portalServerWebService service )
         {
            owner = service;
         }
      }
   }
