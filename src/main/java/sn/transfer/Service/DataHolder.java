/*
 * Process-wide static slot for the current user; the web bridge stores the raw string it receives
 * here.
 */
package sn.transfer.Service;

public class DataHolder {

    private static Object user;

    public static Object getUser() {
        return user;
    }

    public static void setUser(Object user) {
        DataHolder.user = user;
    }
}
