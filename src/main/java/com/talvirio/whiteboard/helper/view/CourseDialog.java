/*
 * Shows a three-level courseware picker: a course list, then the lessons of a chosen course, then
 * the detail entries of a chosen lesson. The bound views one, two and three act as a breadcrumb.
 * builder() inflates, sizes and wires the dialog and requests the course list at once. The list
 * adapters call back through itemClick, which loads the next level and updates the breadcrumb.
 * Each level's adapter is created once and reused. Confirming collects the image URLs of every
 * chosen detail and hands them to the Choose listener.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Dialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.adapter.CourseDetailAdapter;
import com.talvirio.whiteboard.helper.adapter.CourseListAdapter;
import com.talvirio.whiteboard.helper.bean.Course;
import com.talvirio.whiteboard.helper.bean.CourseDetail;
import com.talvirio.whiteboard.helper.bean.CourseDetailBean;
import com.talvirio.whiteboard.helper.bean.CourseImage;
import com.talvirio.whiteboard.helper.bean.CourseListBean;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

public class CourseDialog implements CourseListAdapter.ItemClick{

        private Context mContext;
        private Display display;
        private Dialog dialog;

        @BindView(R.id.close)
        ImageView close;
        @BindView(R.id.title)
        LinearLayout title;
        @BindView(R.id.one)
        TextView one;
        @BindView(R.id.two)
        TextView two;
        @BindView(R.id.three)
        TextView three;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.sure_ll)
        LinearLayout sure_ll;
        @BindView(R.id.sure)
        TextView sure;

        /**
         * Must be set before the user confirms, because the confirm handler calls it without a
         * null check.
         */
        private Choose listener;
        private CourseListAdapter courseListAdapter;
        /**
         * Same adapter class as the course list, created with mode 1 instead of 0 so that its item
         * clicks reach itemClick as lessons.
         */
        private CourseListAdapter courseLessonAdapter;
        private CourseDetailAdapter courseDetailAdapter;
        /**
         * Holds the latest list from either the course request or the lesson request; both assign
         * it.
         */
        private List<Course> courses;

        /**
         * Compared with the requested id in getCourseLesson to skip a refetch; it is assigned only
         * on the branch where the lesson adapter already exists.
         */
        private int courseLessonId;
        /**
         * Id of the last lesson whose details were requested; it is set on every detail fetch
         * before the request starts.
         */
        private int courseLessonDetailId;

        public CourseDialog(Context context) {
            this.mContext = context;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        public void setOnItemClickListener(Choose listener) {
            this.listener = listener;
        }

        public CourseDialog builder() {
            // 获取Dialog布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.course_layout, null);
            ButterKnife.bind(this, view);
            dialog = new Dialog(mContext, R.style.CenterDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp =dialogWindow. getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            dialogWindow.setAttributes(lp);

            WindowManager.LayoutParams lp2 =dialogWindow. getAttributes();
            lp2.gravity = Gravity.CENTER;
            lp2.width = (int)((double)Config.Screenwidth * 0.89);
            lp2.height = (int)((double)Config.Screenheight * 0.57);
            dialogWindow.setAttributes(lp2);
            initEvents();
            // The layout manager is set before getCourse() so that the adapter attached on
            // response lays out as a vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            getCourse();
            // Starts the breadcrumb at its root state, the same state that a tap on the first
            // crumb restores.
            one.setText("星河画室1对1·标准课程");
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            return this;
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        public void dimiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void initEvents() {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimiss();
                }
            });

            // Tapping the root crumb returns to the course list: getCourse() reattaches the cached
            // adapter at once and still sends a request.
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    one.setText("星河画室1对1·标准课程");
                    two.setVisibility(View.GONE);
                    three.setVisibility(View.GONE);
                    getCourse();
                }
            });

            // Tapping the course crumb goes back to that course's lessons using the id that
            // itemClick stored as the view's tag; when the id matches courseLessonId, the cached
            // adapter is reattached without a request.
            two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    one.setText("课程 > ");
                    three.setVisibility(View.GONE);
                    getCourseLesson((Integer) two.getTag());
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming does nothing until some lesson detail list has been loaded.
                    if (courseDetailAdapter == null || courseDetailAdapter.getCourseDetails() == null) {
                        return;
                    }
                    List<ImageResult> choose = new ArrayList<>();
                    ImageResult imageResult;
                    // Example: two chosen details with three and two images give five ImageResult
                    // entries, each holding only the image url in aliossPath; details that are not
                    // chosen add nothing.
                    for (CourseDetail detail : courseDetailAdapter.getCourseDetails()) {
                        if (detail.choose) {
                            for (CourseImage image : detail.images) {
                                imageResult = new ImageResult("");
                                imageResult.aliossPath = image.url;
                                choose.add(imageResult);
                            }
                        }
                    }
                    // An empty selection keeps the dialog open and shows a toast instead of
                    // calling the listener.
                    if (choose.size() > 0) {
                        listener.choose(choose);
                        dimiss();
                    } else {
                        ShowUtils.toast("请先选择课件");
                    }
                }
            });
        }

        /**
         * Any cached adapter is attached at once so returning here shows the courses without
         * waiting; an adapter is created, with mode 0, only from the first successful response.
         */
        private void getCourse() {
            if (courseListAdapter != null) {
                recyclerView.setAdapter(courseListAdapter);
            }
            new WboApiImpl().getCourse().compose(RxUtil.<CourseListBean>netUI())
                    .compose(RxUtil.<CourseListBean>handleResult())
                    .subscribe(course -> {
                        if (course.status == 0) {
                            courses = course.list;
                            if (courseListAdapter == null) {
                                courseListAdapter = new CourseListAdapter(mContext, courses, 0, this);
                                recyclerView.setAdapter(courseListAdapter);
                            }
                        } else {
                            ShowUtils.toast(TextUtils.isEmpty(course.msg)?"获取失败":course.msg);
                        }
                    }, new RxCompatException(e -> {
                        e.printStackTrace();
                        ShowUtils.toast("获取失败");
                    }));
        }

        /**
         * There are three cases. With no adapter yet, it fetches and creates one. With a course id
         * equal to courseLessonId, it reattaches the cached adapter and returns without a request.
         * With a different id, it clears the old rows, shows the empty list, records the id,
         * fetches, and fills the adapter through setCourses.
         */
        private void getCourseLesson(int courseId) {
            if (courseLessonAdapter != null) {
                if (courseId == courseLessonId) {
                    recyclerView.setAdapter(courseLessonAdapter);
                    return;
                } else {
                    courseLessonAdapter.clear();
                    recyclerView.setAdapter(courseLessonAdapter);
                    courseLessonId = courseId;
                }
            }
            new WboApiImpl().getCourseLesson(courseId).compose(RxUtil.<CourseListBean>netUI())
                    .compose(RxUtil.<CourseListBean>handleResult())
                    .subscribe(course -> {
                        if (course.status == 0) {
                            courses = course.list;
                            if (courseLessonAdapter == null) {
                                courseLessonAdapter = new CourseListAdapter(mContext, courses, 1, this);
                                recyclerView.setAdapter(courseLessonAdapter);
                            } else {
                                courseLessonAdapter.setCourses(courses);
                                recyclerView.setAdapter(courseLessonAdapter);
                            }
                        } else {
                            // A non-zero status shows the server message or a fallback; network
                            // errors go to RxCompatException, which prints the trace and shows a
                            // toast.
                            ShowUtils.toast(TextUtils.isEmpty(course.msg)?"获取失败":course.msg);
                        }
                    }, new RxCompatException(e -> {
                        e.printStackTrace();
                        ShowUtils.toast("获取失败");
                    }));
        }

        /**
         * Uses the same caching as getCourseLesson, except that courseLessonDetailId is recorded
         * on every fetch, and a repeat request for the same lesson calls change() on the cached
         * adapter before reattaching it.
         */
        private void getCourseLessonDetail(int lessonId) {
            if (courseDetailAdapter != null) {
                if (lessonId == courseLessonDetailId) {
                    courseDetailAdapter.change();
                    recyclerView.setAdapter(courseDetailAdapter);
                    return;
                } else {
                    courseDetailAdapter.clear();
                    recyclerView.setAdapter(courseDetailAdapter);
                }
            }
            courseLessonDetailId = lessonId;
            new WboApiImpl().getCourseLessonDetail(lessonId).compose(RxUtil.<CourseDetailBean>netUI())
                    .compose(RxUtil.<CourseDetailBean>handleResult())
                    .subscribe(course -> {
                        if (course.status == 0) {
                            if (courseDetailAdapter == null) {
                                courseDetailAdapter = new CourseDetailAdapter(mContext, course.list);
                                recyclerView.setAdapter(courseDetailAdapter);
                            } else {
                                courseDetailAdapter.setCourses(course.list);
                                recyclerView.setAdapter(courseDetailAdapter);
                            }
                        } else {
                            ShowUtils.toast(TextUtils.isEmpty(course.msg)?"获取失败":course.msg);
                        }
                    }, new RxCompatException(e -> {
                        e.printStackTrace();
                        ShowUtils.toast("获取失败");
                    }));
        }

        /**
         * Called by both list adapters with the mode each was created with.
         */
        @Override
        public void itemClick(int type, int id, String title) {
            // type 0: a course was picked, otherwise a lesson
            if (type == 0) {
                // Picking a course hides the confirm bar and shows its title as the second crumb,
                // tagged with the id so a later tap can reload these lessons.
                sure_ll.setVisibility(View.GONE);
                getCourseLesson(id);
                one.setText("课程 > ");
                two.setVisibility(View.VISIBLE);
                two.setText(title);
                two.setTag(id);
            } else {
                // Picking a lesson loads its details and shows the confirm bar and the third
                // crumb; for example, a title A is displayed as " > A > ".
                getCourseLessonDetail(id);
                sure_ll.setVisibility(View.VISIBLE);
                three.setVisibility(View.VISIBLE);
                three.setText(" > "+title+" > ");
            }
        }

        /**
         * Receives the chosen courseware images; each ImageResult is built with an empty path, and
         * the image url is placed in aliossPath.
         */
        public interface Choose {
            void choose(List<ImageResult> images);
        }
    }
