/*
 * A RecyclerView adapter for picking a country calling code: each row shows a country name and its
 * code and is grouped under index headers. A header is shown only on the first row of each run of
 * equal index values, so contacts needs to be sorted by index for each group to appear once. The
 * row whose area matches the current choice gets a highlighted background, and a tap passes the
 * row position to ClickLisenter.
 */
package com.talvirio.basebusiness.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.net.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.CountrySortBean;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;

import java.util.List;

/**
 * 国家代码适配器
 */
public class ContoryAdapter extends RecyclerView.Adapter<ContoryAdapter.ViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() directly. Every non-null bean needs a
     * non-null index and area for the equals and trim calls in binding.
     */
    private List<CountrySortBean> contacts;
    /**
     * Every row is inflated from this one layout, so it must contain the contoryName, contoryNo,
     * index and areaL ids.
     */
    private int layoutId;
    private ClickLisenter clickLisenter;
    /**
     * The current selection; null means no row is highlighted.
     */
    private NewCountryInnerEntity choiceContory;
    private Resources resources;

    public void setClickLisenter(ClickLisenter clickLisenter) {
        this.clickLisenter = clickLisenter;
    }

    public ContoryAdapter(List<CountrySortBean> contacts, int layoutId, NewCountryInnerEntity choiceContory, Resources resources) {
        this.contacts = contacts;
        this.layoutId = layoutId;
        this.choiceContory = choiceContory;
        this.resources = resources;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final CountrySortBean bb = contacts.get(position);
        if (bb != null) {
            // Example indices ["", "A", "A", "B"]: row 0 shows "常用" because the blank index trims
            // to empty, row 1 shows A, row 2 hides its header, and row 3 shows B.
            if (position != 0 && contacts.get(position - 1).index.equals(bb.index)) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(TextUtils.isEmpty(bb.index.trim()) ? "常用" : bb.index);
            }
            // The match is by area name only, not by area code.
            if (choiceContory != null && bb.area.equals(choiceContory.getArea())) {
                CommonUtils.loadBackground(holder.areaL, resources.getDrawable(R.color.uicommon_bg_06));
            } else {
                CommonUtils.loadBackground(holder.areaL, resources.getDrawable(R.color.white));
            }
            holder.contoryName.setText(bb.area);
            holder.contoryNo.setText(bb.areaCode);
            // The listener gets the position captured at bind time; a missing listener only skips
            // the callback, and the tap is still tracked.
            holder.areaL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickLisenter != null) {
                        clickLisenter.choice(v, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contoryName, contoryNo, index;
        public RelativeLayout areaL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contoryName = itemView.findViewById(R.id.contoryName);
            contoryNo = itemView.findViewById(R.id.contoryNo);
            index = itemView.findViewById(R.id.index);
            areaL = itemView.findViewById(R.id.areaL);
        }
    }

    public interface ClickLisenter {
        void choice(View v, int position);
    }
}
