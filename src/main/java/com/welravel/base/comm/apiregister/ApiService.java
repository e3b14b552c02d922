/*
 * Static registry from service interface to implementing object. Registrars are queued, init runs
 * each registrar's register callback, and service looks up an implementation by its interface. All
 * state is static and shared across the process.
 */
package com.welravel.base.comm.apiregister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiService {

    private static Map<Class,Object> sApiService = new HashMap<>();
    private static List<ApiServiceRegister> sApiServiceRegisters = new ArrayList<>();

    private static void register(ApiServiceRegister apiServiceRegister) {
        sApiServiceRegisters.add(apiServiceRegister);
    }

    private static void init() {
        for (ApiServiceRegister apiServiceRegister : sApiServiceRegisters) {
            apiServiceRegister.register();
        }
    }

    private static void register(Class serviceApi,Object serviceObj) {
        if (!serviceApi.isInterface()) {
            throw new IllegalArgumentException("The serviceApi must be Interface");
        }
        // Rejects a non-interface key or an object that does not implement it, so the cast in
        // service holds for every stored entry; registering the same interface again replaces its
        // object.
        if (!serviceApi.isAssignableFrom(serviceObj.getClass())) {
            throw new IllegalArgumentException(String.format("register service object must implement interface %s",serviceApi.getSimpleName()));
        }
        sApiService.put(serviceApi,serviceObj);
    }


    /**
     * Returns null when nothing is registered for the interface.
     */
    public static <T>T service(Class<T> serviceApi){
        return (T) sApiService.get(serviceApi);
    }
}
