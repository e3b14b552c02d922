/*
 * Holds push messages for a RecyclerView and creates a PushMessageDAO over the same context for
 * subclasses to use. The class supplies row inflation, the item count and the view holder's
 * lookups. Binding each row is left to a concrete subclass, which must implement onBindViewHolder.
 * The static format method turns a message timestamp into a relative day label for display.
 */
package com.talvirio.basebusiness.adapter.messagelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.database.message.PushMessage;
import com.welravel.base.database.message.PushMessageDAO;
import com.talvirio.basebusiness.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.ViewHolder> {

    public Context context;

    public PushMessageDAO pushMessageDAO;

    public List<PushMessage> pushMessages;


    public PushMessageAdapter(Context context, List<PushMessage> messages) {
        this.pushMessages = messages;
        this.context = context;
        pushMessageDAO = new PushMessageDAO(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LinearLayout.inflate(context, R.layout.basebusiness_item_push_message_list, null));
    }

    @Override
    public int getItemCount() {
        // A null message list shows no rows.
        return pushMessages == null ? 0 : pushMessages.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_push_title, tv_push_time, tv_push_body, tv_read_detail;
        public LinearLayout rl_push_detail;
        public ImageView v_point, img_more_one, img_more_two;
        public View view;
        public RelativeLayout cd_message;

        public ViewHolder(View view) {
            super(view);
            tv_push_title = view.findViewById(R.id.tv_push_title);
            tv_push_time = view.findViewById(R.id.tv_push_time);
            tv_push_body = view.findViewById(R.id.tv_push_body);
            tv_read_detail = view.findViewById(R.id.tv_read_detail);
            rl_push_detail = view.findViewById(R.id.rl_push_detail);
            v_point = view.findViewById(R.id.v_point);
            img_more_one = view.findViewById(R.id.img_more_one);
            img_more_two = view.findViewById(R.id.img_more_two);
            cd_message = view.findViewById(R.id.cd_message);
            this.view = view;
        }
    }


    /**
     * Labels a millisecond timestamp by local calendar day: today, yesterday or the day before get
     * a prefix with HH:mm, and anything older gets the full yyyy-MM-dd HH:mm:ss.
     */
    public static String format(long time) {
        //获取当前时间
        long now = System.currentTimeMillis();
        Date nowtime = new Date(now);
        long hour = nowtime.getHours();
        long minute = nowtime.getMinutes();
        long second = nowtime.getSeconds();
        // Seconds since local midnight; at 15:30:20 this is 15*3600 + 30*60 + 20 = 55820, so
        // startOfToday is now minus 55,820,000 ms.
        long temp = hour * 60 * 60 + minute * 60 + second;
        //今天的开始时间
        long startOfToday = now - temp * 1000;
        //昨天的开始时间
        long startOfLestDay = startOfToday - 24 * 60 * 60 * 1000;
        //前天的开始时间
        long startOfBeforLestDay = startOfLestDay - 24 * 60 * 60 * 1000;
        // Boundaries are checked newest first. With now at 15:30, a time of 23:10 the previous
        // evening is below startOfToday but not below startOfLestDay, so it gives "昨天 23:10".
        // Times in the future also count as today.
        if (time >= startOfToday) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return "今天 " + simpleDateFormat.format(new Date(time));
        } else if (time >= startOfLestDay) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return "昨天 " + simpleDateFormat.format(new Date(time));
        } else if (time >= startOfBeforLestDay) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return "前天 " + simpleDateFormat.format(new Date(time));
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(new Date(time));
        }
    }
}
