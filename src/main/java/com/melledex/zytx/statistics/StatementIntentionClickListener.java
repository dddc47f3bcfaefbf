/*
 * Handles clicks from the statement-consent dialog's views, choosing the action by the clicked
 * view's id. Three buttons close the dialog, and two of them also report a choice through the
 * helper reached via owner.owner. Two other views switch the same inflated view between a short
 * prompt page and the full consent text. The constructor must receive the dialog and the inflated
 * layout, because every branch finds its views inside that layout.
 */
package com.melledex.zytx.statistics;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

/**
 * Extends the single-click base, so only onSingleClick is overridden here; one instance serves all
 * five clickable views.
 */
class StatementIntentionClickListener extends OnClickListenerForSingle{

    final StatementIntentionDialog owner;;
    final Dialog dialog;
    final View view;

    StatementIntentionClickListener(StatementIntentionDialog owner, Dialog dialog, View view){
        this.owner = owner;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onSingleClick(View v) {
        if (v.getId() == R.id.btn_agree) {
            dialog.dismiss();
            // Closes the dialog before recording "AGREE" with the stored account number, the
            // current user ID and the activity.
            owner.owner.helper.statementIntentionCollect(owner.owner.accountNo, "AGREE", UserConfig.getUserID(AppContext.appContext), owner.owner.activity);
        }else if(v.getId() == R.id.btn_on_change){
            dialog.dismiss();
            owner.owner.helper.statementIntentionCollect(owner.owner.accountNo, "JUST_NOW", UserConfig.getUserID(AppContext.appContext), owner.owner.activity);
        }else if(v.getId() == R.id.btn_next_time){
            // Closes without calling the helper, so nothing is recorded for this choice.
            dialog.dismiss();
        }else if(v.getId() == R.id.statement_intention_lab2){
            // Hides the prompt and its layout, then shows the scrollable full text and the back
            // button.
            view.findViewById(R.id.statement_intention_lab1).setVisibility(View.GONE);
            view.findViewById(R.id.statement_intention_lab2_layout).setVisibility(View.GONE);
            view.findViewById(R.id.statement_intention_lab3_scrollview).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_goback).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.title_view)).setText(R.string.text_statement_intention_title2);
        }else if(v.getId() == R.id.btn_goback){
            view.findViewById(R.id.statement_intention_lab1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.statement_intention_lab2_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.statement_intention_lab3_scrollview).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the back button's space in the layout while it is
            // hidden.
            view.findViewById(R.id.btn_goback).setVisibility(View.INVISIBLE);
            ((TextView)view.findViewById(R.id.title_view)).setText(R.string.text_statement_intention_title1);
        }

    }
}
