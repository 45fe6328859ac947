/*
 * Static helpers that read and write whole files through java.io, as bytes or as text, and that
 * build missing directories, copy, test for and delete files. The methods share no state beyond
 * the two separator constants. Most I/O failures are caught and printed to standard output rather
 * than thrown. Readers then return whatever they had gathered, and copyFile returns false.
 * ensurePath creates, one level at a time, the directories that a later write into a nested path
 * needs.
 */
package com.bravoria.soda;

public class fileSystemService {
    private static final String endl = System.getProperty("line.separator");
    public static final String fileSeperator = java.io.File.separator;

    public static byte[] openBinFile(String filename) {
        byte[] blah = new byte[0];
        try {
            java.io.File myfile = new java.io.File(filename);
            // File.length() gives 0 for a missing file. An empty file then makes
            // BufferedInputStream reject its zero buffer size, which the catch handles, so the
            // zero-length array is returned.
            int length = (int) myfile.length();
            blah = new byte[length];
            java.io.BufferedInputStream bstream =
                    new java.io.BufferedInputStream(new java.io.FileInputStream(myfile), length);

            int i = 0;
            for (i = 0; i < length; i++) {
                int read = bstream.read(); //read in one byte
                // read() yields 0 to 255, and byteValue keeps the low 8 bits, so 200 is stored as
                // -56.
                blah[i] = new Integer(read).byteValue();
            }
            bstream.close();
            return blah;

        } catch (Exception e) {
            System.out.println(e);
        } catch (Error e) {
            System.out.println(e);
            e.printStackTrace(System.out);
        }
        return blah;
    }

    public static int fileLength(String filename) {
        java.io.File myfile = new java.io.File(filename);
        // A missing file reports length 0 here, the same as an empty one.
        int length = (int) myfile.length();
        return length;
    }

    public static void ensurePath(String dataPath) {

        // dataPath of the form  /var/www/gme/datafiles/0f198rgh35.1238528437
        // need to create the directories upto datafiles

        java.util.StringTokenizer st = new java.util.StringTokenizer(dataPath, fileSeperator);
        // For /var/www/gme/datafiles/x there are five tokens, so the loop runs three times and
        // builds /var/www, then /var/www/gme, then /var/www/gme/datafiles. The final token, the
        // file name, is never made a directory.
        int lastTokenIndex = st.countTokens();

        // StringTokenizer drops a leading separator, so it is restored here to keep absolute paths
        // absolute.
        StringBuffer tempString = new StringBuffer(dataPath.startsWith(fileSeperator) ? fileSeperator : "");

        //follow that path, if any of the directories dont exist, then create them.
        for (int i = 0; i < lastTokenIndex - 2; i++) //the last one is the actual file; the first pass takes two tokens
        {
            //special check to avoid putting a fileSeperator before the first token; an absolute path keeps the one it starts with
            if (i != 0) {
                tempString.append(fileSeperator);
                tempString.append(st.nextToken());
            } else {
                tempString.append(st.nextToken());
                tempString.append(fileSeperator);
                tempString.append(st.nextToken());
            }

            // mkdir makes only the last component, so the levels must be created shallowest first,
            // as the loop does.
            if (true != checkPath(tempString.toString())) {
                createPath(tempString.toString());
            }
        }    //end for
    }    //end method ensurePath


    private static boolean checkPath(String pathname) {
        java.io.File myfile = new java.io.File(pathname);
        return (myfile.exists());
    }//end method checkPath

    private static boolean createPath(String pathname)    //creates only the last directory of the path
    {
        java.io.File myfile = new java.io.File(pathname);
        return myfile.mkdir();
    }

    public static boolean fileExists(String filename) {
        java.io.File myfile = new java.io.File(filename);
        return (myfile.exists());
    }

    public static void writeBinFile(String dir, String filename, byte[] data) {
        try {
            // The two-argument File constructor joins dir and filename, and FileOutputStream
            // replaces any existing file.
            java.io.File myfile = new java.io.File(dir, filename);
            java.io.FileOutputStream fstream = new java.io.FileOutputStream(myfile);
            try { fstream.write(data, 0, data.length); }
            finally { fstream.close(); }
        } catch (java.io.IOException e) {
            System.out.println(e);
        }
    }

    public static void writeFile(String blob, String filename) {
        try {
            java.io.File myfile = new java.io.File(filename);
            // The buffer is sized to the whole text, and the floor of 1 is needed because
            // BufferedWriter rejects a size of 0 when blob is empty.
            java.io.BufferedWriter bufferedWriter = new java.io.BufferedWriter(new java.io.FileWriter(myfile), Math.max(1, blob.length()));
            bufferedWriter.write(blob, 0, blob.length());
            bufferedWriter.close();
        } catch (java.io.IOException e) {
            System.out.println(e);
        } catch (Error e) {
            System.out.println(e);
            e.printStackTrace(System.out);
        }

    }


    public static boolean copyFile(String source, String destination) {
        try {
            java.io.File src = new java.io.File(source);
            java.io.File dest = new java.io.File(destination);
            java.io.BufferedInputStream instream =
                    new java.io.BufferedInputStream(new java.io.FileInputStream(src));

            java.io.BufferedOutputStream oStream =
                    new java.io.BufferedOutputStream(new java.io.FileOutputStream(dest));

            // Exactly the source length measured before the loop is copied, one byte per read and
            // write.
            long length = src.length();
            for (int i = 0; i < length; i++) {
                oStream.write(instream.read());
            }
            instream.close();
            oStream.close();
            instream = null;
            oStream = null;
            return true;

        } catch (java.io.IOException e) {
            System.out.println("Problem with copy");
            return false;
        }
    }


    public static String getFile(String filename) {
        StringBuffer fileBlob = new StringBuffer("");
        // A missing file yields this marker text rather than null or an empty string.
        if (!fileExists(filename))
            return filename + ":notfound";

        try {
            java.io.File myfile = new java.io.File(filename);
            java.io.BufferedReader bufferedReader = new java.io.BufferedReader(new java.io.FileReader(myfile));
            String inputline = bufferedReader.readLine();

            while (inputline != null) {
                fileBlob.append(inputline);
                // Every line, the last included, gets the platform separator, so the original line
                // endings are replaced and a final unterminated line gains one.
                fileBlob.append(endl);
                inputline = bufferedReader.readLine();
            }
            bufferedReader.close();
        } catch (java.io.IOException e) {
            System.out.println("Inside fileSystemService");
            System.out.println(e);
        } catch (Error e) {
            System.out.println(e);
            e.printStackTrace(System.out);
        }

        return fileBlob.toString();
    }


    public static boolean deleteFile(String filename) {
        java.io.File myfile = new java.io.File(filename);
        if (myfile.exists()) {
            // false means either the file did not exist or the deletion itself failed.
            return myfile.delete();
        }
        return false;
    }

} // end class fileSystemService
