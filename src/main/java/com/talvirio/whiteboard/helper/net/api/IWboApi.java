package com.talvirio.whiteboard.helper.net.api;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;
import com.talvirio.whiteboard.helper.bean.CourseDetailBean;
import com.talvirio.whiteboard.helper.bean.CourseListBean;
import com.talvirio.whiteboard.helper.net.bean.AdvIconBean;
import com.talvirio.whiteboard.helper.net.bean.IMSigBean;

import io.reactivex.Observable;

/**
 * The room server's calls: room check and leave, IM sign, start ad, course password and the
 * course lists.
 */
public interface IWboApi {
    Observable<BaseRxBean> verityRoom(String roomId);

    Observable<BaseRxBean> leaveRoom(String roomId);

    Observable<IMSigBean> getSig(String identifier);

    Observable<AdvIconBean> getAdvIcon(String param);

    Observable<BaseRxBean> checking(String secert);

    Observable<CourseListBean> getCourse();

    Observable<CourseListBean> getCourseLesson(int seriesId);

    Observable<CourseDetailBean> getCourseLessonDetail(int courseId);
}
