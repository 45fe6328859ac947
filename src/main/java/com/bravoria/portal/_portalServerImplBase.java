/*
 * Dispatches incoming CORBA requests for the portal server interface to abstract methods that a
 * concrete subclass implements. A static table maps each operation name to an index. _invoke looks
 * the name up and switches on the index. It reads the arguments from the request stream in a fixed
 * order, calls the matching abstract method, and writes the result into a reply created from the
 * response handler. Subclasses supply only the behaviour, so the argument order and encodings here
 * must match what clients write, or values land in the wrong parameters.
 */
package com.bravoria.portal;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.soda.XMLsoda2java;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;

public abstract class _portalServerImplBase extends ObjectImpl implements portalServer, InvokeHandler {
	/**
	 * Maps each operation name a client may call to its case index in _invoke. A name that is
	 * missing here is rejected before any arguments are read. The table is filled once at class
	 * load by the static block below.
	 */
	private static Hashtable methods = new Hashtable();
	static {
		methods.put("requestPage", new java.lang.Integer(0));
		methods.put("requestPageWI", new java.lang.Integer(1));
		methods.put("rebindXMLInstance", new java.lang.Integer(2));
		methods.put("getTemplate", new java.lang.Integer(3));
		methods.put("releaseXMLInstance", new java.lang.Integer(4));
		methods.put("authenticate", new java.lang.Integer(5));
		methods.put("authenticateContinued", new java.lang.Integer(6));
		methods.put("performOperation", new java.lang.Integer(7));
		methods.put("getImage", new java.lang.Integer(8));
		methods.put("search", new java.lang.Integer(9));
		methods.put("persist", new java.lang.Integer(10));
		methods.put("visitSourceWeb", new java.lang.Integer(11));
		methods.put("setAddress", new java.lang.Integer(12));
		methods.put("getAddress", new java.lang.Integer(13));
		methods.put("getProjectDirectory", new java.lang.Integer(14));
		methods.put("findEntry", new java.lang.Integer(15));
		methods.put("doAuthentication", new java.lang.Integer(16));
		methods.put("doTree", new java.lang.Integer(17));
		methods.put("isValidSession", new java.lang.Integer(18));
		methods.put("getUsernameandPassword", new java.lang.Integer(19));
		methods.put("getChildren", new java.lang.Integer(20));
		methods.put("getTree", new java.lang.Integer(21));
		methods.put("writeTree", new java.lang.Integer(22));
		methods.put("addUPtoSession", new java.lang.Integer(23));
		methods.put("preserveCall", new java.lang.Integer(24));
		methods.put("resolve", new java.lang.Integer(25));
		methods.put("authorize", new java.lang.Integer(26));
		methods.put("retrieveCall", new java.lang.Integer(27));
		methods.put("peekCall", new java.lang.Integer(28));
	}

