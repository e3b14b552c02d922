/*
 * Lists recorded clips in a RecyclerView, one row per entry of a caller-supplied map in ascending
 * Long key order, each row offering play, delete and re-record. Rows are found by position in a
 * freshly sorted key list, so binding, clicks and removal all recompute the keys through getKeys.
 * Deletes and re-records are reported to the listener by key, while playback goes to the row's
 * PlayAudioView. Only one re-record can be pending; the isExistRerecord flag blocks other rows'
 * deletes, further re-records and playback until notifyItem clears it.
 */
package com.talvirio.basebusiness.widget.voice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welravel.uicommon.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.basebusiness.widget.voice.bean.AudioBean;
import com.talvirio.oss.sts.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 录音 删除，播放，重新录制列表
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    private final static String TAG = "AudioListAdapter";
    Context mContext;
    /**
     * The caller's own map, so the put and remove calls in addData and removeData change it for
     * the caller as well.
     */
    HashMap<Long, AudioBean> datas;
    /**
     * Rewritten by every getKeys call and null until getItemCount first runs, which
     * onBindViewHolder checks before binding.
     */
    ArrayList<Long> keys;
    private boolean isExistRerecord = false;
    /**
     * Key of the row awaiting a re-record, meaningful only while isExistRerecord is true.
     */
    private long recordKey;
    private PlayDeleteOrRerecordAudioListener mListener;
    private boolean isPlayOtherAudio = false;
    private int playAudioPosition;


    public AudioListAdapter(Context context, HashMap<Long, AudioBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setAudioListener(PlayDeleteOrRerecordAudioListener listener) {
        this.mListener = listener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.basebusiness_record_delete_audio_view, null);
        return new AudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        if (keys != null) {
            // Position indexes ascending key order: with keys 5, 2 and 9, position 1 shows the
            // entry for key 5.
            final AudioBean audioBean = datas.get(getKeys(datas).get(position));
            // Rows without a recording or duration are reset to minimum width and no audio.
            if (!TextUtils.isEmpty(audioBean.content) && !TextUtils.isEmpty(audioBean.audioTime)) {
                // A non-numeric duration makes parseInt throw, and the row falls back to the base
                // width.
                try {
                    setAudipBackgroudLength(holder, Integer.parseInt(audioBean.audioTime));
                } catch (Exception e) {
                    setAudipBackgroudLength(holder, 0);
                    BasebusinessApp.logger.error(getClass().getName(), e);
                }
                holder.playAudioView.setPlayAudio(audioBean.content, audioBean.audioTime);
                holder.rerecordAudio.setTextColor(Color.parseColor("#B3B3B9"));
            } else {
                setAudipBackgroudLength(holder, 0);
                holder.playAudioView.setPlayAudio("", "");
            }
            holder.deleteAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While another row's re-record is pending the delete does nothing, and
                    // deleting the pending row itself cancels it. The bind-time position is turned
                    // back into a key at click time.
                    if (isExistRerecord && recordKey != getKeys(datas).get(position)) {

                    } else {
                        if (recordKey == getKeys(datas).get(position)) {
                            isExistRerecord = false;
                        }
                        if (mListener != null) {
                            // The listener gets the key before removeData drops the entry, because
                            // afterwards that position no longer maps to it.
                            mListener.deleteAudioClick(getKeys(datas).get(position));
                        }
                        removeData(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.rerecordAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second re-record is refused while one is pending. Otherwise the bean is
                    // emptied in place, so a rebind also shows no clip, and the key is kept until
                    // notifyItem or a delete of this row.
                    if (isExistRerecord) {

                    } else {
                        holder.rerecordAudio.setTextColor(Color.parseColor("#FF3300"));
                        setAudipBackgroudLength(holder, 0);
                        holder.playAudioView.setPlayAudio("", "");
                        audioBean.setContent("");
                        audioBean.setAudioTime("");
                        isExistRerecord = true;
                        recordKey = getKeys(datas).get(position);
                        if (mListener != null) {
                            mListener.recordAudioClick(getKeys(datas).get(position));
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.playAudioView.setClicStartOrStopListener(new PlayAudioView.onClicPlayAudioListener() {
                @Override
                public void playAudio(boolean isPlaying) {
                    LogUtil.i("是否在播放：" + isPlaying);
                    // Playback is ignored while a re-record is pending, and the gate the view
                    // cleared is opened again.
                    if (isExistRerecord) {
                        Contants.audioItemClickable = true;
                    } else {
                        // A playing row is stopped; otherwise the shared player is stopped first,
                        // so only one clip plays at a time.
                        if (isPlaying) {
                            LogUtils.i("停止播放111" + isPlaying);
                            holder.playAudioView.stopPlay();
                            holder.playAudioView.setPLaying(false);
                        } else {
                            holder.playAudioView.stopPlay();
                            LogUtils.i("开始播放111");
                            holder.playAudioView.startPlayAudio();
                        }
                    }
                }
            });

            RelativeLayout.LayoutParams dividerViewParams = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
            // The last row gets a 48 dp divider as bottom spacing and every other row gets 16 dp.
            dividerViewParams.height = (int) dp2px(position == datas.size() - 1 ? 48 : 16);
        }
    }

    private float dp2px(int i) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return getKeys(datas).size();
    }

    /**
     * Builds a new sorted copy of the key set on each call and stores it in keys; callers index it
     * by adapter position.
     */
    private ArrayList<Long> getKeys(HashMap<Long, AudioBean> data) {
        keys = new ArrayList<Long>(data.keySet());
        Collections.sort(keys);
        return keys;
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {

        private PlayAudioView playAudioView;
        private TextView deleteAudio;
        private TextView rerecordAudio;
        private View dividerView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            playAudioView = (PlayAudioView) itemView.findViewById(R.id.playaudioview);
            deleteAudio = (TextView) itemView.findViewById(R.id.deleteAudio);
            rerecordAudio = (TextView) itemView.findViewById(R.id.rerecordAudio);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }

    public boolean getIsPlayingAudio() {
        return false;
    }

    /**
     * Width is a 76 dp base plus length times a step, the step being the screen width left after
     * 230 dp, split into 60 parts. On a 1080 px screen where 230 dp is 690 px, the step is 390 /
     * 60 = 6 px after truncation, so a 10 s clip is 60 px wider than the base.
     */
    private void setAudipBackgroudLength(AudioViewHolder holder, int length) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.playAudioView.getLayoutParams();
        int backgrouldWeight = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 230f)) / 60;
        layoutParams.width = DensityUtil.dip2px(mContext, 76f) + length * backgrouldWeight;
        holder.playAudioView.setLayoutParams(layoutParams);
    }

    /**
     * An existing key is replaced, and all rows are rebound because sorted positions can shift.
     */
    public void addData(Long key, AudioBean audioBean) {
        datas.put(key, audioBean);
        notifyDataSetChanged();
    }

    /**
     * Ends the pending re-record so other rows respond again, then rebinds every row from the
     * beans.
     */
    public void notifyItem() {
        isExistRerecord = false;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        datas.remove(getKeys(datas).get(position));
        notifyDataSetChanged();
    }


    interface PlayDeleteOrRerecordAudioListener {
        void deleteAudioClick(Long key);

        void recordAudioClick(Long key);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * which becomes 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

}
