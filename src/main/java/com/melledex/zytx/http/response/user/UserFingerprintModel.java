/*
 * A serializable record that ties a device and login account to fingerprint, biometric and group
 * ids.
 */
package com.melledex.zytx.http.response.user;

import java.io.Serializable;

public class UserFingerprintModel implements Serializable {
    /**
     * A fixed version id keeps earlier serialized copies readable.
     */
    private static final long serialVersionUID = 1L;
    public String mDeviceId;//设备id
    public String mName;//用户登录的账号
    public String mFingerId;//指纹id
    public String mBiometricId;//生物识别id
    public String mGroupId;//设备信任标记id，判断本地消息是否过期
}
