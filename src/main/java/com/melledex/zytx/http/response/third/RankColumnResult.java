package com.melledex.zytx.http.response.third;

/**
 * sort and asc are ints and default to 0 when unset.
 */
public class RankColumnResult {
    public String code;//栏目值
    public String name;//栏目名
    public int sort;//序号
    public int asc;//排序标志

}
