/*
 * Transforms tree text using extra name-value pairs and returns the result.
 */
package com.bravoria.portal.tree;

import com.bravoria.dataTypes.nv_type;

public interface treePostProcessor{
	public String process(String in, nv_type[] extraGoo);
}
