/*
 * Callback that ApiService.init invokes on each queued registrar so that it adds its services.
 */
package com.welravel.base.comm.apiregister;

public interface ApiServiceRegister {

    void register();
}
