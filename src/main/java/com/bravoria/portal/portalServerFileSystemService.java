package com.bravoria.portal;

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
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 *  This class provides the file system access for the web server implementation;
 *
 */
public class portalServerFileSystemService
{
	/**
	 * lock objects keyed by the hash code of the lower cased path
	 */
	Hashtable CriticalSectionTable;

	/**
	* line saperator string used when reading stored files for the web server
	*/
	private final String endl = System.getProperty( "line.separator" );
	/**
	 * File.seperator as a string for easy manipulation
	 */
	public final String fileSeperator = String.valueOf( File.separatorChar );
	/**
	 * PutCriticalObject guards the insertion of new lock objects
	 */
	private Object PutCriticalObject = new Object();


	/**
	 * fileExists
	 *
	 * This method tests if a file exists in the file system
	 *
	 * @param  fileLocation  the full path of the file to test for.
	 * @return boolean, returns true if the file exists.
	 */
	public boolean fileExists( String fileLocation )
	{
		File thisFile = new File( fileLocation );
		return  thisFile.exists();
	}


	/**
	 * Constructor for portalServerFileSystemService
	 *
	 */
	public portalServerFileSystemService()
	{
		CriticalSectionTable = new Hashtable();
		PutCriticalObject = new Object();
	}//end portalServerFileSystemService end code


	/**
	 * openBinFile
	 *
	 * This method imports a binary file and returns it as a byte[].
	 *
	 * @param  filePath  the full path of the file to get.
	 * @return byte[]; returns the file as a byte array.
	 */
	public byte[] openBinFile( String filePath )
	{
		byte b[] = new byte[0];
		int byteRead = 0;
		/**
		* sub tree of filePath used for critical sections
		*/
		Integer subTree = new Integer( ( filePath.substring( 0,
			filePath.lastIndexOf( File.separator) ) ).toLowerCase().hashCode() );
		// Checked once without the guard and again while holding it, so threads racing on a new
		// key all end up locking the one object that was stored first.
		if ( !CriticalSectionTable.containsKey( subTree ) )
		{
			synchronized ( PutCriticalObject )
			{
				if ( !CriticalSectionTable.containsKey( subTree ) ) CriticalSectionTable.put( subTree, new Object() );
			}
		}
		try
		{
			File f = new File( filePath );
			// The length is read once, before opening; for a missing file it is 0, the open then
			// fails and the empty array is returned.
			int size = (int)f.length();
			b = new byte[ size ];
			FileInputStream fis = new FileInputStream( f );
			// Only the reads are serialized. The key is the lower-cased parent directory, so
			// "C:\Docs\a.bin" and "c:\docs\B.bin" share a lock, and filePath must contain
			// File.separator.
			synchronized( CriticalSectionTable.get( subTree ) )
			{
				for ( Integer i = new Integer( 0 ); i.intValue() < size; i = new Integer( i.intValue() + 1 ) )
				{
					byteRead = fis.read();
					// byteValue keeps the low 8 bits, so a read of 200 is stored as -56.
					b[ i.intValue() ] =  new Integer( byteRead ).byteValue();
				}//end for loop
				fis.close();
			}//end synchronized code
		}//end try block
		catch( Exception readBinFileError )
		{
			// On failure the array allocated so far is returned, possibly only partly filled.
			System.out.println( readBinFileError );
		}//end catch block
		catch( Error readBinFileError )
		{
			System.out.println( readBinFileError );
			readBinFileError.printStackTrace( System.out );
		}//end catch block
		return b;
	}//end openBinFile method


	/**
	 * writeBinFile  writes a binary file out to disk in a synchronized manner
	 * @param path the repository parent path
	 * @param name the name of the file to write out
	 * @param b the binary data that makes up the files contents
	 * @return boolean
	 */
	public boolean writeBinFile( String path, String name, byte[] b )
	{
		/**
		* sub tree of filePath used for critical sections
		*/
		Integer subTree = new Integer( path.toLowerCase().hashCode() );
		// The key is the lower-cased path argument, so a directory given without a trailing
		// separator locks the same object as openBinFile does for files inside it.
		if ( !CriticalSectionTable.containsKey( subTree ) )
		{
			synchronized ( PutCriticalObject )
			{
				if ( !CriticalSectionTable.containsKey( subTree ) ) CriticalSectionTable.put( subTree, new Object() );
			}
		}
		try
		{
			File outFile = new File( path, name );
			// Opening creates or truncates the file before the lock is taken.
			FileOutputStream fos = new FileOutputStream( outFile );
			Integer length = new Integer ( b.length );
			// The buffer is as large as the data so it goes out in one write; the minimum of 1 is
			// kept because a buffer size of 0 is rejected.
			BufferedOutputStream buf = new BufferedOutputStream( fos, Math.max( length.intValue(), 1 ) );
			synchronized( CriticalSectionTable.get( subTree ) )
			{
				buf.write( b, 0, length.intValue() );
				buf.close();
			}//end synchronized code;
			return true;
		}//end try block
		catch( IOException e )
		{
			return false;
		}//end catch block
	}//end writeBinFile method


