/*
 * Holds a process-wide logout flag that stays false until some code sets it.
 */
package com.evvovia.trafficjam;

public class CommonUtils {
    public static boolean LOGOUT_SYS = false;
}
