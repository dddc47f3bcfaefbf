/*
 * An account's type and action type, with its ttlFlag and cmsNo markers, mobile contact details
 * and whether biometric login is allowed.
 */
package com.melledex.zytx.http.response.user;

public class AccountTypeModel {
    public String account;
    public String account_type;
    public String action_type;
    public String ttlFlag;
    public String cmsNo;
    public MobileInfo mobile_info;
    public static class MobileInfo {
        public String mobcountry;
        public String country;
        public String mobile;
    }
    public boolean allowBioAuth;
}
