/**
 * Fills a RowSet of 004 (oData) or 006 (xml) and prints its size, each row and the cursor.
 * Usage: RowSetExample <oData|xml> <rows> <cursor>
 */
public class RowSetExample {
    public static void main(String[] args) throws Exception {
        // args[0] picks the package, so oData and xml each need a TableInfo with a no-arg
        // constructor and a RowSet built from a TableInfo.
        String pkg = "com.dranetor.data." + args[0];
        Class<?> tableInfo = Class.forName(pkg + ".TableInfo");
        Class<?> rowSetClass = Class.forName(pkg + ".RowSet");

        Object columns = tableInfo.getConstructor().newInstance();
        // getConstructor matches the exact TableInfo class, so RowSet must declare that parameter
        // type.
        Object rowSet = rowSetClass.getConstructor(tableInfo).newInstance(columns);
        Object[] added = new Object[Integer.parseInt(args[1])];
        for (int i = 0; i < added.length; i++) {
            added[i] = tableInfo.getConstructor().newInstance();
            rowSetClass.getMethod("add", tableInfo).invoke(rowSet, added[i]);
        }

        System.out.println("size: " + rowSetClass.getMethod("size").invoke(rowSet));
        System.out.println("column infos kept: " + (rowSetClass.getMethod("getTableInfo").invoke(rowSet) == columns));
        for (int i = 0; i < added.length; i++) {
            // get takes a primitive int, so it is looked up with int.class; Integer.class would
            // not match.
            Object row = rowSetClass.getMethod("get", int.class).invoke(rowSet, i);
            // Identity is compared, not equals, so the check passes only when RowSet hands back
            // the very object added.
            System.out.println("row " + i + ": " + row + (row == added[i] ? " (added as row " + i + ")" : " (not the row added)"));
        }
        rowSetClass.getMethod("setCursor", int.class).invoke(rowSet, Integer.parseInt(args[2]));
        System.out.println("cursor: " + rowSetClass.getMethod("getCursor").invoke(rowSet));
    }
}
