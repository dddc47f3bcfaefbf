/*
 * Keeps the local watchlist table of CustomStock rows through the greenDAO DAO from
 * DatabaseHelper, and turns rows into what callers need: plain entities, code lists, a Base64 JSON
 * export and display models. Rows are stored with the market flag put in front of the code, so
 * every write path builds flag + code, and the read paths that return entities or models cut the
 * first character off again. Inserting records the new key in a shared static list and reschedules
 * a two-second runnable on StatisticsHelper, which asks CustomStockPresenter about that batch and
 * then clears it. Most methods catch every exception, log it and return null, 0 or an empty result
 * instead of throwing.
 */
package com.melledex.zytx.module.main.trade.db;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.db.CustomStockDao;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomStockDaoHelper {
    public static final int CUSTOM_STOCK_MAX=500;

    /**
     * Stored keys (flag + code) inserted since the last run of queryImportantEventRunnable;
     * insertCustomStock appends to it and the runnable reads it and then empties it.
     */
    private static List<String> addStockList = new ArrayList<>();

    /**
     * Removes every row of the table; a failure is only logged.
     */
    public static void deleteAll(Context context) {
        try {
            DatabaseHelper.getInstance(context).getCustomStockDao().deleteAll();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
    }

    /**
     * The keys must be stored keys, already prefixed with the flag. CustomStockPresenter is told
     * about the deletion only after the transaction returns, so a failed delete sends no notice.
     */
    public static void deleteByKeyInTx(Context context, Collection<String> keys) {
        try {
            DatabaseHelper.getInstance(context).getCustomStockDao().deleteByKeyInTx(keys);
            CustomStockPresenter.getInstance().setOptionStocksHasDeleted();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
    }

    /**
     * Deletes through a throwaway entity that carries only the stored key and the flag, e.g. flag
     * F and code 600000 give the key F600000. Unlike the collection overload, it sends no notice
     * to CustomStockPresenter.
     */
    public static void deleteByKeyInTx(Context context, String code, String flag) {
        try {
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context)
                    .getCustomStockDao();
            CustomStock stock=new CustomStock();
            stock.setCode(flag+code);
            stock.setFlag(flag);
            customStockDao.delete(stock);
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
    }

    /**
     * Callers pass the bare code; the row is matched on both the prefixed code column and the flag
     * column. The declared exception never reaches the caller because everything is caught and
     * logged here.
     */
    public static void deleteCustomStock(Context context, String code, String flag)
            throws Exception {
        try {
            String codeFlag = flag+code;
            CustomStockDao dao = DatabaseHelper.getInstance(context).getCustomStockDao();
            // Bound arguments keep the code and flag values out of the SQL text.
            dao.getDatabase()
                    .execSQL("delete from CUSTOM_STOCK where "
                            + CustomStockDao.Properties.Code.columnName + "=? and "
                            + CustomStockDao.Properties.Flag.columnName + "=?",
                            new Object[]{codeFlag, flag});
            // Reached only when the SQL ran without an error, so the presenter is not told about
            // deletes that failed.
            CustomStockPresenter.getInstance().setOptionStocksHasDeleted();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.toString());
        }
    }

    private static void deleteCustomStockWZ(Context context) throws Exception {
        try {
            CustomStockDao dao = DatabaseHelper.getInstance(context).getCustomStockDao();
            dao.getDatabase()
                    .execSQL("delete from CUSTOM_STOCK where "
                            + CustomStockDao.Properties.Name.columnName + "=\"未知股票\"");
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.toString());
        }
    }

    /**
     * Returns copies in descending Sort order with the flag prefix removed from each code. It
     * returns null both for an empty table and on any error, so callers must treat null as
     * "nothing to show".
     */
    public static List<CustomStock> queryList(Context context) {
        try {
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper.getInstance(context)
                    .getCustomStockDao().queryBuilder();
            List<CustomStock> list = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort).list();
            if (list != null && !list.isEmpty()) {
                List<CustomStock>  returnList = new ArrayList<>();
                for(CustomStock stock : list) {
                    if(stock == null) {
                        continue;
                    }
                    // A new entity is filled in so that stripping the prefix leaves the stored
                    // code on the queried entities untouched.
                    CustomStock entity=new CustomStock();
                    // substring(1) removes exactly one character, so this read path expects a
                    // one-character flag prefix.
                    entity.setCode(stock.getCode().substring(1));
                    entity.setFlag(stock.getFlag());
                    entity.setFlagname(stock.getFlagname());
                    entity.setName(stock.getName());
                    entity.setSort(stock.getSort());
                    entity.setPrice(stock.getPrice());
                    entity.setType(stock.getType());
                    entity.setZd(stock.getZd());
                    entity.setZdf(stock.getZdf());
                    returnList.add(entity);
                }
                return returnList;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /** 把自选股数据库内容转换成base64编码 */
    public static String queryAllStockByBase64() {
        String jsonArray = "[]";
        try {
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper
                    .getInstance(AppContext.appContext).getCustomStockDao()
                    .queryBuilder();
            Query<CustomStock> customStockQuery = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort)
                    .build();
            List<CustomStock> customStockList = customStockQuery.list();
            if (customStockList != null && !customStockList.isEmpty()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < customStockList.size(); i++) {
                    CustomStock entity = customStockList.get(i);
                    if (null != entity) {
                        try {
                            JSONObject object = new JSONObject();
                            // The code is written as stored, flag prefix included, unlike
                            // queryList, and the zd value goes out under the key "zde".
                            object.put("code", entity.getCode());
                            object.put("name", entity.getName());
                            object.put("price", entity.getPrice());
                            object.put("type", entity.getType());
                            object.put("zdf", entity.getZdf());
                            object.put("zde", entity.getZd());
                            array.put(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                jsonArray = array.toString();
            }
            return Base64.encode(jsonArray.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /** 插入自选股， 如果已存在，不插入 */
    public static CustomStock insertCustomStock(final Context context, String name, String code, String flag, String flagNmae) {
        try {
            if (StringUtil.isNullOrEmpty(code) || "未知股票".equals(name) || "--".equals(name)) {
                return null;
            }
            // queryCount returns 0 on its own errors, so a failed count lets the insert go ahead.
            long count = queryCount(context, code, flag);
            if (count > 0) {
                return null;
            }

            // Null name and flag name are stored as empty strings; the placeholder check above has
            // already run on the original name.
            if(name == null) {
                name = "";
            }
            if(flagNmae == null) {
                flagNmae = "";
            }
            // The gate is the DEBUG flag of the other LogTool class, while the message goes
            // through the base LogTool.
            if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                LogTool.error("CustomStockDaoHelper", "添加自选股，" + " name = " + name + ", code = " + flag + code);
            }
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context).getCustomStockDao();
            List<CustomStock> list;
            QueryBuilder<CustomStock> queryBuilder = customStockDao.queryBuilder();
            Query<CustomStock> customStockQuery = queryBuilder
                    .orderAsc(CustomStockDao.Properties.Sort)
                    .build();
            list = customStockQuery.list();
            // With existing Sort values 0, 3 and 7 the ascending list ends with 7, so the new row
            // gets 8; an empty table gives 0.
            int dataBaseSort = 0;
            if (list != null) {
                dataBaseSort = list.size();
                if (dataBaseSort > 0) {
                    dataBaseSort = list.get(dataBaseSort - 1).getSort() + 1;
                }
            }
            CustomStock stock = new CustomStock();
            stock.setCode(flag + code);
            stock.setName(name);
            stock.setFlag(flag);
            stock.setFlagname(flagNmae);
            stock.setSort(dataBaseSort);
            customStockDao.insert(stock);
            // The prefixed key is queued only after the insert succeeds, so the runnable sees only
            // rows that exist.
            addStockList.add(flag + code);
            // 延迟2秒请求
            StatisticsHelper.getInstance().removeCallbacks(queryImportantEventRunnable);
            StatisticsHelper.getInstance().postDelayed(queryImportantEventRunnable, 2000);
            return stock;
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /**
     * Returns the live static list, not a copy, so clearing it through this accessor empties the
     * shared queue.
     */
    static List<String> getAddStockList() {
        return addStockList;
    }

    /**
     * Splits the queued keys: only those whose stored key starts with the HK or US flag go to the
     * important-event query, and that call is skipped when there are none. The roadshow query gets
     * every queued key. The list is cleared last, so keys added while this runs are wiped together
     * with the batch.
     */
    private static Runnable queryImportantEventRunnable = new Runnable() {

        @Override
        public void run() {
            // 重要事件只查询港股和美股
            List<String> importantCodeList = null;
            for(int i = 0; i < getAddStockList().size(); i++) {
                if(getAddStockList().get(i) == null) {
                    continue;
                }
                // A startsWith test on the stored key is a test of its flag, because writes always
                // put the flag first.
                if(getAddStockList().get(i).startsWith(StockEnum.HK.type) || getAddStockList().get(i).startsWith(StockEnum.US.type)) {
                    if(importantCodeList == null) {
                        importantCodeList = new ArrayList<>();
                    }
                    importantCodeList.add(getAddStockList().get(i));
                }
            }
            if(importantCodeList != null) {
                CustomStockPresenter.getInstance().queryStockImportantEvent(importantCodeList, false , null);
            }
            CustomStockPresenter.getInstance().queryStockRoadShowStatus(getAddStockList(), false);
            getAddStockList().clear();
        }
    };

    /**
     * Returns the stored entity with its prefixed code, or null when there is no match or on
     * error. greenDAO's unique() throws when more than one row matches, which ends here as null
     * too.
     */
    public static CustomStock queryCustomStock(Context context, String code, String flag) {
        try {
            code = flag+code;
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context).getCustomStockDao();
            QueryBuilder<CustomStock> queryBuilder = customStockDao.queryBuilder();
            Query<CustomStock> stockQuery = queryBuilder.where(CustomStockDao.Properties.Code.eq(code),
                    CustomStockDao.Properties.Flag.eq(flag))
                    .build();
            return stockQuery.unique();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /**
     * Counts rows that match both the prefixed code and the flag; any error gives 0, so callers
     * read a failure as "not present".
     */
    public static long queryCount(Context context, String code, String flag) {
        try {
            code = flag+code;
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context).getCustomStockDao();
            QueryBuilder<CustomStock> queryBuilder = customStockDao.queryBuilder();
            return queryBuilder.where(CustomStockDao.Properties.Code.eq(code),
                    CustomStockDao.Properties.Flag.eq(flag))
                    .count();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return 0L;
    }

    /**
     * Number of rows in the table, or 0 when the query throws.
     */
    public static long queryTotalCount(Context context) {
        try {
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context).getCustomStockDao();
            QueryBuilder<CustomStock> queryBuilder = customStockDao.queryBuilder();
            return queryBuilder.count();
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return 0L;
    }

    /**
     * Stored, prefixed codes in descending Sort order; an empty table gives an empty list, and an
     * error gives null.
     */
    public static ArrayList<String> queryCustomStockCodes(Context context) {
        try {
            ArrayList<String> codes = new ArrayList<>();
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper.getInstance(context)
                    .getCustomStockDao().queryBuilder();
            List<CustomStock> list = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort).list();
            if (list != null && list.size() > 0) {
                for(CustomStock stock : list) {
                    codes.add(stock.getCode());
                }
            }
            return codes;
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /**
     * Same as queryCustomStockCodes but keeps only rows whose flag equals the HK or US type
     * exactly.
     */
    public static ArrayList<String> queryCustomHKUSStockCodes(Context context) {
        try {
            ArrayList<String> codes = new ArrayList<String>();
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper.getInstance(context)
                    .getCustomStockDao().queryBuilder();
            List<CustomStock> list = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort).list();
            if (list != null && list.size() > 0) {
                for(CustomStock stock : list) {
                    String flag = stock.getFlag();
                    if (StockEnum.HK.type.equals(flag) || StockEnum.US.type.equals(flag)) {
                        codes.add(stock.getCode());
                    }
                }
            }
            return codes;
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /**
     * Orders by the stored code string descending; since every code starts with its flag, rows end
     * up grouped by flag first.
     */
    public static ArrayList<String> queryCustomStockCodesOrderByCode(Context context) {
        try {
            ArrayList<String> codes = new ArrayList<>();
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper.getInstance(context)
                    .getCustomStockDao().queryBuilder();
            List<CustomStock> list = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Code).list();
            if (list != null && list.size() > 0) {
                for(CustomStock stock : list) {
                    codes.add(stock.getCode());
                }
            }
            return codes;
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }

    /**
     * 在数据库查询自定义股票信息
     * 返回CustomStockModel
     * 返回的CustomStockModel信息主要用于自选页面显示
     *
     * @param context
     */
    public static ArrayList<CustomStockModel> queryCustomStockList(Context context) {
        return queryCustomStockList(context, null);
    }

    /**
     * Builds display models in descending Sort order, with the flag prefix removed and the badge,
     * change text, price text and state worked out. Always returns a list, empty on error or when
     * nothing matches; a row that throws is logged and left out while the others are kept.
     */
    public static ArrayList<CustomStockModel> queryCustomStockList(Context context, String filterFlag) {
        ArrayList<CustomStockModel> list = new ArrayList<>();
        List<CustomStock> customStockList;
        try {
            CustomStockModel customStockModel = null;
            CustomStockDao customStockDao = DatabaseHelper.getInstance(context).getCustomStockDao();
            QueryBuilder<CustomStock> queryBuilder = customStockDao.queryBuilder();
            Query<CustomStock> customStockQuery = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort)
                    .build();
            customStockList = customStockQuery.list();

            if (customStockList != null && customStockList.size() > 0) {
                for (int i = 0; i < customStockList.size(); i++) {
                    CustomStock customStock = customStockList.get(i);
                    // The try covers a single row, so one bad row does not drop the rest of the
                    // list.
                    try {
                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                            LogTool.debug("CustomStockDaoHelper", "读取数据库的自选股，" + " code = " + customStock.getCode());
                        }
                        if (null == customStock) {
                            continue;
                        }
                        if ("未知股票".equals(customStock.getName())) {
                            continue;
                        }

                        // 如果存在过滤的flag，则只取出与该FLAG同一市场的数据
                        if (!TextUtils.isEmpty(filterFlag)) {
                            // A row is kept when the filter and the row are both SH or SZ, when
                            // the filter is a US flag (pink included) and the row is US or pink,
                            // or when the flags are equal ignoring case. So filter SZ keeps SH
                            // rows, while filter HK keeps only HK rows.
                            if (!((StockEnum.SH.type.equalsIgnoreCase(filterFlag) || StockEnum.SZ.type.equalsIgnoreCase(filterFlag))
                                    && (StockEnum.SH.type.equalsIgnoreCase(customStock.getFlag()) || StockEnum.SZ.type.equalsIgnoreCase(customStock.getFlag())))
                                    && !(StockEnum.isUSStockContainPink(filterFlag) && StockEnum.isUSStockOrPink(customStock.getFlag(), customStock.getType()))
                                    && !filterFlag.equalsIgnoreCase(customStock.getFlag())) {
                                continue;
                            }
                        }
                        customStockModel = new CustomStockModel();
                        customStockModel.code = customStock.getCode();
                        // Removes the one-character flag prefix added on write.
                        customStockModel.code = customStockModel.code.substring(1);
                        customStockModel.name = customStock.getName();
                        customStockModel.sort = customStock.getSort();
                        customStockModel.flag = customStock.getFlag();
                        customStockModel.flagName = customStock.getFlagname();

                        // Any flag that is not SH, HK or US falls back to the SZ badge and label.
                        int flagBackgroundId = R.drawable.bg_flag_szstock;
                        String flagName = StockEnum.SZ.stockFlag;
                        if (StockEnum.SH.type.equalsIgnoreCase(customStockModel.flag)) {
                            flagBackgroundId = R.drawable.bg_flag_shstock;
                            flagName = StockEnum.SH.stockFlag;
                        } else if (StockEnum.HK.type.equalsIgnoreCase(customStockModel.flag)) {
                            flagBackgroundId = R.drawable.bg_flag_hkstock;
                            flagName = StockEnum.HK.stockFlag;
                        } else if (StockEnum.isUSStockOrPink(customStockModel.flag, customStockModel.type)) {
                            flagBackgroundId = R.drawable.bg_flag_usstock;
                            flagName = StockEnum.US.stockFlag;
                        }
                        customStockModel.flagNameBackgounrdResId = flagBackgroundId;
                        // The stored flag name is overwritten by the badge label chosen above.
                        customStockModel.flagName = flagName;
                        customStockModel.flagNameColorResId = R.color.color_FEFEFE;
                        customStockModel.zdf = customStock.getZdf();
                        // The percent sign and any leading plus are cut off before parsing, e.g.
                        // "+1.25%" becomes "1.25".
                        if (customStockModel.zdf != null && customStockModel.zdf.contains("%")) {
                            customStockModel.zdf = customStockModel.zdf.substring(0, customStockModel.zdf.indexOf("%"));
                            if (customStockModel.zdf.startsWith("+")) {
                                customStockModel.zdf = customStockModel.zdf.substring(1, customStockModel.zdf.length());
                            }
                        }
                        if (StringUtil.isNotNullOrEmpty(customStockModel.zdf)) {
                            try {
                                // sortChange keeps the numeric change for sorting. Zero means
                                // SUSPENDED and a negative value means DROP; a positive value
                                // means RISE, and a plus sign is added back to the formatted text.
                                customStockModel.sortChange = Float.valueOf(customStockModel.zdf);
                                if (customStockModel.sortChange == 0) {
                                    customStockModel.stockState = StockStateEnum.SUSPENDED;
                                    customStockModel.zdf = NumberValidationUtil.formatDecimal(customStockModel.sortChange) + "%";
                                } else if (customStockModel.sortChange < 0) {
                                    customStockModel.stockState = StockStateEnum.DROP;
                                    customStockModel.zdf = NumberValidationUtil.formatDecimal(customStockModel.sortChange) + "%";
                                } else {
                                    customStockModel.stockState = StockStateEnum.RISE;
                                    customStockModel.zdf = "+" + NumberValidationUtil.formatDecimal(customStockModel.sortChange) + "%";
                                }
                            } catch (Exception e) {
                                // 不正确的涨跌幅，按停牌处理
                                customStockModel.stockState = StockStateEnum.SUSPENDED;
                            }
                        } else {
                            customStockModel.stockState = StockStateEnum.SUSPENDED;
                        }
                        customStockModel.xj = customStock.getPrice();
                        customStockModel.type = customStock.getType();
                        // An empty or zero price shows "--" and forces SUSPENDED, even when the
                        // change showed a rise or a drop. An unparsable price keeps its raw text
                        // and the state from the change.
                        if (StringUtil.isNullOrEmpty(customStockModel.xj)) {
                            customStockModel.xj = "--";
                            customStockModel.stockState = StockStateEnum.SUSPENDED;
                        } else {
                            try {
                                customStockModel.sortPrice = Float.valueOf(customStockModel.xj);
                                if (customStockModel.sortPrice == 0) {
                                    customStockModel.xj = "--";
                                    customStockModel.stockState = StockStateEnum.SUSPENDED;
                                } else {
                                    customStockModel.xj = NumberValidationUtil.formatDecimal2(customStockModel.sortPrice);
                                }
                            } catch (Exception e) {
                            }
                        }
                        list.add(customStockModel);
                    } catch (Exception e) {
                        LogTool.error("CustomStockDaoHelper", e.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.toString());
        }
        return list;
    }

    /**
     * Same result as queryCustomStockCodes: stored prefixed codes in descending Sort order, an
     * empty list for no rows and null on error.
     */
    public static ArrayList<String> queryCustomStockListCode(Context context) {
        try {
            ArrayList<String> codeList = new ArrayList<String>();
            QueryBuilder<CustomStock> queryBuilder = DatabaseHelper
                    .getInstance(context).getCustomStockDao()
                    .queryBuilder();
            List<CustomStock> customStockList = queryBuilder
                    .orderDesc(CustomStockDao.Properties.Sort)
                    .list();
            if (customStockList != null && customStockList.size() > 0) {
                CustomStock customStock;
                for (int i = 0; i < customStockList.size(); i++) {
                    customStock = customStockList.get(i);
                    codeList.add(customStock.getCode());
                }
            }
            return codeList;
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
        return null;
    }
    /**
     * 修改自选股，名称为未知股票的会被删除
     *
     * @param stockList
     */
    public static void updateInTx(final Context context, List<CustomStock> stockList) {
        try {
            if (null == stockList || stockList.isEmpty()) {
                return;
            }
            boolean hasUnkonowStock = false;
            List<CustomStock> willDeleteList = null;
            for(CustomStock stock : stockList) {
                if(stock == null) {
                    continue;
                }
                if ("未知股票".equals(stock.getName())) {
                    deleteCustomStock(context, stock.getCode(), stock.getFlag());
                    hasUnkonowStock = true;
                    if(willDeleteList == null) {
                        willDeleteList = new ArrayList<>();
                    }
                    willDeleteList.add(stock);
                    LogTool.error("CustomStockDaoHelper", "删除未知股票2：" + stock.getFlag() + stock.getCode());
                    continue;
                } else {
                    // This mutates the caller's object; passing an entity that already has its
                    // prefix would prefix it twice and no row would match.
                    stock.setCode(stock.getFlag() + stock.getCode());
                }
            }
            if(willDeleteList != null) {
                // Deleted entries are taken out so updateInTx does not touch rows that no longer
                // exist.
                stockList.removeAll(willDeleteList);
            }
            if (!stockList.isEmpty()) {
                CustomStockDao dao = DatabaseHelper.getInstance(context)
                        .getCustomStockDao();
                dao.updateInTx(stockList);
            }
            // The event is posted after the batch update, so listeners read the table with the
            // deletions and updates both applied.
            if (hasUnkonowStock) {
                CustomStockSortEvent event = new CustomStockSortEvent();
                event.isNeedUpdateServer = false;
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
    }

    /**
     * Single-entity version of updateInTx: a placeholder name deletes the row and posts the sort
     * event, and otherwise the bare code gets its flag prefix in place before the update. A null
     * entity is ignored.
     */
    public static void updateEntity(final Context context, CustomStock stock) {
        if(stock == null) {
            return;
        }
        try {
            if ("未知股票".equals(stock.getName())) {
                deleteCustomStock(context, stock.getCode(), stock.getFlag());
                CustomStockSortEvent event = new CustomStockSortEvent();
                event.isNeedUpdateServer = false;
                EventBus.getDefault().post(event);
                LogTool.error("CustomStockDaoHelper", "删除未知股票1：" + stock.getFlag() + stock.getCode());
            } else {
                CustomStockDao dao = DatabaseHelper.getInstance(context)
                        .getCustomStockDao();
                // The prefix is added only on this path; the deleted entity keeps its bare code,
                // which deleteCustomStock prefixes itself.
                stock.setCode(stock.getFlag() + stock.getCode());
                dao.update(stock);
            }
        } catch (Exception e) {
            LogTool.error("CustomStockDaoHelper", e.getMessage());
        }
    }

}
