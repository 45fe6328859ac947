/*
 * Accepts an entry only when the named entry is itself a directory.
 */
package com.bravoria.utilities;

import java.io.File;
import java.io.FilenameFilter;

public class directoryFilter implements FilenameFilter {

  public boolean accept(File dir, String name) {
	File f = new File(dir, name);
	return f.isDirectory();
  }
}
