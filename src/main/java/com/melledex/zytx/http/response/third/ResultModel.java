/*
 * A generic reply: an int result code, a message, and data kept as a Gson JsonElement for later
 * parsing into a model.
 */
package com.melledex.zytx.http.response.third;

import com.google.gson.JsonElement;

public class ResultModel {
    public int result;
    public String msg;
    public JsonElement data;
}
