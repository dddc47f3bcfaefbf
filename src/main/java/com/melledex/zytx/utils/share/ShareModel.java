/*
 * Describes one tile in the share grid (icon resource, label and ShareTools channel) and builds
 * the list of tiles the share dialog shows.
 */
package com.melledex.zytx.utils.share;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;

import java.util.ArrayList;

public class ShareModel {

    public ShareModel(int iconId, String title, ShareTools.Channel channel) {
        this.iconId = iconId;
        this.name = title;
        this.channel = channel;
    }

    public int iconId;
    public String name;
    public ShareTools.Channel channel;

    /**
     * Labels are read through AppContext.appContext, which must be set before this is called. It
     * returns WeChat chat, then WeChat timeline, plus copy link when isDelete is true, giving two
     * or three entries. A null Boolean throws when it is unboxed.
     */
    public static ArrayList<ShareModel> obtainShareData(Boolean isDelete) {
        ArrayList<ShareModel> list = new ArrayList<>();
        list.add(new ShareModel(R.drawable.img_weixin_session2, AppContext.appContext.getResources().getString(R.string.text_share_weixin), ShareTools.Channel.WEIXIN));
        list.add(new ShareModel(R.drawable.img_weixin_timeline, AppContext.appContext.getResources().getString(R.string.text_share_weixin_friend), ShareTools.Channel.WEIXINTL));
        if (isDelete) {
            list.add(new ShareModel(R.drawable.img_copy_url, AppContext.appContext.getResources().getString(R.string.text_share_copy), ShareTools.Channel.COPY));
        }
        return list;
    }
}
