/*
 * Names the remote switch keys and answers per-user switch queries for stock-market features. Each
 * query reads the current user ID from UserConfig, appends it to a key constant and asks
 * AppConfig.getSwitch, so one switch can hold a separate value for each user. When nobody is
 * logged in, the upgrade-close queries fall back to a shared "user" suffix. The other per-user
 * queries return false without a lookup in that case.
 */
package com.melledex.zytx.constants;

import android.text.TextUtils;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;

/**
 * 描述:开关常量
 *
 */

public class SwitchConstants {

    public static final String SWITCH_CASH_NOTE = "switch_cash_note";

    //生物识别登录开关
    public static final String BIO_LOGIN_SWITCH = "BIO_LOGIN_SWITCH";

    //用户登录隐私开关
    public static final String USER_LOGIN_PRIVACY_SWITCH = "ANDROID_USER_LOGIN_PRIVACY_SWITCH";

    //日志追踪ID前缀
    public static final String TRACE_LOG_ID_PREFIX = "TRACE_LOGID_PREFIX";

    //用户金额隐藏白名单
    public static final String ACCOUNT_ASSET_OVERVIEW_WHITE_LIST = "ACCOUNT_ASSET_OVERVIEW_WHITE_LIST";

    //现金笔记名单开关
    public static final String SWITCH_CASH_NOTE_LIST = "SPMK_CASH_NOTE_LIST";

    //帐户总览 今日盈亏旧版UI 用户灰度开关
    public static final String SWITCH_STOCK_OVERVIEW_PROFIT =  "STOCK_PL";
    //帐户总览 今日盈亏旧版UI 用户白名单
    public static final String STOCK_OVERVIEW_PL_WHITE_LIST = "STOCK_ACCUMULATE_PL_WHITE_LIST";

    //CMB-BMP 港美股开户开关
    public static final String SWITCH_HK_STOCK_BMP = "SWITCH_HK_STOCK_BMP";

    //美股行情降级开关
    public static final String SWITCH_US_QUOT_DOWNGRADE = "SWITCH_US_QUOT_DOWNGRADE";

    //美股UTF 关闭开户开关
    public static final String SWITCH_CLOSE_US_STOCK_UPGRADE = "US_STOCK_UPGRADE_CLOSE";

    //港股升级 弹窗开关
    public static final String SWITCH_HK_STOCK_UPGRADE_DIALOG_SHOW = "HK_STOCK_UPGRADE_DIALOG_SHOW";

    //T+0功能引导页开关
    public static final String USETF_GUIDE_SWITCH = "USETF_GUIDE";

    //是否通过查询协议版本来判断用户是否开通美股
    public static final String FIND_AGREEMENT_FOR_US_STOCK = "US_STOCK_UPGRADE";

    //是否通过查询协议版本来判断用户是否开通港股
    public static final String FIND_AGREEMENT_FOR_HK_STOCK = "HK_STOCK_UPGRADE";
    //港股升级 关闭开户开关
    public static final String SWITCH_CLOSE_HK_STOCK_UPGRADE = "HK_STOCK_UPGRADE_CLOSE";

    //帐户总览 停止自动刷新
    public static final String ACCOUNT_OVERVIEW_STOP_AUTOREFRESH = "ACCOUNT_OVERVIEW_STOP_AUTOREFRESH";


    //债券仓位开关
    public static final String SWITCH_BOND_HOLD = "BOND_WHITE_LIST";
    //基金收益开关
    public static final String SWITCH_FUND_PROFIT = "mfund_profit_white";

    /**
     * Returns false unconditionally; unlike isUSDowngrade, it reads no switch.
     */
    public static boolean isHKDowngrade(){
        return false;
    }
    /**
     * 是否降级美股
     */
    public static boolean isUSDowngrade() {
        String userID = UserConfig.getUserID(AppContext.appContext);
        // TextUtils.isEmpty is true for both null and "", so no switch is looked up without a user
        // ID.
        if (TextUtils.isEmpty(userID)) {
            return false;
        }
        // The key is the prefix plus the ID: ID 1001 gives "SWITCH_US_QUOT_DOWNGRADE1001". false
        // is passed as the second argument.
        return AppConfig.getSwitch(SwitchConstants.SWITCH_US_QUOT_DOWNGRADE + userID, false);

    }
    /**
     * 是否查到用户已开通美股
     */
    public static boolean isFindAgreementForUSStock() {
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            return false;
        }
        return AppConfig.getSwitch(SwitchConstants.FIND_AGREEMENT_FOR_US_STOCK + userID, false);
    }

    /**
     * 是否查到用户已开通港股
     */
    public static boolean isFindAgreementForHKStock() {
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            return false;
        }
        return AppConfig.getSwitch(SwitchConstants.FIND_AGREEMENT_FOR_HK_STOCK + userID, false);
    }

    public static boolean isHKStockUpgradeClose() {
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            // With no user ID the key becomes "HK_STOCK_UPGRADE_CLOSEuser", one key shared by
            // every logged-out session. So this query still answers from a switch instead of
            // returning false.
            return AppConfig.getSwitch(SwitchConstants.SWITCH_CLOSE_HK_STOCK_UPGRADE + "user", false);
        }
        return AppConfig.getSwitch(SwitchConstants.SWITCH_CLOSE_HK_STOCK_UPGRADE + userID, false);

    }

    /**
     * 是否关闭美股UTF 开户
     */
    public static boolean isUSStockUpgradeClose() {
        // Same shape as isHKStockUpgradeClose: a logged-in user reads "US_STOCK_UPGRADE_CLOSE"
        // plus the ID, and otherwise the key is "US_STOCK_UPGRADE_CLOSEuser".
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            return AppConfig.getSwitch(SwitchConstants.SWITCH_CLOSE_US_STOCK_UPGRADE + "user", false);
        }
        return AppConfig.getSwitch(SwitchConstants.SWITCH_CLOSE_US_STOCK_UPGRADE + userID, false);

    }

}
