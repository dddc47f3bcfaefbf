/*
 * Handles the quote snapshot response for the stock detail page. It parses the result into a
 * snapshot model chosen by market (SZ or SH, HK, US or pink) and by the type string from
 * result.basic.type, and rebuilds the activity's views list through that model's convertViews. It
 * then copies basic fields into the activity, posts a USF10Event, fills the overview fragment's
 * arguments and posts Runnables to the activity's handler for the UI work. The fail, server-error
 * and completed success paths all end with requestTotalViewSubscribe. The three early returns on a
 * null model skip it.
 */
package com.melledex.zytx.module.stock;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.WarrantEnum;
import com.melledex.zytx.event.stock.USF10Event;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.stock.fragment.portrait.NewHSTradeInfoFragment;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.module.stock.model.QuoteBaseSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKCattleBearModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKEquityCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKInsideCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKWarrantBuyModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSStockModel;
import com.melledex.zytx.module.stock.model.TradeInfoFinanceRateModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.StockCodeUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

class HSStockInfoPortraitForWebActivity$11 extends HttpResponseHandler {
    /**
     * The activity whose fields and static accessors this handler reads and writes; every UI step
     * is posted through its handler rather than run inline.
     */
    final /* synthetic */ HSStockInfoPortraitForWebActivity this$0;
    final /* synthetic */ long val$requestHttpStartTime;

    HSStockInfoPortraitForWebActivity$11(HSStockInfoPortraitForWebActivity activity, long requestHttpStartTime) {
        this.this$0 = activity;
        this.val$requestHttpStartTime = requestHttpStartTime;
    }

    @Override
    public void onResponseFail(int failCode, String responseDesc, JsonElement data) {
        // The failure payload goes to a Runnable on the activity's handler, and the live
        // subscription is still requested so the page keeps updating after a failed snapshot.
        HSStockInfoPortraitForWebActivity.getHandler(this.this$0).post(new HSStockInfoPortraitForWebActivity$11$4(this, data));
        HSStockInfoPortraitForWebActivity.requestTotalViewSubscribe(this.this$0);
    }

