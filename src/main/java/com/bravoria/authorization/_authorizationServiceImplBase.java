/*
 * Receives CORBA requests for the authorization service through the Dynamic Skeleton Interface and
 * sends each one, by operation name, to a private handler. invoke looks the name up in a static
 * table of indices. The chosen handler declares typed parameter slots, lets the ServerRequest fill
 * them, calls the matching abstract operation that a subclass supplies, and wraps its return value
 * as the reply. No state is kept between requests beyond the static name table.
 */
package com.bravoria.authorization;

public abstract class _authorizationServiceImplBase extends org.omg.CORBA.DynamicImplementation implements com.bravoria.authorization.authorizationService {

	// Constructor
	public _authorizationServiceImplBase() {
		super();
	}

	// Type strings for this class and its superclases
	private static final String _type_ids[] = {
		"IDL:com/bravoria/authorization/authorizationService:1.0"
	};

	/**
	 * Returns a copy so callers cannot alter the shared repository-id array.
	 */
	public String[] _ids() { return (String[]) _type_ids.clone(); }

	/**
	 * Maps each operation name to the switch index used in invoke; the static block fills it once
	 * and it is only read afterwards.
	 */
	private static java.util.Dictionary _methods = new java.util.Hashtable();
	static {
			_methods.put("preserveCall",new java.lang.Integer(0));
			_methods.put("prepareAuthorization",new java.lang.Integer(1));
			_methods.put("authorize",new java.lang.Integer(2));
			_methods.put("retrieveCall",new java.lang.Integer(3));
	}

// DSI Dispatch call
	public void invoke(org.omg.CORBA.ServerRequest _req) {
		// Get the method and delegate to any local method which will do the unmarshalling
		java.lang.Object _method = _methods.get(_req.op_name());
		// An operation name absent from the table is rejected before any parameters are read.
		if (_method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch (((java.lang.Integer) _method).intValue()) {
			case 0:
				_get(_req);
				return;
			case 1:
				_getAll(_req);
				return;
			case 2:
				_listAll(_req);
				return;
			case 3:
				_listAll0(_req);
				return;
		}
		// Reached only if the table holds an index with no case; the four entries shown, 0 to 3,
		// each return above.
		throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
	}

	private void _get(org.omg.CORBA.ServerRequest _req) {
		org.omg.CORBA.NVList _list = _orb().create_list(0);

		// Each Any must get its TypeCode before params is called, because the ORB uses these types
		// to decode the incoming arguments in the order they are added.
		org.omg.CORBA.Any _callData = _orb().create_any();
		_callData.type(com.bravoria.dataTypes.nv_sequenceHelper.type());
		_list.add_value("callData", _callData, org.omg.CORBA.ARG_IN.value);
		org.omg.CORBA.Any _moduleData = _orb().create_any();
		_moduleData.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
		_list.add_value("moduleData", _moduleData, org.omg.CORBA.ARG_IN.value);

		// Fills the Any values from the request; the extracts below are valid only after this
		// call.
		_req.params(_list);

		String _result;
		// The decoded name-value sequence and string go to preserveCall, and its string becomes
		// the reply.
		_result = preserveCall(com.bravoria.dataTypes.nv_sequenceHelper.extract(_callData),  _moduleData.extract_string());
		org.omg.CORBA.Any _any_result = _orb().create_any();
		_any_result.insert_string(_result);
		_req.result(_any_result);
	}

	private void _getAll(org.omg.CORBA.ServerRequest _req) {
		org.omg.CORBA.NVList _list = _orb().create_list(0);

		org.omg.CORBA.Any _callID = _orb().create_any();
		_callID.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
		_list.add_value("callID", _callID, org.omg.CORBA.ARG_IN.value);
		org.omg.CORBA.Any _type = _orb().create_any();
		_type.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
		_list.add_value("type", _type, org.omg.CORBA.ARG_IN.value);

		_req.params(_list);

		String _result[];
		_result = prepareAuthorization( _callID.extract_string(),  _type.extract_string());
		org.omg.CORBA.Any _any_result = _orb().create_any();
		// The String array is encoded as a stringSequence through its helper.
		com.bravoria.dataTypes.stringSequenceHelper.insert(_any_result, _result);
		_req.result(_any_result);
	}

	private void _listAll(org.omg.CORBA.ServerRequest _req) {
		org.omg.CORBA.NVList _list = _orb().create_list(0);

		org.omg.CORBA.Any _authorizationData = _orb().create_any();
		_authorizationData.type(com.bravoria.dataTypes.nv_sequenceHelper.type());
		_list.add_value("authorizationData", _authorizationData, org.omg.CORBA.ARG_IN.value);
		org.omg.CORBA.Any _callID = _orb().create_any();
		_callID.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
		_list.add_value("callID", _callID, org.omg.CORBA.ARG_IN.value);

		_req.params(_list);

		String _result[];
		_result = authorize(com.bravoria.dataTypes.nv_sequenceHelper.extract(_authorizationData),  _callID.extract_string());
		org.omg.CORBA.Any _any_result = _orb().create_any();
		com.bravoria.dataTypes.stringSequenceHelper.insert(_any_result, _result);
		_req.result(_any_result);
	}

	private void _listAll0(org.omg.CORBA.ServerRequest _req) {
		org.omg.CORBA.NVList _list = _orb().create_list(0);

		org.omg.CORBA.Any _callID = _orb().create_any();
		_callID.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
		_list.add_value("callID", _callID, org.omg.CORBA.ARG_IN.value);

		_req.params(_list);

		// retrieveCall takes only the call id, and its name-value pairs are encoded with the
		// nv_sequence helper for the reply.
		com.bravoria.dataTypes.nv_type _result[];
		_result = retrieveCall( _callID.extract_string());
		org.omg.CORBA.Any _any_result = _orb().create_any();
		com.bravoria.dataTypes.nv_sequenceHelper.insert(_any_result, _result);
		_req.result(_any_result);
	}

} // class _authorizationServiceImplBase
