package com.melledex.zytx.module;

import android.app.Activity;
import android.os.Bundle;

/**
 * 空页面：打开后立即关闭。MainActivity 从后台返回时用它重新取得窗口焦点（之后才能读剪贴板）；
 * 通知的返回栈以它的父页面 MainActivity 为底（见清单）。
 */
public class AppStartEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
