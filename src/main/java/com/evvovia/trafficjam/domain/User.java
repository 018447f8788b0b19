/*
 * Logged-in user whose fields default to empty strings rather than null.
 */
package com.evvovia.trafficjam.domain;

public class User {
    public String phone;//phone
    public String device;//device

    public User() {
        phone = "";
        device = "";
    }
}
