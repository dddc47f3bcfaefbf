/*
 * Builds JSON bodies for the custom group endpoints and posts them through ServerApiClient, one
 * method per endpoint, each with its own HttpResponseHandler that logs the outcome and reports to
 * an optional IJavaResponseHandler. Stocks are keyed as market plus code, and funds as
 * productId@isinCode@currency. Deletions that fail are queued under these keys in
 * CustomGroupManager, in two global lists and a per-group map. checkNotDeleteStockAndFund later
 * resends those queues and clears each one on success. getHoldStockList rebuilds local group -5
 * from held stocks and funds, fills in their names and posts a CustomGroupEditItemEvent.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton: its fields carry the repeat and change checks of getHoldStockList from
 * one call to the next, so every caller has to go through getInstance to share that state.
 */
public class CustomGroupPresenter {
	
	private static final String TAG = "CustomGroupPresenter";
	/**
	 * volatile so that a thread which sees a non-null instance in the unlocked first check of
	 * getInstance also sees it fully constructed.
	 */
	private static volatile CustomGroupPresenter instance;
	/**
	 * MD5 of the last hold-list response that was processed. getHoldStockList skips the rebuild
	 * when a new response hashes the same. A failed trade account check sets it back to null, so
	 * the next response is always processed.
	 */
	public String lastHoldStockListMD5;
	/**
	 * Account ids of the last hold-list request in List.toString form, e.g. "[A1, A2]". Together
	 * with lastGetHoldStockListTime it suppresses a repeat for the same accounts within 2000 ms,
	 * and both are reset when the request fails.
	 */
	private String lastRequestAccount;
	/**
	 * One shared runnable for the retry pass, which always runs in the order stock queue, fund
	 * queue, then per-group queue. The first two methods catch their own exceptions, so a failure
	 * in either still lets the later steps run; an exception from the group pass lands in this
	 * catch.
	 */
	private Runnable checkNotDeleteStockAndFundRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				checkNeedDelStockList();
				checkNeedDelFundList();
				checkNeedDelGroupStockAndFundList();
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Milliseconds of the last hold-list request that passed the repeat check. At 0 the difference
	 * from the current time is far above 2000, so the repeat check cannot skip a call.
	 */
	private long lastGetHoldStockListTime = 0;

	private CustomGroupPresenter() {}
	
	/**
	 * Double-checked locking: the lock is taken only while instance is still null, and the second
	 * check inside it stops two racing threads from each creating an instance.
	 */
	public static CustomGroupPresenter getInstance() {
		if (instance == null) {
			synchronized (CustomGroupPresenter.class) {
				if (instance == null) {
					instance = new CustomGroupPresenter();
				}
			}
		}
		return instance;
	}

	/**
	 * 请求参数日志，隐藏令牌
	 */
	private static String paramsForLog(Map<String, Object> param) {
		// Masks a copy, so the caller's map, which is serialized separately for the request body,
		// keeps the real token and loginToken values; only the logged JSON shows the masked value.
		Map<String, Object> copy = new LinkedHashMap<>(param);
		// A key is replaced only when present, so a map without either key is logged unchanged.
		if (copy.containsKey("token")) {
			copy.put("token", "***");
		}
		if (copy.containsKey("loginToken")) {
			copy.put("loginToken", "***");
		}
		return new GsonBuilder().disableHtmlEscaping().create().toJson(copy);
	}
	
	/**
	 * 更新所有需要删除自选分组中的股票基金
	 */
	private void updateNeedDelGroupStockAndFund(String groupId, List<MultiStockOrFundModel> multiStockOrFundModels) {
		// Records, per group id, the keys of items whose in-group delete failed, so
		// checkNeedDelGroupStockAndFundList can resend them. The map belongs to
		// CustomGroupManager, so adding to the list here changes the manager's state directly. The
		// manager's update method runs only when something changed.
		Map<String, List<String>> map = CustomGroupManager.getInstance().getNeedDelGroupStockAndFundList();
		boolean needSync = false;
		List<String> list = null;
		// A present key with a null list and a missing key both get a fresh list. Either case
		// counts as a change even if no key is added afterwards.
		if (map.containsKey(groupId)) {
			list = map.get(groupId);
			if (list == null) {
				list = new ArrayList<>();
				map.put(groupId, list);
				needSync = true;
			}
		} else {
			list = new ArrayList<>();
			map.put(groupId, list);
			needSync = true;
		}
		String code, market;
		String productId, isinCode, currency;
		// Null models are skipped. Type 1 is a fund: productId P1, isinCode I1 and currency C1
		// give "P1@I1@C1". Any other type is a stock keyed as market plus code: market X and code
		// 123 give "X123". A key already in the list is not added again.
		for (int i = 0; i < multiStockOrFundModels.size(); i++) {
			MultiStockOrFundModel model = multiStockOrFundModels.get(i);
			if (model == null) {
				continue;
			}
			if (model.type == 1) {
				productId = model.productId;
				isinCode = model.isinCode;
				currency = model.currency;
				String uniqueStr = productId + "@" + isinCode + "@" + currency;
				if (list.contains(uniqueStr)) {
					continue;
				}
				list.add(uniqueStr);
			} else {
				market = model.market;
				code = model.code;
				String uniqueStr = market + code;
				if (list.contains(uniqueStr)) {
					continue;
				}
				list.add(uniqueStr);
			}
			needSync = true;
		}
		// A store happens only if a list was created or at least one new key went in, so repeated
		// failures of the same items cause no extra updates.
		if (needSync) {
			CustomGroupManager.getInstance().updateNeedDelGroupStockAndFund();
		}
	}

	/**
	 * 更新所有需要删除的股票基金列表
	 */
	private void updateNeedDelStockAndFundList(List<MultiStockOrFundModel> multiStockOrFundModels) {
		// Uses the same keying as updateNeedDelGroupStockAndFund, but stocks and funds go to two
		// global queues that checkNeedDelStockList and checkNeedDelFundList resend. Each queue is
		// updated through the manager only if it gained a key, and a key already queued is not
		// added twice.
		boolean needUpdateFund = false;
		boolean needUpdateStock = false;
		String code;
		String market;
		String productId;
		String isinCode;
		String currency;
		for (int j = 0; j < multiStockOrFundModels.size(); j++) {
			MultiStockOrFundModel model = multiStockOrFundModels.get(j);
			if (model == null) {
				continue;
			}
			if (model.type == 1) {
				productId = model.productId;
				isinCode = model.isinCode;
				currency = model.currency;
				String uniqueStr = productId + "@" + isinCode + "@" + currency;
				List<String> needDeleteFundList = CustomGroupManager.getInstance().getNeedDeleteFundList();
				if (!needDeleteFundList.contains(uniqueStr)) {
					needDeleteFundList.add(uniqueStr);
					needUpdateFund = true;
				}
			} else {
				market = model.market;
				code = model.code;
				String uniqueStr = market + code;
				List<String> needDeleteStockList = CustomGroupManager.getInstance().getNeedDeleteStockList();
				if (!needDeleteStockList.contains(uniqueStr)) {
					needDeleteStockList.add(uniqueStr);
					needUpdateStock = true;
				}
			}
		}
		if (needUpdateFund) {
			CustomGroupManager.getInstance().updateNeedDelFunds();
		}
		if (needUpdateStock) {
			CustomGroupManager.getInstance().updateNeedDelStocks();
		}
	}

