package com.melledex.zytx.module.main.home;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 消息中心（云信）未读数：从云信的最近会话统计未读数，保存在 messageCenterNum 并以 NotifyMessageCenterNum 通知各页面。
 * 客服会话是群（Team）会话，其未读数另计为 customerServiceNum。
 */
public class UnReadNumManager {

    private static final String TAG = "UnReadNumManager";

    /**
     * 最近一次统计的结果；第一次统计前为 null
     */
    public static NotifyMessageCenterNum messageCenterNum;

    /**
     * 通知栏点开的云信消息 id，MainActivity 上报点击后清空
     */
    public static String yunxinMsgId;

    /**
     * 消息中心页面（IMWebViewWrapperActivity）打开时为 true，此时不需要再提示新消息
     */
    public boolean isHideNotification = false;

    /**
     * 打开的消息中心页面的类名，未打开时为 ""
     */
    public String currentActName = "";

    /**
     * 消息中心页面是否可见：1 可见，0 不可见
     */
    public int isVisible = 0;

    private static volatile UnReadNumManager instance;

    /**
     * Every incoming IM message changes the unread counts, so they are counted again.
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            requestMessages();
        }
    };

    /**
     * Cleared unread counts (and a login's conversations) change the counts too.
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            requestMessages();
        }
    };

    private UnReadNumManager() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }

    public static UnReadNumManager getInstance() {
        if (instance == null) {
            synchronized (UnReadNumManager.class) {
                if (instance == null) {
                    instance = new UnReadNumManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询云信最近会话并统计未读数
     */
    public void requestMessages() {
        try {
            List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
            updateUnReadNum(recentContacts);
        } catch (Exception e) {
            LogTool.error(TAG, "requestMessages, e = " + e);
        }
    }

    /**
     * Sessions without unread messages are left out of messageArray. The result replaces
     * messageCenterNum before the event is posted, so subscribers and later readers agree.
     */
    void updateUnReadNum(List<RecentContact> recentContacts) {
        NotifyMessageCenterNum notifyMessageCenterNum = new NotifyMessageCenterNum();
        JSONArray messageArray = new JSONArray();
        if (recentContacts != null) {
            for (RecentContact recentContact : recentContacts) {
                if (recentContact == null || recentContact.getUnreadCount() <= 0) {
                    continue;
                }
                int unreadCount = recentContact.getUnreadCount();
                notifyMessageCenterNum.num += unreadCount;
                if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                    notifyMessageCenterNum.customerServiceNum += unreadCount;
                }
                try {
                    JSONObject session = new JSONObject();
                    session.put("sessionId", recentContact.getContactId());
                    session.put("sessionType", String.valueOf(recentContact.getSessionType()));
                    session.put("unreadCount", unreadCount);
                    messageArray.put(session);
                } catch (Exception e) {
                    LogTool.error(TAG, "updateUnReadNum, e = " + e);
                }
            }
        }
        notifyMessageCenterNum.messageArray = messageArray.toString();
        messageCenterNum = notifyMessageCenterNum;
        EventBus.getDefault().post(notifyMessageCenterNum);
    }

    /**
     * 各会话的未读数（JSON 数组文本），H5 消息中心用它显示每个会话的未读数
     */
    public String getUnReadMessageArray() {
        return messageCenterNum == null ? "[]" : messageCenterNum.messageArray;
    }

    public int getCustomerServiceNum() {
        return messageCenterNum == null ? 0 : messageCenterNum.customerServiceNum;
    }
}
