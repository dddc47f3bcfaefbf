/*
 * Converts a TTLUserModel login response into the app's UserModel and keeps the result in the
 * shared static latestUserModel. On request, it also persists the model and announces the login.
 * ttlUserModelTransfer reuses latestUserModel when its user_id matches the incoming operatorNo, so
 * repeated logins of one user update a single object; a different user starts a fresh model.
 * Incoming trade accounts are merged with locally stored ones to recover a missing session and
 * margin, then stored as JSON trees on user_info together with the open accounts. storageLoginInfo
 * reads latestUserModel, so it does useful work only after a conversion has set it.
 */
package com.melledex.zytx.http.response.user;

import android.text.TextUtils;

import com.melledex.zytx.R;
import com.melledex.zytx.config.SensorsDataAPILoginConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.GsonUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TTLUserModelTransferUtil {
    /**
     * Shared by both methods: it is set at the end of every non-null conversion and read by
     * storageLoginInfo. Being static, it outlives each call, and it is cleared when a different
     * user is converted.
     */
    public static UserModel latestUserModel;

    /**
     * Serialises latestUserModel to a JSON tree and hands it to UserConfig under the user's
     * account. It then registers the user id and pi with the analytics login and posts a
     * LoginEvent stamped with the current time. Any exception, including one from a null
     * latestUserModel or user_info, is caught and ignored, and then no event is posted.
     */
    public static void storageLoginInfo() {
        try {
            String userInfoStr = GsonUtil.toJson(latestUserModel);
            JsonElement userInfoJso = GsonUtil.parseElement(userInfoStr, JsonElement.class);
            // The event is posted only when the JSON round trip yields a tree.
            if (userInfoJso != null) {
                UserConfig.parseUserInfoResponse(AppContext.appContext, latestUserModel.user_info.user_account, userInfoJso);
                SensorsDataAPILoginConfig.login(latestUserModel.user_info.user_id, latestUserModel.user_info.pi);
                LoginEvent event = new LoginEvent();
                event.state = true;
                event.loginTime = System.currentTimeMillis();
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for null input; otherwise it returns the filled model, which is also stored in
     * latestUserModel.
     */
    public static UserModel ttlUserModelTransfer(TTLUserModel ttlUserModel) {
        if(ttlUserModel == null) {
            return null;
        }
        UserModel userModel;
        // The cache is reused only when its user_id is non-empty and equals operatorNo. For
        // example, a cached id of 1001 with operatorNo 1001 keeps earlier fields such as the
        // token, while 1002 discards the cache and builds a fresh UserModel with an empty
        // UserInfoModel.
        if(latestUserModel != null && latestUserModel.user_info != null && !TextUtils.isEmpty(latestUserModel.user_info.user_id) && latestUserModel.user_info.user_id.equals(ttlUserModel.operatorNo)) {
            userModel = latestUserModel;
        } else {
            // Cleared before rebuilding so the previous user's model is not left behind; it is set
            // again at the end.
            latestUserModel = null;
            userModel = new UserModel();
            userModel.user_info = new UserModel.UserInfoModel();
        }

        // An empty loginToken keeps the token already on a reused model instead of wiping it.
        if(!TextUtils.isEmpty(ttlUserModel.loginToken)) {
            userModel.token = ttlUserModel.loginToken;
            userModel.user_info.token = ttlUserModel.loginToken;
        }
        // operatorNo serves as both user id and user account, and the account is the key
        // storageLoginInfo passes to UserConfig.
        userModel.user_info.user_id = ttlUserModel.operatorNo;
        userModel.user_info.user_name = ttlUserModel.opearatorName;
        userModel.user_info.user_account = ttlUserModel.operatorNo;
        userModel.user_info.phone = ttlUserModel.phone;
        userModel.user_info.phone_prefix = ttlUserModel.phonePrefix;
        userModel.user_info.email = ttlUserModel.email;
        userModel.user_info.icon_url = ttlUserModel.opearatorIcon;
        userModel.user_info.securityHint = ttlUserModel.securityHint;
        // trade login
        if(!TextUtils.isEmpty(ttlUserModel.session)) {
            // A non-empty session on the response marks a trade-password login; otherwise the
            // login is normal.
            userModel.user_info.login_type = "trade";
        } else {
            userModel.user_info.login_type = "normal";
        }

        // 手机号为空时需要完善信息 = 0
        if (TextUtils.isEmpty(ttlUserModel.phone)) {
            userModel.user_info.profile_flag = 0;
        } else {
            userModel.user_info.profile_flag = 1;
        }

        userModel.user_info.qq_openid = ttlUserModel.qqOpenid;
        userModel.user_info.weixin_unionid = ttlUserModel.wechatUnionid;

        // Only the literal text NULL, in any letter case, gives password_flag 0; a null or empty
        // loginPwdType still yields 1.
        if("NULL".equalsIgnoreCase(ttlUserModel.loginPwdType)) {
            userModel.user_info.password_flag = 0;
        } else {
            userModel.user_info.password_flag = 1;
        }
        // Without extend, the corporate flag, dept, pi and both account lists stay as they were:
        // defaults on a new model, or the previous values on a reused one.
        if(ttlUserModel.extend != null) {
            String corporateFlag = "0"; // 为空表示个人
            if("1".equals(ttlUserModel.extend.corporateFlag)) { // TTL-1表示机构
                corporateFlag = "1";    // 1表示机构-为了兼容老版本
            }
            // Normalised through a string, so anything other than exactly 1, including null,
            // becomes 0 and parseInt only ever sees 0 or 1.
            userModel.user_info.corporate_flag = Integer.parseInt(corporateFlag);
            userModel.user_info.pi = ttlUserModel.extend.pi;
            userModel.user_info.user_mode = ttlUserModel.extend.userMode;
            userModel.user_info.user_dept = ttlUserModel.extend.dept;

            String customersTypeStr = null; // P:专业客户， S:非专业客户， 空：1类户
            // 交易账户转化
            if(ttlUserModel.extend.accountList != null && ttlUserModel.extend.accountList.size() > 0) {
                // The locally stored trade accounts are read once and used to fill gaps in the
                // incoming accounts.
                List<TradeAccountModel> tradeAccountList = UserConfig.getTradeAccountList(AppContext.appContext);
                List<TradeAccountModel> entityTradeAccountList = new ArrayList<>();
                for(TTLTradeAccountModel ttlTradeAccountModel : ttlUserModel.extend.accountList) {
                    if(ttlTradeAccountModel == null) {
                        continue;
                    }
                    // Only accounts that arrive without a session are matched against the local
                    // list by case-insensitive account number. The first match supplies its stored
                    // session and, if missing, margin_max, and then the search stops. These values
                    // are written into the response object itself, so the caller's TTLUserModel
                    // changes too.
                    if(TextUtils.isEmpty(ttlTradeAccountModel.session)) {
                        if(tradeAccountList != null && tradeAccountList.size() > 0) {
                            for(TradeAccountModel localTradeAccountModel : tradeAccountList) {
                                if(localTradeAccountModel != null && ttlTradeAccountModel.accountNo.equalsIgnoreCase(localTradeAccountModel.accountid)) {
                                    if(TextUtils.isEmpty(ttlTradeAccountModel.session) && !TextUtils.isEmpty(localTradeAccountModel.sessionid)) {
                                        ttlTradeAccountModel.session = localTradeAccountModel.sessionid;
                                    }
                                    if(TextUtils.isEmpty(ttlTradeAccountModel.marginMax) && !TextUtils.isEmpty(localTradeAccountModel.margin_max)) {
                                        ttlTradeAccountModel.marginMax = localTradeAccountModel.margin_max;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    TradeAccountModel entityTradeAccount = new TradeAccountModel();
                    entityTradeAccount.accountid = ttlTradeAccountModel.accountNo;
                    // A missing session becomes an empty string. acctType is upper-cased, so
                    // margin becomes MARGIN, or it becomes empty when absent.
                    entityTradeAccount.sessionid = ttlTradeAccountModel.session != null ? ttlTradeAccountModel.session : "";
                    entityTradeAccount.account_name = ttlTradeAccountModel.acctName;
                    entityTradeAccount.acctype = ttlTradeAccountModel.acctType != null ? ttlTradeAccountModel.acctType.toUpperCase() : "";
                    entityTradeAccount.acctype_name = ttlTradeAccountModel.acctTypeName;
                    entityTradeAccount.aecode = ttlTradeAccountModel.aeCode;
                    entityTradeAccount.margin_max = ttlTradeAccountModel.marginMax;
                    entityTradeAccount.user_dept = ttlTradeAccountModel.dept;
                    entityTradeAccount.link = ttlTradeAccountModel.link;
                    entityTradeAccount.title = ttlTradeAccountModel.title;
                    entityTradeAccount.accountStatus = ttlTradeAccountModel.accountStatus;
                    entityTradeAccount.customersType = ttlTradeAccountModel.customersType;
                    entityTradeAccount.acCategory = ttlTradeAccountModel.acCategory;
                    // Only the exact value Y turns trade_2fa on; anything else, including null,
                    // gives 0.
                    entityTradeAccount.trade_2fa = "Y".equals(ttlTradeAccountModel.need2fa) ? 1 : 0;
                    //此字段即能表示有弱安全登录权限，又能表示有强安全登录权限
                    if("1".equals(ttlTradeAccountModel.trade2faTrustedDevice)) {
                        // A trusted-device value of exactly 1 attaches the localised tip text; any
                        // other value clears it.
                        entityTradeAccount.trade_2fa_tip = AppContext.appContext.getResources().getString(R.string.text_2fa_safe_tips);
                    } else {
                        entityTradeAccount.trade_2fa_tip = null;
                    }

                    entityTradeAccount.trade_ban = ttlTradeAccountModel.northTrade;
                    // Mobile fields are set only when the response has non-empty values; otherwise
                    // the new account keeps its own defaults.
                    if(!TextUtils.isEmpty(ttlTradeAccountModel.mobcountry)) {
                        entityTradeAccount.mobcountry = ttlTradeAccountModel.mobcountry;
                    }
                    if(!TextUtils.isEmpty(ttlTradeAccountModel.mobile)) {
                        entityTradeAccount.mobile = ttlTradeAccountModel.mobile;
                    }
                    entityTradeAccount.pi = ttlTradeAccountModel.pi;
                    // The user pi comes from the first trade account that has one, unless extend
                    // already supplied it; open accounts get the same chance later.
                    if(TextUtils.isEmpty(userModel.user_info.pi)) {
                        userModel.user_info.pi = entityTradeAccount.pi;
                    }
                    // Every converted account is tagged with ttlFlag 1.
                    entityTradeAccount.ttlFlag = "1";

                    // 汇总各账户的专业客户标识，以逗号分隔
                    if(ttlTradeAccountModel.customersType != null && !"".equals(ttlTradeAccountModel.customersType)) {
                        // Builds a comma-separated list in account order, skipping null and empty
                        // values; for example, types P, empty and S give P,S.
                        if(customersTypeStr == null) {
                            customersTypeStr = ttlTradeAccountModel.customersType;
                        } else {
                            customersTypeStr = customersTypeStr + ',' + ttlTradeAccountModel.customersType;
                        }
                    }
                    entityTradeAccountList.add(entityTradeAccount);
                }
                // The list is kept as a JSON tree rather than typed objects, by serialising and
                // then reparsing it.
                String tradeAccountListStr = GsonUtil.toJson(entityTradeAccountList);
                userModel.user_info.trade_account_list = GsonUtil.parseElement(tradeAccountListStr, JsonElement.class);
            } else {
                // An absent or empty list stores an empty JSON array, which replaces whatever a
                // reused model held.
                String tradeAccountListStr = "[]";
                userModel.user_info.trade_account_list = GsonUtil.parseElement(tradeAccountListStr, JsonElement.class);
            }
            //设置是否可以香港国际投顾服务
            if(customersTypeStr != null) {
                // Updated only when at least one account carried a type, so a login with none
                // leaves the previously stored value.
                UserConfig.setAccountCustomersType(customersTypeStr);
            }

            // 开户账户转化
            if(ttlUserModel.extend.openAccountList != null && ttlUserModel.extend.openAccountList.size() > 0) {
                // Open accounts are copied field by field with no merge against local data, and
                // null entries are skipped.
                List<OpenAccountModel> entityOpenAccountList = new ArrayList<>();
                for(TTLOpenAccountModel ttlOpenAccountModel : ttlUserModel.extend.openAccountList) {
                    if(ttlOpenAccountModel == null) {
                        continue;
                    }
                    OpenAccountModel entityOpenAccountModel = new OpenAccountModel();
                    entityOpenAccountModel.accountid = ttlOpenAccountModel.accountNo;
                    entityOpenAccountModel.acctype = ttlOpenAccountModel.acctType;
                    entityOpenAccountModel.acctype_name = ttlOpenAccountModel.accTypeName;
                    entityOpenAccountModel.accstatus = ttlOpenAccountModel.acctStatus;
                    entityOpenAccountModel.link = ttlOpenAccountModel.link;
                    entityOpenAccountModel.status = ttlOpenAccountModel.status;
                    entityOpenAccountModel.user_dept = ttlOpenAccountModel.userDept;
                    entityOpenAccountModel.pi = ttlOpenAccountModel.pi;
                    if(TextUtils.isEmpty(userModel.user_info.pi)) {
                        userModel.user_info.pi = entityOpenAccountModel.pi;
                    }

                    entityOpenAccountModel.aecode = ttlOpenAccountModel.aeCode;
                    // The AE code is written to both aecode and aeCode on the open account model.
                    entityOpenAccountModel.aeCode = ttlOpenAccountModel.aeCode;
                    entityOpenAccountModel.acctName = ttlOpenAccountModel.acctName;
                    entityOpenAccountModel.mobile = ttlOpenAccountModel.mobile;
                    entityOpenAccountModel.mobcountry = ttlOpenAccountModel.mobcountry;
                    entityOpenAccountModel.title = ttlOpenAccountModel.title;
                    entityOpenAccountModel.acCategory = ttlOpenAccountModel.acCategory;
                    entityOpenAccountModel.ttlFlag = "1";
                    entityOpenAccountList.add(entityOpenAccountModel);
                }
                String openAccountListStr = GsonUtil.toJson(entityOpenAccountList);
                userModel.user_info.open_account_list = GsonUtil.parseElement(openAccountListStr, JsonElement.class);
            } else {
                String openAccountListStr = "[]";
                userModel.user_info.open_account_list = GsonUtil.parseElement(openAccountListStr, JsonElement.class);
            }
        }

        // Stored last, so storageLoginInfo sees this model once the conversion has returned.
        latestUserModel = userModel;
        return userModel;
    }
}
