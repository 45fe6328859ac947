/*
 * Reads name=value script files into arrays of nv_type pairs, writes such pairs back to a file,
 * and writes a list of entries as a log file. The readScript overloads and the public readFile
 * feed a shared parsing routine, differing only in how the directory and the delete flag are
 * given. Every read reports problems by printing a message and returning null, while the writers
 * print or ignore errors and return without throwing. The class keeps no state between calls apart
 * from the platform line separator used when writing.
 */
package com.bravoria.services;

import com.bravoria.dataTypes.nv_type;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

// scriptIO Class.
//
// Description: This class reads and writes name=value script files
// and log files.

public class scriptIO {

// For portabliity
	private static final String endl = System.getProperty("line.separator");
	
	/**
	 * Resolves fileName inside pathName and returns the pairs in file order, or null when the file
	 * is missing, unreadable or an IOException occurs; with delete set, the file is removed only
	 * after it has been parsed.
	 */
	private nv_type[] readFile(String fileName, String pathName, boolean delete) {
		int i;
		BufferedReader getData;
		InputStreamReader data;
		String strFileToRead;
		BufferedReader readData;
		InputStreamReader readFile;

		File cachedFile;
		try { 

			cachedFile = new File (pathName , fileName); 
			if (!cachedFile.exists() || !cachedFile.canRead()) {
				System.out.println("Cannot read file: "+pathName+System.getProperty("file.separator")+fileName);
				return null;
			}

			// Two independent readers open the same file: the first only counts lines so the array
			// can be sized, and the second then fills it with that many lines.
			data = new FileReader(cachedFile);
			getData = new BufferedReader(data);

			readFile = new FileReader(cachedFile);
			readData = new BufferedReader(readFile);
			int numberOfLines = 0;

			while ((strFileToRead = getData.readLine()) != null)
			{
				numberOfLines++;
			}

			String[] lines = new String[numberOfLines];
			for(i=0; i<numberOfLines; i++)
			{
				lines[i] = readData.readLine();
			}
																					
			readData.close();
			getData.close();
			data.close();
			readFile.close();
			
			int numberOfElements = 0;
			for (i=0; i<lines.length; i++)
			{
				// A line counts only if it is non-empty, does not start with '#', and has '='
				// after at least one character, so "=x", "#a=b" and "" are all skipped; the
				// identical test below must match this one so cntr fills the array exactly.
				if  (lines[i].length()>0 && lines[i].charAt(0) != '#' && lines[i].indexOf('=') > 0) {
					numberOfElements++;
				}
			}

			int cntr = 0;
			nv_type tuple = new nv_type();
			nv_type[] pairs = new nv_type[numberOfElements];
			for (i=0; i<lines.length; i++) {

				if  (lines[i].length()>0 && lines[i].charAt(0) != '#' && lines[i].indexOf('=') > 0) {
					int index = lines[i].indexOf('=');
					tuple = new nv_type();
					// The split is at the first '=', so "a=b=c" gives name "a" and value "b=c",
					// and "k=" gives an empty value.
					tuple.name = lines[i].substring(0, index);
					tuple.value = lines[i].substring(index+1, lines[i].length());
					pairs[cntr++] = tuple;
				}
			}
			// The boolean result of delete is ignored, so a file that cannot be removed still
			// yields its pairs.
			if (delete) cachedFile.delete();
			return pairs;
		}
		catch (IOException e) {
			System.out.println("Error reading file "+pathName+System.getProperty("File.separator")+fileName);
			// should throw exc  here
			return null;
		}
	}

	/**
	 * Same parsing as the private readFile, but fileName is used on its own as a full or relative
	 * path with no separate directory.
	 */
	public nv_type[] readFile(String fileName, boolean delete) {
		int i;
		BufferedReader getData;
		InputStreamReader data;
		String strFileToRead;
		BufferedReader readData;
		InputStreamReader readFile;

		File cachedFile;
		try { 
			cachedFile = new File (fileName); 
			if (!cachedFile.exists() || !cachedFile.canRead()) {
				System.out.println("Cannot read file: "+fileName);
				return null;
			}

			data = new FileReader(cachedFile);
			getData = new BufferedReader(data);

			readFile = new FileReader(cachedFile);
			readData = new BufferedReader(readFile);
			int numberOfLines = 0;

			while ((strFileToRead = getData.readLine()) != null)
			{
				numberOfLines++;
			}

			String[] lines = new String[numberOfLines];
			for(i=0; i<numberOfLines; i++)
			{
				lines[i] = readData.readLine();
			}
																					
			readData.close();
			getData.close();
			data.close();
			readFile.close();
			
			int numberOfElements = 0;
			for (i=0; i<lines.length; i++)
			{
				if  (lines[i].length()>0 && lines[i].charAt(0) != '#' && lines[i].indexOf('=') > 0) {
					numberOfElements++;
				}
			}

			int cntr = 0;
			nv_type tuple = new nv_type();
			nv_type[] pairs = new nv_type[numberOfElements];
			for (i=0; i<lines.length; i++) {

				if  (lines[i].length()>0 && lines[i].charAt(0) != '#' && lines[i].indexOf('=') > 0) {
					int index = lines[i].indexOf('=');
					tuple = new nv_type();
					tuple.name = lines[i].substring(0, index);
					tuple.value = lines[i].substring(index+1, lines[i].length());
					pairs[cntr++] = tuple;
				}
			}
			if (delete) cachedFile.delete();
			return pairs;
		}
		catch (IOException e) {
			System.out.println("Error reading file "+fileName);
			// should throw exc  here
			return null;
		}
	}

