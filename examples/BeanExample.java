/*
 * Drives a bean through LibManager and BeanAgent from the command line. It prints the class path
 * scan first, then loads one named class and reads the parameter types of the named method. Those
 * types turn the remaining text arguments into typed values for invokeMethod. A ResultSet result
 * is printed row by row. If the bean has a close method, that name goes to setCallBackFunction_
 * before logOff.
 */
import com.dranetor.data.javabeans.BeanAgent;
import com.dranetor.data.javabeans.LibManager;

import java.lang.invoke.MethodType;
import java.sql.ResultSet;
import java.util.Arrays;

/**
 * Scans a ';'-separated class path for bean classes, then loads one bean, lists its ResultSet
 * methods and invokes one, with the given arguments or with defaults by type.
 * Usage: BeanExample <classPath> <className> <method> [arg...]
 */
public class BeanExample {
    public static void main(String[] args) throws Exception {
        System.out.println("beans: " + new LibManager(args[0]).getAllClassByString(", "));

        BeanAgent agent = new BeanAgent(args[1]);
        System.out.println("loaded: " + agent.isClass());
        System.out.println("ResultSet methods: " + agent.getAvailableMethods());
        Class[] types = agent.getMethodParameter(args[2]);
        System.out.println(args[2] + " parameters: " + Arrays.toString(types));

        // Each argument after the method name gives one value, so five args give two values. types
        // needs at least that many entries.
        Object[] values = new Object[args.length - 3];
        for (int i = 0; i < values.length; i++) {
            // wrap maps a primitive to its box, so a static valueOf(String) can be found. An int
            // parameter becomes Integer, and Integer.valueOf("7") gives 7. String has no valueOf
            // taking exactly a String, so the text is used as is.
            Class type = MethodType.methodType(types[i]).wrap().returnType();
            values[i] = type == String.class ? args[i + 3]
                    : type.getMethod("valueOf", String.class).invoke(null, args[i + 3]);
        }
        Object result = agent.invokeMethod(args[2], values);
        if (result instanceof ResultSet) {
            ResultSet rows = (ResultSet) result;
            int columns = rows.getMetaData().getColumnCount();
            int n = 0;
            // next moves to each row in turn, so an empty ResultSet prints only "0 row(s)".
            while (rows.next()) {
                StringBuilder row = new StringBuilder("row:");
                // JDBC column indexes start at 1, hence the loop runs from 1 to the column count
                // inclusive.
                for (int c = 1; c <= columns; c++)
                    row.append(' ').append(rows.getMetaData().getColumnName(c)).append('=').append(rows.getObject(c));
                System.out.println(row);
                n++;
            }
            System.out.println(n + " row(s)");
        } else {
            System.out.println("returned: " + result);
        }
        if (agent.hasSpecificMethod("close")) {
            agent.setCallBackFunction_("close");
            agent.logOff();
        }
    }
}
