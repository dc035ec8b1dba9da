import java.sql.ResultSet;

/** A bean in the default package. */
public class PlainBean {
    public ResultSet rows() {
        return null;
    }
}
