/*
 * Action and extra-key strings shared by the notification broadcaster and whatever receives its
 * broadcasts.
 */
package sn.transfer.Service;

public class Constant {

    public static final String PAGE_LOAD_END = "PAGE_LOAD_END";
    public static final String NEW_NOTIFICATION_EVENT = "NEW_NOTIFICATION_EVENT";
    public static final String KEY_RAW_JSON_DATA_NOTIFICATION = "data";

}
