/*
 * Client proxy that turns each XMLsoda2java call into a CORBA request. Every method opens a
 * request named after the operation, writes its arguments in declaration order, invokes it through
 * the delegate and unmarshals the reply with the matching reader. All methods handle errors the
 * same way: an application exception becomes MARSHAL, a remarshal request retries the same call,
 * and the reply stream is released in finally. The delegate, set by the constructor, by narrow or
 * by deserialization, binds the stub to its remote object.
 */
package com.bravoria.soda;

public class _XMLsoda2javaStub extends org.omg.CORBA.portable.ObjectImpl implements com.bravoria.soda.XMLsoda2java
{

  /**
   * Creates a stub with no delegate; _set_delegate must be called before any operation, as narrow
   * does right after construction.
   */
  public _XMLsoda2javaStub ()
  {
  }

  public _XMLsoda2javaStub (org.omg.CORBA.portable.Delegate delegate)
  {
    _set_delegate (delegate);
  }

  public String[] Generate_parametersOnly (String referenceId, String magic_base, com.bravoria.dataTypes.nv_type[] z, boolean filesystem)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // true asks for a reply; the name must equal the IDL operation name, because the
                // server dispatches on it.
                org.omg.CORBA.portable.OutputStream $out = _request ("Generate_parametersOnly", true);
                $out.write_string (referenceId);
                $out.write_string (magic_base);
                // The sequence helper writes the array's length before its elements.
                com.bravoria.dataTypes.nv_sequenceHelper.write ($out, z);
                $out.write_boolean (filesystem);
                // _invoke sends the request and blocks until the reply stream comes back, or
                // throws one of the two exceptions caught below.
                $in = _invoke ($out);
                // The result is read as a wide-string sequence, unlike Generate_file, which reads
                // plain strings; the reader must match the server's declared return type, or the
                // reply will not unmarshal.
                String $result[] = com.bravoria.dataTypes.wstringSequenceHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // Keeping the exception's stream in $in lets the finally block release it too.
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                // The operation declares no user exceptions, so any one received is reported as
                // MARSHAL, carrying its repository id as the message.
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The ORB asks for the request to be sent again, for example after a location
                // forward; recursion resends the same arguments, so each further remarshal adds a
                // stack frame.
                return Generate_parametersOnly (referenceId, magic_base, z, filesystem);
            } finally {
                // Returns the reply buffer to the ORB whether the call returned or threw.
                _releaseReply ($in);
            }
  } // Generate_parametersOnly

  public String[] Generate_file (String referenceId, String magic_base, String file_name, com.bravoria.dataTypes.nv_type[] attributes)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("Generate_file", true);
                $out.write_string (referenceId);
                $out.write_string (magic_base);
                $out.write_string (file_name);
                com.bravoria.dataTypes.nv_sequenceHelper.write ($out, attributes);
                $in = _invoke ($out);
                // The result is a plain-string sequence, so the server's reply for this operation
                // must use narrow strings.
                String $result[] = com.bravoria.dataTypes.stringSequenceHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return Generate_file (referenceId, magic_base, file_name, attributes);
            } finally {
                _releaseReply ($in);
            }
  } // Generate_file

  public boolean hasMoreFiles (String referenceId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("hasMoreFiles", true);
                $out.write_string (referenceId);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return hasMoreFiles (referenceId);
            } finally {
                _releaseReply ($in);
            }
  } // hasMoreFiles

  public com.bravoria.dataTypes.xmlResponse getNextFile (String referenceId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getNextFile", true);
                $out.write_string (referenceId);
                $in = _invoke ($out);
                com.bravoria.dataTypes.xmlResponse $result = com.bravoria.dataTypes.xmlResponseHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getNextFile (referenceId);
            } finally {
                _releaseReply ($in);
            }
  } // getNextFile

  public void cleanUp (String referenceId)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // false makes this a oneway request: no reply is awaited and nothing is read back,
                // so the server's outcome is not seen here.
                org.omg.CORBA.portable.OutputStream $out = _request ("cleanUp", false);
                $out.write_string (referenceId);
                $in = _invoke ($out);
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The method is void, so the retry has no return.
                cleanUp (referenceId);
            } finally {
                _releaseReply ($in);
            }
  } // cleanUp

  public boolean artifact_exists (String id)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("artifact_exists", true);
                $out.write_string (id);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return artifact_exists (id);
            } finally {
                _releaseReply ($in);
            }
  } // artifact_exists

  public String getAncestors (String id, com.bravoria.dataTypes.nv_type[] z)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAncestors", true);
                $out.write_string (id);
                // The id string goes before the name-value sequence; the server reads them in this
                // same order.
                com.bravoria.dataTypes.nv_sequenceHelper.write ($out, z);
                $in = _invoke ($out);
                String $result = $in.read_string ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String $id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (
                    $id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAncestors (id, z);
            } finally {
                _releaseReply ($in);
            }
  } // getAncestors

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/bravoria/soda/XMLsoda2java:1.0"};

  /**
   * Returns a copy so callers cannot change the shared array; its single id must stay identical to
   * the helper's _id, because narrow checks _is_a against that string.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Java deserialization reads back the stringified reference that writeObject stored, resolves it
   * through the default ORB and adopts that object's delegate, so the stub points at the same
   * remote object again.
   */
  private void readObject (java.io.ObjectInputStream s)
  {
   try {
     String str = s.readUTF ();
     org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init ().string_to_object (str);
     org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
     _set_delegate (delegate);
   } catch (java.io.IOException e) {
   }
  }

  /**
   * Java serialization stores the stub as one UTF string, the ORB's stringified form of this
   * reference, in place of its fields.
   */
  private void writeObject (java.io.ObjectOutputStream s)
  {
   try {
     String str = org.omg.CORBA.ORB.init ().object_to_string (this);
     s.writeUTF (str);
   } catch (java.io.IOException e) {
   }
  }
} // class _XMLsoda2javaStub