	/**
	 * Creates a group and passes its new id, read as the string at result, to
	 * responseHandler.onResponseSuccess. With an empty userId nothing is sent and responseHandler
	 * is never called. A failure response, a server error, or a result that is missing or not a
	 * string all report onResponseFail(null, null) and set the sync status to false. Success
	 * leaves the status unchanged.
	 */
	public void addCustomGroup(String groupName,
                               String userId,
                               final IJavaResponseHandler responseHandler) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		// The same trace id is placed in the body and passed to doPostAbsoluteUrl, so the request
		// body and the client call carry one id.
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("groupName", groupName);
		param.put("operatorNo", userId);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "addOptionGroup, jsonParams = " + paramsForLog(param));

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "addOptionGroup, onResponseFail = " + info);
				UserConfig.putCustomGroupSyncStatus(false);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "addOptionGroup, onResponseSuccess = " + response);
				if (responseHandler != null) {
					try {
						// response must be an object whose result is a string; anything else
						// throws here and is reported as a failure.
						JsonObject jsonObject = response.getAsJsonObject();
						String id = jsonObject.get("result").getAsString();
						responseHandler.onResponseSuccess(id);
					} catch (Exception e) {
						responseHandler.onResponseFail(null, null);
						UserConfig.putCustomGroupSyncStatus(false);
					}
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "addOptionGroup, onServerError = " + info);
				UserConfig.putCustomGroupSyncStatus(false);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

		};

		handler.setUseSynchronousMode(true);
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_ADD_OPTION_GROUP, TAG, body, handler);
	}
	
	/**
	 * Adds stocks and funds to one group. Nothing is sent for an empty groupId, or when both lists
	 * are null or empty. Only success reaches responseHandler, with null. A failure response or a
	 * server error only sets the sync status to false and never calls responseHandler.
	 */
	public void addStockOrFundIntoCustomGroup(String groupId, List<MergeCustomGroupModel.GroupStockModel> groupStockModels,
			List<MergeCustomGroupModel.GroupFundModel> groupFundModels,
			String userId, final IJavaResponseHandler responseHandler) {
		
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		if ((groupStockModels == null || groupStockModels.isEmpty()) && (groupFundModels == null || groupFundModels.isEmpty())) {
			return;
		}
		
		// 重新添加的股票基金从待删除列表中移除
		try {
			// Without this step, a later checkNeedDelGroupStockAndFundList pass would resend the
			// delete for an item that has just been added back, removing it again. Keys are built
			// as in updateNeedDelGroupStockAndFund, and the manager is updated only when a key was
			// removed.
			boolean needSync = false;
			MergeCustomGroupModel.GroupStockModel groupStockModel;
			String code;
			String market;
			MergeCustomGroupModel.GroupFundModel groupFundModel;
			String productId;
			String isinCode;
			String currency;
			Map<String, List<String>> map = CustomGroupManager.getInstance().getNeedDelGroupStockAndFundList();
			if (!map.isEmpty()) {
				List<String> list = map.get(groupId);
				if (list != null && !list.isEmpty()) {
					if (groupStockModels != null && !groupStockModels.isEmpty()) {
						for (int i = 0; i < groupStockModels.size(); i++) {
							groupStockModel = groupStockModels.get(i);
							if (groupStockModel == null) {
								continue;
							}
							code = groupStockModel.code;
							market = groupStockModel.market;
							String uniqueStr = market + code;
							// List.remove(Object) drops only the first match.
							// updateNeedDelGroupStockAndFund never adds a key twice, so one
							// removal clears it.
							if (list.contains(uniqueStr)) {
								list.remove(uniqueStr);
								needSync = true;
							}
						}
					}
					
					if (groupFundModels != null && !groupFundModels.isEmpty()) {
						for (int i = 0; i < groupFundModels.size(); i++) {
							groupFundModel = groupFundModels.get(i);
							if (groupFundModel == null) {
								continue;
							}
							productId = groupFundModel.productId;
							isinCode = groupFundModel.isinCode;
							currency = groupFundModel.currency;						
							String uniqueStr = productId + "@" + isinCode + "@" + currency;
							if (list.contains(uniqueStr)) {
								list.remove(uniqueStr);
								needSync = true;
							}							
						}
					}
					if (needSync) {
						CustomGroupManager.getInstance().updateNeedDelGroupStockAndFund();
					}
				}
			}
		} catch (Exception e) {
		}
		
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("operatorNo", userId);
		param.put("groupId", groupId);
		// Null lists are still put in the map. Gson's default null handling leaves null map values
		// out, so the body then has no stockList or fundList key.
		param.put("stockList", groupStockModels);
		param.put("fundList", groupFundModels);

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		// The raw JSON is logged here because these params carry no token or loginToken key.
		LogTool.debug(TAG, "addStockOrFundIntoCustomGroup, jsonParams = " + jsonParams);

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "addStockOrFundIntoCustomGroup, onResponseFail = " + info);
				UserConfig.putCustomGroupSyncStatus(false);
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "addStockOrFundIntoCustomGroup, onResponseSuccess = " + response);
				if (responseHandler != null) {
					responseHandler.onResponseSuccess(null);
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "addStockOrFundIntoCustomGroup, onServerError = " + info);
				UserConfig.putCustomGroupSyncStatus(false);
			}

		};
		handler.setUseSynchronousMode(true);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_ADD_STOCK_FUND_INTO_CUSTOM_GROUP, TAG, body, handler);
	}
	
	/**
	 * Resends the global queue of failed fund deletions in one request. With no user id the queue
	 * is dropped and the manager is told. Only entries containing "@" are decoded, as productId,
	 * isinCode and currency in that order. An entry that splits into fewer than three parts, such
	 * as "P1@I1", throws; the outer catch swallows it, so nothing is sent that round. Success
	 * clears the queue, and failure leaves it for the next pass.
	 */
	public void checkNeedDelFundList() {
		try {
			List<String> needDeleteFundList = CustomGroupManager.getInstance().getNeedDeleteFundList();
			if (needDeleteFundList.isEmpty()) {
				return;
			}
			
			String operatorNo = UserConfig.getUserID(AppContext.appContext);
			if (TextUtils.isEmpty(operatorNo)) {
				needDeleteFundList.clear();
				CustomGroupManager.getInstance().updateNeedDelFunds();
				return;
			}
			
			List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>();
			MultiStockOrFundModel model;
			for (int i = 0; i < needDeleteFundList.size(); i++) {
				String str = needDeleteFundList.get(i);
				if (str == null) {
					continue;
				}
				if (str.contains("@")) {
					String[] strs = str.split("@");
					model = new MultiStockOrFundModel();
					model.type = 1;
					model.productId = strs[0];
					model.isinCode = strs[1];
					model.currency = strs[2];
					multiStockOrFundModels.add(model);
				}
			}
			if (multiStockOrFundModels.isEmpty()) {
				return;
			}
			Map<String, Object> param = new LinkedHashMap<>();
			String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
			param.put("traceLogId", traceLogId);

			param.put("operatorNo", operatorNo);
			param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
			// dtoList uses the same MultiStockOrFundModel shape that deleteMultiStockOrFund sends
			// to this endpoint, so a retry repeats the original request.
			param.put("dtoList", multiStockOrFundModels);

			String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
			LogTool.debug(TAG, "checkNeedDelStockList, jsonParams = " + paramsForLog(param));

			RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
			AHttpResponseHandler handler = new HttpResponseHandler() {
				@Override
				public void onResponseFail(int errorCode, String info, JsonElement response) {
					LogTool.debug(TAG, "checkNeedDelStockList, onResponseFail = " + info);
				}

				@Override
				public void onResponseSuccess(String info, JsonElement response) {
					LogTool.debug(TAG, "checkNeedDelStockList, onResponseSuccess = " + response);
					// The queue is fetched again and emptied completely, so a key added to it
					// after this request body was built is dropped as well.
					CustomGroupManager.getInstance().getNeedDeleteFundList().clear();
					CustomGroupManager.getInstance().updateNeedDelFunds();
				}

				@Override
				public void onServerError(int errorCode, String info) {
					LogTool.debug(TAG, "checkNeedDelStockList, onServerError = " + info);
				}

			};

			handler.setUseSynchronousMode(true);
			
			ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
					ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_STOCK_OR_FUND, TAG, body, handler);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Resends failed in-group deletions with one request per group that still has keys. This
	 * method has no try/catch of its own, so a malformed key throws out to the catch in
	 * checkNotDeleteStockAndFundRunnable and the remaining groups are not sent. With no user id
	 * the whole map is cleared. Each request carries only groupId and dtoList.
	 */
	public void checkNeedDelGroupStockAndFundList() {
		Map<String, List<String>> map = CustomGroupManager.getInstance().getNeedDelGroupStockAndFundList();
		if (map.isEmpty()) {
			return;
		}
		String operatorNo = UserConfig.getUserID(AppContext.appContext);
		if (TextUtils.isEmpty(operatorNo)) {
			map.clear();
			CustomGroupManager.getInstance().updateNeedDelGroupStockAndFund();
			return;
		}
		String code;
		String market;
		String productId;
		String isinCode;
		String currency;
		for (String groupId : map.keySet()) {
			List<String> list = map.get(groupId);
			if (list == null || list.isEmpty()) {
				continue;
			}
			List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>(); 
			MultiStockOrFundModel model;
			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext()) {
				String uniqueStr = iterator.next();
				if (TextUtils.isEmpty(uniqueStr)) {
					continue;
				}
				// A key containing "@" is a fund. Any other key is a stock whose market is its
				// first character and whose code is the rest: "X123" gives market X and code 123.
				// Stock keys therefore round-trip only for one-character markets.
				if (uniqueStr.contains("@")) {
					String[] strs = uniqueStr.split("@");
					code = null;
					market = null;
					productId = strs[0];
					isinCode = strs[1];
					currency = strs[2];
					model = new MultiStockOrFundModel();
					model.productId = productId;
					model.isinCode = isinCode;
					model.currency = currency;
					model.type = 1;
					multiStockOrFundModels.add(model);
				} else {
					market = uniqueStr.substring(0, 1);
					code = uniqueStr.substring(1, uniqueStr.length());
					productId = null;
					isinCode = null;
					currency = null;
					model = new MultiStockOrFundModel();
					model.market = market;
					model.code = code;
					model.type = 0;
					multiStockOrFundModels.add(model);
				}
			}
			if (multiStockOrFundModels.isEmpty()) {
				continue;
			}
			Map<String, Object> param = new LinkedHashMap<>();
			final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
			param.put("traceLogId", traceLogId);

			param.put("groupId", groupId);
			param.put("dtoList", multiStockOrFundModels);

			String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
			LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, jsonParams = " + jsonParams);

			RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
			AHttpResponseHandler handler = new HttpResponseHandler() {
				@Override
				public void onResponseFail(int errorCode, String info, JsonElement response) {
					LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onResponseFail = " + info);
				}

				@Override
				public void onResponseSuccess(String info, JsonElement response) {
					LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onResponseSuccess = " + response);
					// groupId is the loop variable captured by this handler, so success removes
					// exactly the group this request was sent for and leaves the others queued.
					CustomGroupManager.getInstance().getNeedDelGroupStockAndFundList().remove(groupId);
					CustomGroupManager.getInstance().updateNeedDelGroupStockAndFund();
				}

				@Override
				public void onServerError(int errorCode, String info) {
					LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onServerError = " + info);
				}

			};

			handler.setUseSynchronousMode(true);
			
			ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
					ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_STOCK_OR_FUND_CUSTOM_GROUP, TAG, body, handler);
		}
	}
	
	/**
	 * Resends the global queue of failed stock deletions to the same endpoint checkNeedDelFundList
	 * uses. Every non-null entry is decoded as a stock: first character as market, the rest as
	 * code. An empty entry makes substring throw; the outer catch swallows it and nothing is sent
	 * that round. With no user id the queue is cleared, success clears it fully, and failure keeps
	 * it for the next pass.
	 */
	public void checkNeedDelStockList() {
		// 如果有删除未成功的股票数据
		try {
			List<String> needDeleteStockList = CustomGroupManager.getInstance().getNeedDeleteStockList();
			if (needDeleteStockList.isEmpty()) {
				return;
			}
			
			String operatorNo = UserConfig.getUserID(AppContext.appContext);
			if (TextUtils.isEmpty(operatorNo)) {
				needDeleteStockList.clear();
				CustomGroupManager.getInstance().updateNeedDelStocks();
				return;
			}
			
			List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>();
			MultiStockOrFundModel model;
			for (int i = 0; i < needDeleteStockList.size(); i++) {
				String str = needDeleteStockList.get(i);
				if (str == null) {
					continue;
				}
				model = new MultiStockOrFundModel();
				model.type = 0;
				model.market = str.substring(0, 1);
				model.code = str.substring(1, str.length());
				multiStockOrFundModels.add(model);
			}
			if (multiStockOrFundModels.isEmpty()) {
				return;
			}
			Map<String, Object> param = new LinkedHashMap<>();
			String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
			param.put("traceLogId", traceLogId);

			param.put("operatorNo", operatorNo);
			param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
			param.put("dtoList", multiStockOrFundModels);

			String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
			LogTool.debug(TAG, "checkNeedDelStockList, jsonParams = " + paramsForLog(param));

			RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
			AHttpResponseHandler handler = new HttpResponseHandler() {
				@Override
				public void onResponseFail(int errorCode, String info, JsonElement response) {
					LogTool.debug(TAG, "checkNeedDelStockList, onResponseFail = " + info);
				}

				@Override
				public void onResponseSuccess(String info, JsonElement response) {
					LogTool.debug(TAG, "checkNeedDelStockList, onResponseSuccess = " + response);
					CustomGroupManager.getInstance().getNeedDeleteStockList().clear();
					CustomGroupManager.getInstance().updateNeedDelStocks();
				}

				@Override
				public void onServerError(int errorCode, String info) {
					LogTool.debug(TAG, "checkNeedDelStockList, onServerError = " + info);
				}

			};

			handler.setUseSynchronousMode(true);
			
			ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
					ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_STOCK_OR_FUND, TAG, body, handler);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reuses the single runnable field, so each call hands the same three-step retry to
	 * StatisticsHelper.post, with the stock, fund, group order fixed inside the runnable.
	 */
	public void checkNotDeleteStockAndFund() {
		StatisticsHelper.getInstance().post(checkNotDeleteStockAndFundRunnable);
	}
	
	/**
	 * Deletes a group by id, with no user or token check. Success is forwarded as
	 * onResponseSuccess(null) and any failure as onResponseFail(null, null), and the sync status
	 * is not touched. This method and updateCustomGroupName are the only requests here built with
	 * synchronous mode set to false.
	 */
	public void deleteCustomGroup(String groupId, final IJavaResponseHandler responseHandler) {
		final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("groupId", groupId);

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "deleteOptionGroup, jsonParams = " + jsonParams);

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "deleteOptionGroup, onResponseFail = " + info);
				
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "deleteOptionGroup, onResponseSuccess = " + response);
				
				if (responseHandler != null) {
					responseHandler.onResponseSuccess(null);
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "deleteOptionGroup, onServerError = " + info);
				
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

		};
		handler.setUseSynchronousMode(false);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_OPTION_GROUP, TAG, body, handler);
	}
	
	/**
	 * Deletes items for a user across groups. Nothing is sent for an empty userId or an empty
	 * list. On a failure response or a server error, the same models are queued through
	 * updateNeedDelStockAndFundList so the next checkNotDeleteStockAndFund pass resends them.
	 * deleteModels is final because the anonymous handler captures it.
	 */
	public void deleteMultiStockOrFund(final List<MultiStockOrFundModel> deleteModels, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		if (deleteModels == null || deleteModels.isEmpty()) {
			return;
		}
		
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("operatorNo", userId);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
		param.put("dtoList", deleteModels);		

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "deleteMultiStockOrFund, jsonParams = " + paramsForLog(param));
		
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "deleteMultiStockOrFund, onResponseFail = " + info);
				// 更新需要分批删除的股票和基金
				updateNeedDelStockAndFundList(deleteModels);				
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "deleteMultiStockOrFund, onResponseSuccess = " + response);
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "deleteMultiStockOrFund, onServerError = " + info);
				// 更新需要分批删除的股票和基金
				updateNeedDelStockAndFundList(deleteModels);
			}

		};

		handler.setUseSynchronousMode(true);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId, 
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_STOCK_OR_FUND, TAG, body, handler);
	}
	
	/**
	 * Removes items from one group. It returns without sending for an empty groupId, an empty
	 * list, or an empty stored user id, although that id is not put in the body. On failure the
	 * models are queued under groupId through updateNeedDelGroupStockAndFund, for
	 * checkNeedDelGroupStockAndFundList to resend.
	 */
	public void deleteStockOrFundInCustomGroup(final String groupId, final List<MultiStockOrFundModel> deleteModels) {
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		
		if (deleteModels == null || deleteModels.isEmpty()) {
			return;
		}
		
		String userId = UserConfig.getUserID(AppContext.appContext);
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("groupId", groupId);
		param.put("dtoList", deleteModels);

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, jsonParams = " + jsonParams);
		
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onResponseFail = " + info);
				// 更新需要分批删除的股票和基金
				updateNeedDelGroupStockAndFund(groupId, deleteModels);				
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onResponseSuccess = " + response);
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "deleteStockOrFundInCustomGroup, onServerError = " + info);
				// 更新需要分批删除的股票和基金
				updateNeedDelGroupStockAndFund(groupId, deleteModels);
			}

		};

		handler.setUseSynchronousMode(true);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId, 
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_DELETE_STOCK_OR_FUND_CUSTOM_GROUP, TAG, body, handler);
	}

	/**
	 * Fetches every group with its stocks and funds, parsing result.groupList as
	 * MergeCustomGroupModel items. Items still in the per-group delete queue are stripped before
	 * the list reaches responseHandler, so a pending deletion does not show up again. A parse
	 * failure passes null to onResponseSuccess. After any success response the sync status becomes
	 * true. The status is changed only when responseHandler is non-null.
	 */
	public void getAllGroupAndItem(String operatorNo,
                                   final IJavaResponseHandler responseHandler) {
		if (TextUtils.isEmpty(operatorNo)) {
			return;
		}

		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("operatorNo", operatorNo);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "getAllGroupAndItem, jsonParams = " + paramsForLog(param));

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "getAllGroupAndItem, onResponseFail = " + info);

				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
					UserConfig.putCustomGroupSyncStatus(false);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "getAllGroupAndItem, onResponseSuccess = " + response);

				if (responseHandler != null) {
					try {
						JsonObject jsonObject = response.getAsJsonObject();
						jsonObject = jsonObject.getAsJsonObject("result");
						JsonArray groupList = jsonObject.getAsJsonArray("groupList");
						Type type = new TypeToken<ArrayList<MergeCustomGroupModel>>() {
						}.getType();
						List<MergeCustomGroupModel> list = (List<MergeCustomGroupModel>) GsonUtil.parseElement(groupList, type);
						// 需要过滤删除的股票自选分组
						try {
							// The filter has its own try, so an error inside it still hands the
							// unfiltered or partly filtered list to onResponseSuccess instead of
							// null.
							MergeCustomGroupModel groupModel;
							String code;
							String market;
							String productId;
							String isinCode;
							String currency;
							Map<String, List<String>> map = CustomGroupManager.getInstance().getNeedDelGroupStockAndFundList();
							if (list != null && list.size() > 0) {
								if (!map.isEmpty()) {
									for (int i = 0; i < list.size(); i++) {
										groupModel = list.get(i);
										if (groupModel == null) {
											continue;
										}
										// Only groups whose server id has queued keys are
										// filtered. Other groups pass through unchanged, including
										// any null items they hold.
										if (!map.containsKey(groupModel.groupId)) {
											continue;
										}
										List<String> delItems = map.get(groupModel.groupId);
										if (delItems == null || delItems.isEmpty()) {
											continue;
										}
										// 过滤基金
										if (groupModel.fundList != null && !groupModel.fundList.isEmpty()) {
											// Matches are collected and removed with removeAll
											// after the loop. Null entries are collected too, so
											// removeAll drops every null from the list. Example: a
											// fund with productId P1, isinCode I1 and currency C1
											// is removed when "P1@I1@C1" is queued for this group.
											List<MergeCustomGroupModel.GroupFundModel> delFundList = null;
											Iterator<MergeCustomGroupModel.GroupFundModel> iterator = groupModel.fundList.iterator();
											while (iterator.hasNext()) {
												MergeCustomGroupModel.GroupFundModel groupFundModel = iterator.next();
												if (groupFundModel == null) {
													if (delFundList == null) {
														delFundList = new ArrayList<>();
													}
													delFundList.add(groupFundModel);
													continue;
												}
												productId = groupFundModel.productId;
												isinCode = groupFundModel.isinCode;
												currency = groupFundModel.currency;						
												String uniqueStr = productId + "@" + isinCode + "@" + currency;
												if (delItems.contains(uniqueStr)) {
													if (delFundList == null) {
														delFundList = new ArrayList<>();
													}
													delFundList.add(groupFundModel);
												}
											}
											if (delFundList != null) {
												groupModel.fundList.removeAll(delFundList);
											}
										}
										// 过滤港美股
										if (groupModel.stockList != null && !groupModel.stockList.isEmpty()) {
											// Works like the fund pass but keys stocks by market
											// plus code: market X and code 123 are removed when
											// "X123" is queued.
											List<MergeCustomGroupModel.GroupStockModel> delStockList = null;
											Iterator<MergeCustomGroupModel.GroupStockModel> iterator = groupModel.stockList.iterator();
											while (iterator.hasNext()) {
												MergeCustomGroupModel.GroupStockModel groupStockModel = iterator.next();
												if (groupStockModel == null) {
													if (delStockList == null) {
														delStockList = new ArrayList<>();
													}
													delStockList.add(groupStockModel);
													continue;
												}
												code = groupStockModel.code;
												market = groupStockModel.market;
												String uniqueStr = market + code;
												if (delItems.contains(uniqueStr)) {
													if (delStockList == null) {
														delStockList = new ArrayList<>();
													}
													delStockList.add(groupStockModel);
												}
											}
											if (delStockList != null) {
												groupModel.stockList.removeAll(delStockList);
											}
										}
									}
								}
							}						
						} catch (Exception e) {
						}
						responseHandler.onResponseSuccess(list);
					} catch (Exception e) {
						responseHandler.onResponseSuccess(null);
					}

					UserConfig.putCustomGroupSyncStatus(true);
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "getAllGroupAndItem, onServerError = " + info);

				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
					UserConfig.putCustomGroupSyncStatus(false);
				}
			}

		};

		handler.setUseSynchronousMode(true);
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_ALL_GROUP_AND_ITEM, TAG, body, handler);
	}

	/**
	 * Fetches the server's groups from result and keeps only those named ALL, HK, US, HS, Hold and
	 * Fund. Each one's server id is stored in the base group map under "-1" to "-6";
	 * sortCustomGroup later translates those local ids back. Other groups are dropped from what
	 * responseHandler receives, and if none match it receives null. Success does not set the sync
	 * status.
	 */
	public void getAllOptionalGroup(String operator,
                                    final IJavaResponseHandler responseHandler) {
		if (TextUtils.isEmpty(operator)) {
			return;
		}

		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("operatorNo", operator);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "getAllOptionalGroup, jsonParams = " + paramsForLog(param));

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "getAllOptionalGroup, onResponseFail = " + info);

				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
					UserConfig.putCustomGroupSyncStatus(false);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "getAllOptionalGroup, onResponseSuccess = " + response);

				if (responseHandler != null) {
					try {
						JsonObject jsonObject = response.getAsJsonObject();
						JsonArray groupList = jsonObject.getAsJsonArray("result");
						Type type = new TypeToken<ArrayList<MergeCustomGroupModel>>() {
						}.getType();
						List<MergeCustomGroupModel> list = (List<MergeCustomGroupModel>) GsonUtil.parseElement(groupList, type);
						
						List<MergeCustomGroupModel> optionalGroupList = null;
						if (list != null && !list.isEmpty()) {
							// 解析基本自选组分组id
							MergeCustomGroupModel model;
							for (int i = 0; i < list.size(); i++) {
								model = list.get(i);
								if (model == null) {
									continue;
								}
								
								// Names are compared exactly and case-sensitively. A second group
								// with the same name overwrites the map entry, while both groups
								// stay in the returned list.
								if ("ALL".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-1", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								} else if ("HK".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-2", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								} else if ("US".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-3", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								} else if ("HS".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-4", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								} else if ("Hold".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-5", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								} else if ("Fund".equals(model.groupName)) {
									CustomGroupManager.getInstance().getBaseGroupIdMap().put("-6", model.groupId);
									if (optionalGroupList == null) {
										optionalGroupList = new ArrayList<>();
									}
									optionalGroupList.add(model);
								}
							}
							// The map is stored through the manager only when at least one base
							// group was found. Otherwise earlier entries stay as they were.
							if (optionalGroupList != null) {
								CustomGroupManager.getInstance().updateBaseGroupIdMap();
							}
						}
						responseHandler.onResponseSuccess(optionalGroupList);
					} catch (Exception e) {
						responseHandler.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "getAllOptionalGroup, onServerError = " + info);

				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
					UserConfig.putCustomGroupSyncStatus(false);
				}
			}

		};

		handler.setUseSynchronousMode(true);
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_ALL_GROUP, TAG, body, handler);
	}
	
	/**
	 * Rebuilds local group -5 from the holdings of every trade account. An empty token or account
	 * list returns at once with no event. The request is sent only after TTLLoginPresenter reports
	 * an effective trade account. The success handler first replaces the stock items, then the
	 * fund items, keeping earlier sort positions, and starts name lookups for both. Every success
	 * response ends by posting a CustomGroupEditItemEvent for -5.
	 */
	public void getHoldStockList(final Context context, String _id, String _token) {
		//校验登录信息是否有效
		if(TextUtils.isEmpty(_token)) {
			return;
		}
		
		ArrayList<TradeAccountModel> accountList = UserConfig.getTradeAccountList(AppContext.appContext);
		if(accountList==null || accountList.isEmpty()) {
			return;
		}
		
		// 获取所有子账号
		final List<String> account_list = new ArrayList<>();
		// Ids keep their stored order, so the same accounts in a different order count as a
		// different request in the repeat check below.
		for (int i = 0; i < accountList.size(); i++) {
			TradeAccountModel model = accountList.get(i);
			if (model==null) continue;
			account_list.add(model.accountid);
		}
		// Example: accounts A1 and A2 give "[A1, A2]". A second call with the same string less
		// than 2000 ms after lastGetHoldStockListTime is skipped.
		if (account_list.toString().equals(lastRequestAccount)) {
			if (System.currentTimeMillis() - lastGetHoldStockListTime < 2000) {
				// A repeated request is skipped, but the caller still gets the event that ends
				// its refresh, as after an unchanged response.
				CustomGroupEditItemEvent newEvent = new CustomGroupEditItemEvent();
				newEvent.groupId = "-5";
				EventBus.getDefault().post(newEvent);
				return;
			}
		}
		// The time and lastRequestAccount are set before the account check and the request, so a
		// second call inside the window is skipped even if the first has not been answered yet.
		lastGetHoldStockListTime = System.currentTimeMillis();
		
		final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);
		param.put("accounts", account_list);
		param.put("operatorNo", _id);
		// This endpoint takes the raw token as loginToken, which paramsForLog masks in the log
		// line.
		param.put("loginToken", _token);
		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		
		lastRequestAccount = account_list.toString();
		
		LogTool.debug(TAG, "getHoldStockList, jsonParams = " + paramsForLog(param));
		
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		HttpResponseHandler handler = new HttpResponseHandler() {			
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
            	// Resetting both values lets the next call through at once instead of waiting out
            	// the 2000 ms window.
            	lastRequestAccount = null;
            	lastGetHoldStockListTime = 0;
				LogTool.debug(TAG, "getHoldStockList, onResponseFail = " + info);
				
				// When the failure body's errorCode equals AUTH200002, UITools.onLoginInvalid is
				// called with the caller's context. A body without errorCode throws and is
				// ignored.
				try {		    		
		    		JsonObject jsonObject = response.getAsJsonObject();		    		
		    		String error_code = ""+jsonObject.get("errorCode").getAsString();
		    		if("AUTH200002".equals(error_code)) {
		    			UITools.onLoginInvalid(context, null);
		    		}
		    	}catch (Exception e){
		    	}
				
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "getHoldStockList, onResponseSuccess = " + response);
				try {
					String responseStr = response.toString();
					// The hash covers the whole response text, so a change in any field, not just
					// in the holdings, triggers a rebuild.
					String md5 = HashUtil.MD5.md5(responseStr);
					// lastHoldStockListMD5 is not cleared when this request fails, so after a failed call a
					// response equal to the last successful one still counts as unchanged.
					if (lastHoldStockListMD5 == null || !lastHoldStockListMD5.equals(md5)) {
						lastHoldStockListMD5 = md5;
					} else {
						// This return still runs the finally block, so the -5 event is posted for
						// an unchanged response too.
						return;
					}
					JsonObject jsonObject = response.getAsJsonObject();
					jsonObject = jsonObject.getAsJsonObject("result");
					JsonArray hold_stock_array = jsonObject.getAsJsonArray("accountHoldStockList");
					JsonArray hold_fund_array = jsonObject.getAsJsonArray("accountHoldFundList");
					
					// getGroupById("-5") has to return a group. A null here throws into the outer
					// catch, and then only the finally event is posted.
					CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
					boolean isDataChange = false;
					List<CustomGroupItemModel> old_list = null;
					// With no list, a new one is created and old_list stays null, so sort falls
					// back to the response index. With existing items, they are copied to old_list
					// and the live list is cleared. isDataChange is then set even if the response
					// holds no stocks, so the manager is updated with the emptied list.
					if (groupModel.groupItemList == null) {
						groupModel.groupItemList = new ArrayList<CustomGroupItemModel>();
					} else if (groupModel.groupItemList.size() > 0) {
						isDataChange = true;
						old_list = new ArrayList<CustomGroupItemModel>();
						old_list.addAll(groupModel.groupItemList);
						groupModel.groupItemList.clear();
					}
					
					if (hold_stock_array!=null && hold_stock_array.size()>0) {
						int size = hold_stock_array.size();
						JsonObject obj;
						for (int i = 0; i < size; i++) {
							JsonElement element = hold_stock_array.get(i);
							obj = element.getAsJsonObject();
							if(obj==null) {
								continue;
							}
							
							String productNoJL;
							String code;
							String market;
							CustomGroupItemModel item;
							boolean isUSPink;

							// A stock without a string productNoJL is skipped. usPink is optional
							// and counts as false when it is missing.
							try {
								productNoJL = obj.get("productNoJL").getAsString();
								isUSPink = false;
								try {
									isUSPink = obj.get("usPink").getAsBoolean();
								} catch (Exception e) {
								}
							} catch (Exception e) {
								continue;
							}
							// productNoJL holds market and code together: the first character is
							// the market and the rest is the code, so "X123" gives X and 123. A
							// usPink stock whose market equals StockEnum.US.type is filed under
							// StockEnum.OTC.type.
							market = productNoJL.substring(0,1);
							if (isUSPink && StockEnum.US.type.equals(market)) {
								market = StockEnum.OTC.type;
							}
							
							code = productNoJL.substring(1,productNoJL.length());
							
							item = new CustomGroupItemModel();
							item.code = code;
							item.market = market;
							// With an old list, a stock takes the sort of the old item with the
							// same market and code; one not found keeps the sort it was created
							// with. Without an old list, sort is the stock's index in the
							// response.
							if(old_list!=null) {
								for(int j=0; j<old_list.size(); j++) {
									CustomGroupItemModel old_item = old_list.get(j);
									if(old_item.market.equals(item.market) && old_item.code.equals(item.code)) {
										item.sort = old_item.sort;
										break;
									}
								}
							}else {
								item.sort = i;
							}
							groupModel.groupItemList.add(item);
						}
							
						// Collections.sort is stable, so items with equal sort keep their response
						// order.
						Collections.sort(groupModel.groupItemList, new Comparator<CustomGroupItemModel>() {
							@Override
							public int compare(CustomGroupItemModel item1, CustomGroupItemModel item2) {
								if (item1.sort > item2.sort) {
									return 1;
								}
								if (item1.sort < item2.sort) {
									return -1;
								}
								return 0;
							}
						});
						isDataChange = true;
					}

					
					
					//从网络获取股票名称信息
					if(isDataChange) {
						// Every item, funds included, is renumbered 0..n-1 in sorted order, which
						// closes gaps left by holdings that are gone. Only non-fund items are
						// queried by market plus code. HK and US items also go to
						// queryStockImportantEvent.
						List<String> codeList = new ArrayList<String>();
						List<String> codeList_us_hk = null;
						CustomGroupItemModel item;
						for(int i=0; i<groupModel.groupItemList.size(); i++) {
							item = groupModel.groupItemList.get(i);
							item.sort = i;
							if("Fund".equals(item.market)) {
								continue;
							}
							codeList.add(item.market+item.code);

							if (StockEnum.HK.type.equals(item.market) || StockEnum.US.type.equals(item.market)) {
								if (codeList_us_hk == null) {
									codeList_us_hk = new ArrayList<>();
								}
								codeList_us_hk.add(item.market+item.code);
							}
						}
					
						// updateCustomGroupData runs before the name lookup, so the manager
						// already has the new items even if the lookup fails; its failure
						// callbacks do nothing.
						CustomGroupManager.getInstance().updateCustomGroupData();
						if (codeList_us_hk != null) {
							CustomStockPresenter.getInstance().queryStockImportantEvent(codeList_us_hk, false, null);
						}
						
						if(codeList.size()>0) {
							CustomStockPresenter.getInstance().stockpicksJY(codeList, new CustomStockPresenter.OnStockpicksCallback() {
								
								@Override
								public void onStockpicks(String code, List<StockpicksInfoModel> stockpicksModels) {	
									// Matches each returned code, in market plus code form,
									// against the group's non-fund items and copies the name
									// across. An item whose returned name is "未知股票" is removed
									// instead, and then an extra -5 event is posted. When nothing
									// is removed, only the manager is updated.
									try {
										CustomGroupItemModel item_temp;
										List<CustomGroupItemModel> rdList = null;
									
										for(int i=0; i<stockpicksModels.size(); i++) {
											// Each returned model has its own try, so one that
											// throws does not stop the others from being matched.
											try {
												for(int j=0; j<groupModel.groupItemList.size(); j++) {
													item_temp = groupModel.groupItemList.get(j);
													if(item_temp==null) continue;
													if("Fund".equals(item_temp.market)) continue;
													if((item_temp.market+item_temp.code).equals(stockpicksModels.get(i).code)) {
														if("未知股票".equals(stockpicksModels.get(i).name)) {
															if(rdList==null) {
																rdList = new ArrayList<CustomGroupItemModel>();
															}
															rdList.add(groupModel.groupItemList.get(j));
														}else {
															groupModel.groupItemList.get(j).name = stockpicksModels.get(i).name;
														}
														break;
													}
												}
											}catch (Exception e){
											}
										}
								
										if(rdList!=null) {
											groupModel.groupItemList.removeAll(rdList);
											CustomGroupManager.getInstance().updateCustomGroupData();
											
											CustomGroupEditItemEvent newEvent = new CustomGroupEditItemEvent();
											newEvent.groupId = "-5";
											EventBus.getDefault().post(newEvent);
										}else {
											CustomGroupManager.getInstance().updateCustomGroupData();							
										}
									}catch (Exception e) {
									}
								}
								
								@Override
								public void onServerError() {
									
								}
								
								@Override
								public void onResponseFail(int errorCode, String info) {
									
								}
								
								@Override
								public void onResponseFail(String errorCode, String info) {
									
								}
							});
						}
					}
					
					
					// 只保留原列表中的基金项
					isDataChange = false;
					// isDataChange restarts at false so the fund half decides on its own whether
					// to refetch. If old_list held funds, it is narrowed to just those, so an old
					// fund sort is looked up only among old funds; if it held none, it is left
					// unchanged.
					if(groupModel.groupItemList==null) {
						groupModel.groupItemList = new ArrayList<CustomGroupItemModel>();
					}else {
						if(old_list!=null && old_list.size()>0) {
							List<CustomGroupItemModel> item_temp_list = new ArrayList<CustomGroupItemModel>();
							for(int i=0; i<old_list.size(); i++) {
								if("Fund".equals(old_list.get(i).market))
									item_temp_list.add(old_list.get(i));
							}
							if(item_temp_list.size()>0) {
								old_list.clear();
								old_list.addAll(item_temp_list);
								isDataChange = true;
							}
						}
					}
					
					
					if(hold_fund_array!=null && hold_fund_array.size()>0) {
						JsonObject obj;
						for (int i = 0; i < hold_fund_array.size(); i++) {
							JsonElement element = hold_fund_array.get(i);
							obj = element.getAsJsonObject();
							if (obj == null) {
								continue;
							}

							String productId;
							String isinCode;
							String currency;
							CustomGroupItemModel item;
							// A fund missing productId, isin or currency is skipped. The new item
							// stores isin as code and "Fund" as market, which is how the stock
							// renumbering and the stock name callback tell funds apart.
							try {
								productId = obj.get("productId").getAsString();
								isinCode = obj.get("isin").getAsString();
								currency = obj.get("currency").getAsString();
							} catch (Exception e) {
								continue;
							}
							
							item = new CustomGroupItemModel();
							item.code = isinCode;
							item.market = "Fund";
							item.currency = currency;
							item.productId = productId;
							
							//在已有列表中找到该项位置
							if(old_list!=null) {
								// Old funds are matched by code, which holds the isin: an old item
								// with code I1 and sort 4 gives the new I1 item sort 4.
								for(int j=0; j<old_list.size(); j++) {
									CustomGroupItemModel old_item = old_list.get(j);
									if(old_item.code.equals(item.code)) {
										item.sort = old_item.sort;
										break;
									}
								}
							}else {
								item.sort = i;
							}
							groupModel.groupItemList.add(item);
						}
						
						// Funds are appended after the stocks and the whole list is sorted again,
						// so a fund's sort is compared with stock positions from the stock pass.
						// On a tie the stock stays first because the sort is stable.
						Collections.sort(groupModel.groupItemList, new Comparator<CustomGroupItemModel>(){
							@Override
							public int compare(CustomGroupItemModel item1, CustomGroupItemModel item2) {
								if(item1.sort>item2.sort) {
									return 1;
								}
								if(item1.sort<item2.sort) {
									return -1;
								}
								return 0;
							}
						});
						isDataChange = true;
					}
					
					//从网络获取基金名称信息
					if(isDataChange) {
						// Funds are renumbered by their own count, so afterwards funds hold 0..k-1
						// among themselves while stocks keep their numbers from the stock pass; in
						// [S, F, S, F] the two funds get 0 and 1. codeList holds productIds for
						// the detail request.
						List<String> codeList = new ArrayList<String>();
						CustomGroupItemModel item;
						for(int i=0; i<groupModel.groupItemList.size(); i++) {
							item = groupModel.groupItemList.get(i);
							if("Fund".equals(item.market)) {
								item.sort = codeList.size();
								codeList.add(item.productId);
							}
						}
						
						CustomGroupManager.getInstance().updateCustomGroupData();
						
						if(codeList.size()>0) {
							// Each returned fund is matched by isin against the code of the Fund
							// items, and its fundChName becomes the item name. A null or empty
							// answer changes nothing.
							new FundPresenter().getOptionalFundListDetail("1", "1", codeList, new IJavaResponseHandler<List<HotFundModel>>() {				
								@Override
								public void onResponseSuccess(List<HotFundModel> hotFundModels) {
									if (hotFundModels == null || hotFundModels.isEmpty()) {
										return;
									}
									try {
										for (int i = 0; i < hotFundModels.size(); i++) {
											try {
												for(int j=0; j<groupModel.groupItemList.size(); j++) {
													CustomGroupItemModel item_temp = groupModel.groupItemList.get(j);
													if(item_temp==null) continue;
													if(!"Fund".equals(item_temp.market)) continue;
												
													if(item_temp.code.equals(hotFundModels.get(i).isin)) {
														groupModel.groupItemList.get(j).name = hotFundModels.get(i).fundChName;
														break;
													}
												}
											}catch (Exception e) {
											}
										}
										
										CustomGroupManager.getInstance().updateCustomGroupData();							
									}catch (Exception e){
									}
								}
								
								@Override
								public void onServerError(String errorCode) {
								}
								
								@Override
								public void onResponseFail(int errorCode, String info) {
								}
								
								@Override
								public void onResponseFail(String errorCode, String info) {
								}
							});
						}
					}
				}catch (Exception e){
					// Any exception while parsing or rebuilding is printed here, and the finally
					// block still posts the event.
					e.printStackTrace();
				}finally {
					// Posted after every success response, whether it was rebuilt, unchanged or
					// failed to parse, so a listener for -5 always gets an event.
					CustomGroupEditItemEvent newEvent = new CustomGroupEditItemEvent();
					newEvent.groupId = "-5";
					EventBus.getDefault().post(newEvent); 
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
            	// Same reset as on a failure response, but with no errorCode check.
            	lastRequestAccount = null;
            	lastGetHoldStockListTime = 0;
				LogTool.debug(TAG, "getHoldStockList, onServerError = " + info);
			}

		};			
		handler.setUseSynchronousMode(true);
		
		// The POST is made inside this callback, so it goes out only after the account check
		// succeeds. body, traceLogId and handler were built above and are captured as effectively
		// final.
		TTLLoginPresenter.checkHasTradeAccountEffective(new IJavaResponseHandler<String>() {
			@Override
			public void onServerError(String info) {
				
			}
			
			@Override
			public void onResponseSuccess(String info) {
				ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
						ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_HOLD_STOCK_TTL, TAG, body, handler);
			}
			
			@Override
			public void onResponseFail(String errorCode, String info) {
				// A failed check clears the items of group -5 and resets the MD5, so the first
				// successful response afterwards counts as new and rebuilds the group.
				lastHoldStockListMD5 = null;
				try {
					CustomGroupModel model = CustomGroupManager.getInstance().getGroupById("-5");
					if (model != null) {
						List<CustomGroupItemModel> list = model.groupItemList;
						if (list != null) {
							list.clear();
							CustomGroupManager.getInstance().updateCustomGroupData();
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onResponseFail(int errorCode, String info) {
				
			}
		});
	}

	/**
	 * Sends the caller's whole list of groups as listGroup for the given operator. A failure
	 * response or a server error sets the sync status to false and reports onResponseFail(null,
	 * null). Success reports onResponseSuccess(null) without setting the status to true.
	 */
	public void mergeStockCustomGroup(List<MergeCustomGroupModel> groupModels,
                                      String operator,
                                      final IJavaResponseHandler responseHandler) {
		if (TextUtils.isEmpty(operator)) {
			return;
		}
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("operatorNo", operator);
		param.put("listGroup", groupModels);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "mergeStockOptionalGroup, jsonParams = " + paramsForLog(param));

		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "mergeStockOptionalGroup, onResponseFail = " + info);
				UserConfig.putCustomGroupSyncStatus(false);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "mergeStockOptionalGroup, onResponseSuccess = " + response);
				if (responseHandler != null) {
					responseHandler.onResponseSuccess(null);
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "mergeStockOptionalGroup, onServerError = " + info);
				
				UserConfig.putCustomGroupSyncStatus(false);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, null);
				}
			}

		};
		handler.setUseSynchronousMode(true);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_MERGE_CUSTOM_GROUP, TAG, body, handler);
	}

	/**
	 * Sends the local group order to the server. Negative ids are local base groups translated
	 * through the base group map, and one with no server id yet is left out. An id that is not an
	 * integer throws in parseInt and is sent as it is. Example: local ids "-1", "123", "-2", with
	 * only "-1" mapped to A, send {A, 0} and {123, 1}.
	 */
	public void sortCustomGroup() {
		if(CustomGroupManager.getInstance().customGroupList==null || CustomGroupManager.getInstance().customGroupList.isEmpty()) {
			return;
		}
		
		String operatorNo = UserConfig.getUserID(AppContext.appContext);
		if (TextUtils.isEmpty(operatorNo)) {
			return;
		}
		
		String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		List<MergeCustomGroupModel> groupList = new ArrayList<>();
		for (int i = 0; i < CustomGroupManager.getInstance().customGroupList.size(); i++) {
			CustomGroupModel groupModel = CustomGroupManager.getInstance().customGroupList.get(i);
			// sort comes from the local index before any skip, so a skipped group leaves a gap
			// instead of shifting the groups after it.
			MergeCustomGroupModel modelUpdate = new MergeCustomGroupModel();
			modelUpdate.sort = i;
			modelUpdate.groupId = groupModel.groupId;
			// A group without an id is never sent, since neither the local nor a translated id
			// exists.
			if (groupModel.groupId == null) {
				continue;
			}
			
			try {
				// 基本分组
				if (Integer.parseInt(groupModel.groupId) < 0) {
					String baseGroupId = CustomGroupManager.getInstance().getBaseGroupIdMap().get(groupModel.groupId);
					// 基本分组尚未同步到服务端
					if (baseGroupId == null) {
						continue;
					}
					modelUpdate.groupId = baseGroupId;
				}
			} catch (Exception e) {}
			
			groupList.add(modelUpdate);
		}
		if (groupList.isEmpty()) {
			return;
		}
		param.put("traceLogId", traceId);
		param.put("groupList", groupList);
		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "sortCustomGroup, jsonParams = " + jsonParams);
		
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "sortCustomGroup, onResponseFail = " + info);
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "sortCustomGroup, onResponseSuccess = " + response);
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "sortCustomGroup, onServerError = " + info);
			}

		};
		handler.setUseSynchronousMode(true);
		
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_SORT_CUSTOM_GROUP, TAG, body, handler);
	}

	/**
	 * Renames a group. Unlike the other callbacks here, failures pass the server's info text as
	 * the second argument of onResponseFail. The sync status is never touched.
	 */
	public void updateCustomGroupName(String groupId,
                                      String groupName,
                                      String operator,
                                      final IJavaResponseHandler responseHandler) {
		if (TextUtils.isEmpty(operator)) {
			return;
		}
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);

		param.put("groupId", groupId);
		param.put("groupName", groupName);
		param.put("operatorNo", operator);
		param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "updateCustomGroupName, jsonParams = " + paramsForLog(param));
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "updateCustomGroupName, onResponseFail = " + info);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, info);
				}
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "updateCustomGroupName, onResponseSuccess = " + response);
				if (responseHandler != null) {
					responseHandler.onResponseSuccess(null);
				}
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "updateCustomGroupName, onServerError = " + info);
				if (responseHandler != null) {
					responseHandler.onResponseFail(null, info);
				}
			}

		};
		
		handler.setUseSynchronousMode(false);
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_UPDATE_CUSTOM_GROUP_NAME, TAG, body, handler);
	}
	
	/**
	 * Sends the new order of a group's stocks and funds, with no input checks and no caller
	 * callback; each outcome is only logged. As in addStockOrFundIntoCustomGroup, a null list is
	 * left out of the body by Gson's default null handling.
	 */
	public void updateStockOrFundSortIntoCustomGroup(String groupId, 
			List<MergeCustomGroupModel.GroupStockModel> groupStockModels,
			List<MergeCustomGroupModel.GroupFundModel> groupFundModels) {
		
		String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("traceLogId", traceLogId);
		param.put("groupId", groupId);
		param.put("stockList", groupStockModels);
		param.put("fundList", groupFundModels);

		String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(param);
		LogTool.debug(TAG, "updateStockOrFundSortIntoCustomGroup, jsonParams = " + jsonParams);
		
		RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
		AHttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int errorCode, String info, JsonElement response) {
				LogTool.debug(TAG, "updateStockOrFundSortIntoCustomGroup, onResponseFail = " + info);
			}

			@Override
			public void onResponseSuccess(String info, JsonElement response) {
				LogTool.debug(TAG, "updateStockOrFundSortIntoCustomGroup, onResponseSuccess = " + response);
			}

			@Override
			public void onServerError(int errorCode, String info) {
				LogTool.debug(TAG, "updateStockOrFundSortIntoCustomGroup, onServerError = " + info);
			}

		};
		
		handler.setUseSynchronousMode(true);
		ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
				ServerApiConstants.KAPIHost + ServerApiConstants.URL_UPDATE_STOCK_OR_FUND_SORT_CUSTOM_GROUP, TAG, body, handler);
	}
	
}