	/**
	 * Handles one request: $method is the operation name, in holds its marshalled arguments and
	 * $rh creates the reply stream. Returns that reply, or throws BAD_OPERATION when the name is
	 * not in the table.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer)methods.get ($method);
		// COMPLETED_MAYBE leaves the client unsure whether any work was done.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue ()) {
		case 0: // portal/portalServer/requestPage
			{
				// Arguments must be read in the order the client wrote them, here req and then
				// project; swapping two reads would silently swap the values.
				String req = in.read_string();
				String project = in.read_string();
				java.lang.String $result = null;
				$result = this.requestPage(req, project);
				out = $rh.createReply();
				// Cases 0 and 1 send their result as a wide string, while the other string results
				// use write_string, so clients must read these two replies as wide strings.
				out.write_wstring($result);
				break;
			}

		case 1: // portal/portalServer/requestPageWI
			{
				String req = in.read_string();
				String project = in.read_string();
				// An IDL long arrives as a 32-bit Java int.
				int instance = in.read_long();
				java.lang.String $result = null;
				$result = this.requestPageWI(req, project, instance);
				out = $rh.createReply();
				out.write_wstring($result);
				break;
			}

		case 2: // portal/portalServer/rebindXMLInstance
			{
				String templateFile = in.read_string();
				// The helper reads a structured value that sits between the two strings on the
				// wire, so moving this line would shift every later read.
				com.bravoria.soda.XMLsoda2java XX = (com.bravoria.soda.XMLsoda2java)com.bravoria.soda.XMLsoda2javaHelper.read(in);
				String sessionID = in.read_string();
				java.lang.String $result = null;
				$result = this.rebindXMLInstance(templateFile, XX, sessionID);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 3: // portal/portalServer/getTemplate
			{
				java.lang.String $result[] = null;
				$result = this.getTemplate();
				out = $rh.createReply();
				// Sequences go through their helper classes, which write a length ahead of the
				// elements.
				com.bravoria.dataTypes.stringSequenceHelper.write(out, $result);
				break;
			}

		case 4: // portal/portalServer/releaseXMLInstance
			{
				String sessionID = in.read_string();
				com.bravoria.soda.XMLsoda2java $result = null;
				$result = this.releaseXMLInstance(sessionID);
				out = $rh.createReply();
				com.bravoria.soda.XMLsoda2javaHelper.write(out, $result);
				break;
			}

		case 5: // portal/portalServer/authenticate
			{
				String template = in.read_string();
				String XMLdata = in.read_string();
				java.lang.String $result = null;
				$result = this.authenticate(template, XMLdata);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 6: // portal/portalServer/authenticateContinued
			{
				String sessionID = in.read_string();
				// A sequence of name/value records, read after sessionID and before the 32-bit
				// maxTrys.
				com.bravoria.dataTypes.nv_type nvs[] = com.bravoria.dataTypes.nv_sequenceHelper.read(in);
				int maxTrys = in.read_long();
				java.lang.String $result[] = null;
				$result = this.authenticateContinued(sessionID, nvs, maxTrys);
				out = $rh.createReply();
				com.bravoria.dataTypes.stringSequenceHelper.write(out, $result);
				break;
			}

		case 7: // portal/portalServer/performOperation
			{
				com.bravoria.dataTypes.nv_type data[] = com.bravoria.dataTypes.nv_sequenceHelper.read(in);
				java.lang.String $result = null;
				$result = this.performOperation(data);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 8: // portal/portalServer/getImage
			{
				String imageName = in.read_string();
				byte $result[] = null;
				$result = this.getImage(imageName);
				out = $rh.createReply();
				com.bravoria.dataTypes.byteSequenceHelper.write(out, $result);
				break;
			}

		case 9: // portal/portalServer/search
			{
				String XMLdata = in.read_string();
				java.lang.String $result = null;
				$result = this.search(XMLdata);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 10: // portal/portalServer/persist
			{
				// persist takes no arguments and returns nothing, so the reply carries no body,
				// but it must still be created so the client sees the call complete.
				this.persist();
				out = $rh.createReply();
				break;
			}

		case 11: // portal/portalServer/visitSourceWeb
			{
				String url = in.read_string();
				String callId = in.read_string();
				java.lang.String $result = null;
				$result = this.visitSourceWeb(url, callId);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 12: // portal/portalServer/setAddress
			{
				String a = in.read_string();
				this.setAddress(a);
				out = $rh.createReply();
				break;
			}

		case 13: // portal/portalServer/getAddress
			{
				java.lang.String $result = null;
				$result = this.getAddress();
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 14: // portal/portalServer/getProjectDirectory
			{
				java.lang.String $result = null;
				$result = this.getProjectDirectory();
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 15: // portal/portalServer/findEntry
			{
				String f = in.read_string();
				java.lang.String $result = null;
				$result = this.findEntry(f);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 16: // portal/portalServer/doAuthentication
			{
				// The initial false is always replaced by the call's result; if the call throws,
				// no reply is built here.
				boolean $result = false;
				$result = this.doAuthentication();
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

		case 17: // portal/portalServer/doTree
			{
				boolean $result = false;
				$result = this.doTree();
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

		case 18: // portal/portalServer/isValidSession
			{
				String sessionID = in.read_string();
				boolean $result = false;
				$result = this.isValidSession(sessionID);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

		case 19: // portal/portalServer/getUsernameandPassword
			{
				String a = in.read_string();
				String b = in.read_string();
				java.lang.String $result[] = null;
				// a and b are passed in the order read, into the parameters that the abstract
				// declaration names templateID and artifactID.
				$result = this.getUsernameandPassword(a, b);
				out = $rh.createReply();
				com.bravoria.dataTypes.stringSequenceHelper.write(out, $result);
				break;
			}

		case 20: // portal/portalServer/getChildren
			{
				String artifactID = in.read_string();
				String authenticateID = in.read_string();
				String templateID = in.read_string();
				java.lang.String $result = null;
				// Passed by position: artifactID, authenticateID and templateID land in the
				// parameters declared as id, template and callid.
				$result = this.getChildren(artifactID, authenticateID, templateID);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 21: // portal/portalServer/getTree
			{
				boolean isLazy = in.read_boolean();
				java.lang.String $result = null;
				$result = this.getTree(isLazy);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 22: // portal/portalServer/writeTree
			{
				String XML = in.read_string();
				this.writeTree(XML);
				out = $rh.createReply();
				break;
			}

		case 23: // portal/portalServer/addUPtoSession
			{
				String sessionID = in.read_string();
				String template = in.read_string();
				String artifactID = in.read_string();
				// Passed by position into the three parameters that the abstract declaration names
				// a, b and c.
				this.addUPtoSession(sessionID, template, artifactID);
				out = $rh.createReply();
				break;
			}

		case 24: // portal/portalServer/preserveCall
			{
				com.bravoria.dataTypes.nv_type args[] = com.bravoria.dataTypes.nv_sequenceHelper.read(in);
				java.lang.String $result = null;
				$result = this.preserveCall(args);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 25: // portal/portalServer/resolve
			{
				String msg = in.read_string();
				java.lang.String $result = null;
				$result = this.resolve(msg);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 26: // portal/portalServer/authorize
			{
				// On the wire, authorize takes the name/value sequence, then callID, then attempt
				// as a 32-bit int.
				com.bravoria.dataTypes.nv_type args[] = com.bravoria.dataTypes.nv_sequenceHelper.read(in);
				String callID = in.read_string();
				int attempt = in.read_long();
				java.lang.String $result = null;
				$result = this.authorize(args, callID, attempt);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

		case 27: // portal/portalServer/retrieveCall
			{
				String callID = in.read_string();
				com.bravoria.dataTypes.nv_type $result[] = null;
				$result = this.retrieveCall(callID);
				out = $rh.createReply();
				// The returned name/value array is written as a sequence through its helper;
				// peekCall below uses the same encoding.
				com.bravoria.dataTypes.nv_sequenceHelper.write(out, $result);
				break;
			}

		case 28: // portal/portalServer/peekCall
			{
				String callID = in.read_string();
				com.bravoria.dataTypes.nv_type $result[] = null;
				$result = this.peekCall(callID);
				out = $rh.createReply();
				com.bravoria.dataTypes.nv_sequenceHelper.write(out, $result);
				break;
			}

		default:
			// Reached only if the table held an index with no case here; each index from 0 to 28
			// has one.
			throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		// out is set by every case that completes, because the default case throws instead.
		return out;
	} // _invoke

	// Type-specific CORBA::Object operations
	private static String[] ids = {
		"IDL:com/bravoria/portal/portalServer:1.0",
"IDL:com/bravoria/authorization/authorizationSource:1.0"
	};

	/**
	 * Repository IDs that the ORB reports for this object, with the portal interface first; type
	 * checks such as narrowing compare against this list.
	 */
	public String[] _ids() { return ids; }

