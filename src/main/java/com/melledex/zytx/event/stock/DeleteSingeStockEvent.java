/*
 * Names one stock to delete by its flag and code.
 */
package com.melledex.zytx.event.stock;

/**
 * @Description： 通知CustomStockLinearLayout从自选中删除
 **/
public class DeleteSingeStockEvent {

    public String flag;
    public String code;

}
