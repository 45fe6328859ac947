/*
 * Lists the seven remote operations of XMLsoda2java in plain Java types. The stub implements each
 * one by writing its arguments in the declared order and reading back the return type.
 */
package com.bravoria.soda;

public interface XMLsoda2javaOperations 
{
  String[] Generate_parametersOnly (String referenceId, String magic_base, com.bravoria.dataTypes.nv_type[] z, boolean filesystem);
  String[] Generate_file (String referenceId, String magic_base, String file_name, com.bravoria.dataTypes.nv_type[] attributes);
  boolean hasMoreFiles (String referenceId);
  com.bravoria.dataTypes.xmlResponse getNextFile (String referenceId);
  void cleanUp (String referenceId);
  boolean artifact_exists (String id);
  String getAncestors (String id, com.bravoria.dataTypes.nv_type[] z);
} // interface XMLsoda2javaOperations
