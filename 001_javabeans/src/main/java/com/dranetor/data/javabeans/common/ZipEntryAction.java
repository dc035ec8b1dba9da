package com.dranetor.data.javabeans.common;

import java.util.zip.ZipEntry;

/**
 * What a ZipFileExploreEngine does with each entry of an archive.
 */
public abstract class ZipEntryAction
{
    /**
     * @param currentVictim the entry met
     * @param URL the archive's absolute path
     * @param URI the entry's name inside the archive
     */
    protected abstract void perform(ZipEntry currentVictim, String URL, String URI)
            throws Exception;
}
