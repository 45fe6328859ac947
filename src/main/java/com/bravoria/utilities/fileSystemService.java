/*
 * Static helpers for local files: reading and writing whole text or binary files, copying,
 * deleting, testing existence, and creating missing directories before a save. Each method builds
 * its own File from a path string, so no state is shared between calls. Most I/O failures are
 * printed to standard output and not thrown, so callers get an empty or partial result, or false
 * from copyFile.
 */
package com.bravoria.utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class fileSystemService  {
	private static final String endl = System.getProperty("line.separator"); 
	public  static final String fileSeperator = File.separator;

	public static byte[] openBinFile(String location)
	{
		int fileSize = 0, bytes = 0;
		Integer buffer = new Integer(0);
		byte[] fileText = new byte[0];

		try
		{	
			File file = new File(location);
			// For a missing file length() is 0, so the array is empty; the stream constructor then
			// throws, and the catch below returns that empty array.
			fileSize = (int) file.length();
			fileText = new byte[fileSize];
			
			BufferedInputStream testTextBuffer = new BufferedInputStream(
												  new FileInputStream(file), Math.max(fileSize, 1));
			bytes = 0;
			// The loop runs exactly fileSize times, using the length taken before the stream was
			// opened, one read() per byte.
			while (bytes < fileSize)
			{
				buffer = new Integer(testTextBuffer.read());
				fileText[bytes] = buffer.byteValue();
				bytes++;
			} // end of while loop

			testTextBuffer.close();
		}
		catch(Exception e) 
		{
			// The error is only printed, and the array is returned as filled so far.
			System.out.println(e);
		}
		catch(Error er) 
		{
			System.out.println(er);
			er.printStackTrace(System.out);
		}

		return fileText;
	}
	
	//
	// Query the length of a file
	//

	public static int fileLength(String filename){
		File file = new File(filename);
		return (int) file.length();
	}
	
	//
	// ensurePath is used to create a path for file saving. The path is walked
	// from the top level down and every directory that doesn't exist yet is
	// created. The last element of the path is taken to be the file name.
	//
	public static void ensurePath(String outputDir){
		StringTokenizer	tok = new StringTokenizer(outputDir, fileSeperator);
		int pieces = tok.countTokens();
	
		// StringTokenizer drops a leading separator, so it is restored here to keep an absolute
		// path absolute.
		StringBuffer builder = new StringBuffer(outputDir.startsWith(fileSeperator) ? fileSeperator : "");

		// This skips the last token (the file name), and the first pass joins two tokens. For
		// "/a/b/c/f.txt" there are 4 pieces, so the loop builds "/a/b", then "/a/b/c".
		for (int i=0; i<pieces-2;i++){
			if (i==0){
				// Case for entering Drive and top level directory.
				builder.append(tok.nextToken());
				builder.append(fileSeperator);
				builder.append(tok.nextToken());
			} else {
				builder.append(fileSeperator);
				builder.append(tok.nextToken());
			}
			if (!(checkPath(builder.toString()))){
				createPath(builder.toString());
			}
		} // end for loop.
	}

	private static boolean checkPath(String dir){
		File checkFile = new File(dir);
		return checkFile.exists();	
	}

	private static boolean createPath(String dir){
		File newDir = new File(dir);
		// mkdir creates only the final level, which is why ensurePath walks down from the top.
		return newDir.mkdir();
	}

	public static boolean fileExists(String location)
	{
		File checkFile = new File(location);

		return checkFile.exists();	
	}

	public static void writeBinFile(String directory, String filename, byte[] data)
	{
		try
		{
			File file = new File(directory, filename);
		
			FileOutputStream fos = new FileOutputStream(file); 
			// The finally block closes the stream even when the write fails, and the IOException
			// is then printed.
			try { fos.write(data, 0, data.length); }
			finally { fos.close(); }
		}
		catch(IOException e) { System.out.println(e); }
	}


	public static void writeFile(String data, String location)
	{
			
		try
		{
			File file = new File(location);
			BufferedWriter newTextBuffer = new BufferedWriter(
										   new FileWriter(file), Math.max(data.length(), 1));

			newTextBuffer.write(data, 0, data.length());
			newTextBuffer.close();
		}

		catch(IOException e) 
		{
			System.out.println(e);
			
		}
		catch(Error er) 
		{
			System.out.println(er);
			er.printStackTrace(System.out);
		}
		
		
	}

	public static boolean copyFile(String original, String copy)
	{
		int i = 0;
		File oFile= null, cFile = null;
		BufferedInputStream oFileBuffer;
		BufferedOutputStream cFileBuffer;


		try
		{
			oFile = new File(original);
			cFile = new File(copy);

			oFileBuffer = new BufferedInputStream(new FileInputStream(oFile));
			cFileBuffer = new BufferedOutputStream(new FileOutputStream(cFile));

			long fileSize = oFile.length();
			// Copies oFile.length() bytes one read at a time. Any IOException makes the method
			// return false.
			for(i = 0; i < fileSize; i++)
			{
				cFileBuffer.write(oFileBuffer.read());
			}

			oFileBuffer.close();
			cFileBuffer.close();

			oFileBuffer = null;
			
			cFileBuffer = null;


		} // end of try block

		catch(IOException e) 
		{
			System.out.println("Problem with copy");
			return false;
		}

		return true;

	} // end of copyFile()


	public static String getFile(String location)
	{
		String buffer;
		StringBuffer fileText = new StringBuffer("");
		BufferedReader textBuffer= null;

		if (!fileExists(location)) {
			// A missing file yields a marker string rather than null; for example, "a.txt" gives
			// "a.txt:notfound".
			return new StringBuffer().append(location).append(":notfound").toString();	
		}

		try
		{	
			textBuffer = new BufferedReader(new FileReader(new File(location)));
			buffer = textBuffer.readLine();	

			while (buffer != null)
			{
				fileText.append(buffer);
				// Every line, including the last, ends with the platform line separator, whatever
				// endings the file had.
				fileText.append(endl);
				buffer = textBuffer.readLine();	
			}
			textBuffer.close();
			buffer = null;
			textBuffer = null;

		}
		catch(IOException e) 
		{
			System.out.println("Inside fileSystemService");
			System.out.println(e);
		}
		catch(Error er) 
		{
			System.out.println(er);
			er.printStackTrace(System.out);
		}

		return fileText.toString();
	} // end of getFile(String)


	public static boolean deleteFile(String location)
	{
		File file = new File(location);

		// The result only tells whether the file existed; delete()'s own return value is not
		// checked.
		if(file.exists()) {
			file.delete();
			return true;
		}
		else
		{
			return false;
		}
	}

}
