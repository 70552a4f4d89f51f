package net.melroto.rock.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;

/**
 * <p>
 * Utility class for file manipulations
 * </p>
 */
public class FileUtil {

    /**
     * Just copy the file
     */
    public static void copyFile(File src, File tgt) throws IOException {
        // Checked first so a missing source fails with its path in the message, before any target
        // directory is created.
        if (!src.exists()) {
            throw new IOException("Source file " + src.getPath()
                    + " not found.");
        }
        // getParentFile is null for a bare file name, and then the target is written in the
        // working directory.
        File newdir = tgt.getParentFile();
        if (newdir != null && !newdir.exists()) {
            newdir.mkdirs();
        }
        InputStream is = new FileInputStream(src);
        try {
            // An existing target is truncated, so copying over a file replaces its whole content.
            OutputStream os = new FileOutputStream(tgt);
            try {
                // Copies in 1024-byte chunks until read reports no more bytes.
                byte[] buf = new byte[1024];
                int bytes = 0;

                // read from is to buf
                while ((bytes = is.read(buf)) > 0) {
                    // write from buf to os
                    os.write(buf, 0, bytes);
                }
                os.flush();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * If newFile exists, delete it. Return true if rename succeeds.
     */
    public static boolean rename(File file, File newFile) {
        // The delete result is not checked; only the renameTo result is returned.
        if (newFile.exists()) {
            newFile.delete();
        }
        return file.renameTo(newFile);
    }

    /**
     * Move the file into the given directory, creating the directory if needed.
     * Return true if the move succeeds.
     */
    public static boolean moveFile(File file, File newDirectory) {
        boolean succeeded = false;
        if (!newDirectory.exists()) {
            newDirectory.mkdirs();
        }
        // The file keeps its own name inside the new directory, and the result is just what
        // renameTo returns.
        String filename = getFileName(file);
        File newfile = new File(newDirectory, filename);
        succeeded = file.renameTo(newfile);
        return succeeded;
    }

    /**
     * Read the content of the binary file into a byte array. <b>Not suitable to
     * read large files.</b>
     */
    public static byte[] readFileAsByteArray(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        int size = fis.available();
        byte[] data = new byte[size];
        fis.read(data);
        fis.close();
        return data;
    }

    /**
     * Read the content of the binary file into a byte array. <b>Not suitable to
     * read large files.</b>
     */
    public static byte[] readFileAsByteArray(String filepath) throws IOException {
        File f = new File(filepath);
        return FileUtil.readFileAsByteArray(f);
    }

    /**
     * Read a text file as a string
     */
    public static String readFileAsString(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("File does not exist: "
                    + file.getAbsolutePath());
        }
        // Every line gets "\n" appended, so "\r\n" endings become "\n", a non-empty file always
        // ends with "\n", and an empty file gives "".
        StringBuffer sb = new StringBuffer();
        FileInputStream fis = new FileInputStream(file);
        // Decodes with the platform default charset.
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        // Closing br also closes isr and fis, so the later close calls have no further effect.
        br.close();
        isr.close();
        fis.close();

        return sb.toString();
    }

    /**
     * Read a text file as a string
     */
    public static String readFileAsString(String filePath) throws IOException {
        return readFileAsString(new File(filePath));
    }

    /**
     * Read a text file as a string
     */
    public static String readTextFile(String filePath) throws IOException {
        return readFileAsString(filePath);
    }

    /**
     * Load a serializable object from file
     */
    public static Object readFileAsObject(File inputFile) throws IOException {
        if (!inputFile.exists()) {
            throw new IOException("File does not exist: "
                    + inputFile.getAbsolutePath());
        }
        FileInputStream fis = new FileInputStream(inputFile);
        Object obj = null;
        try {
            // The constructor reads the serialization header, so a file not written by
            // ObjectOutputStream fails here.
            ObjectInputStream ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (ClassNotFoundException e) {
            // Rethrown as IOException so callers handle a single type; only the message is kept,
            // not the cause.
            throw new IOException(e.getMessage());
        } finally {
            fis.close();
        }
        return obj;
    }

    /**
     * Write text string to a file. Return the output file path.
     */
    public synchronized static String write2file(String content, String dirName,
            String filename, boolean append) throws IOException {
        // All write2file overloads and prepare4Write are synchronized on FileUtil.class, so writes
        // through them do not interleave within one JVM.
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Plain concatenation: dirName "out/" with "a.txt" gives "out//a.txt".
        String path = dirName + System.getProperty("file.separator") + filename;
        // append false truncates the file; text is encoded with the platform default charset.
        FileWriter fw = new FileWriter(path, append);
        PrintWriter printWriter = new PrintWriter(fw);
        printWriter.print(content);
        // Closing printWriter flushes it and closes fw as well.
        printWriter.close();
        fw.close();

        return path;
    }

    /**
     * Create the directory of the given file if it does not exist yet.
     */
    public synchronized static void prepare4Write(File f) {
        // An existing directory is used as is; otherwise its parent directory is created.
        File dir = getDir(f);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Write text string to a file.
     */
    public synchronized static void write2file(String content, File f,
            boolean append) throws IOException {
        // Missing parent directories are created before the file is opened.
        prepare4Write(f);
        FileWriter fw = new FileWriter(f, append);
        PrintWriter printWriter = new PrintWriter(fw);
        printWriter.print(content);
        printWriter.close();
        fw.close();

    }

    /**
     * Save a serializable object
     */
    public synchronized static void write2file(Object serializableObj,
            File outputFile) throws IOException {
        // Missing parent directories are created before the file is opened.
        prepare4Write(outputFile);
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(serializableObj);
            oos.close();
        } finally {
            fos.close();
        }

    }

    /**
     * Get file base name (without extension). If some thing is wrong, return
     * null. If the file name does not have any dots, return the file name.
     */
    public static String getFileBaseName(String filename) {

        // null only when the path ends in the separator.
        String fn = getJustFileName(filename);

        if (fn == null)
            return null;

        int i = fn.lastIndexOf(".");
        if (i < 0) // return the file name if there is no dot
            return fn;
        // A leading dot counts as no extension: ".profile" gives ".profile", matching
        // getFileExtension returning "".
        if (i == 0)
            return fn;
        // Only the last dot splits: "a.tar.gz" gives "a.tar".
        String rv = fn.substring(0, i);
        return rv;
    }

    public static String getFileBaseName(File f) {
        return FileUtil.getFileBaseName(f.getName());
    }

    /**
     * Get the file extension
     */
    public static String getFileExtension(File file) {
        return getFileExtension(file.getName());
    }

    /**
     * Get the file extension based on file name
     */
    public static String getFileExtension(String fileName) {
        // "a.tar.gz" gives "gz"; ".profile" and "a." give "". Never returns null.
        int i = fileName.lastIndexOf(".");
        if (i <= 0)
            return ""; // return empty string if a dot does not exist or dot is the first character
        if (i == (fileName.length() - 1))
            return ""; // return empty string if a dot is the last character
        String ext = fileName.substring(i + 1);
        if (ext != null)
            ext = ext.trim();
        return ext;
    }

    /**
     * Get file name without the parent path
     */
    public static String getJustFileName(String filePath) {
        // Only the current OS separator is recognized.
        String separator = System.getProperty("file.separator");
        int i = filePath.lastIndexOf(separator);
        // A path whose only separator is the first character, e.g. "/a.txt", is returned
        // unchanged.
        if (i <= 0)
            return filePath; // return the plain file name
        if (i == (filePath.length() - 1))
            return null; // something wrong. Return null
        String rv = filePath.substring(i + 1);
        if (rv != null)
            rv = rv.trim();
        return rv;

    }

    /**
     * Returns null when basePath does not occur in path; otherwise cuts basePath.length()
     * characters from the start, e.g. ("/x/y/z", "/x") gives "/y/z".
     */
    public static String getRelativePath(String path, String basePath) {
        String relPath = null;
        int idx = path.indexOf(basePath);
        if (idx >= 0) {
            relPath = path.substring(basePath.length());
        }
        return relPath;
    }

    public static String getParentPath(String path, String separator) {
        String root = separator;
        String parentPath = null;

        // null, blank or the root itself all give the root.
        if (path == null || path.equals(root) || path.trim().equals("")) {
            parentPath = root;
        } else {
            // One trailing separator is dropped first: "/a/b/" gives "/a", and "/a" gives "/".
            if (path.endsWith(separator)) {
                path = path.substring(0, path.length() - 1);
            }
            int idx = path.lastIndexOf(separator);
            if (idx <= 0) {
                parentPath = root;
            } else {
                parentPath = path.substring(0, idx);
            }
        }

        return parentPath;
    }

    public static String getFileName(File f) {
        return f.getName();
    }

    /**
     * Return the file itself if it is an existing directory, otherwise its
     * parent directory
     */
    public static File getDir(File f) {
        // An existing file gives its parent, the working directory for a bare relative name.
        if (f.exists()) {
            if (f.isDirectory()) {
                return f;
            } else {
                return f.getAbsoluteFile().getParentFile();
            }
        } else {
            // A path that does not exist is treated as a file, so its parent is returned even if a
            // directory was meant.
            String p = f.getAbsolutePath();
            String dirPath = getDir(p);
            return new File(dirPath);
        }
    }

    /**
     * Get the file path without file name
     */
    public static String getDir(String absolutePath) {
        String separator = System.getProperty("file.separator");
        // "/a/b/" and "/a/b" both give "/a"; a path with no separator gives null.
        String p = removeTrailingSeparator(absolutePath);
        int idx = p.lastIndexOf(separator);
        if (idx < 0)
            return null;
        String d = p.substring(0, idx);
        return d;
    }

    /**
     * Get the size of a file in KB, e.g. "25.12 KB"
     *
     */
    public static String getFileSizeAsKB(File f) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // Divides by 1000, not 1024: 25,120 bytes gives "25.12 KB". Grouping and decimal symbols
        // follow the default locale.
        String fsize = df.format(f.length() / 1000.0) + " KB";
        return fsize;
    }

    /**
     * Get the latest timestamp of the file, date followed by time in hh:mm a
     */
    public static String getFileTimestamp(File f) {
        StringBuffer sb = new StringBuffer();
        // lastModified is 0 for a missing file, so the epoch is formatted.
        long ms = f.lastModified();
        sb.append(TimeUtil.formatDate(ms));
        sb.append(" ");
        sb.append(TimeUtil.formatDate(ms, TimeUtil.FORMAT_HOUR_COLON_MIN_AMPM));
        return sb.toString();
    }

    /**
     * Get the latest timestamp of the file, including the time zone
     */
    public static String getFileTimestampLong(File f) {
        StringBuffer sb = new StringBuffer();
        long ms = f.lastModified();
        sb.append(TimeUtil.formatDate(ms));
        sb.append(" ");
        sb.append(TimeUtil.formatDate(ms, TimeUtil.FORMAT_HOUR_COLON_MIN_AMPM_ZONE));
        return sb.toString();
    }

    /**
     * Get the separator, / or \
     */
    public static String getFileSeparator() {
        return System.getProperty("file.separator");
    }

    /**
     * Remove the potential trailing file.separator as defined in the current OS
     */
    public static String removeTrailingSeparator(String dirPath) {
        String ret = dirPath;
        String separator = getFileSeparator(); // separator for the current OS
        // dirPath must be non-empty. Only one separator is removed: "a//" gives "a/".
        if (dirPath.substring(dirPath.length() - 1).equals(separator)) {
            ret = dirPath.substring(0, dirPath.length() - 1);
        }
        return ret;
    }

    /**
     * To deal with the issue of /d:/ty.doc. All file separators are replaced
     * with the OS's separator
     */
    public static String convertFileSeparators(String filePath) {
        String retValue = null;
        String separator = getFileSeparator(); // separator for the current OS
        // String.replace is literal: on Windows "/d:/ty.doc" becomes "\d:\ty.doc".
        if (separator.equals("\\")) {
            retValue = filePath.replace("/", separator);
        } else if (separator.equals("/")) {
            retValue = filePath.replace("\\", separator); // literal replacement, no regex
        } else {
            retValue = filePath;
        }
        return retValue;
    }

    /**
     * Replace (say) // with / in the given file path
     */
    public static String removeRedundantSeparator(String path, String separator) {
        // Each pass collapses non-overlapping pairs, so "a////b" becomes "a//b" and then "a/b";
        // recursion stops when a pass changes nothing.
        String cleanerPath = path.replace(separator + separator, separator); // literal, no regex
        // Continue to replace until the path does not get any shorter
        if (cleanerPath.length() < path.length()) {
            return removeRedundantSeparator(cleanerPath, separator);
        } else {
            return cleanerPath;
        }
    }
}
