/*
 * Stand-in for the report engine's type datetime_value (the host's, not served).
 */
package OCA.OCAdbdll;

public class datetime_value {
    public short year;
    public short month;
    public short day;
    public int time;

    public datetime_value(short year, short month, short day, int time) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
    }
}
