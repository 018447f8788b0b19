/*
 * JSON shape of the collection query response, read by CollectManager's sync methods.
 */
package com.evvovia.trafficjam.domain;

import java.util.ArrayList;

public class ResponseCollect {
    public ArrayList<Camera> data;

    public ResponseCollect() {
    }
}
