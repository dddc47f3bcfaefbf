/*
 * Builds label/value rows for an index snapshot from basic and the object returned by getIndex().
 * convertAHEqtyBaseView adds high, open, an up-count row, low, close and a down-count row.
 * convertViews then adds turnover, and adds a volume row only when volume is positive, so the list
 * gains 7 or 8 rows. The two count rows show "--" when getIndex() is null or when both counts
 * parse to 0. In every other case they show the stored count text.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotHKIndexModel extends BaseQuoteSnapShotModel {
    /**
     * Both values of i lead to the same six rows in the same order. The up and down rows test the
     * same condition, so they are either both "--" or both real counts.
     */
    private  void convertAHEqtyBaseView(ArrayList<QTViewModel> qtViewModels, int i){
        if (i == 1) {

            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));



            // A null getIndex() is handled here, so an index snapshot without count data still
            // yields a full set of six rows.
            if (getIndex() == null) {
                qtViewModels.add(new QTViewModel(R.string.up_qty, "--"));

            } else {
                // The row is blanked only when both counts parse to 0. If raiseCount parses to 0
                // but fallCount parses to 12, the up row still shows raiseCount's own text rather
                // than "--".
                if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
                    qtViewModels.add(new QTViewModel(R.string.up_qty, "--"));

                } else {
                    qtViewModels.add(new QTViewModel(R.string.up_qty, getIndex().raiseCount));

                }
            }
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));

            // The down-count row repeats the up-count test exactly. Changing the rule in one place
            // without the other lets the two rows disagree.
            if (getIndex() == null) {
                qtViewModels.add(new QTViewModel(R.string.down_qty, "--"));

            } else {
                if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
                    qtViewModels.add(new QTViewModel(R.string.down_qty, "--"));

                } else {
                    qtViewModels.add(new QTViewModel(R.string.down_qty, getIndex().fallCount));
                }
            }

        } else {
            qtViewModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
            qtViewModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));


            if (getIndex() == null) {
                qtViewModels.add(new QTViewModel(R.string.up_qty, "--"));

            } else {
                if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
                    qtViewModels.add(new QTViewModel(R.string.up_qty, "--"));

                } else {
                    qtViewModels.add(new QTViewModel(R.string.up_qty, getIndex().raiseCount));

                }
            }
            qtViewModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
            qtViewModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));

            if (getIndex() == null) {
                qtViewModels.add(new QTViewModel(R.string.down_qty, "--"));

            } else {
                if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
                    qtViewModels.add(new QTViewModel(R.string.down_qty, "--"));

                } else {
                    qtViewModels.add(new QTViewModel(R.string.down_qty, getIndex().fallCount));
                }
            }
        }
    }

    /**
     * Turnover follows the six base rows on either branch. The volume row, when present, is always
     * last.
     */
    public void convertViews(final ArrayList<QTViewModel> qtViewModels) {
        // A null basic leaves the list untouched, before any getBasic() or getIndex() call is
        // made.
        if (basic == null){
            return;
        }
        if (basic.qotSource == 1) {
            convertAHEqtyBaseView(qtViewModels, 1);
            qtViewModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        } else {
            convertAHEqtyBaseView(qtViewModels, 0);
            qtViewModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
        }
        // A volume of 0 or below produces no row at all, rather than a row showing zero. A volume
        // of 500 adds the row "500".
        if(getBasic().volume > 0){
            qtViewModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
        }
    }

}
