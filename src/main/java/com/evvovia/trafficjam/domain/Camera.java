package com.evvovia.trafficjam.domain;

import java.io.Serializable;

public class Camera implements Serializable {
    public String cameraid;//ID
    public String are;//地区
    public String name;//名称
    public String url;//地址
    public String traffic;//描述

    public Camera() {
        cameraid = "";//ID
        are = "";//地区
        name = "";//名称
        url = "";//地址
        traffic = "";//描述
    }
}
