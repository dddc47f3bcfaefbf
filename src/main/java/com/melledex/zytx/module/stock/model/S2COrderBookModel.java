/*
 * Holds an order book snapshot: the code, market, rate, previous close and current price, plus buy
 * and sell lists of OrderModel levels. Each OrderModel carries price, volume, order count and an
 * optional BrokerModel list. All three classes implement Serializable, so a whole snapshot,
 * including its lists, can go through Java serialization.
 */
package com.melledex.zytx.module.stock.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class S2COrderBookModel implements Serializable {
    /**
     * One order-book level or placeholder row. Through MultiItemEntity, a multi-type adapter from
     * the chad BaseRecyclerViewAdapterHelper library reads getItemType to pick the layout for the
     * row. The class must stay Serializable because the outer model holds lists of it; otherwise
     * Java serialization fails with NotSerializableException.
     */
    public static class OrderModel implements MultiItemEntity, Serializable {

        private String price;
        private String secondCode;
        private String secondName;
        private int serialnumber;
        private long volume;
        private int orederCount;
        private int backgroundColor;//背景色 取决于前端

        private boolean isEmptyData;//是否为占位数据 默认false 不是占位数据

        /**
         * The accessors are named getBrokerList and setBrokerList, but the field is brokerArray.
         * Anything that binds by field name must use brokerArray.
         */
        private List<BrokerModel> brokerArray;

        /**
         * Returned by getItemType. It is 0 until setItemType is called, so every row without an
         * explicit type shares one layout.
         */
        private int itemType;

        /**
         * Plain int that is stored and returned unchanged. Nothing in this class keeps it in step
         * with the row's position in a list.
         */
        private int pos;

        public List<BrokerModel> getBrokerList() {
            return brokerArray;
        }

        public void setBrokerList(List<BrokerModel> brokerList) {
            this.brokerArray = brokerList;
        }

        public boolean isEmptyData() {
            return isEmptyData;
        }

        public void setEmptyData(boolean emptyData) {
            isEmptyData = emptyData;
        }

        public String getSecondCode() {
            return secondCode;
        }

        public void setSecondCode(String secondCode) {
            this.secondCode = secondCode;
        }

        public String getSecondName() {
            return secondName;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }

        public int getSerialnumber() {
            return serialnumber;
        }

        public void setSerialnumber(int serialnumber) {
            this.serialnumber = serialnumber;
        }

        public long getVolume() {
            return volume;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }

        public int getOrederCount() {
            return orederCount;
        }

        public void setOrederCount(int orederCount) {
            this.orederCount = orederCount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }


        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        /**
         * Broker entry attached to a level. It is Serializable for the same reason as OrderModel,
         * since it sits inside brokerArray.
         */
        public static class BrokerModel implements Serializable {

            private String brokerId;
            private String brokerName;

            public String getBrokerId() {
                return brokerId;
            }

            public void setBrokerId(String brokerId) {
                this.brokerId = brokerId;
            }

            public String getBrokerName() {
                return brokerName;
            }

            public void setBrokerName(String brokerName) {
                this.brokerName = brokerName;
            }
        }
    }


    private String code;//股票代码 ：
    private String market;
    private String rate;//成交量比率 ：
    private String closePrice;//昨日收市价 ：
    private String xjPrice;//现价 ：
    private List<OrderModel> buyList;//买盘
    private List<OrderModel> sellList;//卖盘

    public String getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * Returns "" instead of null, so callers can compare or concatenate the code without a null
     * check. The other getters return their fields as stored, null included.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getXjPrice() {
        return xjPrice;
    }

    public void setXjPrice(String xjPrice) {
        this.xjPrice = xjPrice;
    }

    public List<OrderModel> getBuyList() {
        return buyList;
    }

    public void setBuyList(List<OrderModel> buyList) {
        this.buyList = buyList;
    }

    public List<OrderModel> getSellList() {
        return sellList;
    }

    public void setSellList(List<OrderModel> sellList) {
        this.sellList = sellList;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
