/*
 * Implements IWboApi with one POST per method. Each method passes a path to reqUrl under this
 * class's root URL and hands the request to ob with the expected response type. The room,
 * signature and secret calls send a single string parameter. The course calls cover the series
 * list, lessons filtered by series_id, and one lesson's detail by course_id.
 */
package com.talvirio.whiteboard.helper.net.api.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.talvirio.whiteboard.helper.bean.BaseRxBean;
import com.talvirio.whiteboard.helper.bean.CourseDetailBean;
import com.talvirio.whiteboard.helper.bean.CourseListBean;
import com.talvirio.whiteboard.helper.net.BaseApi;
import com.talvirio.whiteboard.helper.net.api.IWboApi;
import com.talvirio.whiteboard.helper.net.bean.AdvIconBean;
import com.talvirio.whiteboard.helper.net.bean.IMSigBean;

import io.reactivex.Observable;

public class WboApiImpl extends BaseApi implements IWboApi {

    @Override
    protected String getRootUrl() {
        return "https://apivip.example/";
    }

    /**
     * Sends the room id under the key roomid; only the base BaseRxBean fields are parsed from the
     * reply.
     */
    @Override
    public Observable<BaseRxBean> verityRoom(String roomId) {
        PostRequest postRequest = OkGo.post(reqUrl("verity_room")).params("roomid", roomId);
        return ob(postRequest, BaseRxBean.class);
    }

    @Override
    public Observable<BaseRxBean> leaveRoom(String roomId) {
        PostRequest postRequest = OkGo.post(reqUrl("leave_room")).params("roomid", roomId);
        return ob(postRequest, BaseRxBean.class);

    }

    /**
     * The identifier is posted as is, and the reply is read into IMSigBean, whose own field is
     * sig.
     */
    @Override
    public Observable<IMSigBean> getSig(String identifier) {
        PostRequest postRequest = OkGo.post(reqUrl("get_sig")).params("identifier", identifier);
        return ob(postRequest, IMSigBean.class);

    }

    /**
     * The request is built with no parameters, and the reply is parsed as AdvIconBean.
     */
    @Override
    public Observable<AdvIconBean> getAdvIcon(String param) {
        String url = reqUrl("api/app/init");
        PostRequest request = OkGo.post(url);
        return ob(request, AdvIconBean.class);
    }

    /**
     * The value goes out under the key secert, the spelling used with the verity_secert path.
     */
    @Override
    public Observable<BaseRxBean> checking(String secert) {
        PostRequest postRequest = OkGo.post(reqUrl("verity_secert")).params("secert", secert);
        return ob(postRequest, BaseRxBean.class);
    }

    @Override
    public Observable<CourseListBean> getCourse() {
        String url = reqUrl("series");
        PostRequest postRequest = OkGo.post(url);
        return ob(postRequest, CourseListBean.class);
    }

    /**
     * seriesId is sent as the int series_id parameter, and the reply reuses CourseListBean, the
     * same type that getCourse returns.
     */
    @Override
    public Observable<CourseListBean> getCourseLesson(int seriesId) {
        String url = reqUrl("course");
        PostRequest postRequest = OkGo.post(url).params("series_id", seriesId);
        return ob(postRequest, CourseListBean.class);
    }

    @Override
    public Observable<CourseDetailBean> getCourseLessonDetail(int courseId) {
        String url = reqUrl("courseinfo");
        PostRequest postRequest = OkGo.post(url).params("course_id", courseId);
        return ob(postRequest, CourseDetailBean.class);
    }
}
