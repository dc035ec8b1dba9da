/*
 * Scans a semicolon-separated list of directories and zip or jar files for .class entries whose
 * classes load through Class.forName, returning their dotted names without duplicates in
 * first-found order. Directories are walked recursively, building names from the relative path,
 * and zip entry paths have '/' turned into '.'. Separate static helpers read raw class bytes from
 * a directory tree or an archive into a HashMap from dotted class name to byte array, without
 * loading anything.
 */
package com.dranetor.data.javabeans;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ClassFinder
{

    private static final Logger logger = Logger.getLogger(ClassFinder.class);

    public static final String STRING_SEPARATOR = ";";

    private String vPath[];

    /**
     * StringTokenizer skips empty tokens, so "a;;b;" gives two entries and the array is sized to
     * exactly that count.
     */
    public ClassFinder(String classpath)
    {
        StringTokenizer st = new StringTokenizer(classpath, STRING_SEPARATOR);
        vPath = new String[st.countTokens()];

        for (int i = 0; st.hasMoreTokens(); i++)
            vPath[i] = st.nextToken();

    }

    /**
     * Every entry that is not a directory is opened as an archive, so a missing path or a
     * non-archive file throws and ends the whole scan; names from all entries are then
     * deduplicated.
     */
    public ArrayList populateBeanList() throws ZipException, IOException
    {
        ArrayList beanList = new ArrayList();
        if (vPath != null)
        {
            File f = null;
            for (int i = 0; i < vPath.length; i++)
            {
                f = new File(vPath[i]);
                if (f.isDirectory())
                {
                    beanList.addAll(getBeanList("", f));
                }
                else
                {
                    try (ZipFile zip = new ZipFile(f))
                    {
                        beanList.addAll(getBeanList(zip));
                    }
                }
            }
        }
        return marshallBeanList(beanList);
    }

    private ArrayList getBeanList(ZipFile jarFile)
    {
        ArrayList beanList = new ArrayList();
        if (jarFile != null)
        {
            ZipEntry entry = null;
            String entryName = null;
            for (Enumeration entries = jarFile.entries(); entries
                    .hasMoreElements();)
            {
                entry = (ZipEntry) entries.nextElement();
                // A path such as com/x/Foo.class becomes com.x.Foo.class, and the six characters
                // of ".class" are cut off on adding.
                entryName = entry.getName().replace('/', '.');
                if (!entry.isDirectory() && isJavaBeanClass(entryName))
                    beanList.add(entryName.substring(0, entryName.length() - 6));
            }
        }
        return beanList;
    }

    /**
     * The prefix grows by one directory name plus '.' per level, so the names returned are class
     * names relative to rootDirectory.
     */
    private ArrayList getBeanList(String prefix, File rootDirectory)
    {
        ArrayList beanList = new ArrayList();
        if (rootDirectory != null && rootDirectory.isDirectory())
        {
            File fileset[] = rootDirectory.listFiles();
            for (int i = 0; i < fileset.length; i++)
            {
                if (fileset[i].isDirectory())
                    beanList
                            .addAll(getBeanList(prefix + fileset[i].getName()
                                    + '.', fileset[i]));
                else if (isJavaBeanClass(prefix + fileset[i].getName()))
                {
                    // Only the file name is trimmed and the prefix is put back, so
                    // root/com/x/Foo.class is added as com.x.Foo.
                    String className = fileset[i].getName();
                    beanList.add(prefix
                            + className.substring(0, className.length() - 6));
                }
            }

        }
        return beanList;
    }

    /**
     * A candidate counts only if it is longer than six characters, ends in .class in any case, and
     * its name without that suffix loads with this class's loader, which also runs static
     * initializers. Only ClassNotFoundException becomes false; other loading errors propagate to
     * the caller.
     */
    private boolean isJavaBeanClass(String candidate)
    {
        if (candidate != null && candidate.length() > 6)
            try
            {
                if (!candidate.substring(candidate.length() - 6)
                        .equalsIgnoreCase(".class"))
                    return false;
                Class.forName(candidate.substring(0, candidate.length() - 6));
                return true;
            }
            catch (ClassNotFoundException classexp)
            {
                return false;
            }
        return false;
    }

    /**
     * Scans two fixed entries, a directory and a jar inside it, after also setting them as the
     * CLASSPATH system property; the result is discarded and an I/O failure is only logged.
     */
    public static void main(String args[])
    {
        System.setProperty("CLASSPATH",
                "D:\\JavaBean\\outside_javabean\\javabeanclass;D:\\JavaBean\\outside_javabean\\javabeanclass"
                        + "\\test.jar");
        ClassFinder cf = new ClassFinder(
                "D:\\JavaBean\\outside_javabean\\javabeanclass;D:\\JavaBean\\outside_javabean\\javabeanclass"
                        + "\\test.jar");
        try
        {
            cf.populateBeanList();
        }
        catch (IOException ioexp)
        {
            logger.log(Level.FATAL,"[JLin] "+ioexp.getMessage());
        }
    }

    /**
     * Keeps the first occurrence of each name and the original order by comparing each element
     * with all earlier ones, so [A, B, A, C] becomes [A, B, C]; the cost grows with the square of
     * the list size.
     */
    private ArrayList marshallBeanList(ArrayList list)
    {
        ArrayList target = new ArrayList();

        if (list != null && list.size() > 0)
        {
            boolean flag = false;
            target.add(list.get(0));
            for (int i = 1; i < list.size(); i++)
            {
                for (int j = 0; j < i; j++)
                {
                    if (((String) list.get(i)).equals(list.get(j)))
                    {
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                    target.add(list.get(i));
                flag = false;
            }

        }

        return target;
    }

    /**
     * Keys are dotted class names relative to the given directory and values are raw class-file
     * bytes; null comes back when listFiles gives null, as for a path that is not a directory.
     */
    public static HashMap getAllClassByteCodeUnder(String filename, boolean recursive)
            throws FileNotFoundException, IOException
    {
        return getAllClassByteCodeUnder(new File(filename), recursive);
    }

    public static HashMap getAllClassByteCodeUnder(File file, boolean recursive)
            throws FileNotFoundException, IOException
    {
        return getAllClassByteCodeUnderExt("", file, recursive);
    }

    private static HashMap getAllClassByteCodeUnderExt(String prefix, File file,
            boolean recursive) throws FileNotFoundException, IOException
    {
        HashMap map = new HashMap();
        File files[] = file.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                File current = files[i];
                // Without recursive, subdirectories are skipped entirely; with it, their maps are
                // merged in, and a later equal key replaces an earlier one.
                if (current.isDirectory() && recursive)
                {
                    HashMap sub = getAllClassByteCodeUnderExt(new StringBuffer().append(prefix)
                            .append(current.getName()).append(".").toString(),
                            current, true);
                    if (sub != null)
                    {
                        map.putAll(sub);
                    }
                }
                if (!current.isDirectory() && current.getName().endsWith(".class"))
                {
                    // The buffer is sized from the file length cast to int, and readFully fills it
                    // exactly.
                    int size = (int) current.length();
                    byte[] buff = new byte[size];
                    FileInputStream fis = new FileInputStream(current);
                    DataInputStream dis = new DataInputStream(fis);
                    dis.readFully(buff);
                    dis.close();
                    map.put(new StringBuffer().append(prefix).append(current.getName().substring(0,
                            current.getName().length() - 6)).toString(), buff);
                }
            }
            return map;
        }
        else
        {
            return null;
        }
    }

    /**
     * Try-with-resources closes the archive only after every entry's bytes have been copied into
     * the map.
     */
    public static HashMap getAllClassByteCodePackaged(String zipfilename)
            throws IOException
    {
        try (ZipFile zipfile = new ZipFile(zipfilename))
        {
            return getAllClassByteCodePackaged(zipfile);
        }
    }

    public static HashMap getAllClassByteCodePackaged(ZipFile zipfile)
            throws IOException
    {
        HashMap map = new HashMap();
        if (zipfile != null)
        {
            for (Enumeration entries = zipfile.entries(); entries.hasMoreElements();)
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Entry com/x/Foo.class is keyed as com.x.Foo; directory entries and non-class
                // files are skipped.
                if (!entry.isDirectory() && entry.getName().endsWith(".class"))
                {
                    DataInputStream in = new DataInputStream(zipfile
                            .getInputStream(entry));
                    byte[] buff = new byte[in.available()];
                    in.readFully(buff);
                    in.close();
                    map.put(entry.getName().substring(0,
                            entry.getName().length() - 6).replace('/', '.'),
                            buff);
                }
            }
            return map;
        }
        else
        {
            return null;
        }
    }
}
