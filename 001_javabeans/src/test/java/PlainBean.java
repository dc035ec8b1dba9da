import java.sql.ResultSet;

/** A bean in the default package, the only kind ClassFinder.populateBeanList can load. */
public class PlainBean {
    public ResultSet rows() {
        return null;
    }
}
