/*
 * Local record of a viewed camera, carrying the same fields as Camera plus a timestamp string and
 * an id. toHistory and toCamera convert between the two, so a camera opened from history can be
 * handled like one from the server.
 */
package com.evvovia.trafficjam.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

public class History {
    private int id = 0;
    private String date = "";//History时间
    private String cameraid;//ID
    private String are;//地区
    private String name;//名称
    private String url;//地址
    private String traffic;//描述

    public History() {
    }

    public History(String date,
                   String cameraid,
                   String are,
                   String name,
                   String url,
                   String traffic) {
        this.date = date;
        this.cameraid = cameraid;
        this.are = are;
        this.name = name;
        this.url = url;
        this.traffic = traffic;
    }

    public String getDate() {
        return date;
    }

    public String getCameraid() {
        return cameraid;
    }

    public String getAre() {
        return are;
    }

    public String getName() {
        return name;
    }

    public static History toHistory(Camera camera) {
        // Minute precision, so two views in the same minute get the same date string; the time
        // comes from the device clock in the default time zone.
        SimpleDateFormat SDFDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        History history = new History(SDFDate.format(new Date()),
                camera.cameraid,
                camera.are,
                camera.name,
                camera.url,
                camera.traffic);
        return history;
    }

    /**
     * The date and id are dropped and the five camera fields are copied back.
     */
    public static Camera toCamera(History history) {
        Camera camera = new Camera();
        camera.cameraid = history.cameraid;
        camera.name = history.name;
        camera.url = history.url;
        camera.are = history.are;
        camera.traffic = history.traffic;
        return camera;
    }

    @Override
    public String toString(){
        return "[id:"+id+";cameraid"+cameraid+";are"+are+";name"+name+"]";
    }
}
