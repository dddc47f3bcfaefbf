/*
 * When run, builds and shows a consent dialog that cannot be cancelled, from the owner's activity.
 * It then gives a single click listener to the five interactive views and fills the full-text view
 * with one of two HTML consent texts. The text depends on the app's language setting and, for
 * setting 0, on the system locale. The dialog and listener keep this object as their owner, and
 * through its owner field they reach the helper, account number and activity that record the
 * user's choice. Because run inflates and changes views, it must run on the UI thread.
 */
package com.melledex.zytx.statistics;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.widget.AlertDialogBuilder;

class StatementIntentionDialog implements Runnable{

    /**
     * Opens a paragraph tag that is not closed here; run always appends one of the two texts
     * below, and both end with the closing tag.
     */
    private String content1 = "<p>I/We , hereby consent to Sample Brokerage Co. (SBC) providing all notices, statements, trade confirmations and other communications (the “Communications”) to me/us through Access Service and I/We hereby request, instruct and authorize SBC to transmit, release and send all Communications to me/us through online access service. I/We understand and accept the following arrangements ";
    /**
     * Simplified Chinese counterpart of the English opening; it closes the paragraph begun in
     * content1.
     */
    private String content2SimpleChinese = "本人/吾等，谨此同意示例经纪行（示例经纪）通过电子取览服务寄发成交单据及其它通讯（该等通讯）。本人/吾等明白及接受以下安排 ：</p>";
    /**
     * Traditional Chinese counterpart of the line above, used with content3Trad.
     */
    private String content2Chinese = "本人/吾等，謹此同意示例經紀行（示例經紀）通過電子取覽服務寄發成交單據及其它通訊（該等通訊）。本人/吾等明白及接受以下安排 ：</p>";

    /**
     * Numbered consent items, each English sentence followed by its simplified Chinese one,
     * separated by br tags that Html.fromHtml turns into line breaks; it ends with a closing
     * acknowledgement paragraph.
     */
    private String content3simple = "1·I/We must have the appropriate hardware and software, internet access and a specific email address, mobile phone number or other electronic address designated by me/us for receiving email, SMS or other electronic notifications from SBC for using the Access Service" +
            "本人/吾等已配备适当的设备和软件、接达互联网，及提供和指定一个特定的电邮地址、流动电话号码或其他电子地址，以接收示例经纪发送的电邮、短讯或其他电子通知，方可使用取览服务；" +
            "<br>2·I/We acknowledge and accept that Internet, email, SMS and other electronic information services may be subject to certain IT risks and disruption, including but not limited to the risks as set out in the Account Agreement and other related documents and terms and agree and undertake to hold SBC harmless from and against all losses, damages, interests, costs, expenses, actions, demands, claims or proceedings of whatsoever nature which I/We may incur, suffer and/or sustain as a result of SBC's provision of Communications via the Access Service " +
            "本人/吾等明白且接受互联网、电邮、短讯及其他电子资讯服务可能涉及某些资讯科技风险及出现中断，包括但\uf967限于载于帐户协议及其他相关文件及条款中所\uf99c的风险，并同意及承\uf95d免除示例经纪因示例经纪通过取览服务提供该等通讯而\uf9a8本人／吾等产生、蒙受及/或承受的一\ufa00亏损、损失、\uf9dd息、费用、开支、法\uf9d8诉讼、付款、\uf96a偿等等的责任；" +
            "<br>3·Revocation of consent to the Access Service will be subject to the giving of such advance notice by me/us through such methods as specified by SBC " +
            "本人/吾等如撤销对取览服务的同意，将透过示例经纪所指明的方法给予事先通知；" +
            "<br>4·I/We acknowledge and agree to pay a reasonable charge for" +
            "本人/吾等知悉及同意在以下情况或须缴付费用：" +
            "<br>·obtaining a copy of any trade document that is no longer available for access and download through SBC\u2019s electronic trading platform\u3000" +
            "取得不可再透过示例经纪电子交易平台取览及下载的任何交易文件的副本; or 或" +
            "<br>·requesting SBC to provide trade documents to me/us, in addition to the request for the Access Service, by other means\u3000" +
            "除了要求使用取览服务外，还要求示例经纪以其他方式向本人/吾等提供交易文件；" +
            "<br>5·In order to avoid missing notifications, I/we undertake to inform SBC as soon as practicable upon a change in the designated email address, mobile phone number or other electronic address\u3000" +
            "本人/吾等如更改指定的电邮地址、流动电话号码或其他电子地址，需在切实可行的范围内尽快告知示例经纪，以避免未能收取通知；" +
            "<br>6·If SBC got two successive messages in relation to failure of sending the notification and/or statement to my/our designated email address electronically, SBC has the right to send the statement to me/us via physical mail instead\u3000" +
            "假\uf974示例经纪寄发通知及/或电子帐单至本人/吾等指定电子邮箱后\uf99a续\uf978次收到错误之通讯，示例经纪可选择以邮寄形式取代电子通讯；" +
            "<br>7·In the event of any difference in interpretation or meaning between the English and Chinese version of this Consent, I/We agree that the English version shall prevail\u3000" +
            "如本同意书中、英文本之解释或意思有\uf967相同，本人/吾等同意以英文本为准。" +
            "<p>I/we acknowledge and agree to, the content of this consent 本人/吾等声明本人／吾等完全明白同意书之内容。</p>";

