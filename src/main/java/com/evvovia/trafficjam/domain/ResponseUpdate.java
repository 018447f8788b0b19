/*
 * JSON shape of a version check reply: a result string plus data.
 */
package com.evvovia.trafficjam.domain;

public class ResponseUpdate {
    public String result;
    public String data;
}
