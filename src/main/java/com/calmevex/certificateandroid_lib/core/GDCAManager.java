package com.calmevex.certificateandroid_lib.core;

import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEID;

/**
 * 证书库的共享状态：GDCAEIDActivity 读卡签名得到的 eID 数据交给 eidCallback
 */
public class GDCAManager {
    private static final GDCAManager INSTANCE = new GDCAManager();

    public EidCallback eidCallback;

    private GDCAManager() {
    }

    /**
     * @param callback 非 null 时替换 eidCallback；传 null 只取实例
     */
    public static GDCAManager getInstance(EidCallback callback) {
        if (callback != null) {
            INSTANCE.eidCallback = callback;
        }
        return INSTANCE;
    }

    public interface EidCallback {
        void onEidResult(GDCAEntityEID eid);
    }
}
