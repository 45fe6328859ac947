/*
 * Acts as the client-side proxy for the remote authorizationSource object. Each operation writes
 * its arguments to a request stream in declared order, sends it through the delegate and reads the
 * typed result from the reply. All five operations share one pattern for errors and cleanup. The
 * stub can be serialized by storing the object's stringified reference.
 */
package com.bravoria.authorization;

public class _authorizationSourceStub extends org.omg.CORBA.portable.ObjectImpl implements com.bravoria.authorization.authorizationSource {

	private static String[] __ids = {
		"IDL:com/bravoria/authorization/authorizationSource:1.0"
	};

	public _authorizationSourceStub() {}

	public _authorizationSourceStub(org.omg.CORBA.portable.Delegate delegate) {
		_set_delegate(delegate);
	}

	public String preserveCall(com.bravoria.dataTypes.nv_type[] callData) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			// The second argument asks for a reply, so _invoke waits for the result or an
			// exception.
			org.omg.CORBA.portable.OutputStream _os = _request("preserveCall",true);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,callData);
			_is = _invoke(_os);
			java.lang.String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			// A user exception from the server is not mapped to a typed Java exception here; its
			// repository id is passed on inside a MARSHAL system exception.
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			// RemarshalException asks the client to resend, for example after a location forward,
			// so the call repeats from scratch with the same arguments.
			return preserveCall(callData);
		} finally {
			// Runs on every path so the reply stream is handed back to the ORB; _is is still null
			// if the request failed before a reply.
			_releaseReply(_is);
		}
	}

	public String resolve(String moduleData) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("resolve",true);
			_os.write_string(moduleData);
			_is = _invoke(_os);
			java.lang.String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return resolve(moduleData);
		} finally {
			_releaseReply(_is);
		}
	}

	public String authorize(com.bravoria.dataTypes.nv_type[] callData,String type,int moduleData) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("authorize",true);
			com.bravoria.dataTypes.nv_sequenceHelper.write(_os,callData);
			_os.write_string(type);
			// Java int maps to IDL long, a 32-bit value, hence write_long rather than
			// write_longlong.
			_os.write_long(moduleData);
			_is = _invoke(_os);
			java.lang.String _result = _is.read_string();
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return authorize(callData,type,moduleData);
		} finally {
			_releaseReply(_is);
		}
	}

	public com.bravoria.dataTypes.nv_type[] retrieveCall(String moduleData) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("retrieveCall",true);
			_os.write_string(moduleData);
			_is = _invoke(_os);
			// The reply holds a name-value sequence, which the helper decodes into an nv_type
			// array.
			com.bravoria.dataTypes.nv_type[] _result = com.bravoria.dataTypes.nv_sequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return retrieveCall(moduleData);
		} finally {
			_releaseReply(_is);
		}
	}

	public com.bravoria.dataTypes.nv_type[] peekCall(String type) {
		org.omg.CORBA.portable.InputStream _is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request("peekCall",true);
			_os.write_string(type);
			_is = _invoke(_os);
			com.bravoria.dataTypes.nv_type[] _result = com.bravoria.dataTypes.nv_sequenceHelper.read(_is);
			return _result;
		} catch(org.omg.CORBA.portable.ApplicationException _ex) {
			_is = _ex.getInputStream();
			String _id = _ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		} catch(org.omg.CORBA.portable.RemarshalException _rm) {
			return peekCall(type);
		} finally {
			_releaseReply(_is);
		}
	}

	// Type-specific CORBA::Object operations
	public String[] _ids() { return (String[]) __ids.clone(); }

	/**
	 * Restores a deserialized stub by turning the stored string back into an object reference with
	 * the default ORB and adopting that reference's delegate.
	 */
	private void readObject(java.io.ObjectInputStream s) {
		try {
			String str = s.readUTF();
			org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init().string_to_object(str);
			org.omg.CORBA.portable.Delegate del = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_set_delegate(del);
		} catch (java.io.IOException e) {}
	}

	private void writeObject(java.io.ObjectOutputStream s) {
		try {
			// The stub is written as its stringified object reference, which readObject reverses.
			String str = org.omg.CORBA.ORB.init().object_to_string(this);
			s.writeUTF(str);
		} catch (java.io.IOException e) {}
	}

} // class _authorizationSourceStub
