/*
 * Shows a student's lesson list in a RecyclerView, where an optional header view takes position 0
 * and shifts every lesson row down by one. Binding a row fills its title, time and cover, then
 * sets its two buttons by lessonTimeType: 1 offers cancelling a pending schedule, and 2 offers a
 * leave request plus a room-entry button. That room-entry button is live only inside a time window
 * computed from the value given to setTimeStamp. Cancelling goes through CancelArrangeLessonDialog
 * and then reports the shortened list to the listener, leave requests go to the presenter, and
 * room entry goes to VerifyRoomManager.
 */
package com.talvirio.studenttimetable.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.user.UserManager;
import com.welravel.classroom.presenter.VerifyRoomManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.CancelClassDataBean;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.bean.TimetableBean;
import com.talvirio.basebusiness.widget.dialog.CancelArrangeLessonDialog;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenttimetable.R;
import com.talvirio.studenttimetable.activity.LessonDetailActivity;
import com.talvirio.studenttimetable.presenter.TimetablePresenter;
import com.talvirio.studenttimetable.utils.FastClickUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {
    private Activity context;
    /**
     * Lesson rows as passed to the constructor or setData, held by reference, so a removal after a
     * successful cancel also changes the caller's list.
     */
    private List<TimetableBean.ListEntity> pushMessages;
    private TimetablePresenter presenter;
    /**
     * Current time in milliseconds, divided by 1000 before comparison with lesson datetime in
     * seconds; it stays 0 until setTimeStamp is called, which keeps room buttons gray for any
     * datetime above 600.
     */
    private long mTimeStamp;

    public static final int TYPE_HEADER=0;
    public static final int TYPE_NORMAL=1;

    private View mHeaderView;
    public TextView btnAppointment;
    private OnCancelLessonClickListener mListener;


    /**
     * Sends an insert notice at position 0, so the header must be set only once per adapter;
     * null takes a set header away with a removal notice.
     */
    public void setHeaderView(View headerView) {
        boolean removed = headerView == null && mHeaderView != null;
        mHeaderView = headerView;
        if (removed) {
            notifyItemRemoved(0);
        } else {
            notifyItemInserted(0);
        }
    }

    /**
     * Always notifies a removal at position 0, so call it only while a header is set.
     */
    public void removeHeaderView() {
        mHeaderView = null;
        notifyItemRemoved(0);
    }
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a lesson row; with one, only position 0 is the
        // header.
        if(mHeaderView == null){
            return TYPE_NORMAL;
        }
        if (position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    public TimetableAdapter(Activity context, List<TimetableBean.ListEntity> pushMessages, TimetablePresenter presenter) {
        this.pushMessages = pushMessages;
        this.context = context;
        this.presenter = presenter;
    }

    public void setData(List<TimetableBean.ListEntity> pushMessages) {
        this.pushMessages = pushMessages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The header type wraps the very same header view object, so only one holder can ever show
        // it.
        if (mHeaderView != null && i== TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LinearLayout.inflate(context, R.layout.studenttimetable_item_list, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // Nothing is bound for the header row here.
        if (getItemViewType(i) == TYPE_HEADER) {

        } else {
            // Drops the header slot to get the list index; j is captured by the listeners below
            // and stays the index from this bind.
            final int j =getRealPosition(holder);
            final TimetableBean.ListEntity listEntity = pushMessages.get(j);
            // A recycled holder may still carry the 4-second re-enable timer from an earlier row;
            // disposing it stops that timer from making this row's button clickable again.
            if (holder.enterRoomTimer != null) {
                holder.enterRoomTimer.dispose();
            }
            holder.tv_student_timetable_title.setText(listEntity.title);
            holder.tv_student_timetable_time.setText(listEntity.lessontime);
            ImageLoader.with(context).load(listEntity.cover).scaleType("CenterCrop").placeholder(R.drawable.studenttimetable_class_default).error(R.drawable.studenttimetable_class_default).into(holder.iv_mine_head);
            holder.rl_user_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengEventBean.getInstance().umengEvent(context,"1_4_0_click_detailed");
                    // Only rows with a non-empty s_title open the detail screen; other rows just
                    // record the tap.
                    if (!TextUtils.isEmpty(listEntity.s_title)){

                        // A rapid repeat tap is tracked but opens nothing, so a double tap does
                        // not start two detail screens.
                        if (FastClickUtils.isFastClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }

                        UmengEventBean.getInstance().umengEvent(context,"1_9_0_app_sy_kbykqyx");
                        LessonDetailActivity.start(context,listEntity.datetime,String.valueOf(listEntity.teacher_id),String.valueOf(listEntity.cid),String.valueOf(listEntity.lessontype),listEntity.lessonTimeType);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Each branch rewrites both button labels because the holder may have been recycled
            // from a row of the other type.
            if (listEntity.lessonTimeType == 1){
                //排课中 取消排课
                holder.tv_ask_leave.setText("取消排课");
                holder.tv_student_look_work.setText("排课中");
                holder.tv_student_look_work.setClickable(false);
                holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.studenttimetable_shape_btn_gray));
            } else if (listEntity.lessonTimeType == 2){
                //老师排课 我要请假
                holder.tv_ask_leave.setText("我要请假");

                holder.tv_student_look_work.setText("进入教室");
                // With datetime 10000 and timelength 45, the button is live while mTimeStamp/1000
                // is between 9400 and 12700, both ends included; a row with an empty room stays
                // gray.
                if (!TextUtils.isEmpty(listEntity.room) && (mTimeStamp / 1000 >= listEntity.datetime - (10 * 60) && mTimeStamp / 1000 -listEntity.datetime <= listEntity.timelength * 60)){

                    //课前10分钟起，至课程时长结束
                    holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.studenttimetable_selector_login_btn));
                    // setOnClickListener also makes the view clickable, so the explicit call
                    // mainly restores clickability on recycled holders.
                    holder.tv_student_look_work.setClickable(true);
                    holder.tv_student_look_work.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击进入教室后，4秒内都不能触发
                            holder.tv_student_look_work.setClickable(false);
                            // The Disposable is kept on the holder so a rebind can cancel this
                            // pending re-enable before it fires.
                            holder.enterRoomTimer = Observable.timer(4, TimeUnit.SECONDS, AndroidSchedulers.mainThread())//4秒后可以再次触发
                                    .subscribe((date) -> {
                                        holder.tv_student_look_work.setClickable(true);
                                    });

                            //进入教室
                            if (!TextUtils.isEmpty(listEntity.room)){
                                ClassPlanBean classPlanBean = new ClassPlanBean();
                                classPlanBean.id = listEntity.lessonTimeId;
                                classPlanBean.courseid = String.valueOf(listEntity.cid);
                                classPlanBean.datetime = listEntity.datetime;
                                classPlanBean.endtime = 0l;
                                // Plan type 1 mirrors lessontype 1; any other lessontype,
                                // including 0, maps to 2.
                                if (listEntity.lessontype == 1){
                                    classPlanBean.type = 1;
                                } else {
                                    classPlanBean.type = 2;
                                }

                                // Hands the room id, course id and plan bean to the room manager,
                                // tagging the entry source as TIMETABLE.
                                VerifyRoomManager.getInstance().with(context).setRoomId(listEntity.room).setCourseId(String.valueOf(listEntity.cid)).setObject(classPlanBean).entryClassRoom("TIMETABLE");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    //按钮置灰
                    holder.tv_student_look_work.setClickable(false);
                    holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.studenttimetable_shape_btn_gray));
                }
            }
            holder.ll_ask_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listEntity.lessonTimeType == 1){
                        //取消排课
                        if (TextUtils.isEmpty(listEntity.uOrderNo)){
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        CancelArrangeLessonDialog dialog = new CancelArrangeLessonDialog(context, listEntity.uOrderNo);
                        dialog.show();
                        dialog.setOnResultListener(new CancelArrangeLessonDialog.OnResultListener() {
                            @Override
                            public void onClassCanceledSuccess() {
                                // Removes by the index captured at bind time, redraws the whole
                                // list, then gives the same list object to the listener.
                                TimetableAdapter.this.pushMessages.remove(j);
                                notifyDataSetChanged();

                                if (mListener != null){
                                    mListener.cancelLessonClick(TimetableAdapter.this.pushMessages);
                                }
                            }
                        });


                    } else if (listEntity.lessonTimeType == 2){
                        //我要请假
                        if (presenter != null){
                            CancelClassDataBean bean = new CancelClassDataBean();
                            bean.datetime = listEntity.datetime;
                            bean.userId = UserManager.getInstance().getCurrentUserId();
                            // teacher_id is text and is parsed here; a non-numeric value throws
                            // NumberFormatException out of the click handler.
                            bean.teacherId = Integer.parseInt(listEntity.teacher_id);
                            bean.timesId = listEntity.lessonTimeId;
                            bean.title = listEntity.title;

                            presenter.showHelpDialog(context, bean);
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header counts as one extra item, so a header with a null list still yields one row.
        if (mHeaderView == null){
            return pushMessages == null ? 0 : pushMessages.size();
        } else {
            return pushMessages == null ? 1 : pushMessages.size()+1;
        }
    }
    /**
     * Uses the layout position, so with a header set, position 3 maps to list index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }
    /**
     * Looks up all row views once when created; enterRoomTimer holds the pending re-enable timer
     * for the room button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * item
         */
        public View view;
        public SelectableRoundedImageView iv_mine_head;
        public TextView tv_student_timetable_title;
        public TextView tv_student_timetable_time;
        public TextView btnAppointment;
        public TextView tv_student_look_work;
        public TextView tv_ask_leave;
        public LinearLayout ll_ask_leave;
        public RelativeLayout rl_user_info;
        private Disposable enterRoomTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_student_timetable_title = (TextView) itemView.findViewById(R.id.tv_student_timetable_title);
            this.tv_student_timetable_time = (TextView) itemView.findViewById(R.id.tv_student_timetable_time);
            this.tv_student_look_work = (TextView) itemView.findViewById(R.id.tv_student_look_work);
            this.iv_mine_head = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_mine_head);
            this.rl_user_info = itemView.findViewById(R.id.rlUserInfo);
            this.ll_ask_leave = itemView.findViewById(R.id.ll_ask_leave);
            this.tv_ask_leave = itemView.findViewById(R.id.tv_ask_leave);
            this.btnAppointment = itemView.findViewById(R.id.btnAppointment);

            this.view = itemView;
        }
    }

    /**
     * Only stores the value and redraws nothing, so set it before binding for the room window to
     * use the fresh time.
     */
    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }
    /**
     * Receives the list after a successful cancel, already without the cancelled row.
     */
    public interface OnCancelLessonClickListener{
        void cancelLessonClick(List<TimetableBean.ListEntity> list);
    }
    public void setCancelLessonClickListener(OnCancelLessonClickListener listener){
        this.mListener = listener;
    }
}
