/*
 * Wraps one class, loaded by name in the constructor, for reflective use: looking up public
 * methods by name, telling whether the class declares a public method returning
 * java.sql.ResultSet, and calling methods on one lazily created instance. If loading fails the
 * class field stays null, and nearly every query then answers null or false. Name lookups share a
 * cache filled once from getMethods(), which includes inherited public methods, while the
 * ResultSet checks scan getDeclaredMethods() on each call. invokeMethod supplies zero-like
 * defaults when no arguments are given, and logOff uses it to call the stored callback.
 */
package com.dranetor.data.javabeans;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BeanAgent
{
    private static final Logger logger = Logger.getLogger(BeanAgent.class);

    /**
     * The default constructor and setBeanName set this without loading any class, so they leave
     * isClass false.
     */
    private String BeanNameStr_ = null;

    private Class BeanNameClass_ = null;

    /**
     * Filled by the first getMethod or hasSpecificMethod call and then kept.
     */
    private Method[] BeanMethodSet_ = null;

    /**
     * Created by the first invokeMethod through the public no-argument constructor and reused by
     * every later call, so bean state carries over between calls.
     */
    private Object BeanInstance_ = null;

    private String CallBackFunction_ = null;

    public BeanAgent(String inClass)
    {
        BeanNameStr_ = inClass;
        // The one-argument forName also runs static initializers; any Throwable from loading or
        // initializing is logged and leaves the class null.
        try
        {
            BeanNameClass_ = Class.forName(BeanNameStr_);
        }
        catch (Throwable e)
        {
            logger.log(Level.FATAL, "[JLin] "+e.getMessage());
        }
    }

    public BeanAgent()
    {
        BeanNameStr_ = "";
    }

    public void setBeanName(String beanName)
    {
        BeanNameStr_ = beanName;
    }

    public boolean isClass()
    {
        if (BeanNameClass_ != null)
            return true;
        return false;
    }

    public Class[] getMethodParameter(String methodname)
    {
        if (BeanNameClass_ == null)
            return null;
        Method method = getMethod(methodname);

        if (method == null)
            return null;

        return method.getParameterTypes();

    }

    /**
     * Returns the first public method with this exact name in getMethods() order, so for
     * overloaded names which one comes back is not fixed.
     */
    public Method getMethod(String methodname)
    {
        if (BeanMethodSet_ == null && BeanNameClass_ != null)
        {
            BeanMethodSet_ = BeanNameClass_.getMethods();
        }
        if (BeanMethodSet_ == null)
            return null;
        for (int i = 0; i < BeanMethodSet_.length; i++)
        {
            if (BeanMethodSet_[i].getName().equals(methodname))
            {
                return BeanMethodSet_[i];
            }
        }
        return null;
    }

    public boolean hasReturnResultSetMethod()
    {
        if (BeanNameClass_ == null)
            return false;
        Method[] methods = BeanNameClass_.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (isReturnResultSet(methods[i]))
                return true;
        }
        return false;
    }

    /**
     * Both tests are exact: the return type must be named java.sql.ResultSet, not a subtype, and
     * the modifier bits must equal PUBLIC alone, so a public static or public final method does
     * not count.
     */
    private boolean isReturnResultSet(Method method)
    {
        if ((method.getReturnType().getName().equals(
                "java.sql.ResultSet"))
                && method.getModifiers() == Modifier.PUBLIC)
            return true;
        return false;
    }

    public String getFullName()
    {
        return BeanNameStr_;
    }

    public Class getBeanClass()
    {
        if (this.isClass())
            return BeanNameClass_;
        return null;
    }

    public Object invokeMethod(String methodname, Object[] parameters)
            throws Exception
    {
        if (BeanNameClass_ == null)
            return null;
        // The instance is made before the lookup, so even an unknown name creates the bean; a
        // missing method then yields null, the same as a method returning null.
        if (BeanInstance_== null)
        {
            BeanInstance_ = BeanNameClass_.newInstance();
        }
        Method method = getMethod(methodname);
        if (method != null)
        {
            if (parameters != null && parameters.length > 0)
            {
                return method.invoke(BeanInstance_, parameters);
            }
            else
            {
                // With no arguments given, each parameter gets its getDefaultValue value; a method
                // taking (int, String) is called with {0, ""}.
                Class[] para = method.getParameterTypes();
                if (para != null && para.length > 0)
                {
                    Object[] paraValue = new Object[para.length];
                    for (int i = 0; i < para.length; i++)
                    {
                        paraValue[i] = getDefaultValue(para[i]);
                    }
                    return method.invoke(BeanInstance_, paraValue);
                }
                else
                {
                    return method.invoke(BeanInstance_, null);
                }
            }
        }
        return null;
    }

    /**
     * Elements must be non-null, since getClass() on a null element throws NullPointerException.
     */
    private Class[] getClasses(Object[] parameters)
    {
        if (parameters == null)
            return null;
        Class[] classes = new Class[parameters.length];
        for (int i = 0; i < parameters.length; i++)
        {
            classes[i] = parameters[i].getClass();
        }
        return classes;
    }

    /**
     * Returns null, not an empty list, when the class did not load; overloaded ResultSet methods
     * add the same name more than once.
     */
    public List getAvailableMethods()
    {
        List methodsList = new ArrayList();
        if (!isClass())
            return null;
        Method[] methods = BeanNameClass_.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (isReturnResultSet(methods[i]))
                methodsList.add(methods[i].getName());
        }
        return methodsList;
    }

    /**
     * Names match ignoring case. Numbers give zero, String the empty string, char the NUL
     * character, boolean false; only primitive char matches, not java.lang.Character. SQL date and
     * time types get time 0, the epoch. Other types get null; with all eight primitives listed,
     * these are reference types.
     */
    private Object getDefaultValue(Class sqlType)
    {
        if (sqlType == null)
            return null;
        String typeName = sqlType.getName();
        if (typeName.equalsIgnoreCase("java.lang.Byte")
                || typeName.equalsIgnoreCase("byte"))
            return new Byte("0");
        else if (typeName.equalsIgnoreCase("java.lang.Short")
                || typeName.equalsIgnoreCase("short"))
            return new Short("0");
        else if (typeName.equalsIgnoreCase("java.lang.Integer")
                || typeName.equalsIgnoreCase("int"))
            return new Integer("0");
        else if (typeName.equalsIgnoreCase("java.lang.Long")
                || typeName.equalsIgnoreCase("long"))
            return new Long("0");
        else if (typeName.equalsIgnoreCase("java.lang.Float")
                || typeName.equalsIgnoreCase("float"))
            return new Float("0");
        else if (typeName.equalsIgnoreCase("java.lang.Double")
                || typeName.equalsIgnoreCase("double"))
            return new Double("0");
        else if (typeName.equalsIgnoreCase("java.lang.String"))
            return "";
        else if (typeName.equalsIgnoreCase("char"))
            return new Character('\0');
        else if (typeName.equalsIgnoreCase("java.lang.Boolean")
                || typeName.equalsIgnoreCase("boolean"))
            return new Boolean(false);
        else if (typeName.equalsIgnoreCase("java.sql.Date"))
            return new Date(0);
        else if (typeName.equalsIgnoreCase("java.sql.Time"))
            return new Time(0);
        else if (typeName.equalsIgnoreCase("java.sql.Timestamp"))
            return new Timestamp(0);
        else if (typeName.equalsIgnoreCase("java.math.BigDecimal"))
            return new BigDecimal(0);
        return null;
    }

    public boolean hasSpecificMethod(String methodName)
    {
        if (BeanMethodSet_ == null && BeanNameClass_ != null)
        {
            BeanMethodSet_ = BeanNameClass_.getMethods();
        }
        if (BeanMethodSet_ == null)
            return false;
        for (int i = 0; i < BeanMethodSet_.length; i++)
        {
            if (BeanMethodSet_[i].getName().equals(methodName))
            {
                return true;
            }
        }
        return false;
    }
    public String getCallBackFunction_()
    {
        return CallBackFunction_;
    }
    public void setCallBackFunction_(String callBackFunction_)
    {
        CallBackFunction_ = callBackFunction_;
    }

    
    /**
     * Any exception, including one from creating the instance, is swallowed and the result
     * discarded.
     */
    public void logOff()
    {  
    	try
    	{
	        if(BeanNameClass_ == null)
	            return ;
	        
	        // With no callback set the name is null, no method matches and null comes back, though
	        // the instance is still created.
	        invokeMethod(getCallBackFunction_(),null);
    	}
    	catch(Exception e)
    	{
    		
    	}

    }
}
