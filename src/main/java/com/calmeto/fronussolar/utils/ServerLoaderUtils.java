/*
 * Gives back the first provider that ServiceLoader finds for the given service type, or null when
 * there is none or loading throws.
 */
package com.calmeto.fronussolar.utils;

import java.util.ServiceLoader;

public final class ServerLoaderUtils {

    private ServerLoaderUtils(){}

    public static <S> S load(Class<S> sClass){
        try{
            return ServiceLoader.load(sClass).iterator().next();
        }catch (Exception e){

        }

        return null;
    }
}
