package com.dranetor.data.javabeans.common;

import java.io.File;

/**
 * What a DirExploreEngine does with each file it meets.
 */
public abstract class FileAction
{
    /**
     * @param currentVictim the file met
     * @param URL its absolute path
     * @param URI its path relative to the start point, with '/' separators
     */
    protected abstract void perform(File currentVictim, String URL, String URI)
            throws Exception;
}
