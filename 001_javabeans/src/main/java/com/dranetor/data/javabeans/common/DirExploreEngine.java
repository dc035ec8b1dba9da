/*
 * Walks the tree under startPoint depth-first, giving each non-directory file to the action (cast
 * to FileAction) with its absolute path and its '/'-joined path relative to the start.
 */
package com.dranetor.data.javabeans.common;

import java.io.File;

/**
 * Walks a directory tree and hands every file to a FileAction.
 */
public class DirExploreEngine extends ExploreEngine
{
    public void start() throws Exception
    {
        explore(new File(startPoint), "");
    }

    private void explore(File dir, String prefix) throws Exception
    {
        File[] files = dir.listFiles();
        // A path that is not a directory or cannot be read lists as null and is skipped.
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++)
        {
            String uri = prefix + files[i].getName();
            if (files[i].isDirectory())
                explore(files[i], uri + "/");
            else
                ((FileAction) action).perform(files[i], files[i].getAbsolutePath(), uri);
        }
    }
}
