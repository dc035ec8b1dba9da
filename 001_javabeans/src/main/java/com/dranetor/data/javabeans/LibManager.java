/*
 * Finds bean classes along a semicolon-separated class path: each existing jar or zip entry is
 * walked by a zip explorer with ZipEntryActionImp, and every other existing entry by a directory
 * explorer with FileActionImp. One action object of each kind serves all entries, so their sets
 * gather names over the whole path before both are merged into _classList. getAllClassByString
 * joins that set into a single string.
 */
package com.dranetor.data.javabeans;

import com.dranetor.data.javabeans.common.DirExploreEngine;
import com.dranetor.data.javabeans.common.ExploreEngine;
import com.dranetor.data.javabeans.common.FileDescription;
import com.dranetor.data.javabeans.common.ZipFileExploreEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class LibManager {

    private String _classPath;

    /**
     * Replaced by a new empty set whenever the class path is set; getAllClassBySet adds into it
     * and never clears it, so repeated calls keep earlier names.
     */
    private Set _classList;
    

    public LibManager(String classPath) {
        setClassPath(classPath);
    }

    public LibManager() {
        setClassPath("");
    }

    public void setClassPath(String classPath) {
        this._classPath = classPath;
        _classList = new HashSet();
    }

    /**
     *
     * Get all bean class names found in the class path entries
     * (directories and jar/zip files)
     *
     */
    public Set getAllClassBySet() {

        FileActionImp action_file = new FileActionImp();
        ZipEntryActionImp action_zip = new ZipEntryActionImp();

        ExploreEngine engine_dir = new DirExploreEngine();
        ExploreEngine engine_zip = new ZipFileExploreEngine();

        List classPathList = splitClassPath(_classPath);

        Iterator iterator = classPathList.iterator();

        FileDescription filedes = null;

	        while (iterator.hasNext()) {
        // A failing entry is reported and the scan goes on with the next one.
        try{
	        	
	            filedes = new FileDescription((String) iterator.next());
	            // Entries that do not exist are skipped without any report.
	            if (!filedes.exists()){
	            	
	            	
	            	
	            	continue;
	            }
	            if (filedes.isJarFile() || filedes.isZipFile()) {

	                engine_zip.setStartPoint(filedes.getAbsolutePath());
	                engine_zip.setAction(action_zip);
	                engine_zip.start();

	            } else {
	                engine_dir.setStartPoint(filedes.getAbsolutePath());
	                engine_dir.setAction(action_file);
	                engine_dir.start();
	            }

	            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	        }

        _classList.addAll(action_zip.getAllBeans());

        _classList.addAll(action_file.getAllBeans());

        return _classList;
    }

    /**
     *
     * Get all bean class names joined by the given separator,
     * without a trailing separator
     *  
     */
    public String getAllClassByString(String dem)
    {
        StringBuffer buffer = new StringBuffer();
        
        Set classes = getAllClassBySet();

        Iterator iterator = classes.iterator();
        
        while (iterator.hasNext())
        {
            buffer.append(iterator.next() + dem);
        }
        String str = buffer.toString();
        // Every name is followed by dem, so one trailing dem is cut: {A, B} with "," gives "A,B,"
        // and then "A,B". Order follows HashSet iteration, which is not fixed.
        if(str.endsWith(dem))
        {
            str = str.substring(0,str.length()-dem.length());
        }
        return str;
    }
    private List splitClassPath(String classPath) {

        List classpathes = new ArrayList();

        // Empty segments are dropped, so "a;;b" yields two entries.
        StringTokenizer tokens = new StringTokenizer(classPath, ";");

        while (tokens.hasMoreTokens()) {

            classpathes.add(tokens.nextToken());
        }

        return classpathes;
    }

}
