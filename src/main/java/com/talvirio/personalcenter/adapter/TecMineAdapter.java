package com.talvirio.personalcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.adapter.MineMenuAdapter;
import com.talvirio.basebusiness.bean.MyInfoBean;

import java.util.List;

/**
 * Teacher menu adapter that only swaps in the teacher-specific row layout.
 */
public class TecMineAdapter extends TchMineMenuAdapter {

    public TecMineAdapter(Activity context, List<MyInfoBean.FeaturesEntity> list) {
        super(context, list);
    }

    /**
     * Inflating against the parent (without attaching) means the item root's layout params are
     * resolved against the RecyclerView.
     */
    @Override
    public MineMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineMenuAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.basebusiness_item_teacher_mine_menu, parent, false));
    }
}
