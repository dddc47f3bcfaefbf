/*
 * Callbacks reporting registration outcome and passing back user configuration as JSON.
 */
package com.melledex.zytx.module.user.account.ui;

import com.google.gson.JsonElement;

public interface IRegisterCodeView {
    void registerSuccess();
    void registerFail();

    void parseUserConfig(JsonElement userConfig);
}
