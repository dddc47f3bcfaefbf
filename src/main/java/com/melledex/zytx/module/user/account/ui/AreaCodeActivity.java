/*
 * Shows the list of dialing codes grouped under sticky headers and returns the one the user taps
 * to the caller. onCreate sets up a transparent status bar, the list and its AreaCodeAdapter, then
 * fills the adapter from a static cache. When the cache is empty, it posts a background task that
 * parses area_code.json from assets, builds each entry's sort key and first letter for the current
 * language, moves common areas to the front, and publishes the list on the UI thread. onItemClick
 * reads the same static list by position and finishes with RESULT_OK, carrying the code and a
 * localized name.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.AreaCodeModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.CharacterParser;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.PinyinComparator;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 地区号
 */
public class AreaCodeActivity extends ModuleActivity implements View.OnClickListener
        , StickyListHeadersListView.OnHeaderClickListener
        , AdapterView.OnItemClickListener {

    private StickyListHeadersListView areaListView;
    private AreaCodeAdapter areaCodeAdapter;
    /**
     * Static, so it outlives the activity and later openings skip parsing; its sort keys reflect
     * the language in use when it was first built. It is assigned only on the UI thread, and its
     * order must match the adapter's list, because onItemClick indexes it by the clicked position.
     */
    private static List<AreaCodeModel> cacheModelList;
    private ImageView btnBack;

    /**
     * Reads the whole asset into bytes, decodes them with the platform default charset, and lets
     * Gson parse them into a list. On IOException the stack trace is printed and null is returned,
     * which onCreate treats like an empty list.
     */
    private List<AreaCodeModel> loadAreaCodeFromFile() {
        List<AreaCodeModel> areaCodeModelList = null;
        try {
            InputStream inputStream = getAssets().open("json/area_code.json");
            byte[] data = FileUtil.readFileBytes(inputStream);
            String resutString = new String(data);
            Type type = new TypeToken<List<AreaCodeModel>>() {
            }.getType();
            List<AreaCodeModel> modelList = (List<AreaCodeModel>) GsonUtil.parseElement(resutString, type);
            areaCodeModelList = modelList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return areaCodeModelList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button acts here; any other click is just tracked.
        if (v == btnBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        View statusBgView = findViewById(R.id.status_bar_bg);
        statusBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBgView.getLayoutParams() != null) {
            statusBgView.getLayoutParams().height = statusBarHeight;
        }

        // Clearing the translucent flags and enabling system bar backgrounds lets the transparent
        // status bar colour take effect, while the layout flags draw content behind the bar. The
        // status_bar_bg view sized above fills that space.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setAndroidNativeLightStatusBar(true);
        TextView textView = findViewById(R.id.text_title);
        textView.setText(R.string.text_area_code);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        areaListView = findViewById(R.id.list_view);
        areaListView.setOnItemClickListener(this);
        areaListView.setOnHeaderClickListener(this);
        areaCodeAdapter = new AreaCodeAdapter(this);

        areaListView.setAdapter(areaCodeAdapter);

        // With a cached list, the adapter is bound at once. Otherwise the list stays empty until
        // the background task finishes.
        if (cacheModelList == null || cacheModelList.isEmpty()) {
            StatisticsHelper.getInstance().post(() -> {
                List<AreaCodeModel> loadedList = loadAreaCodeFromFile();
                // When parsing yields nothing, the cache stays null and the list empty, so the
                // next opening tries again.
                if (loadedList == null || loadedList.isEmpty())
                    return;

                List<AreaCodeModel> commonAreaList = new ArrayList<>();
                int settingLan = 0;
                settingLan = AppConfig.getLanguageSetting(AppContext.appContext);
                boolean isUseEN = false;
                boolean isUseHK = false;
                // In English, the EN name serves as the sort key as it is. Both other branches
                // turn the CN name into its spelling through the shared CharacterParser, so
                // setResource and getSpelling must run back to back.
                if (LanguageCondition.isEnglish()) {
                    isUseEN = true;
                } else {
                    if (settingLan == LanguageEnum.HK.index || LanguageCondition.isHant()) {
                        isUseHK = true;
                    }
                }
                for (AreaCodeModel model : loadedList) {
                    if (isUseEN) {
                        CharacterParser.getInstance().setResource(model.EN);
                        model.pinyinCode = (model.EN);
                    } else if (isUseHK) {
                        CharacterParser.getInstance().setResource(model.CN);
                        model.pinyinCode = (CharacterParser.getInstance().getSpelling());
                    } else {
                        CharacterParser.getInstance().setResource(model.CN);
                        model.pinyinCode = (CharacterParser.getInstance().getSpelling());
                    }

                    // The first character, upper-cased, becomes the letter header: a key "albania"
                    // gives "A". An empty or null key leaves pinyinFirstLatter null, and the
                    // adapter shows such entries under "#".
                    if (model.pinyinCode != null && model.pinyinCode.length() > 0) {
                        model.pinyinFirstLatter = model.pinyinCode.substring(0, 1);
                        model.pinyinFirstLatter = model.pinyinFirstLatter.toUpperCase();
                    }

                    if (model.CommonArea == 1) {
                        commonAreaList.add(model);
                    }
                }

                // common areas are listed first, the rest sorted by pinyin
                if (!commonAreaList.isEmpty())
                    loadedList.removeAll(commonAreaList);

                // removeAll followed by addAll(0, ...) puts the common areas at the front in their
                // file order. The adapter gives them all header id 1, so they form one section at
                // the top.
                Collections.sort(loadedList, new PinyinComparator());
                if (!commonAreaList.isEmpty())
                    loadedList.addAll(0, commonAreaList);

                // The cache and the adapter are touched only on the UI thread. The background task
                // never updates views itself.
                runOnUiThread(() -> {
                    cacheModelList = loadedList;
                    areaCodeAdapter.setData(cacheModelList);
                    areaCodeAdapter.notifyDataSetChanged();
                });
            });
        } else {
            areaCodeAdapter.setData(cacheModelList);
            areaCodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header taps are ignored.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list position maps straight into cacheModelList, because the adapter displays that
        // very list.
        AreaCodeModel areaCodeModel = cacheModelList.get(position);
        Intent data = new Intent();
        // The code is returned without a plus sign; the caller adds it. The name follows the same
        // language choice as the list: EN for English, CNT for the HK setting or Traditional
        // Chinese, and CN otherwise. Unlike the adapter, there is no fallback when CNT or EN is
        // empty.
        data.putExtra("areaCode", areaCodeModel.NUM);
        int settingLan = AppConfig.getLanguageSetting(this);
        if (LanguageCondition.isEnglish()) {
            data.putExtra("areaName", areaCodeModel.EN);
        } else {
            if (settingLan == LanguageEnum.HK.index || LanguageCondition.isHant()) {
                data.putExtra("areaName", areaCodeModel.CNT);
            } else {
                data.putExtra("areaName", areaCodeModel.CN);
            }
        }
        setResult(RESULT_OK, data);
        finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The light status bar is applied again on every start, not only once in onCreate.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