    /**
     * Traditional Chinese version of the item list, with the same numbering and the same br and
     * paragraph markup as content3simple.
     */
    private String content3Trad = "1·I/We must have the appropriate hardware and software, internet access and a specific email address, mobile phone number or other electronic address designated by me/us for receiving email, SMS or other electronic notifications from SBC for using the Access Service" +
            "本人/吾等已配備適當的設備和軟件、接達互聯網，及提供和指定一個特定的電郵地址、流動電話號碼或其他電子地址，以接收示例經紀發送的電郵、短訊或其他電子通知，方可使用取覽服務；" +
            "<br>2·I/We acknowledge and accept that Internet, email, SMS and other electronic information services may be subject to certain IT risks and disruption, including but not limited to the risks as set out in the Account Agreement and other related documents and terms and agree and undertake to hold SBC harmless from and against all losses, damages, interests, costs, expenses, actions, demands, claims or proceedings of whatsoever nature which I/We may incur, suffer and/or sustain as a result of SBC’s provision of Communications via the Access Service " +
            "本人/吾等明白且接受互聯網、電郵、短訊及其他電子資訊服務可能涉及某些資訊科技風險及出現中斷，包括但\uf967限於載于帳戶協議及其他相關文件及條款中所\uf99c的風險，並同意及承\uf95d免除示例經紀因示例經紀通過取覽服務提供該等通訊而\uf9a8本人／吾等產生、蒙受及/或承受的一\ufa00虧損、損失、\uf9dd息、費用、開支、法\uf9d8訴訟、付款、\uf96a償等等的責任；" +
            "<br>3·Revocation of consent to the Access Service will be subject to the giving of such advance notice by me/us through such methods as specified by SBC " +
            "本人/吾等如撤銷對取覽服務的同意，將透過示例經紀所指明的方法給予事先通知；" +
            "<br>4·I/We acknowledge and agree to pay a reasonable charge for" +
            "本人/吾等知悉及同意在以下情況或須繳付費用：" +
            "<br>·obtaining a copy of any trade document that is no longer available for access and download through SBC\u2019s electronic trading platform\u3000" +
            "取得不可再透過示例經紀電子交易平台取覽及下載的任何交易文件的副本; or 或" +
            "<br>·requesting SBC to provide trade documents to me/us, in addition to the request for the Access Service, by other means\u3000" +
            "除了要求使用取覽服務外，還要求示例經紀以其他方式向本人/吾等提供交易文件；" +
            "<br>5·In order to avoid missing notifications, I/we undertake to inform SBC as soon as practicable upon a change in the designated email address, mobile phone number or other electronic address\u3000" +
            "本人/吾等如更改指定的電郵地址、流動電話號碼或其他電子地址，需在切實可行的範圍內盡快告知示例經紀，以避免未能收取通知；" +
            "<br>6·If SBC got two successive messages in relation to failure of sending the notification and/or statement to my/our designated email address electronically, SBC has the right to send the statement to me/us via physical mail instead\u3000" +
            "假\uf974示例經紀寄發通知及/或電子帳單至本人/吾等指定電子郵箱後\uf99a續\uf978次收到錯誤之通訊，示例經紀可選擇以郵寄形式取代電子通訊；" +
            "<br>7·In the event of any difference in interpretation or meaning between the English and Chinese version of this Consent, I/We agree that the English version shall prevail\u3000" +
            "如本同意書中、英文本之解釋或意思有\uf967相同，本人/吾等同意以英文本為准。" +
            "<p>I/we acknowledge and agree to, the content of this consent 本人/吾等聲明本人／吾等完全明白同意書之內容。</p>";;

    /**
     * Supplies the activity for inflating and building the dialog; the listener also reads this
     * owner's helper and accountNo.
     */
    final StatisticsHelper.StatementIntentionCheckHandler owner;

    /**
     * Stores the owner and does nothing else; nothing is inflated until run is called.
     */
    StatementIntentionDialog(StatisticsHelper.StatementIntentionCheckHandler owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Inflates with a null parent, so the layout is not attached to anything until it is
        // handed to the dialog builder.
        View view = LayoutInflater.from(owner.activity)
                .inflate(R.layout.layout_statement_intention_dialog, null);
        Dialog dialog = AlertDialogBuilder.buildAlertDialog(owner.activity, view);
        // Without cancelling, the back key and outside touches do not close the dialog, so the
        // dismissing buttons are the only way out.
        dialog.setCancelable(false);
        dialog.show();

        // The listener holds this object, the dialog and the view, and works out what to do from
        // the clicked view's id.
        StatementIntentionClickListener listener = new StatementIntentionClickListener(this, dialog, view);

        view.findViewById(R.id.btn_agree).setOnClickListener(listener);
        view.findViewById(R.id.btn_on_change).setOnClickListener(listener);
        view.findViewById(R.id.btn_next_time).setOnClickListener(listener);
        view.findViewById(R.id.statement_intention_lab2).setOnClickListener(listener);
        view.findViewById(R.id.btn_goback).setOnClickListener(listener);

        // Any value that does not match the condition below, for example setting 0 on a non-Hant
        // locale, gets the simplified text.
        int langueSetting = AppConfig.getLanguageSetting(owner.activity);
        // Traditional text for the HK setting, or for setting 0 when the system locale is Hant
        if(langueSetting ==  LanguageEnum.HK.index ||
                (langueSetting == 0 && LanguageCondition.isHant()) ){
            ((TextView)view.findViewById(R.id.statement_intention_lab3)).setText(Html.fromHtml(content1+content2Chinese+content3Trad));
        }else{
            ((TextView)view.findViewById(R.id.statement_intention_lab3)).setText(Html.fromHtml(content1+content2SimpleChinese+content3simple));
        }
    }
}
