package com.melledex.zytx.config;

public class BuildConfig {
    public static final String Build_Version = "";

}
