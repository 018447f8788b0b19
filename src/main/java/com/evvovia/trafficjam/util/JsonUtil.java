/*
 * Parses JSON into an instance of the given class with a fresh Gson per call, passing
 * malformed-input errors up to the caller.
 */
package com.evvovia.trafficjam.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {

    public static <T> T fromJson(String result, Class<T> clazz) throws Exception{
        try{
            return new Gson().fromJson(result, clazz);
        }catch(JsonSyntaxException e){
            throw e;
        }
    }

}