    @Override
    public void onResponseSuccess(String requestInterface, JsonElement data) {
        // When the activity is finishing nothing runs, not even the subscription or pageview
        // statistics at the end.
        if (!this.this$0.isFinishing()) {
            // The payload must be a JSON object with a boolean "success"; when it is false no
            // model is parsed, but the subscription and pageview calls at the end still run.
            JsonObject jsonObject = data.getAsJsonObject();
            JsonObject subJsonObject;
            FrameLayout baseInfoView;
            Bundle bundle;
            if (jsonObject.get("success").getAsBoolean()) {
                float oldIopvValue = 0.0f;
                try {
                    if (this.this$0.views.size() > 0) {
                        oldIopvValue = FloatParseUtil.parseFloat(((QTViewModel) this.this$0.views.get(this.this$0.views.size() - 1)).value);
                    }
                } catch (Exception e) {
                }
                // The list is rebuilt by convertViews below; if a market branch returns early or
                // none matches, it stays empty.
                this.this$0.views.clear();
                subJsonObject = jsonObject.getAsJsonObject("result");
                // Concatenating a JsonElement gives its JSON text, so a numeric type 3 becomes "3"
                // and a missing type becomes "null"; the comparisons below match only on that
                // text.
                HSStockInfoPortraitForWebActivity.setHSStockType(this.this$0, "" + subJsonObject.getAsJsonObject("basic").get("type"));
                TradeInfoFinanceRateModel marginModel;
                // A-share branch, taken when the market code equals the SZ or SH type ignoring
                // case.
                if (StockEnum.SZ.type.equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0)) || StockEnum.SH.type.equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0))) {
                    try {
                        // getAsInt throws when isHST is missing or not a number, which skips the ETF check
                        subJsonObject.getAsJsonObject("basic").get("isHST").getAsInt();
                        // This handler only ever sets isHSETF to true; a non-numeric type string
                        // makes parseInt throw, which is swallowed and leaves the flag as it was.
                        if (StockCodeUtil.isHSETF(Integer.parseInt(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0)))) {
                            this.this$0.isHSETF = true;
                        }
                    } catch (Exception e2) {
                    }
                    // A null model ends the whole callback here, so no views, events or
                    // subscription follow.
                    this.this$0.quoteSnapShotModel = HSStockInfoPortraitForWebActivity.parseHSModelOf(this.this$0, subJsonObject, HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0));
                    if (this.this$0.quoteSnapShotModel == null) {
                        return;
                    }
                    try {
                        // Type "3" and any unlisted type both use the A-share stock model, "6" the
                        // index model and "4" the fund model; a cast that does not match the
                        // parsed model throws and drops into the fallback below.
                        if ("3".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotAHStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else if ("6".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotAHIndexModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else if ("4".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotAHFundModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else {
                            ((QuoteSnapShotAHStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        }
                    } catch (Exception e3) {
                        try {
                            // Fallback conversion through the base model when the typed conversion
                            // failed.
                            this.this$0.quoteSnapShotModel.baseConvertViews(this.this$0.views);
                        } catch (Exception e1) {
                            // If the fallback also fails, the views list may be partial or empty,
                            // and processing still continues with the shared steps below.
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Hong Kong branch; unlike the A-share branch, its stock, index, fund and
                    // default conversions are not wrapped in a try.
                    if (StockEnum.HK.type.equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0))) {
                        // Same null rule as the A-share branch: no model stops the callback
                        // without subscribing.
                        this.this$0.quoteSnapShotModel = HSStockInfoPortraitForWebActivity.parseHKModelOf(this.this$0, subJsonObject, HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0));
                        if (this.this$0.quoteSnapShotModel == null) {
                            return;
                        }
                        // Type "3" maps to the HK stock model, "6" to index, "4" to fund, "5" to
                        // the warrant handling below, and any other type to the base HK model.
                        if ("3".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotHKStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else if ("6".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotHKIndexModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else if ("4".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                            ((QuoteSnapShotHKFundModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                        } else {
                            // Type "5" re-parses the model from the "warrant" sub-object; any
                            // exception inside, such as a missing warrantType or a failed cast,
                            // falls back to converting the current model as the base HK model.
                            if ("5".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                                try {
                                    // When "warrant" is absent, getAsJsonObject returns null, so
                                    // no views are built and the model from parseHKModelOf is
                                    // kept.
                                    if (subJsonObject.getAsJsonObject("warrant") != null) {
                                        JsonObject warrantJsonObject = subJsonObject.getAsJsonObject("warrant");
                                        // warrantType is compared as a long against the
                                        // WarrantEnum codes below.
                                        long warrantType2 = warrantJsonObject.get("warrantType").getAsLong();
                                        this.this$0.quoteSnapShotModel = HSStockInfoPortraitForWebActivity.parseHKWarrantModelOf(this.this$0, subJsonObject, warrantType2);
                                        // Bear or Bull uses the cattle-bear model, Buy or Sell the
                                        // warrant-buy model, InLine the inside-certificate model,
                                        // and every other code, Call and Spac included, the
                                        // equity-certificate model.
                                        if (!(WarrantEnum.WarrantType_Bear.code == warrantType2 || WarrantEnum.WarrantType_Bull.code == warrantType2)) {
                                            if (!(WarrantEnum.WarrantType_Buy.code == warrantType2 || WarrantEnum.WarrantType_Sell.code == warrantType2)) {
                                                if (WarrantEnum.WarrantType_InLine.code == warrantType2) {
                                                    ((QuoteSnapShotHKInsideCertificateModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                                } else if (WarrantEnum.WarrantType_Call.code == warrantType2 || WarrantEnum.WarrantType_Spac.code == warrantType2) {
                                                    ((QuoteSnapShotHKEquityCertificateModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                                } else {
                                                    ((QuoteSnapShotHKEquityCertificateModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                                }
                                            } else {
                                                ((QuoteSnapShotHKWarrantBuyModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                            }
                                        } else {
                                            ((QuoteSnapShotHKCattleBearModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                        }
                                    }
                                } catch (Exception e4) {
                                    ((QuoteBaseSnapShotHKStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                                }
                            } else {
                                ((QuoteBaseSnapShotHKStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                            }
                        }
                    } else {
                        // US or pink branch, decided from both market code and stock type; if no
                        // market matches, quoteSnapShotModel is not reassigned here and views stay
                        // empty.
                        if (StockEnum.isUSStockOrPink(HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0), HSStockInfoPortraitForWebActivity.getStockTypeOf(this.this$0))) {
                            // Null model stops the callback, as in the other markets.
                            this.this$0.quoteSnapShotModel = HSStockInfoPortraitForWebActivity.parseUSModelOf(this.this$0, subJsonObject, HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0));
                            if (this.this$0.quoteSnapShotModel == null) {
                                return;
                            }

                            // For pink stocks with equity data, the two share counts are stored as
                            // boxed Longs in the web socket callback's pinkExtraDataMap under
                            // "outstandingShares" and "issuedShares".
                            if (HSStockInfoPortraitForWebActivity.isPinkStock(this.this$0) && this.this$0.quoteSnapShotModel.getEquity() != null) {
                                long outstandingShares = this.this$0.quoteSnapShotModel.getEquity().outstandingShares;
                                long issuedShares = this.this$0.quoteSnapShotModel.getEquity().issuedShares;
                                HashMap hashMap = HSStockInfoPortraitForWebActivity.getWebSocketStockInfoDataCallback(this.this$0).pinkExtraDataMap;
                                Long valueOf = Long.valueOf(outstandingShares);
                                hashMap.put("outstandingShares", valueOf);
                                HashMap hashMap2 = HSStockInfoPortraitForWebActivity.getWebSocketStockInfoDataCallback(this.this$0).pinkExtraDataMap;
                                valueOf = Long.valueOf(issuedShares);
                                hashMap2.put("issuedShares", valueOf);
                                // Debug log of the two share counts.
                                LogTool.debug("PinkStock", "流通股本 outstandingShares = " + outstandingShares + ", 总股本 issuedShares = " + issuedShares);
                            }

                            // The security status drives the static NewIndexFragment.isUSTime
                            // flag, which is shared beyond this screen.
                            int secStatus = this.this$0.quoteSnapShotModel.basic.secStatus;
                            if (secStatus != QuoteTradeStateEnum.QotTradeState_TRADING.code
                                    && secStatus != QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code) {
                                // Any status other than trading or fixed-price trading clears the
                                // flag.
                                NewIndexFragment.isUSTime = false;
                            } else {
                                // An UpdateStockInfoEvent is posted only on a false-to-true
                                // change, so repeated trading responses post one event until a
                                // non-trading status clears the flag again.
                                if (!NewIndexFragment.isUSTime) {
                                    NewIndexFragment.isUSTime = true;
                                    UpdateStockInfoEvent events = new UpdateStockInfoEvent();
                                    events.stockCode = HSStockInfoPortraitForWebActivity.getStockCodeOf(this.this$0);
                                    events.stockFlag = HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0);
                                    events.stockName = HSStockInfoPortraitForWebActivity.getStockNameOf(this.this$0);
                                    EventBus.getDefault().post(events);
                                }
                                NewIndexFragment.isUSTime = true;
                            }

                            // Types "3", "2" and any unlisted type use the US stock model; only
                            // "4" uses the US fund model.
                            if ("3".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                                ((QuoteSnapShotUSStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                            } else if ("2".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                                ((QuoteSnapShotUSStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                            } else if ("4".equalsIgnoreCase(HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0))) {
                                ((QuoteSnapShotUSFundModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                            } else {
                                ((QuoteSnapShotUSStockModel) this.this$0.quoteSnapShotModel).convertViews(this.this$0.views);
                            }
                        }
                    }
                }
                // Steps shared by all markets; they run only when some branch left a model in
                // place.
                if (this.this$0.quoteSnapShotModel != null) {
                    HSStockInfoPortraitForWebActivity.setStockNameValue(this.this$0, this.this$0.quoteSnapShotModel.basic.name);
                    // Reports the request with the current time and the elapsed milliseconds since
                    // the request started.
                    StatisticsHelper.getInstance().sensorsStatisticeStockRequest("", System.currentTimeMillis(), System.currentTimeMillis() - this.val$requestHttpStartTime, HSStockInfoPortraitForWebActivity.getStockCodeOf(this.this$0), HSStockInfoPortraitForWebActivity.getStockNameOf(this.this$0));
                    HSStockInfoPortraitForWebActivity.setSecondType(this.this$0, this.this$0.quoteSnapShotModel.basic.secondType);
                    HSStockInfoPortraitForWebActivity.setNetDataStockName(this.this$0, this.this$0.quoteSnapShotModel.basic.name);
                    // The trade state text is looked up from secStatus through
                    // QuoteTradeStateEnum.getMarketDesc.
                    HSStockInfoPortraitForWebActivity.setTradeState(this.this$0, QuoteTradeStateEnum.getMarketDesc(this.this$0.quoteSnapShotModel.basic.secStatus).stateDesc);
                    HSStockInfoPortraitForWebActivity.setLastClosePrice(this.this$0, this.this$0.quoteSnapShotModel.basic.lastClosePrice);
                    // qotSource and tradeSection are read once and reused for the event, the
                    // fragment setters, the bundle and the Runnables.
                    int qotSource = this.this$0.quoteSnapShotModel.basic.qotSource;
                    int tradeSection = this.this$0.quoteSnapShotModel.basic.tradeSection;
                    if (this.this$0.quoteSnapShotModel != null) {
                        USF10Event usf10Event = new USF10Event();
                        usf10Event.HSF10StockType = HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0);
                        usf10Event.lastClosePrice = this.this$0.quoteSnapShotModel.basic.lastClosePrice;

                        // Both type fields of the event carry the same type string.
                        usf10Event.mHSStockType = HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0);
                        if (this.this$0.quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code) {
                            usf10Event.isTradeTime = true;
                        } else {
                            usf10Event.isTradeTime = false;
                        }
                        // Sections 1 and 3 mark pre- or post-market time; every other value gives
                        // false.
                        if (tradeSection == 1 || tradeSection == 3) {
                            usf10Event.isPreOrPostTradeTime = true;
                        } else {
                            usf10Event.isPreOrPostTradeTime = false;
                        }
                        // The event goes to the default EventBus before applyBaseData updates the
                        // activity.
                        EventBus.getDefault().post(usf10Event);
                        HSStockInfoPortraitForWebActivity.applyBaseData(this.this$0, this.this$0.quoteSnapShotModel);
                        // Without an overview fragment, baseInfoView is null and the slow path
                        // below posts nothing.
                        if (HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0) != null) {
                            HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).setQotSource(qotSource);
                            HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).setSecStatus(this.this$0.quoteSnapShotModel.basic.secStatus);
                            HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).setTradeSection(tradeSection);
                            baseInfoView = HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).getBaseInfoLayout();
                        } else {
                            baseInfoView = null;
                        }
                        // The direct update needs the base info layout to exist, have children and
                        // carry a tag; otherwise a Runnable with qotSource and tradeSection is
                        // posted so the fragment can build it.
                        if (baseInfoView == null || baseInfoView.getChildCount() <= 0 || baseInfoView.getTag() == null) {
                            if (HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0) != null) {
                                HSStockInfoPortraitForWebActivity.getHandler(this.this$0).post(new HSStockInfoPortraitForWebActivity$11$2(this, qotSource, tradeSection));
                            }
                        } else {
                            // The layout's tag must be a NewHSTradeInfoFragment; any other tag
                            // makes the cast throw.
                            final NewHSTradeInfoFragment hsTradeInfoFragment = (NewHSTradeInfoFragment) baseInfoView.getTag();
                            // The overview fragment's existing arguments are reused, so keys from
                            // earlier responses stay unless overwritten, and the same bundle ends
                            // up on both fragments.
                            bundle = HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).getArguments();
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            // When views is empty, "qt" keeps whatever the reused bundle already
                            // held.
                            if (this.this$0.views != null && !this.this$0.views.isEmpty()) {
                                bundle.putSerializable("qt", this.this$0.views);
                            }
                            bundle.putString("curPrice", HSStockInfoPortraitForWebActivity.getCurPriceOf(this.this$0));
                            // Market code and stock code are joined with no separator, so market M
                            // and code 123 give "M123".
                            bundle.putString("stockCode", HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0) + HSStockInfoPortraitForWebActivity.getStockCodeOf(this.this$0));
                            bundle.putInt("qotSource", qotSource);
                            bundle.putInt("tradeSection", tradeSection);
                            // The pre/after-market cache is cleared outside sections 1 and 3, and
                            // inside them only when its section differs; e.g. cached 1 and now 3
                            // clears it, cached 3 and now 3 keeps it.
                            if (tradeSection == 1 || tradeSection == 3) {
                                if (!(HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(this.this$0) == null || HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(this.this$0).tradeSection == tradeSection)) {
                                    HSStockInfoPortraitForWebActivity.setPreAfterMarketCache(this.this$0, null);
                                }
                            } else {
                                HSStockInfoPortraitForWebActivity.setPreAfterMarketCache(this.this$0, null);
                            }
                            // The cache may be null here and is stored as such.
                            bundle.putSerializable("preAfterMarketData", HSStockInfoPortraitForWebActivity.getCacheS2CPreAfterMarketModel(this.this$0));
                            bundle.putString("lastClosePrice", HSStockInfoPortraitForWebActivity.getLastClosePriceOf(this.this$0));
                            bundle.putString("jyStockType", HSStockInfoPortraitForWebActivity.getHSStockType(this.this$0));
                            bundle.putBoolean("isContainWarrant", this.this$0.quoteSnapShotModel.basic.isContainWarrant);
                            if (hsTradeInfoFragment != null) {
                                hsTradeInfoFragment.setArguments(bundle);
                            }
                            HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).setArguments(bundle);
                            // Margin data is built only when enableMargin is set, using
                            // mortgageRatio as the margin percent and the activity's current
                            // price, name, code, change and change rate.
                            if (this.this$0.quoteSnapShotModel.basic.enableMargin) {
                                marginModel = new TradeInfoFinanceRateModel();
                                marginModel.marginPercent = this.this$0.quoteSnapShotModel.basic.mortgageRatio;
                                marginModel.marketCode = HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0);
                                // The market type comes from the StockEnum entry found by
                                // getSortByType for the market code.
                                marginModel.marketType = StockEnum.getSortByType(HSStockInfoPortraitForWebActivity.getMarketCodeOf(this.this$0)).stockFlag;
                                marginModel.newPrice = HSStockInfoPortraitForWebActivity.getCurPriceOf(this.this$0);
                                marginModel.productName = HSStockInfoPortraitForWebActivity.getStockNameOf(this.this$0);
                                marginModel.productNo = HSStockInfoPortraitForWebActivity.getStockCodeOf(this.this$0);
                                marginModel.zdf = HSStockInfoPortraitForWebActivity.getChangeRateOf(this.this$0);
                                marginModel.zd = HSStockInfoPortraitForWebActivity.getChangeOf(this.this$0);
                                HSStockInfoPortraitForWebActivity.getOverviewWebFragment(this.this$0).setFinanceRateData(marginModel);
                                // The same margin percent is also applied to the activity.
                                HSStockInfoPortraitForWebActivity.applyMortgageRatio(this.this$0, marginModel.marginPercent);
                            }
                            // A final copy of the old value so the posted Runnable can carry it.
                            final float f = oldIopvValue;
                            // The UI refresh with the old value, trade fragment and bundle runs
                            // later on the activity's handler, after this callback returns.
                            HSStockInfoPortraitForWebActivity.getHandler(this.this$0).post(new HSStockInfoPortraitForWebActivity$11$1(this, f, hsTradeInfoFragment, bundle));
                        }
                    }
                    // Posted whenever a model exists, whichever path the base info update took.
                    HSStockInfoPortraitForWebActivity.getHandler(this.this$0).post(new HSStockInfoPortraitForWebActivity$11$3(this));
                }
            }
            // Runs after every success response that reached here, including "success" false, but
            // not after the early returns.
            HSStockInfoPortraitForWebActivity.requestTotalViewSubscribe(this.this$0);
            // Pageview statistics for the stock detail page, sent on the same paths as the
            // subscription.
            HSStockInfoPortraitForWebActivity.triggerPageviewTockdetailsSensorData(this.this$0);
        }
    }

    @Override
    public void onServerError(int statusCode, String responseString) {
        // The server error text goes to a Runnable on the activity's handler, and the subscription
        // is still requested.
        HSStockInfoPortraitForWebActivity.getHandler(this.this$0).post(new HSStockInfoPortraitForWebActivity$11$5(this, responseString));
        HSStockInfoPortraitForWebActivity.requestTotalViewSubscribe(this.this$0);
    }
}
