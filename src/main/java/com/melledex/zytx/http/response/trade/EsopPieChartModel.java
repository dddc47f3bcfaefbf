package com.melledex.zytx.http.response.trade;

/**
 * Share counts per ESOP state, held as ints; grantType tells RSU grants from ESO grants.
 */
public class EsopPieChartModel {
    public int     GrantTotal;//总授出
    public int     AdrNum;     //adr待提取
    public int     VestingNum;   //已归属
    public int     ExerciseUnComplete;   //可行权
    public int     ReleaseNum;   //已行权并释放证券（行权）（包括通过行权释放的股票并在转让期内或者出售）
    public int     ExerciseComplete;   //已行权的
    public int     UnVestingNum;   //未归属
    public int     UnReleaseNum;  //  未行权并释放证券
    public String  grantType;     //RSU(Restricted stock unit)责任股和ESO(Employee stock option)员工认股期权
}
