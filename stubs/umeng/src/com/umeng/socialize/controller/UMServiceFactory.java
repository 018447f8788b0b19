// Plain stand-in of com.umeng.socialize's service factory, written for this app from its callers.
// Each call gives a new service; they all share one configuration.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
