/*
 * Client-side proxy for a remote portalServer object. Each method opens a request named after
 * itself with a reply expected, writes its arguments in declared order, invokes through the
 * delegate, decodes a typed reply and releases the reply stream in finally. A user exception from
 * the server becomes a MARSHAL system exception carrying only its repository id. A remarshal
 * signal makes the method call itself again with the same arguments. Structured arguments and
 * results go through the dataTypes helpers and the soda helper, and _ids reports the two
 * repository ids listed in __ids.
 */
package com.bravoria.portal;

public class _portalServerStub extends org.omg.CORBA.portable.ObjectImpl implements com.bravoria.portal.portalServer {

	/**
	 * Repository ids this object answers to, with portalServer first. _ids returns a clone of this
	 * array, so callers cannot change the stored list.
	 */
	private static String[] __ids = {
		"IDL:com/bravoria/portal/portalServer:1.0",
		"IDL:com/bravoria/authorization/authorizationSource:1.0"
	};

	/**
	 * Leaves the delegate unset. A delegate must be supplied, as the other constructor does,
	 * before _request can reach a remote object.
	 */
	public _portalServerStub() {}

	public _portalServerStub(org.omg.CORBA.portable.Delegate delegate) {
		_set_delegate(delegate);
	}

	/**
	 * Writes req then project as narrow strings. The reply is decoded with read_wstring, so the
	 * server must send this result as a wide string for it to decode.
	 */
	public String requestPage(String req,String project) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			// The true flag asks for a reply, so _invoke returns only once a reply stream is
			// available or an exception is raised.
			org.omg.CORBA.portable.OutputStream _os = _request("requestPage",true);
			_os.write_string(req);
			_os.write_string(project);
			_is = _invoke(_os);
			String _result = _is.read_wstring();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			// The exception's reply stream is stored in _is only so that the finally block
			// releases it; the caller sees MARSHAL with the repository id as its message, and any
			// exception body is not read.
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			// A RemarshalException asks for the request to be sent again, so the whole call
			// repeats by recursion with identical arguments. Nothing here limits how many times
			// this can happen.
			return requestPage(req,project);
		} finally {
			// Runs on success and on every exception path. _is is still null when the failure came
			// before any reply stream was obtained.
			_releaseReply(_is);
		}
	}

	/**
	 * Same pattern as requestPage, with instance written as a 32-bit long after project. The reply
	 * is again read as a wide string.
	 */
	public String requestPageWI(String req,String project,int instance) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("requestPageWI",true);
			_os.write_string(req);
			_os.write_string(project);
			_os.write_long(instance);
			_is = _invoke(_os);
			String _result = _is.read_wstring();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return requestPageWI(req,project,instance);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * The XMLsoda2java value is encoded by its helper between the templateFile and sessionID
	 * strings, so the server must read the three arguments in exactly this order.
	 */
	public String rebindXMLInstance(String templateFile,com.bravoria.soda.XMLsoda2java XX,String sessionID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("rebindXMLInstance",true);
			_os.write_string(templateFile);
			com.bravoria.soda.XMLsoda2javaHelper.write(_os,XX);
			_os.write_string(sessionID);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return rebindXMLInstance(templateFile,XX,sessionID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends no arguments. The reply is a counted string sequence decoded by stringSequenceHelper,
	 * so an empty list arrives as a zero-length array.
	 */
	public String[] getTemplate() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getTemplate",true);
			_is = _invoke(_os);
			String[] _result = com.bravoria.dataTypes.stringSequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getTemplate();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends only the session id and decodes the reply as an XMLsoda2java structure through its
	 * helper.
	 */
	public com.bravoria.soda.XMLsoda2java releaseXMLInstance(String sessionID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("releaseXMLInstance",true);
			_os.write_string(sessionID);
			_is = _invoke(_os);
			com.bravoria.soda.XMLsoda2java _result = com.bravoria.soda.XMLsoda2javaHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return releaseXMLInstance(sessionID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Both arguments go out as narrow strings and, unlike requestPage, the reply is also read as a
	 * narrow string.
	 */
	public String authenticate(String template,String XMLdata) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("authenticate",true);
			_os.write_string(template);
			_os.write_string(XMLdata);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return authenticate(template,XMLdata);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Writes sessionID, then the pair list, then maxTrys as a 32-bit long. For two pairs, the
	 * middle part is count 2 followed by four strings (name, value, name, value). The reply is a
	 * string array.
	 */
	public String[] authenticateContinued(String sessionID,com.bravoria.dataTypes.nv_type[] nvs,int maxTrys) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("authenticateContinued",true);
			_os.write_string(sessionID);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,nvs);
			_os.write_long(maxTrys);
			_is = _invoke(_os);
			String[] _result = com.bravoria.dataTypes.stringSequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return authenticateContinued(sessionID,nvs,maxTrys);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * The pair list is the only argument; for an empty array, only the count 0 is written before
	 * invoking.
	 */
	public String performOperation(com.bravoria.dataTypes.nv_type[] data) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("performOperation",true);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,data);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return performOperation(data);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * The reply is a length-prefixed octet array, returned as the byte[] that
	 * byteSequenceHelper.read fills.
	 */
	public byte[] getImage(String imageName) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getImage",true);
			_os.write_string(imageName);
			_is = _invoke(_os);
			byte[] _result = com.bravoria.dataTypes.byteSequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getImage(imageName);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * One narrow string goes out and one narrow string comes back.
	 */
	public String search(String XMLdata) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("search",true);
			_os.write_string(XMLdata);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return search(XMLdata);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Void operation: a reply is still awaited and its stream released, but nothing is read from
	 * it. On remarshal, the recursive call simply repeats the request.
	 */
	public void persist() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("persist",true);
			_is = _invoke(_os);
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			persist();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Writes url before callId; the server must read them in that order.
	 */
	public String visitSourceWeb(String url,String callId) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("visitSourceWeb",true);
			_os.write_string(url);
			_os.write_string(callId);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return visitSourceWeb(url,callId);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Void operation carrying one string; like persist, it waits for the reply but decodes
	 * nothing.
	 */
	public void setAddress(String a) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("setAddress",true);
			_os.write_string(a);
			_is = _invoke(_os);
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			setAddress(a);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends an empty argument list and reads back a single narrow string.
	 */
	public String getAddress() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getAddress",true);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getAddress();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends an empty argument list and reads back a single narrow string.
	 */
	public String getProjectDirectory() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getProjectDirectory",true);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getProjectDirectory();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends one string and reads back one narrow string.
	 */
	public String findEntry(String f) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("findEntry",true);
			_os.write_string(f);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return findEntry(f);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends no arguments and reads the reply as a single CORBA boolean.
	 */
	public boolean doAuthentication() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("doAuthentication",true);
			_is = _invoke(_os);
			boolean _result = _is.read_boolean();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return doAuthentication();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends no arguments and reads the reply as a single CORBA boolean.
	 */
	public boolean doTree() {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("doTree",true);
			_is = _invoke(_os);
			boolean _result = _is.read_boolean();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return doTree();
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends the session id as a string and reads back a boolean.
	 */
	public boolean isValidSession(String sessionID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("isValidSession",true);
			_os.write_string(sessionID);
			_is = _invoke(_os);
			boolean _result = _is.read_boolean();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return isValidSession(sessionID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Writes a then b as strings and decodes the reply as a counted string array.
	 */
	public String[] getUsernameandPassword(String a,String b) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getUsernameandPassword",true);
			_os.write_string(a);
			_os.write_string(b);
			_is = _invoke(_os);
			String[] _result = com.bravoria.dataTypes.stringSequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getUsernameandPassword(a,b);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Writes artifactID, authenticateID and templateID in that order and reads back one string.
	 */
	public String getChildren(String artifactID,String authenticateID,String templateID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getChildren",true);
			_os.write_string(artifactID);
			_os.write_string(authenticateID);
			_os.write_string(templateID);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getChildren(artifactID,authenticateID,templateID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * The flag goes out as a single CORBA boolean and the reply is one string.
	 */
	public String getTree(boolean isLazy) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("getTree",true);
			_os.write_boolean(isLazy);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return getTree(isLazy);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Void operation carrying one string; it waits for the reply but decodes nothing from it.
	 */
	public void writeTree(String XML) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("writeTree",true);
			_os.write_string(XML);
			_is = _invoke(_os);
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			writeTree(XML);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Void operation: writes sessionID, template and artifactID in that order and reads nothing
	 * back.
	 */
	public void addUPtoSession(String sessionID,String template,String artifactID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("addUPtoSession",true);
			_os.write_string(sessionID);
			_os.write_string(template);
			_os.write_string(artifactID);
			_is = _invoke(_os);
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			addUPtoSession(sessionID,template,artifactID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends the pair list as a count plus name/value strings and reads back one string.
	 */
	public String preserveCall(com.bravoria.dataTypes.nv_type[] args) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("preserveCall",true);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,args);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return preserveCall(args);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends one string and reads back one narrow string.
	 */
	public String resolve(String msg) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("resolve",true);
			_os.write_string(msg);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return resolve(msg);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Writes the pair list first, then callID, then attempt as a 32-bit long. This is a different
	 * order from authenticateContinued, where the id comes before the list.
	 */
	public String authorize(com.bravoria.dataTypes.nv_type[] args,String callID,int attempt) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("authorize",true);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,args);
			_os.write_string(callID);
			_os.write_long(attempt);
			_is = _invoke(_os);
			String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return authorize(args,callID,attempt);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Sends the call id and decodes the reply as a name/value pair array through
	 * nv_sequenceHelper.
	 */
	public com.bravoria.dataTypes.nv_type[] retrieveCall(String callID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("retrieveCall",true);
			_os.write_string(callID);
			_is = _invoke(_os);
			com.bravoria.dataTypes.nv_type[] _result = com.bravoria.dataTypes.nv_sequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return retrieveCall(callID);
		} finally {
			_releaseReply(_is);
		}
	}

	/**
	 * Uses the same wire format as retrieveCall; only the operation name differs, so any
	 * difference in effect is decided by the server.
	 */
	public com.bravoria.dataTypes.nv_type[] peekCall(String callID) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("peekCall",true);
			_os.write_string(callID);
			_is = _invoke(_os);
			com.bravoria.dataTypes.nv_type[] _result = com.bravoria.dataTypes.nv_sequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return peekCall(callID);
		} finally {
			_releaseReply(_is);
		}
	}

	// Type-specific CORBA::Object operations
	public String[] _ids() { return (String[]) __ids.clone(); }

} // class _portalServerStub
