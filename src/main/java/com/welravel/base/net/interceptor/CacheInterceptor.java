package com.welravel.base.net.interceptor;

import android.content.Context;

import com.welravel.base.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor{//实现Interceptor

    private Context mContext;

    public CacheInterceptor(Context context){
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once so the request change and the response rewrite agree even if connectivity
        // changes during the call.
        boolean isNetworkOk = NetWorkUtil.isNetworkAvailable(mContext);
        // FORCE_CACHE answers only from the cache; with nothing cached, OkHttp returns a 504
        // response instead of using the network.
        if(!isNetworkOk){
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response response = chain.proceed(request);
        if(isNetworkOk){
            //有网络，不缓存
            int maxAge = 0;

            response = response.newBuilder()
                    .header("Cache-Control","public, max-age="+maxAge)
                    .removeHeader("pragma")
                    .build();
        }else{
            // 60*60*24*28 = 2,419,200 seconds, that is 28 days.
            int maxStale = 60*60*24*28;
            response = response.newBuilder()
                    .header("Cache-Control","public, only-if-cached, max-stale="+maxStale)
                    .removeHeader("pragma")
                    .build();
        }

        return response;
    }
}
