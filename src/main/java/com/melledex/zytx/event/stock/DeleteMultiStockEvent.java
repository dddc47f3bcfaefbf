/*
 * Holds a list of flag-and-code pairs to delete; the constructor creates an empty list, so entries
 * can be added straight away.
 */
package com.melledex.zytx.event.stock;

import java.util.ArrayList;

/**
 * @Description： 通知CustomStockLinearLayout从自选中删除
 **/
public class DeleteMultiStockEvent {

    public ArrayList<DeleteStock> codes;

    public static class DeleteStock {
        public String flag;
        public String code;
    }

    public DeleteMultiStockEvent() {
        codes = new ArrayList<>();
    }

}
