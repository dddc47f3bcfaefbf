/*
 * Orders account overview tabs by their code. One helper finds a tab's index. The other reorders a
 * tab list in place: tabs named in a saved read order come first, in that order, and the remaining
 * tabs follow in their original order.
 */
package com.melledex.zytx.utils;

import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;

import java.util.ArrayList;
import java.util.List;

public class AccountTabGetRealPosition {
    /**
     * Codes match ignoring case, and a null code throws. When nothing matches, 0 is returned,
     * which cannot be told apart from a match at the first tab: with tabs [A, B, C], "b" gives 1
     * and "z" gives 0.
     */
    public static int getRealLocation(String code, ArrayList<AccountOverviewTabModel> objectList) {
        for (int i = 0; i < objectList.size(); i++) {
            if (code.equalsIgnoreCase(objectList.get(i).code))
                return i;
        }
        return 0;
    }

    /**
     * 将数据按照阅读顺序重新排列
     */
    public static void sortAccountOverviewTabList(List<String> readOrderList, ArrayList<AccountOverviewTabModel> list) {
        if (readOrderList == null || list == null) {
            return;
        }
        ArrayList<AccountOverviewTabModel> orderList = new ArrayList<>();
        ArrayList<AccountOverviewTabModel> moreList = new ArrayList<>();
        // Walks the read order, so codes absent from the list are skipped and a repeated code adds
        // the same tab twice.
        for (int i = 0; i < readOrderList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (readOrderList.get(i).equals(list.get(j).code)) {
                    orderList.add(list.get(j));
                    break;
                }
            }
        }
        boolean more;
        // Example: list [A, B, C, D] with read order [C, X, A] gives orderList [C, A] and moreList
        // [B, D], so the result is [C, A, B, D].
        for (int i = 0; i < list.size(); i++) {
            more = true;
            for (int j = 0; j < readOrderList.size(); j++) {
                if (list.get(i).code.equals(readOrderList.get(j))) {
                    more = false;
                    break;
                }
            }
            if (more) {
                moreList.add(list.get(i));
            }
        }
        // Rebuilt in place so callers holding this list see the new order.
        list.clear();
        list.addAll(orderList);
        if (!moreList.isEmpty()) {
            list.addAll(moreList);
        }
    }
}
