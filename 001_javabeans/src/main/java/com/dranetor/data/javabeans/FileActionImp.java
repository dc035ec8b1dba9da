/*
 * For each file handed to perform, keeps the name of any class file whose class loads by name and
 * declares a public method returning java.sql.ResultSet; names gather in one set across all calls.
 */
package com.dranetor.data.javabeans;

import com.dranetor.data.javabeans.common.FileAction;
import com.dranetor.data.javabeans.common.FileDescription;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileActionImp extends FileAction
{
    private Set BeanList_ = new HashSet();

    public FileActionImp()
    {

    }

    public Set getAllBeans()
    {
        return BeanList_;
    }


    protected void perform(File currentVictim, String URL, String URI)
            throws Exception
    {
        FileDescription descriptor = new FileDescription(currentVictim);
        if (descriptor.isFile())
        {
            if (descriptor.isClassFile())
            {
                // The name is built from URI rather than the File, and BeanAgent loads it through
                // Class.forName, so the class must be visible to that loader.
                String classname = FileDescription.getLegalClassName(URI);
                BeanAgent classDes = new BeanAgent(classname);
                if (classDes.isClass() && classDes.hasReturnResultSetMethod())
                {
                    BeanList_.add(classDes.getFullName());
                }
                
            }
            else
                return;
        }

    }

}