	/**
	 * The readScript overloads only choose defaults: the directory "." is resolved against the
	 * working directory, and delete defaults to false.
	 */
	public nv_type[] readScript(String fileName, String pathName, boolean delete) {
		return this.readFile(fileName, pathName, delete);
	}

	public nv_type[] readScript(String fileName, String pathName) {
		return this.readFile(fileName, pathName, false);
	}

	public nv_type[] readScript(String fileName) {
		return this.readFile(fileName, ".", false);
	}

	public nv_type[] readScript(String fileName, boolean delete) {
		return this.readFile(fileName, ".", delete);
	}

	public void writeScript(nv_type[] pairs, String pathName, String fileName) {
		int i;
		String line = "";
		File cache = new File(pathName, fileName); 
		OutputStreamWriter outFile = null;
		try {
			// FileWriter creates or empties the file at this point, before any of the reading
			// below.
			outFile = new FileWriter(cache);
		} catch (IOException e) {
			System.out.println(e);
			return;
		}

		if(cache.exists())
		{
			// The buffer is sized from the file length in bytes at this moment, and the read fills
			// at most that many characters.
			char[] cValue = new char[(int)cache.length()];	
			FileReader cacheR = null;
			try {
				cacheR = new  FileReader(cache);
			} catch (FileNotFoundException e) {
				System.out.println(e);
			}
			BufferedReader cacheBuff = new BufferedReader(cacheR); 

			try {
				cacheBuff.read(cValue, 0, cValue.length);
				cacheBuff.close();
			} catch (IOException e) {
			}

			String cString = new String(cValue);
			int value;
			for (i=0; i<pairs.length; i++) {
				// For a name found in the text, the name and the one character after it are kept,
				// then the new value, then the rest from the next line separator; with "\n" as
				// separator, text "x=1\n" and pair x=2, value is 0, the kept prefix is "x=", and
				// the result is "x=2\n".
				if ((value = cString.indexOf(pairs[i].name)) != -1) {
					int lineEnd = cString.indexOf(endl, value);  // the old value ends with its line
					cString = cString.substring(0, value+pairs[i].name.length()+1) + pairs[i].value + (lineEnd < 0 ? "" : cString.substring(lineEnd));
				}
				else {
					// When a name is not found, a separator is written both before and after the
					// new name=value line.
					cString += endl+pairs[i].name+"="+pairs[i].value+endl;
				}
			}
			try {
				outFile.write(cString, 0, cString.length());
			} catch (IOException e) {
			}
		}
		else {
			// When the file is treated as new, one name=value line is written per pair, in array
			// order.
			for (i=0; i<pairs.length; i++) {
				line += pairs[i].name+"="+pairs[i].value+endl;
			}
			try {
				outFile.write(line, 0, line.length());
			} catch (IOException e) {
			}
		}
		try {
			outFile.close();
		} catch (IOException e) {
		}
	}

/**
 * Same write logic as the other writeScript, with fileName taken as a full or relative path.
 */
public void writeScript(nv_type[] pairs, String fileName)
  {
    int i;
    String line = "";
    File cache = new File(fileName);
    OutputStreamWriter outFile = null;
    try {
      outFile = new FileWriter(cache);
    } catch (IOException e) {
      System.out.println(e);
      return;
    }

    // if the file exists
    if(cache.exists())
    {
      // open in a streamreader
      char[] cValue = new char[(int)cache.length()];	
      FileReader cacheR = null;
      try {
        cacheR = new  FileReader(cache);
      } catch (FileNotFoundException e) {
        System.out.println(e);
      }
      BufferedReader cacheBuff = new BufferedReader(cacheR); 
      // read it to the string
      try {
        cacheBuff.read(cValue, 0, cValue.length);
        cacheBuff.close();
      } catch (IOException e) {
      }
      String cString = new String(cValue);
      // add on to it the incoming info
      int value;
      for (i=0; i<pairs.length; i++) {
        if ((value = cString.indexOf(pairs[i].name)) != -1) {
          int lineEnd = cString.indexOf(endl, value);  // the old value ends with its line
          cString = cString.substring(0, value+pairs[i].name.length()+1) + pairs[i].value + (lineEnd < 0 ? "" : cString.substring(lineEnd));
        }
        else {
          cString += endl+pairs[i].name+"="+pairs[i].value+endl;
        }
      }
      // write it back
      try {
        outFile.write(cString, 0, cString.length());
      } catch (IOException e) {
      }
    }
    // if it doesn't exist
    else {
      // just dump the incoming info
      for (i=0; i<pairs.length; i++) {
        line += pairs[i].name+"="+pairs[i].value+endl;
      }
      try {
        outFile.write(line, 0, line.length());
      } catch (IOException e) {
      }
    }
    // close the file
    try {
      outFile.close();
    } catch (IOException e) {
    }
  }

	/* saves entries - does overwrite */
	public void writeLog(Vector entries, String pathName, String fileName) {
		// Each entry is written through its string form on its own line, replacing any earlier
		// content; if writing fails, the error is printed and the writer is still closed.
		File cache = new File(pathName, fileName); 
		StringBuffer buffer = new StringBuffer("");
		OutputStreamWriter outFile = null;
		try {
			outFile = new FileWriter(cache);
		} catch (IOException e) { System.out.println(e); return; }

		for (int i=0; i<entries.size(); i++) {
			buffer.append(entries.elementAt(i));
			buffer.append(endl);
		}
		try {
			outFile.write(buffer.toString(), 0, buffer.toString().length());
			outFile.close();
		} catch (IOException e) { System.out.println(e); try { outFile.close(); } catch (IOException ignore) { } }
	}

}
