/*
 * Static helpers over the greenDAO CUSTOM_FUND table, which stores the user's chosen funds
 * identified by productId with an isinCode, currency and integer sort. Single inserts reject a
 * productId that queryCount already finds and give the new row a sort one past the current
 * highest. List queries return rows by descending sort. Batch insert and update first strip
 * entries lacking productId, isinCode or currency, then run in one transaction. Most methods log
 * failures and return -1, 0, null, an empty list or "" instead of throwing; deleteCustomFund
 * rethrows. queryAllFundByBase64 serialises the table as a Base64 JSON array.
 */
package com.melledex.zytx.module.main.trade.db;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomFundDao;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.StringUtil;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFundDaoHelper {
	
	private static final String TAG = "CustomFundDaoHelper";
    /** 自选上限 **/
    public static final int CUSTOM_FUND_MAX = 500;
    
    /**
     * 添加自选品种
     *
     * @param context 上下文
     * @param productId    产品ID
     * @return 返回rowID
     */
    public static long insertCustomFund(Context context, String isinCode, String productId , String curency) {
        try {
            // A missing productId, isinCode or currency returns -1 without touching the database.
            // An existing productId also returns -1, so -1 covers invalid input, duplicates and
            // failures alike.
            if (StringUtil.isNullOrEmpty(productId) || TextUtils.isEmpty(isinCode)|| TextUtils.isEmpty(curency)) {
                return -1;
            }
            if (queryCount(context, productId) > 0) {
                return -1;
            }
            LogTool.error(TAG, "添加自选基金， productId = " + productId);
            AbstractDao optionalFundDao = DatabaseHelper.getInstance(context).getCustomFundDao();
            List<OptionalFundModel> list = null;
            try {
                // Rows are read in ascending sort order, so the last one holds the largest sort.
                // If the query fails the list stays null and the new row gets sort 0. Example:
                // sorts 0, 1, 4 give the new row sort 5.
                list = optionalFundDao.queryBuilder().orderAsc(CustomFundDao.Properties.Sort).list();
            } catch (Exception e) {
            }
            int nextSort = 0;
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    OptionalFundModel lastModel = list.get(size - 1);
                    nextSort = lastModel.sort;
                    nextSort++;
                }
            }
            OptionalFundModel entity = new OptionalFundModel();
            entity.isinCode = isinCode;
            entity.productId = productId;
            entity.currency  = curency;
            entity.sort = nextSort;
            // Returns the row id reported by the DAO insert, not the sort value.
            return optionalFundDao.insert(entity);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * 删除自选品种
     *
     * @param context 上下文
     * @param productId    自选编号
     */
    public static void deleteCustomFund(Context context, String productId) throws Exception {
        try {
        	AbstractDao dao = DatabaseHelper.getInstance(context).getCustomFundDao();
            // Bound parameter deletes every row whose productId column matches, duplicates
            // included; any error reaches the caller.
            dao.getDatabase().execSQL("delete from CUSTOM_FUND where " + CustomFundDao.Properties.ProductId.columnName + "=?", new Object[]{productId});
        } catch (Exception e) {
            throw e;
        }
    }
    

    /**
     * 查询对应的自选基金
     * @param context 上下文环境
     *  productId 自定义id
     * @return OptionalFundModel
     */
    public static OptionalFundModel queryOptionalFund(Context context, String productId) {
    	try {
            // Any failure is logged and yields null, the same result as no match.
            return DatabaseHelper.getInstance(context).getCustomFundDao()
                    .queryBuilder()
                    .where(CustomFundDao.Properties.ProductId.eq(productId))
                    .unique();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        return null;
    }
    
    /**
     * 查询某个自选基金的条数
     * @param context 
     * productId 自定义id
     * @return 自选条数
     */
    public static long queryCount(Context context, String productId) {
        try {
            // Errors also return 0, so the duplicate check in both insert methods lets the insert
            // proceed when counting fails.
            return DatabaseHelper.getInstance(context).getCustomFundDao()
                    .queryBuilder()
                    .where(CustomFundDao.Properties.ProductId.eq(productId))
                    .count();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        return 0;
    }
    
    /**
     * 查询对应的自选基金列表
     * @param context 上下文环境
     * @return 自选的基金code
     */
    public static ArrayList<String> queryCustomFundIdList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // The DAO lookup sits outside the try, so a failure there reaches the caller, while a
        // failed query only yields an empty list.
        AbstractDao dao = DatabaseHelper.getInstance(context).getCustomFundDao();
        List<OptionalFundModel> dbList = null;
        try {
            // Largest sort first. Only null entities are skipped here, so ids of rows with an
            // empty productId or missing fields are still returned.
            dbList = dao.queryBuilder().orderDesc(CustomFundDao.Properties.Sort).list();
        } catch (Exception e){
        }
        if (dbList == null || dbList.size() <= 0) {
            return list;
        }
        for (OptionalFundModel entity : dbList) {
            if (entity == null) {
                continue;
            }
            list.add(entity.productId);
        }
        return list;
    }

    /**
     * 查询对应的自选基金列表
     * @param context 上下文环境
     * @return 自选的基金List
     */
    public static ArrayList<OptionalFundModel> queryCustomFundList(Context context) {
        ArrayList<OptionalFundModel> list = new ArrayList<>();
        AbstractDao dao = DatabaseHelper.getInstance(context).getCustomFundDao();
        List<OptionalFundModel> dbList = null;
        try {
            dbList = dao.queryBuilder().orderDesc(CustomFundDao.Properties.Sort).list();
        } catch (Exception e){
        }
        if (dbList == null || dbList.size() <= 0) {
            return list;
        }
        for (OptionalFundModel entity : dbList) {
            // Unlike queryCustomFundIdList, rows lacking any of productId, isinCode or currency
            // are dropped.
            if (entity == null || TextUtils.isEmpty(entity.productId) || TextUtils.isEmpty(entity.isinCode)|| TextUtils.isEmpty(entity.currency))  {
                continue;
            }
            list.add(entity);
        }
        return list;
    }
    
    /**
   	 * 在一个事务里，添加多条数据
   	 *            添加List基金数据对象
   	 */
	public static void insertInTx(Context context, List<OptionalFundModel> list) {
   		try {
   			if (list != null && !list.isEmpty()) {
   				// Invalid entries are removed from the caller's own list, so the caller sees it
   				// shrink. Example: [A, null, B with empty currency] becomes [A] before the insert.
   				List<OptionalFundModel> fakeBena = null;
   				for (OptionalFundModel optionalFundModel : list) {
   					if (optionalFundModel == null || TextUtils.isEmpty(
   							optionalFundModel.productId) || TextUtils.isEmpty(optionalFundModel.isinCode)|| TextUtils.isEmpty(optionalFundModel.currency)) {
   						if (fakeBena == null) {
   							fakeBena = new ArrayList<>();
   						}
   						fakeBena.add(optionalFundModel);
   					}
   				}
   				if (fakeBena != null) {
   					list.removeAll(fakeBena);
   				}
   				if (list.isEmpty()) {
   					return;
   				}
   				// One transaction for the whole batch; each row keeps the sort the caller set,
   				// with no renumbering as in insertCustomFund.
   				DatabaseHelper.getInstance(context).getCustomFundDao().insertInTx(list);
	
   			}
   		} catch (Exception e) {
   			LogTool.error("CustomStockDaoHelper", e.getMessage());
   		}
   	}
    
   	/**
     * 查询总数量
     */
	public static long queryTotalCount(Context context) {
		try {
			return DatabaseHelper.getInstance(context).getCustomFundDao()
					.queryBuilder().count();
		} catch (Exception e) {
			LogTool.error("CustomFundDaoHelper", e.getMessage());
		}
		return 0;
	}
	
	/**
	 * 更新基金对象数据
	 * model
	 *            要更新的基金对象
	 */
	public static void updateEntity(Context context, OptionalFundModel model) {
		// Null models are ignored; other failures are only logged.
		if (model == null) {
			return;
		}
		try {
			DatabaseHelper.getInstance(context).getCustomFundDao().update(model);
		} catch (Exception e) {
			LogTool.error("CustomStockDaoHelper", e.getMessage());
		}

	}
	
	 /**
   	 * 在一个事务里，更新多条基金数据
   	 */
   	public static void updateInTx(Context context,
   			List<OptionalFundModel> fundList) {
   		try {
   			if (fundList != null && !fundList.isEmpty()) {
   				List<OptionalFundModel> fakeBean = null;
   				for (OptionalFundModel optionalFundModel : fundList) {
   					if (optionalFundModel == null || TextUtils.isEmpty(
   							optionalFundModel.productId) || TextUtils.isEmpty(optionalFundModel.isinCode)|| TextUtils.isEmpty(optionalFundModel.currency)) {
   						if (fakeBean == null) {
   							fakeBean = new ArrayList<>();
   						}
   						fakeBean.add(optionalFundModel);
   					}
   				}
   				if (fakeBean != null) {
   					// Same filtering as insertInTx: invalid entries are removed from the caller's
   					// list before the batch update.
   					fundList.removeAll(fakeBean);
   				}
   				if (fundList.isEmpty()) {
   					return;
   				}
   				DatabaseHelper.getInstance(context).getCustomFundDao().updateInTx(fundList);
   			}
   		} catch (Exception e) {
   			LogTool.error("CustomStockDaoHelper", e.getMessage());
   		}

   	}
   	
	 /**
   	 * 根据关键字删除数据
   	 */
	public static void deleteByKeyInTx(Context context, String productId) {
		try {
			// Removes the row whose key equals productId; errors are logged, not thrown.
			DatabaseHelper.getInstance(context).getCustomFundDao()
					.deleteByKey(productId);
		} catch (Exception e) {
			LogTool.error("CustomFundDaoHelper", e.getMessage());
		}
	}
	
	 /**
   	 * 在一个事务里，根据关键字删除多条数据
   	 */
   	public static void deleteByKeyInTx(Context context, Collection<String> keyList) {
   		try {
   			// Removes all given keys together in one transaction.
   			DatabaseHelper.getInstance(context).getCustomFundDao()
   					.deleteByKeyInTx(keyList);
   		} catch (Exception e) {
   			LogTool.error("CustomStockDaoHelper", e.getMessage());
   		}
   	}
	 
	 /**
	 * 添加自选基金，返回其排序值，失败返回-1
	 */
   	public static int insertCustomFund(Context context, OptionalFundModel model) {
        try {
            // Same validation and duplicate rules as the other insert, but the caller's model is
            // stored directly and its sort field is overwritten.
            if (model == null || TextUtils.isEmpty(model.productId) || TextUtils.isEmpty(model.isinCode) || TextUtils.isEmpty(model.currency) ) {
                return -1;
            }
            if (queryCount(context, model.productId) > 0) {
                return -1;
            }
            LogTool.error(TAG, "添加自选基金， productId = " + model.productId);
            AbstractDao fundDao = DatabaseHelper.getInstance(context).getCustomFundDao();
            List<OptionalFundModel> list = null;
            try {
                // Descending order puts the highest sort first. Example: highest sort 7 gives the
                // model sort 8 and returns 8. An empty table gives 0, which is a valid result,
                // unlike -1.
                list = fundDao.queryBuilder().orderDesc(CustomFundDao.Properties.Sort).list();
            } catch (Exception e) {
            }
            int nextSort = 0;
            if (list != null && list.size() > 0) {
                OptionalFundModel lastModel = list.get(0);
                nextSort = lastModel.sort + 1;
            }
            model.sort  = nextSort;
            fundDao.insert(model);
            return nextSort;
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        return -1;
    }
   	
   	public static String queryAllFundByBase64() {
        try {
            AbstractDao optionalFundDao = DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao();
            List<OptionalFundModel> list = null;
            try {
                list = optionalFundDao.queryBuilder().orderDesc(CustomFundDao.Properties.Sort).list();
            } catch (Exception e) {
                LogTool.error(TAG, e.getMessage());
            }
            // An empty table or a failed query encodes the literal "[]".
            String json = "[]";
            if (list != null && !list.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    OptionalFundModel entity = list.get(i);
                    if (entity == null) {
                        continue;
                    }

                    try {
                        JSONObject jsonProduct = new JSONObject();
                        // Keys are written exactly as spelled here, including "curency", so
                        // readers must use the same names. org.json drops a key whose value is
                        // null.
                        jsonProduct.put("productId", entity.productId);
                        jsonProduct.put("isinCode", entity.isinCode);
                        jsonProduct.put("curency", entity.currency);
                        jsonProduct.put("fundName", entity.fundChName);
                        jsonProduct.put("dailyNavPrice", entity.dailyNavPrice);
                        jsonProduct.put("return1y", entity.return1y);
                        jsonArray.put(jsonProduct);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.getMessage());
                    }
                }
                json = jsonArray.toString();
            }
            // Encodes the UTF-8 bytes of the JSON text; any failure outside the per-row handling
            // returns "".
            return Base64.encode(json.getBytes("UTF-8"));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        return "";
    }
    
    
}
