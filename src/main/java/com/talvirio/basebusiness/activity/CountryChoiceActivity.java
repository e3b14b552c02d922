/*
 * Shows a list of countries with their area codes and returns the one the user taps to the caller
 * as an activity result. The preselected country comes from the "contoryNo" extra. The list
 * arrives asynchronously from CountryMananger and is flattened into the datas list, which both the
 * adapter and the side bar read. onCreate must bind views before initView runs, and initView must
 * create datas and the adapter before initData fills them.
 */
package com.talvirio.basebusiness.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.uicommon.bar.WaveSideBar;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.R2;
import com.talvirio.basebusiness.adapter.ContoryAdapter;
import com.talvirio.basebusiness.bean.CountrySortBean;
import com.talvirio.basebusiness.bean.NewCountryEntity;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.utils.CountryMananger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家地区
 */
@Route(path = "/splashcommon/CountryChoiceActivity")
public class CountryChoiceActivity extends AppCompatActivity{

    @BindView(R2.id.baselib_toolBar)
    Toolbar toolBar;
    @BindView(R2.id.baselib_leftBarIcon)
    ImageView leftBarIcon;
    @BindView(R2.id.baselib_barTitle)
    TextView barTitle;
    @BindView(R2.id.baselib_rightBarIcon)
    ImageView rightBarIcon;
    @BindView(R2.id.contoryRecyclerView)
    RecyclerView contoryRecyclerView;
    @BindView(R2.id.side_bar)
    WaveSideBar sideBar;
    /**
     * Built over datas in initView; initData refreshes the rows by changing datas and then calling
     * notifyDataSetChanged.
     */
    private ContoryAdapter adapter;

    private Unbinder unbinder;
    /**
     * Flat rows, one per country, each tagged with its group's index letter; filled only by
     * initData and read by position in both listeners.
     */
    private List<CountrySortBean> datas;
    /**
     * 默认选中的国家
     */
    private NewCountryInnerEntity mNewCountryInnerEntity;

    /**
     * 返回结果的 Intent KEY
     */
    public static final String INTENT_EXTERA_KEY = "KEY_COUNTRY";

    private Bundle bundle;

    {
        // Runs before onCreate and sets the default country; onCreate then replaces it with the
        // caller's extra before the adapter receives it.
        mNewCountryInnerEntity = CountryMananger.getInstance().getDefaultCountry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_layout_contory);
        unbinder = ButterKnife.bind(this);
        bundle = getIntent().getExtras();
        // Must be read before initView, because the adapter constructor takes this entity as the
        // preselected country.
        mNewCountryInnerEntity = (NewCountryInnerEntity) bundle.getSerializable("contoryNo");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause so analytics records each visible period under the
        // class name.
        MobclickAgent.onPageStart(CountryChoiceActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(CountryChoiceActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if(unbinder!=null){
            unbinder.unbind();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back press finishes here and the event is still passed on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        toolBar.setTitle("");
        barTitle.setText("选择国家/地区代码");
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.GONE);
        this.toolBar.setNavigationIcon(null);

        contoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        adapter = new ContoryAdapter(datas, R.layout.basebusiness_item_contory, mNewCountryInnerEntity, getResources());
        contoryRecyclerView.setAdapter(adapter);
        contoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A tap builds a new entity that carries only area and areaCode, returns it under
        // INTENT_EXTERA_KEY with RESULT_OK, and closes the screen. The isEmpty check ignores taps
        // that come before data has arrived.
        adapter.setClickLisenter((v, position) -> {
            if (null != datas && !datas.isEmpty()) {
                CountrySortBean countryInfo = datas.get(position);
                NewCountryInnerEntity entity = new NewCountryInnerEntity();
                entity.setArea(countryInfo.area);
                entity.setAreaCode(countryInfo.areaCode);
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTERA_KEY, entity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Scans for the first row whose index equals the chosen letter and scrolls it to the top
        // with offset 0. For example, with rows indexed A, A, B, choosing B scrolls to position 2.
        // If nothing matches, the list does not move.
        sideBar.setOnSelectIndexItemListener(index -> {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).index.equals(index)) {
                    ((LinearLayoutManager) contoryRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        });
    }

    @OnClick(R2.id.baselib_leftBarL)
    void leftBarL(){
        finish();
    }

    private void initData() {
        // Flattens each group into rows that copy the group's index. For example, group A with two
        // countries and group B with one give three rows tagged A, A, B, in that order.
        CountryMananger.getInstance().getCountryList().flatMap(newCountryEntities -> {
            List<CountrySortBean> countrySortBeans = new ArrayList<>();
            for (NewCountryEntity newCountryEntity : newCountryEntities) {
                for (NewCountryInnerEntity entity : newCountryEntity.getList()) {
                    CountrySortBean sortBean = new CountrySortBean();
                    sortBean.index = newCountryEntity.getIndex();
                    sortBean.area = entity.getArea();
                    sortBean.areaCode = entity.getAreaCode();
                    countrySortBeans.add(sortBean);
                }
            }

            return Observable.just(countrySortBeans);
        }).subscribeOn(Schedulers.computation()).unsubscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(countrySortBeans -> {
            // An empty result keeps any rows already shown, but the adapter is notified either
            // way.
            if (!countrySortBeans.isEmpty()) {
                datas.clear();
                datas.addAll(countrySortBeans);
            }
            adapter.notifyDataSetChanged();
        },new RxCompatException(throwable -> {
            throwable.printStackTrace();
        }));
    }
}
