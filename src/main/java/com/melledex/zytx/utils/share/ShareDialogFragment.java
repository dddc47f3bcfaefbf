/*
 * Shows a dialog with a grid of share channels and hands the chosen channel to the ShareTools
 * singleton. Callers choose the mode through showSharePicture or showShareWebPage. These store the
 * bitmap or the page fields before calling show, so onCreateView can build the grid from mType and
 * the click handler can forward the stored data. onStart makes the window transparent,
 * bottom-aligned and full width. The remaining lifecycle overrides forward events to the Sensors
 * Data fragment tracker.
 */
package com.melledex.zytx.utils.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShareDialogFragment extends DialogFragment {

    private Bitmap bmp;
    private String mDescription;
    private int mHeight;
    private String mThumbPath;
    private String mTitle;
    private String mUrl;
    /**
     * Defaults to TYPE_WEBPAGE. It decides both which entries the grid shows and which ShareTools
     * call a tap makes.
     */
    private int mType = ShareTools.TYPE_WEBPAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the decor view without attaching, so the root gets layout params from
        // the XML. mHeight reads its height from those params.
        View view = inflater.inflate(R.layout.fragment_share_dialog, (ViewGroup)getActivity().getWindow().getDecorView(), false);
        this.mHeight = view.getLayoutParams().height;
        GridView gridView = (GridView)view.findViewById(R.id.gridview_share);
        boolean isWebPage = false;
        // The copy-link entry appears only in web-page mode, because obtainShareData adds COPY
        // only when passed true.
        if (this.mType == ShareTools.TYPE_WEBPAGE) {
            isWebPage = true;
        }
        final ShareAdapter shareAdapter=new ShareAdapter(getActivity(), ShareModel.obtainShareData(isWebPage));
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ShareModel shareModel = (ShareModel) shareAdapter.getItem(position);
                // A type that is neither picture nor web page shares nothing, but the dialog still
                // dismisses.
                switch (mType) {
                    default:
                        break;
                    case ShareTools.TYPE_PICTURE:
                        ShareTools.getInstance().sharePicture(getActivity(), shareModel.channel, bmp);
                        break;
                    case ShareTools.TYPE_WEBPAGE:
                        ShareTools.getInstance().shareWebPage(getActivity(), shareModel.channel, mUrl, mTitle, mDescription, mThumbPath);
                        break;
                }

                // Dismisses after the ShareTools call returns, whether or not checkInstall let the
                // share go ahead.
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });

        View mCancelBtn=view.findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // getDialog can return null, and in that case the window setup is skipped. Any
            // exception during styling is logged instead of being thrown.
            Window window = getDialog() != null ? getDialog().getWindow() : null;
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.AppWindowSwitchAnimation;
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        } catch (Exception ex) {
            LogTool.error("TAG", "弹窗出错了 = " + ex);
        }
    }

    public void showSharePicture(FragmentManager fragmentManager, Bitmap bitmap) {
        this.mType = ShareTools.TYPE_PICTURE;
        this.bmp = bitmap;
        // The show call is wrapped so a failure is logged rather than thrown. showShareWebPage
        // calls show without this guard.
        try {
            super.show(fragmentManager, "share_dialog");
        } catch (Exception news) {
            LogTool.error("ShareDialogFragment", news.toString());
        }
    }

    public void showShareWebPage(FragmentManager fragmentManager, String title, String description, String thumbPath, String url) {
        this.mType = ShareTools.TYPE_WEBPAGE;
        this.mTitle = title;
        this.mDescription = description;
        this.mThumbPath = thumbPath;
        this.mUrl = url;
        super.show(fragmentManager, "share_dialog");
    }

    /**
     * Each lifecycle override calls super first, then reports the event to FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