	/**
	 * writeFile  writes a text file out to disk in a synchronized manner
	 * @param newFileContents the text that makes up the files contents
	 * @param filePath the file to write to
	 */
	public void writeFile( String newFileContents, String filePath )
	{
		/**
		* sub tree of filePath used for critical sections
		*/
		Integer subTree = new Integer( filePath.toLowerCase().hashCode() );
		// Keyed on the whole file path, unlike openBinFile and copyFile, which key on the parent
		// directory.
		if ( !CriticalSectionTable.containsKey( subTree ) )
		{
			synchronized ( PutCriticalObject )
			{
				if ( !CriticalSectionTable.containsKey( subTree ) ) CriticalSectionTable.put( subTree, new Object() );
			}//end synchronized code
		}
		try
		{
			File f = new File( filePath );
			// FileWriter encodes with the platform default charset; the minimum size of 1 covers
			// empty contents.
			BufferedWriter out = new BufferedWriter( new FileWriter( f ),
				Math.max( newFileContents.length(), 1 ) );
			synchronized( CriticalSectionTable.get( subTree ) )
			{
				out.write( newFileContents, 0, newFileContents.length() );
				out.close();
			}//end synchronized code
		}//end try block
		catch( IOException e )
		{
			System.out.println( e );
		}//end catch block
		catch( Error readBinFileError )
		{
			System.out.println( readBinFileError );
			readBinFileError.printStackTrace( System.out );
		}//end catch block
	}//end writeFile method


	/**
	 * isStale tests to determine if a file in the file system is
	 * stale by comparing it to maxAge.
	 *
	 * @param   filePath   the file path on the file system
	 * @param   maxAge     the maximum time differential in millisec.
	 * @return  boolean    t if the file is stale
	 */
	public boolean isStale( String filePath, long maxAge )
	{
		long presenttime, comparativetime, difference;
		File parent;
		File sub;
		// Timestamps of a freshly written probe file serve as "now", so both times come from the
		// file system clock. Probe 10000 and file 4000 give a difference of 6000, which is stale
		// when maxAge is 5000.
		writeFile( "test", new StringBuffer().append( filePath ).append( ".tst" ).toString() );
		parent = new File( new StringBuffer().append( filePath ).append( ".tst" ).toString() );
		sub = new File( filePath );
		presenttime = parent.lastModified();
		comparativetime = sub.lastModified();
		// Any existing file named filePath plus ".tst" is overwritten and then deleted.
		deleteFile( new StringBuffer().append( filePath ).append( ".tst" ).toString() );
		// Math.abs also counts a file dated in the future; a missing file has lastModified 0 and
		// so counts as stale.
		difference = Math.abs( presenttime - comparativetime );
		if ( difference > maxAge )
		{
			return true;
		}//end if
		return false;
	}//end isStale code


	/**
	 * deleteFile deletes the file at path from the file system.
	 *
	 * @param  fileName  the file path will be deleted
	 * @return boolean  t if deleted successfuly
	 */
	public boolean deleteFile( String fileName )
	{
			File fileToDelete = new File( fileName );
			if ( fileToDelete.exists() )
			{
				fileToDelete.delete();
				// true only means the file existed when checked.
				return true;
			}// end if
		return false;
	} //end deleteFile


	/**
	 * ensurePathGone ensures that the complete path does not exist in the file system;
	 * it calls itself recursively to remove each path node that is a part of the complete path.
	 *
	 * @param projDir  the root test
	 * @param pathNode the path from the root test
	 */
	public void ensurePathGone( String projDir, String pathNode )
	{
		// projDir and pathNode are joined as is, so one of them must supply the separator. "/p/"
		// with "a/b/c" deletes /p/a/b/c, then /p/a/b, then /p/a; a directory that is not yet empty
		// is left in place.
		File fileToRemove = new File( new StringBuffer().append( projDir ).append( pathNode ).toString() );
		fileToRemove.delete();
		if ( pathNode.indexOf( File.separator ) != -1 )
		{
			ensurePathGone( projDir, pathNode.substring( 0,
				pathNode.lastIndexOf( File.separator ) ) );
		}// end if
	}//end ensurePathGone


