/*
 * For each non-directory entry handed to perform, keeps the class name of a .class entry whose
 * class loads and declares a public method returning java.sql.ResultSet; names gather in one set
 * across calls.
 */
package com.dranetor.data.javabeans;

import com.dranetor.data.javabeans.common.FileDescription;
import com.dranetor.data.javabeans.common.ZipEntryAction;

import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;

public class ZipEntryActionImp extends ZipEntryAction
{
	private Set BeanList_ = new HashSet();
    public ZipEntryActionImp()
    {
        
    }

    public Set getAllBeans()
    {
        return BeanList_;
    }


    protected void perform(ZipEntry currentVictim, String URL, String URI)
            throws Exception
    {
        if(currentVictim.isDirectory())
            return;
        
        String name = currentVictim.getName();
        
        FileDescription fd = new FileDescription(name);
        
        BeanAgent classDes = null;
        
        if(fd.isClassFile())
        {
            // The class is loaded by name through Class.forName, not read from the archive, so it
            // is found only if the archive is also visible to that loader.
            classDes =  new BeanAgent(FileDescription.getLegalClassName(name));
            if (classDes.isClass() && classDes.hasReturnResultSetMethod())
            {
                BeanList_.add(classDes.getFullName());
            }
        }
    }

}
