/*
 * Shows up to three menu entries, each with an icon, a title and a description, in three slots
 * inflated from a fixed layout. bindMenuData picks the visible slots from the list size and fills
 * them in list order, so the last item shown always lands in slot 3. Each filled slot gets a click
 * listener that opens the item's link with an immersive query flag added, then passes the view to
 * the Sensors Data helper for click tracking. Icon addresses go through
 * HostTransformManager.appHostTransform before they are parsed and loaded.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.response.user.CenterMenuListModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Three fixed menu slots filled from the right. Slot 3 is always used first, and slot 1 only when
 * there are three or more items.
 */
public class PersonalMenuGroupView extends FrameLayout {
    /**
     * Slot containers; each bindMenuData call toggles their visibility and replaces their click
     * listeners.
     */
    private RelativeLayout menuLayout1;
    private RelativeLayout menuLayout2;
    private RelativeLayout menuLayout3;
    /**
     * Icon views, loaded from a Uri parsed from the transformed image address.
     */
    private SimpleDraweeView menuIconView1;
    private SimpleDraweeView menuIconView2;
    private SimpleDraweeView menuIconView3;
    private TextView menuTitleView1;
    private TextView menuTitleView2;
    private TextView menuTitleView3;
    private TextView menuDescView1;
    private TextView menuDescView2;
    private TextView menuDescView3;

    public PersonalMenuGroupView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PersonalMenuGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalMenuGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so the lookups below search the inflated slots.
        View rootView = LayoutInflater.from(context).inflate(R.layout.personal_menu_list_layout, this);
        menuLayout1 = rootView.findViewById(R.id.rlayout_menu_1);
        menuLayout2 = rootView.findViewById(R.id.rlayout_menu_2);
        menuLayout3 = rootView.findViewById(R.id.rlayout_menu_3);
        menuIconView1 = rootView.findViewById(R.id.menu_icon_view_1);
        menuIconView2 = rootView.findViewById(R.id.menu_icon_view_2);
        menuIconView3 = rootView.findViewById(R.id.menu_icon_view_3);
        menuTitleView1 = rootView.findViewById(R.id.menu_title_view_1);
        menuTitleView2 = rootView.findViewById(R.id.menu_title_view_2);
        menuTitleView3 = rootView.findViewById(R.id.menu_title_view_3);
        menuDescView1 = rootView.findViewById(R.id.menu_desc_view_1);
        menuDescView2 = rootView.findViewById(R.id.menu_desc_view_2);
        menuDescView3 = rootView.findViewById(R.id.menu_desc_view_3);
    }

    /**
     * Example: a link with no '?' gets '?immersive=1', and one that already has a '?' gets
     * '&immersive=1'. Each bind starts from the item's own link, so repeated binds do not stack
     * the flag.
     */
    private static String withImmersiveFlag(String link) {
        if (link == null) {
            return null;
        }
        return link + (link.indexOf('?') >= 0 ? "&" : "?") + "immersive=1";
    }

    /**
     * A null or empty list hides the whole view. With more than 3 items, only the first three
     * are shown.
     */
    public void bindMenuData(List<CenterMenuListModel.MenuItem> menuItemList) {
        // A null list counts as size 0, so it never reaches the get calls below.
        int size = menuItemList == null ? 0 : menuItemList.size();
        if (size == 0) {
            setVisibility(GONE);
        } else if (size == 1) {
            setVisibility(VISIBLE);
            // Slots 1 and 2 are set to GONE, so slot 3 is the only one taking space.
            menuLayout1.setVisibility(GONE);
            menuLayout2.setVisibility(GONE);
            menuLayout3.setVisibility(VISIBLE);

            CenterMenuListModel.MenuItem menuItem = menuItemList.get(0);
            Uri uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView3.setImageURI(uri);
            menuTitleView3.setText(menuItem.title);
            menuDescView3.setText(menuItem.desc);
            // The flag is appended with '?' or '&', depending on whether link already has a
            // query. A null link stays null.
            final String url3 = withImmersiveFlag(menuItem.link);
            // Each bind replaces the slot's previous listener; the new one captures url3 from this
            // bind.
            menuLayout3.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Opens the prepared link first, then reports the click to the tracking
                    // helper.
                    IntentConfig.nativeIntent(getContext(), url3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (size == 2) {
            setVisibility(VISIBLE);
            menuLayout1.setVisibility(GONE);
            menuLayout2.setVisibility(VISIBLE);
            menuLayout3.setVisibility(VISIBLE);

            // Item 1 goes to slot 3 and item 0 to slot 2, which keeps list order from left to
            // right and leaves slot 1 unused.
            CenterMenuListModel.MenuItem menuItem = menuItemList.get(1);
            Uri uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView3.setImageURI(uri);
            menuTitleView3.setText(menuItem.title);
            menuDescView3.setText(menuItem.desc);
            final String url3 = withImmersiveFlag(menuItem.link);
            menuLayout3.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentConfig.nativeIntent(getContext(), url3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            menuItem = menuItemList.get(0);
            uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView2.setImageURI(uri);
            menuTitleView2.setText(menuItem.title);
            menuDescView2.setText(menuItem.desc);
            final String url2 = withImmersiveFlag(menuItem.link);
            menuLayout2.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentConfig.nativeIntent(getContext(), url2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (size >= 3) {
            setVisibility(VISIBLE);
            menuLayout1.setVisibility(VISIBLE);
            menuLayout2.setVisibility(VISIBLE);
            menuLayout3.setVisibility(VISIBLE);

            // Items 0, 1 and 2 map to slots 1, 2 and 3, and any later items are never read.
            CenterMenuListModel.MenuItem menuItem = menuItemList.get(2);
            Uri uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView3.setImageURI(uri);
            menuTitleView3.setText(menuItem.title);
            menuDescView3.setText(menuItem.desc);
            final String url3 = withImmersiveFlag(menuItem.link);
            menuLayout3.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentConfig.nativeIntent(getContext(), url3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            menuItem = menuItemList.get(1);
            uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView2.setImageURI(uri);
            menuTitleView2.setText(menuItem.title);
            menuDescView2.setText(menuItem.desc);
            final String url2 = withImmersiveFlag(menuItem.link);
            menuLayout2.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentConfig.nativeIntent(getContext(), url2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The first item takes the leftmost slot, which only this branch shows.
            menuItem = menuItemList.get(0);
            uri = Uri.parse(HostTransformManager.appHostTransform(menuItem.image));
            menuIconView1.setImageURI(uri);
            menuTitleView1.setText(menuItem.title);
            menuDescView1.setText(menuItem.desc);
            final String url1 = withImmersiveFlag(menuItem.link);
            menuLayout1.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentConfig.nativeIntent(getContext(), url1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

}
