/*
 * Wraps one File and answers whether it exists, is a file, and has a class, jar or zip extension;
 * the extension checks lower-case the name first, so "A.CLASS" counts as a class file. The static
 * getLegalClassName turns a slash- or backslash-separated path into a dotted class name.
 */
package com.dranetor.data.javabeans.common;

import java.io.File;

/**
 * Describes a file or an archive entry by its path.
 */
public class FileDescription
{
    private File file;

    public FileDescription(File file)
    {
        this.file = file;
    }

    public FileDescription(String path)
    {
        this(new File(path));
    }

    public boolean exists()
    {
        return file.exists();
    }

    public boolean isFile()
    {
        return file.isFile();
    }

    public boolean isClassFile()
    {
        return hasExtension(".class");
    }

    public boolean isJarFile()
    {
        return hasExtension(".jar");
    }

    public boolean isZipFile()
    {
        return hasExtension(".zip");
    }

    public String getAbsolutePath()
    {
        return file.getAbsolutePath();
    }

    private boolean hasExtension(String extension)
    {
        return file.getName().toLowerCase().endsWith(extension);
    }

    /**
     * "com/x/A.class" gives "com.x.A".
     */
    public static String getLegalClassName(String path)
    {
        // The six characters of ".class" are cut only when present, so "com/x/A" also gives
        // "com.x.A".
        if (path.toLowerCase().endsWith(".class"))
            path = path.substring(0, path.length() - 6);
        return path.replace('/', '.').replace('\\', '.');
    }
}
