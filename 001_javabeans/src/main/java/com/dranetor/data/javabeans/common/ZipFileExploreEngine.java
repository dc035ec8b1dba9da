package com.dranetor.data.javabeans.common;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Walks every entry of a jar or zip file and hands it to a ZipEntryAction.
 */
public class ZipFileExploreEngine extends ExploreEngine
{
    public void start() throws Exception
    {
        ZipFile zip = new ZipFile(startPoint);
        try
        {
            for (Enumeration entries = zip.entries(); entries.hasMoreElements();)
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                ((ZipEntryAction) action).perform(entry, startPoint, entry.getName());
            }
        }
        finally
        {
            zip.close();
        }
    }
}
