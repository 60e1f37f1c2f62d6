/*
 * Holds server hosts, ports and command ids for the Mars client. The static block fills MARS_IP,
 * MARS_SHORT_PORTS and MARS_LONG_PORTS from the DEV_ values, and the service and tasks read only
 * those active fields.
 */
package com.solsazo.mars.mars_core;

public class Constant {

    public static final String BASE_URL = "10.10.0.123";
    public static final String DEV_BASE_URL = "10.10.0.123";
    public static final String PROD_BASE_URL = "https://service.example/formal/";

    public static final String MARS_IP;

    public static final String PROD_MARS_IP = "longlink.example";
    public static final String DEV_MARS_IP = "10.10.0.123";

    public static final int MARS_SHORT_PORTS;

    public static final int PROD_MARS_SHORT_PORTS = 28082;
    public static final int DEV_MARS_SHORT_PORTS = 19006;
    /**
     * This is an array because setLonglinkSvrAddr takes a list of ports; each set here has a
     * single entry.
     */
    public static final int[] MARS_LONG_PORTS;

    public static final int[] DEV_MARS_LONG_PORTS = new int[] {19007};
    public static final int[] PROD_MARS_LONG_PORTS = new int[] {28081};

    public static final int CMD_ID_SEND_MESSAGE_VALUE = 10;

    public static final int CMD_ID_BALLOON_CALL_VALUE = 16;

    public static final int CMD_ID_BALLOON_USER_VALUE = 17;




    public static final int CMD_ID_LOGIN_VALUE = 11;

    public static final int CMD_ID_LOOP_MESSAGE_VALUE = 12;
    /**
     * Push command id that MessageHandler decodes; YuYinMarsService routes it to MainService along
     * with ids 10002 to 10005.
     */
    public static final int PUSHCMD = 10001;

    static {
        // 开发环境
        MARS_IP = DEV_MARS_IP;
        // The three active fields are assigned together here, so switching environment means
        // changing all three to the matching PROD_ values.
        MARS_SHORT_PORTS = DEV_MARS_SHORT_PORTS;
        MARS_LONG_PORTS = DEV_MARS_LONG_PORTS;
    }
}