	/**
	 * Each abstract method below receives its arguments in the order _invoke read them from the
	 * request.
	 */
	public abstract void addUPtoSession(String a,String b,String c) ;

	public abstract void writeTree(String tree) ;

	public abstract String getTree(boolean children) ;

	public abstract String getChildren(String id,String template,String callid) ;

	/**
	 * Called with the two strings from case 19, in the order they were read.
	 */
	public abstract String[] getUsernameandPassword(String templateID,String artifactID) ;

	public abstract boolean isValidSession(String sessionID) ;

	public abstract boolean doTree() ;

	public abstract boolean doAuthentication() ;

	public abstract String findEntry(String a) ;

	public abstract String getProjectDirectory() ;

	public abstract String getAddress() ;

	public abstract void setAddress(String a) ;

	public abstract String visitSourceWeb(String url,String callIdentifier) ;

	public abstract void persist() ;

	public abstract String search(String XMLdata) ;

	public abstract byte[] getImage(String name) ;

	public abstract String performOperation(nv_type[] args) ;

	public abstract String[] authenticateContinued(String sessionID,nv_type[] newData,int attemptNumber) ;

	public abstract String authenticate(String template,String XMLdata) ;

	public abstract XMLsoda2java releaseXMLInstance(String sessionID) ;

	public abstract String[] getTemplate() ;

	public abstract String rebindXMLInstance(String templateFile,XMLsoda2java XX,String sessionID) ;

	/**
	 * instance is the 32-bit value read third in case 1.
	 */
	public abstract String requestPageWI(String req,String project,int instance) ;

	public abstract String requestPage(String req,String project) ;

	public abstract String preserveCall(nv_type[] args) ;

	public abstract String resolve(String failureMsg) ;

	public abstract String authorize(nv_type[] userData,String callIdentifier,int attemptNumber) ;

	public abstract nv_type[] peekCall(String callIdentifier) ;

	public abstract nv_type[] retrieveCall(String callIdentifier) ;


} // class _portalServerImplBase
