/*
 * A screen-sized popup window that holds a GraphicVerificationCodeView and passes load, reload and
 * callback calls straight to it. The content view is created in the constructor, so the forwarding
 * methods can be called as soon as the popup exists.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.DeviceManager;

public class GraphicVerificationCodePopupWindow extends PopupWindow {
    private GraphicVerificationCodeView graphicVerificationCodeView;
    private Context context;

    public GraphicVerificationCodePopupWindow(Context context){
        super(context);
        this.context = context;

        initContentView(context);
    }

    private void initContentView(Context context){
        graphicVerificationCodeView = new GraphicVerificationCodeView(context);
        setContentView(graphicVerificationCodeView);
        // The size comes from the application context's screen dimensions, not from the passed
        // context.
        setWidth(DeviceManager.getScreenWidth(AppContext.appContext));
        setHeight(DeviceManager.getScreenHeight(AppContext.appContext));
        // Color 0 gives a transparent, non-null background; together with setOutsideTouchable it
        // allows dismissal by touching outside, and setFocusable lets the popup receive key events
        // such as back.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.AnimPopupWindow);
    }

    /**
     * Each forwarding method does nothing while the content view is null.
     */
    public void loadAboutBlank(){
        if(graphicVerificationCodeView != null){
            graphicVerificationCodeView.loadAboutBlank();
        }
    }

    public void reload(){
        if(graphicVerificationCodeView != null){
            graphicVerificationCodeView.reload();
        }
    }

    public void removeGraphicVerificationCodeCallback(){
        if(graphicVerificationCodeView != null){
            graphicVerificationCodeView.removeGraphicVerificationCodeCallback();
        }
    }

    /**
     * The callback is stored on the content view; removeGraphicVerificationCodeCallback undoes
     * this through the same view.
     */
    public void setGraphicVerificationCodeCallback(GraphicVerificationCodeView.GraphicVerificationCodeCallback graphicVerificationCodeCallback){
        if(graphicVerificationCodeView != null){
            graphicVerificationCodeView.setGraphicVerificationCodeCallback(graphicVerificationCodeCallback);
        }
    }
}
