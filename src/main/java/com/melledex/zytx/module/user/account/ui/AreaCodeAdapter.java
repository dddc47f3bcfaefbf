/*
 * Binds the area-code list to rows and sticky section headers. setData keeps a reference to the
 * caller's list, and the caller then calls notifyDataSetChanged. Each row shows a localized name
 * and the code with a plus sign. Headers group entries by pinyinFirstLatter, and all common areas
 * share one header. The language setting is read once at construction, and the SectionIndexer
 * methods return an empty section array and 0.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.main.trade.adapter.viewholder.SectionViewHolder;
import com.melledex.zytx.module.main.trade.model.SectionModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.AreaCodeModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AreaCodeAdapter extends BaseAdapter implements StickyListHeadersAdapter
        , SectionIndexer {

    private List<AreaCodeModel> areaCodeModelList;
    private Context context;
    private LayoutInflater layoutInflater;
    private String locale;
    int settingLanguage;
    private SectionModel[] sections = new SectionModel[0];

    public AreaCodeAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.locale = context.getResources().getConfiguration().locale.getCountry();
        settingLanguage = AppConfig.getLanguageSetting(AppContext.appContext);
    }

    @Override
    public int getCount() {
        // Reports no rows until setData has been called, so getItem and getHeaderId are not
        // reached before then.
        return areaCodeModelList == null ? 0 : areaCodeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaCodeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder areaViewHolder = null;
        // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_area_code, null);
            areaViewHolder = new AreaViewHolder();
            areaViewHolder.nameView = convertView.findViewById(R.id.name_view);
            areaViewHolder.codeView = convertView.findViewById(R.id.code_view);
            convertView.setTag(areaViewHolder);
        } else {
            areaViewHolder = (AreaViewHolder) convertView.getTag();
        }

        AreaCodeModel areaCodeModel = (AreaCodeModel) getItem(position);
        // In English, the EN name is shown; for the HK setting or Traditional Chinese, the CNT
        // name is shown. Each falls back to CN when the localized name is empty, and every other
        // language shows CN.
        boolean isUseHK = false;
        boolean isUseEN = false;
        if (LanguageCondition.isEnglish()) {
            isUseEN = true;
        } else {
            if ((settingLanguage == LanguageEnum.HK.index) || LanguageCondition.isHant()) {
                isUseHK = true;
            }
        }
        if (isUseHK) {
            if (!TextUtils.isEmpty(areaCodeModel.CNT)) {
                areaViewHolder.nameView.setText(areaCodeModel.CNT);
            } else {
                areaViewHolder.nameView.setText(areaCodeModel.CN);
            }
        } else if (isUseEN) {
            if (!TextUtils.isEmpty(areaCodeModel.EN)) {
                areaViewHolder.nameView.setText(areaCodeModel.EN);
            } else {
                areaViewHolder.nameView.setText(areaCodeModel.CN);
            }
        } else {
            areaViewHolder.nameView.setText(areaCodeModel.CN);
        }
        // Codes are stored bare, so the plus sign is added for display: 44 is shown as "+44".
        areaViewHolder.codeView.setText("+" + areaCodeModel.NUM);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Common areas get id 1. Other entries get the character code of their first letter ('A'
        // gives 65), or '#' (35) when the letter is null. Since 1 is below any printable character
        // code, common areas never share an id with a letter group. Entries with the same id form
        // one header only when they sit next to each other, which relies on the activity's
        // sorting.
        long headerId;
        AreaCodeModel areaCodeModel = areaCodeModelList.get(position);

        // common areas share one header, the rest are grouped by first letter
        if (areaCodeModel.CommonArea == 1)
            headerId = 1;
        else
            headerId = areaCodeModelList.get(position).pinyinFirstLatter != null
                    ? areaCodeModelList.get(position).pinyinFirstLatter.charAt(0) : '#';

        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder sectionViewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_stock_list_header, null);
            TextView textView = convertView.findViewById(R.id.text_section);
            // The shared stock-list header layout is reused here with its compound drawables
            // removed.
            textView.setCompoundDrawables(null, null, null, null);
            sectionViewHolder = new SectionViewHolder(convertView);
            convertView.setTag(sectionViewHolder);
        } else {
            sectionViewHolder = (SectionViewHolder) convertView.getTag();
        }

        AreaCodeModel areaCodeModel = areaCodeModelList.get(position);
        // The header text mirrors getHeaderId: one common-area title for CommonArea == 1, and
        // otherwise the letter or "#".
        if (areaCodeModel.CommonArea == 1)
            sectionViewHolder.textSection.setText(context.getResources().getString(R.string.text_common_area));
        else
            sectionViewHolder.textSection.setText(areaCodeModel.pinyinFirstLatter != null
                    ? areaCodeModel.pinyinFirstLatter : "#");

        return convertView;
    }

    class AreaViewHolder {
        TextView nameView;
        TextView codeView;
    }

    /**
     * Stores the reference without copying it, so the adapter and the activity's cache share one
     * list.
     */
    public void setData(List<AreaCodeModel> areaCodeModelList) {
        this.areaCodeModelList = areaCodeModelList;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Section lookups always map to position 0 and section 0, because getSections returns an
        // empty array.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


}