	/**
	 * ensurePath
	 *
	 * The purpose of this method is to add sub directory structures
	 * to an existing directory.
	 *
	 * @param  fileLocation 	the file Path to be created, not including name.
	 * @return 					nothing.
	 */
	public void ensurePath( String fileLocation )
	{
		// With "/a/b/c/d" there are 4 tokens and 2 passes, creating "/a/b" and then "/a/b/c". The
		// first token is never created on its own, and the last is taken as the file name. Fewer
		// than 3 tokens creates nothing.
		StringTokenizer st = new StringTokenizer( fileLocation, fileSeperator );
		int fileSeperatorCount =  st.countTokens();
		StringBuffer subPath =  new StringBuffer( fileLocation.startsWith( fileSeperator ) ? fileSeperator : "" );
		for ( int i = 0; i < ( fileSeperatorCount - 2 ); i++ )
		{
			if ( i != 0 )
			{
				subPath.append( fileSeperator );
				subPath.append(st.nextToken() );
			}//end if
			else
			{
				// The first pass takes two tokens, so a drive such as "C:" is joined to the first
				// directory.
				subPath.append( st.nextToken() );
				subPath.append( fileSeperator );
				subPath.append( st.nextToken() );
			}//end else
			if ( !checkPath( subPath.toString() ) )
			{
				// mkdir makes one level only, so the outer-to-inner order here is required.
				createPath( subPath.toString() );
			}//end if
		}//end for loop
	}//end method ensurePath


	/**
	 * checkPath
	 *
	 * The purpose of this method is to check
	 * to see if a file exists at a file location.
	 *
	 * @param fileLocation; a file name.
	 * @return boolean; true if the file exist, false if it does not.
	 */
	private boolean checkPath( String fileLocation )
	{
 		File fileChecker = new File( fileLocation );
		return  fileChecker.exists();
  	}// end method checkPath


	/**
	 * createPath
	 *
	 * The purpose of this method is to create a file location
	 * on a file system.
	 *
	 * @param fileLocation; a file name.
	 * @return boolean; true if the file is created, false if not.
	 */
	private boolean createPath( String fileLocation )
	{
		File directoryCreator = new File( fileLocation );
		return  directoryCreator.mkdir();
	}// end method createPath


	/**
	 * copyFile
	 *
	 * This method copies the contents of one file into this file.
	 *
	 * @param sourceFile String, the full path of the file to copy from
	 * @param targetFile String, the full path of the file to copy to
	 * @return boolean, returns true if the file was copied successfully.
	 */
	public boolean copyFile( String sourceFile, String targetFile )
	{
		/**
		* sub tree of filePath used for critical sections
		*/
		Integer subTree = new Integer( targetFile.substring( 0,
			targetFile.lastIndexOf( File.separator)).toLowerCase().hashCode()  );

		if ( !CriticalSectionTable.containsKey( subTree ) )
		{
			synchronized ( PutCriticalObject )
			{
				if ( !CriticalSectionTable.containsKey( subTree ) ) CriticalSectionTable.put( subTree, new Object() );
			}
		}
		try
		{
			File source = new File( sourceFile );
			File target = new File( targetFile );
			BufferedInputStream sourceStream = new BufferedInputStream( new FileInputStream( source ) );
			BufferedOutputStream targetStream = new BufferedOutputStream( new FileOutputStream( target ) );
			int j = 0;
			long i = 0;
			// Exactly source.length() bytes are copied, as measured before the loop starts.
			i = source.length();
			synchronized ( CriticalSectionTable.get( subTree ) )
			{
				for ( ; j < i; ++j )
				{
					targetStream.write( sourceStream.read() );
				}// end for loop
				sourceStream.close();
				targetStream.close();
				return true;
			}//end synchronized code
		}// end try block
		catch( IOException e )
		{
			return false;
		}// end catch block
	} //end copyFile


	/**
	 * getFile gets a file as text and returns it as a string.
	 *
	 * @param  filePath  the full path of the file to get.
	 * @return String; returns the string representation of the file.
	 */
	public String getFile( String filePath )
	{
		StringBuffer buf = new StringBuffer( "" );
		/**
		* sub tree of filePath used for critical sections
		*/
		Integer subTree = new Integer( filePath.toLowerCase().hashCode() );
		if ( !CriticalSectionTable.containsKey( subTree ) )
		{
			synchronized ( PutCriticalObject )
			{
				if ( !CriticalSectionTable.containsKey( subTree ) ) CriticalSectionTable.put( subTree, new Object() );
			}
		}
		try
		{
			File filename = new File( filePath );
			if( !filename.exists() )
			{
				// A missing file returns null before any lock is taken.
				return null;
			}//end if
			BufferedReader buffRead = new BufferedReader( new FileReader( filename ) );
			synchronized( CriticalSectionTable.get( subTree ) )
			{
				String s = buffRead.readLine();
				while( s != null )
				{
					buf.append( s );
					// Every line gets the platform separator, including the last, so "a\nb" comes
					// back as "a", endl, "b", endl.
					buf.append( endl );
					s = buffRead.readLine();
				}//end while loop
				buffRead.close();
			}//end synchronized code
		}//end try block
		catch( IOException e )
		{}//end catch block
		catch( Error readBinFileError )
		{
			System.out.println( readBinFileError );
			readBinFileError.printStackTrace( System.out );
		}//end catch block
		// An empty file, or a read failure before any line was read, gives null just like a
		// missing file.
		if ( buf.toString().equals("") )
		{
			return null;
		}// end if
		return buf.toString();
	}//end getFile method
} //end portalServerFileSystemService
