/*
 * Sits in the OkHttp chain and, for any request whose URL contains api/teacher/bannerList, answers
 * locally with a fixed JSON body instead of going to the network. Every other request passes
 * through chain.proceed unchanged. The response builder is prepared for every request but is built
 * only on the matching path.
 */
package com.welravel.base.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 为首页 banner 接口返回模拟数据，其余请求正常发出
 */

public class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The local reply always reports status 200 with an empty message over HTTP/1.0, and it is
        // tied to the original request so callers see it as that call's response.
        Response.Builder builder = new Response.Builder()
                .code(200)
                .message("")
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .addHeader("content-type", "application/json");

        Request request = chain.request();
        // Matching is a substring test on the whole URL, so longer paths or query strings
        // containing this text also get the local reply.
        if (request.url().toString().contains("api/teacher/bannerList")){
            builder.body(ResponseBody.create(MediaType.parse("application/json"),
                    "{\"status\":0,\"msg\":\"成功\",\"data\":{\"bannerList\":[{\"tile\":\"\",\"icon\":" +
                            "\"https://assets.example/operation-resource/KYHmbnDMy4.jpg\",\"id\":518,\"type\":1,\"url\":" +
                            "\"https://store.example/shop/url/to?url=https://activity.m.duiba.com.cn/hdtool/index?id=133250036245606&dbnewopen\",\"regtype\":0}," +
                            "{\"tile\":\"\",\"icon\":\"https://assets.example/operation-resource/KYe8WGNZ5e.png\",\"id\":482,\"type\":1,\"url\":" +
                            "\"https://h5.example/1v1h5pages/activity/introductionActivityPage\",\"regtype\":0}],\"gradeAndCourseTimes\":{\"grade\":" +
                            "{\"destUrl\":\"id\",\"totalCount\":81068048,\"finishCount\":22469356},\"course\":{\"destUrl\":\"" +
                            "minim\"},\"times\":{\"destUrl\":\"in laborum\"}},\"lastClass\":{\"courseCover\":\"dolore amet ipsum\",\"startTime\":" +
                            "\"reprehenderit ut mollit ut enim\",\"courseLabel\":\"ea ipsum id aliqua\",\"userName\":\"dolor\",\"endTime\":\"laboris eu in pariatur\"," +
                            "\"enterStatus\":-75391044,\"userAge\":\"nisi occaecat sit magna commodo\",\"courseUrl\":\"pariatur fug\",\"avatar\":\"nisi aliquip\"," +
                            "\"lessonType\":-58418340,\"hopeStatus\":22082392}}}".getBytes()));
        } else {
            // Non-matching requests return here, and the prepared builder is discarded.
            return chain.proceed(request);
        }
        // Reached only on a match; chain.proceed is not called, so the request never goes out.
        return builder.build();
    }
}
