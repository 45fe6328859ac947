/*
 * Accepts names ending exactly in ".htm", case-sensitively, so ".html" fails.
 */
package com.bravoria.utilities;

import java.io.File;
import java.io.FilenameFilter;

public class htmFilter implements FilenameFilter {

  public boolean accept(File dir, String name) {
	return name.endsWith(".htm");
  }
}
