package com.melledex.quote.pb;

public final class QotGetOrderBook {

    private QotGetOrderBook() {}

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }
    public interface C2SOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         *股票
         * </pre>
         *
         * @return whether the security field is set.
         */
        boolean hasSecurity();
        /**
         * <pre>
         *股票
         * </pre>
         *
         * @return the security.
         */
        QotCommon.Security getSecurity();

        /**
         * <pre>
         *请求买卖档的摆盘经纪档位
         * </pre>
         *
         * @return the needBrokerQueue.
         */
        boolean getNeedBrokerQueue();
    }
    /**
     * <pre>
     *请求实时买卖盘（报价）
     * </pre>
     */
    public  static final class C2S extends
            com.google.protobuf.GeneratedMessageLite<
                    C2S, C2S.Builder> implements
            C2SOrBuilder {
        private C2S() {
        }
        public static final int SECURITY_FIELD_NUMBER = 1;
        private QotCommon.Security security_;
        /**
         * <pre>
         *股票
         * </pre>
         */
        @Override
        public boolean hasSecurity() {
            return security_ != null;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        @Override
        public QotCommon.Security getSecurity() {
            return security_ == null ? QotCommon.Security.getDefaultInstance(): security_;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        private void setSecurity(QotCommon.Security value) {
            value.getClass();
            security_ = value;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeSecurity(QotCommon.Security value) {
            value.getClass();
            if (security_ != null &&
                    security_ != QotCommon.Security.getDefaultInstance()) {
                security_ =
                        QotCommon.Security.newBuilder(security_).mergeFrom(value).buildPartial();
            } else {
                security_ = value;
            }
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        private void clearSecurity() {  security_ = null;
        }

        public static final int NEEDBROKERQUEUE_FIELD_NUMBER = 2;
        private boolean needBrokerQueue_;
        /**
         * <pre>
         *请求买卖档的摆盘经纪档位
         * </pre>
         */
        @Override
        public boolean getNeedBrokerQueue() {
            return needBrokerQueue_;
        }
        /**
         * <pre>
         *请求买卖档的摆盘经纪档位
         * </pre>
         */
        private void setNeedBrokerQueue(boolean value) {
            needBrokerQueue_ = value;
        }
        /**
         * <pre>
         *请求买卖档的摆盘经纪档位
         * </pre>
         */
        private void clearNeedBrokerQueue() {
            needBrokerQueue_ = false;
        }

        public static C2S parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static C2S parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static C2S parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static C2S parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static C2S parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static C2S parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static C2S parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static C2S parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static C2S parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static C2S parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static C2S parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static C2S parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(C2S prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        /**
         * <pre>
         *请求实时买卖盘（报价）
         * </pre>
         */
        public  static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        C2S, Builder> implements
                C2SOrBuilder {
            // Construct using com.melledex.quote.pb.QotGetOrderBook.C2S.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *股票
             * </pre>
             */
            @Override
            public boolean hasSecurity() {
                return instance.hasSecurity();
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            @Override
            public QotCommon.Security getSecurity() {
                return instance.getSecurity();
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder setSecurity(QotCommon.Security value) {
                copyOnWrite();
                instance.setSecurity(value);
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder setSecurity(
                    QotCommon.Security.Builder builderForValue) {
                copyOnWrite();
                instance.setSecurity(builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder mergeSecurity(QotCommon.Security value) {
                copyOnWrite();
                instance.mergeSecurity(value);
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder clearSecurity() {  copyOnWrite();
                instance.clearSecurity();
                return this;
            }

            /**
             * <pre>
             *请求买卖档的摆盘经纪档位
             * </pre>
             */
            @Override
            public boolean getNeedBrokerQueue() {
                return instance.getNeedBrokerQueue();
            }
            /**
             * <pre>
             *请求买卖档的摆盘经纪档位
             * </pre>
             */
            public Builder setNeedBrokerQueue(boolean value) {
                copyOnWrite();
                instance.setNeedBrokerQueue(value);
                return this;
            }
            /**
             * <pre>
             *请求买卖档的摆盘经纪档位
             * </pre>
             */
            public Builder clearNeedBrokerQueue() {  copyOnWrite();
                instance.clearNeedBrokerQueue();
                return this;
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new C2S();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "security_",
                            "needBrokerQueue_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002"
                                    + "\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<C2S> parser = PARSER;
                    if (parser == null) {
                        synchronized (C2S.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<C2S>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final C2S DEFAULT_INSTANCE;
        static {
            C2S defaultInstance = new C2S();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    C2S.class, defaultInstance);
        }

        public static C2S getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<C2S> PARSER;

        public static com.google.protobuf.Parser<C2S> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    public interface S2COrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         *股票
         * </pre>
         *
         * @return whether the security field is set.
         */
        boolean hasSecurity();
        /**
         * <pre>
         *股票
         * </pre>
         *
         * @return the security.
         */
        QotCommon.Security getSecurity();

        java.util.List<QotCommon.OrderBook> 
        getBuyList();
        QotCommon.OrderBook getBuy(int index);
        int getBuyCount();

        java.util.List<QotCommon.OrderBook> 
        getSellList();
        QotCommon.OrderBook getSell(int index);
        int getSellCount();

        /**
         * @return the updateTime.
         */
        String getUpdateTime();
        /**
         * @return the bytes for updateTime.
         */
        com.google.protobuf.ByteString
        getUpdateTimeBytes();

        /**
         * <pre>
         *更新时间戳
         * </pre>
         *
         * @return the updateTimestamp.
         */
        long getUpdateTimestamp();

        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        java.util.List<QotCommon.BrokerQueueElement> 
        getBrokerBuyList();
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        QotCommon.BrokerQueueElement getBrokerBuy(int index);
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        int getBrokerBuyCount();

        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        java.util.List<QotCommon.BrokerQueueElement> 
        getBrokerSellList();
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        QotCommon.BrokerQueueElement getBrokerSell(int index);
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        int getBrokerSellCount();
    }
    public  static final class S2C extends
            com.google.protobuf.GeneratedMessageLite<
                    S2C, S2C.Builder> implements
            S2COrBuilder {
        private S2C() {
            buy_ = emptyProtobufList();
            sell_ = emptyProtobufList();
            updateTime_ = "";
            brokerBuy_ = emptyProtobufList();
            brokerSell_ = emptyProtobufList();
        }
        public static final int SECURITY_FIELD_NUMBER = 1;
        private QotCommon.Security security_;
        /**
         * <pre>
         *股票
         * </pre>
         */
        @Override
        public boolean hasSecurity() {
            return security_ != null;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        @Override
        public QotCommon.Security getSecurity() {
            return security_ == null ? QotCommon.Security.getDefaultInstance(): security_;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        private void setSecurity(QotCommon.Security value) {
            value.getClass();
            security_ = value;
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeSecurity(QotCommon.Security value) {
            value.getClass();
            if (security_ != null &&
                    security_ != QotCommon.Security.getDefaultInstance()) {
                security_ =
                        QotCommon.Security.newBuilder(security_).mergeFrom(value).buildPartial();
            } else {
                security_ = value;
            }
        }
        /**
         * <pre>
         *股票
         * </pre>
         */
        private void clearSecurity() {  security_ = null;
        }

        public static final int BUY_FIELD_NUMBER = 2;
        private com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> buy_;
        @Override
        public java.util.List<QotCommon.OrderBook> getBuyList() {
            return buy_;
        }
        public java.util.List<? extends QotCommon.OrderBookOrBuilder> 
        getBuyOrBuilderList() {
            return buy_;
        }
        @Override
        public int getBuyCount() {
            return buy_.size();
        }
        @Override
        public QotCommon.OrderBook getBuy(int index) {
            return buy_.get(index);
        }
        public QotCommon.OrderBookOrBuilder getBuyOrBuilder(
                int index) {
            return buy_.get(index);
        }
        private void ensureBuyIsMutable() {
            com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> tmp = buy_;
            if (!tmp.isModifiable()) {
                buy_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setBuy(
                int index, QotCommon.OrderBook value) {
            value.getClass();
            ensureBuyIsMutable();
            buy_.set(index, value);
        }
        private void addBuy(QotCommon.OrderBook value) {
            value.getClass();
            ensureBuyIsMutable();
            buy_.add(value);
        }
        private void addBuy(
                int index, QotCommon.OrderBook value) {
            value.getClass();
            ensureBuyIsMutable();
            buy_.add(index, value);
        }
        private void addAllBuy(
                Iterable<? extends QotCommon.OrderBook> values) {
            ensureBuyIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, buy_);
        }
        private void clearBuy() {
            buy_ = emptyProtobufList();
        }
        private void removeBuy(int index) {
            ensureBuyIsMutable();
            buy_.remove(index);
        }

        public static final int SELL_FIELD_NUMBER = 3;
        private com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> sell_;
        @Override
        public java.util.List<QotCommon.OrderBook> getSellList() {
            return sell_;
        }
        public java.util.List<? extends QotCommon.OrderBookOrBuilder> 
        getSellOrBuilderList() {
            return sell_;
        }
        @Override
        public int getSellCount() {
            return sell_.size();
        }
        @Override
        public QotCommon.OrderBook getSell(int index) {
            return sell_.get(index);
        }
        public QotCommon.OrderBookOrBuilder getSellOrBuilder(
                int index) {
            return sell_.get(index);
        }
        private void ensureSellIsMutable() {
            com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> tmp = sell_;
            if (!tmp.isModifiable()) {
                sell_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSell(
                int index, QotCommon.OrderBook value) {
            value.getClass();
            ensureSellIsMutable();
            sell_.set(index, value);
        }
        private void addSell(QotCommon.OrderBook value) {
            value.getClass();
            ensureSellIsMutable();
            sell_.add(value);
        }
        private void addSell(
                int index, QotCommon.OrderBook value) {
            value.getClass();
            ensureSellIsMutable();
            sell_.add(index, value);
        }
        private void addAllSell(
                Iterable<? extends QotCommon.OrderBook> values) {
            ensureSellIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, sell_);
        }
        private void clearSell() {
            sell_ = emptyProtobufList();
        }
        private void removeSell(int index) {
            ensureSellIsMutable();
            sell_.remove(index);
        }

        public static final int UPDATETIME_FIELD_NUMBER = 4;
        private String updateTime_;
        @Override
        public String getUpdateTime() {
            return updateTime_;
        }
        @Override
        public com.google.protobuf.ByteString
        getUpdateTimeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(updateTime_);
        }
        private void setUpdateTime(
                String value) {
            value.getClass();
            updateTime_ = value;
        }
        private void clearUpdateTime() {
            updateTime_ = getDefaultInstance().getUpdateTime();
        }
        private void setUpdateTimeBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            updateTime_ = value.toStringUtf8();
        }

        public static final int UPDATETIMESTAMP_FIELD_NUMBER = 5;
        private long updateTimestamp_;
        /**
         * <pre>
         *更新时间戳
         * </pre>
         */
        @Override
        public long getUpdateTimestamp() {
            return updateTimestamp_;
        }
        /**
         * <pre>
         *更新时间戳
         * </pre>
         */
        private void setUpdateTimestamp(long value) {
            updateTimestamp_ = value;
        }
        /**
         * <pre>
         *更新时间戳
         * </pre>
         */
        private void clearUpdateTimestamp() {
            updateTimestamp_ = 0L;
        }

        public static final int BROKERBUY_FIELD_NUMBER = 6;
        private com.google.protobuf.Internal.ProtobufList<QotCommon.BrokerQueueElement> brokerBuy_;
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        @Override
        public java.util.List<QotCommon.BrokerQueueElement> getBrokerBuyList() {
            return brokerBuy_;
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        public java.util.List<? extends QotCommon.BrokerQueueElementOrBuilder> 
        getBrokerBuyOrBuilderList() {
            return brokerBuy_;
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        @Override
        public int getBrokerBuyCount() {
            return brokerBuy_.size();
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        @Override
        public QotCommon.BrokerQueueElement getBrokerBuy(int index) {
            return brokerBuy_.get(index);
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        public QotCommon.BrokerQueueElementOrBuilder getBrokerBuyOrBuilder(
                int index) {
            return brokerBuy_.get(index);
        }
        private void ensureBrokerBuyIsMutable() {
            com.google.protobuf.Internal.ProtobufList<QotCommon.BrokerQueueElement> tmp = brokerBuy_;
            if (!tmp.isModifiable()) {
                brokerBuy_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void setBrokerBuy(
                int index, QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerBuyIsMutable();
            brokerBuy_.set(index, value);
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void addBrokerBuy(QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerBuyIsMutable();
            brokerBuy_.add(value);
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void addBrokerBuy(
                int index, QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerBuyIsMutable();
            brokerBuy_.add(index, value);
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void addAllBrokerBuy(
                Iterable<? extends QotCommon.BrokerQueueElement> values) {
            ensureBrokerBuyIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, brokerBuy_);
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void clearBrokerBuy() {
            brokerBuy_ = emptyProtobufList();
        }
        /**
         * <pre>
         *经纪买盘
         * </pre>
         */
        private void removeBrokerBuy(int index) {
            ensureBrokerBuyIsMutable();
            brokerBuy_.remove(index);
        }

        public static final int BROKERSELL_FIELD_NUMBER = 7;
        private com.google.protobuf.Internal.ProtobufList<QotCommon.BrokerQueueElement> brokerSell_;
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        @Override
        public java.util.List<QotCommon.BrokerQueueElement> getBrokerSellList() {
            return brokerSell_;
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        public java.util.List<? extends QotCommon.BrokerQueueElementOrBuilder> 
        getBrokerSellOrBuilderList() {
            return brokerSell_;
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        @Override
        public int getBrokerSellCount() {
            return brokerSell_.size();
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        @Override
        public QotCommon.BrokerQueueElement getBrokerSell(int index) {
            return brokerSell_.get(index);
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        public QotCommon.BrokerQueueElementOrBuilder getBrokerSellOrBuilder(
                int index) {
            return brokerSell_.get(index);
        }
        private void ensureBrokerSellIsMutable() {
            com.google.protobuf.Internal.ProtobufList<QotCommon.BrokerQueueElement> tmp = brokerSell_;
            if (!tmp.isModifiable()) {
                brokerSell_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void setBrokerSell(
                int index, QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerSellIsMutable();
            brokerSell_.set(index, value);
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void addBrokerSell(QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerSellIsMutable();
            brokerSell_.add(value);
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void addBrokerSell(
                int index, QotCommon.BrokerQueueElement value) {
            value.getClass();
            ensureBrokerSellIsMutable();
            brokerSell_.add(index, value);
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void addAllBrokerSell(
                Iterable<? extends QotCommon.BrokerQueueElement> values) {
            ensureBrokerSellIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, brokerSell_);
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void clearBrokerSell() {
            brokerSell_ = emptyProtobufList();
        }
        /**
         * <pre>
         *经纪卖盘
         * </pre>
         */
        private void removeBrokerSell(int index) {
            ensureBrokerSellIsMutable();
            brokerSell_.remove(index);
        }

        public static S2C parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static S2C parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static S2C parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static S2C parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static S2C parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static S2C parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static S2C parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static S2C parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static S2C parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static S2C parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static S2C parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static S2C parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(S2C prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        public  static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        S2C, Builder> implements
                S2COrBuilder {
            // Construct using com.melledex.quote.pb.QotGetOrderBook.S2C.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *股票
             * </pre>
             */
            @Override
            public boolean hasSecurity() {
                return instance.hasSecurity();
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            @Override
            public QotCommon.Security getSecurity() {
                return instance.getSecurity();
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder setSecurity(QotCommon.Security value) {
                copyOnWrite();
                instance.setSecurity(value);
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder setSecurity(
                    QotCommon.Security.Builder builderForValue) {
                copyOnWrite();
                instance.setSecurity(builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder mergeSecurity(QotCommon.Security value) {
                copyOnWrite();
                instance.mergeSecurity(value);
                return this;
            }
            /**
             * <pre>
             *股票
             * </pre>
             */
            public Builder clearSecurity() {  copyOnWrite();
                instance.clearSecurity();
                return this;
            }

            @Override
            public java.util.List<QotCommon.OrderBook> getBuyList() {
                return java.util.Collections.unmodifiableList(
                        instance.getBuyList());
            }
            @Override
            public int getBuyCount() {
                return instance.getBuyCount();
            }
            @Override
            public QotCommon.OrderBook getBuy(int index) {
                return instance.getBuy(index);
            }
            public Builder setBuy(
                    int index, QotCommon.OrderBook value) {
                copyOnWrite();
                instance.setBuy(index, value);
                return this;
            }
            public Builder setBuy(
                    int index, QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.setBuy(index, builderForValue.build());
                return this;
            }
            public Builder addBuy(QotCommon.OrderBook value) {
                copyOnWrite();
                instance.addBuy(value);
                return this;
            }
            public Builder addBuy(
                    int index, QotCommon.OrderBook value) {
                copyOnWrite();
                instance.addBuy(index, value);
                return this;
            }
            public Builder addBuy(
                    QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.addBuy(builderForValue.build());
                return this;
            }
            public Builder addBuy(
                    int index, QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.addBuy(index, builderForValue.build());
                return this;
            }
            public Builder addAllBuy(
                    Iterable<? extends QotCommon.OrderBook> values) {
                copyOnWrite();
                instance.addAllBuy(values);
                return this;
            }
            public Builder clearBuy() {
                copyOnWrite();
                instance.clearBuy();
                return this;
            }
            public Builder removeBuy(int index) {
                copyOnWrite();
                instance.removeBuy(index);
                return this;
            }

            @Override
            public java.util.List<QotCommon.OrderBook> getSellList() {
                return java.util.Collections.unmodifiableList(
                        instance.getSellList());
            }
            @Override
            public int getSellCount() {
                return instance.getSellCount();
            }
            @Override
            public QotCommon.OrderBook getSell(int index) {
                return instance.getSell(index);
            }
            public Builder setSell(
                    int index, QotCommon.OrderBook value) {
                copyOnWrite();
                instance.setSell(index, value);
                return this;
            }
            public Builder setSell(
                    int index, QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.setSell(index, builderForValue.build());
                return this;
            }
            public Builder addSell(QotCommon.OrderBook value) {
                copyOnWrite();
                instance.addSell(value);
                return this;
            }
            public Builder addSell(
                    int index, QotCommon.OrderBook value) {
                copyOnWrite();
                instance.addSell(index, value);
                return this;
            }
            public Builder addSell(
                    QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.addSell(builderForValue.build());
                return this;
            }
            public Builder addSell(
                    int index, QotCommon.OrderBook.Builder builderForValue) {
                copyOnWrite();
                instance.addSell(index, builderForValue.build());
                return this;
            }
            public Builder addAllSell(
                    Iterable<? extends QotCommon.OrderBook> values) {
                copyOnWrite();
                instance.addAllSell(values);
                return this;
            }
            public Builder clearSell() {
                copyOnWrite();
                instance.clearSell();
                return this;
            }
            public Builder removeSell(int index) {
                copyOnWrite();
                instance.removeSell(index);
                return this;
            }

            @Override
            public String getUpdateTime() {
                return instance.getUpdateTime();
            }
            @Override
            public com.google.protobuf.ByteString
            getUpdateTimeBytes() {
                return instance.getUpdateTimeBytes();
            }
            public Builder setUpdateTime(
                    String value) {
                copyOnWrite();
                instance.setUpdateTime(value);
                return this;
            }
            public Builder clearUpdateTime() {
                copyOnWrite();
                instance.clearUpdateTime();
                return this;
            }
            public Builder setUpdateTimeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUpdateTimeBytes(value);
                return this;
            }

            /**
             * <pre>
             *更新时间戳
             * </pre>
             */
            @Override
            public long getUpdateTimestamp() {
                return instance.getUpdateTimestamp();
            }
            /**
             * <pre>
             *更新时间戳
             * </pre>
             */
            public Builder setUpdateTimestamp(long value) {
                copyOnWrite();
                instance.setUpdateTimestamp(value);
                return this;
            }
            /**
             * <pre>
             *更新时间戳
             * </pre>
             */
            public Builder clearUpdateTimestamp() {  copyOnWrite();
                instance.clearUpdateTimestamp();
                return this;
            }

            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            @Override
            public java.util.List<QotCommon.BrokerQueueElement> getBrokerBuyList() {
                return java.util.Collections.unmodifiableList(
                        instance.getBrokerBuyList());
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            @Override
            public int getBrokerBuyCount() {
                return instance.getBrokerBuyCount();
            }/**
             * <pre>
             *经纪买盘
             * </pre>
             */
            @Override
            public QotCommon.BrokerQueueElement getBrokerBuy(int index) {
                return instance.getBrokerBuy(index);
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder setBrokerBuy(
                    int index, QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.setBrokerBuy(index, value);
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder setBrokerBuy(
                    int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.setBrokerBuy(index, builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder addBrokerBuy(QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.addBrokerBuy(value);
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder addBrokerBuy(
                    int index, QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.addBrokerBuy(index, value);
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder addBrokerBuy(
                    QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.addBrokerBuy(builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder addBrokerBuy(
                    int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.addBrokerBuy(index, builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder addAllBrokerBuy(
                    Iterable<? extends QotCommon.BrokerQueueElement> values) {
                copyOnWrite();
                instance.addAllBrokerBuy(values);
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder clearBrokerBuy() {
                copyOnWrite();
                instance.clearBrokerBuy();
                return this;
            }
            /**
             * <pre>
             *经纪买盘
             * </pre>
             */
            public Builder removeBrokerBuy(int index) {
                copyOnWrite();
                instance.removeBrokerBuy(index);
                return this;
            }

            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            @Override
            public java.util.List<QotCommon.BrokerQueueElement> getBrokerSellList() {
                return java.util.Collections.unmodifiableList(
                        instance.getBrokerSellList());
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            @Override
            public int getBrokerSellCount() {
                return instance.getBrokerSellCount();
            }/**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            @Override
            public QotCommon.BrokerQueueElement getBrokerSell(int index) {
                return instance.getBrokerSell(index);
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder setBrokerSell(
                    int index, QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.setBrokerSell(index, value);
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder setBrokerSell(
                    int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.setBrokerSell(index, builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder addBrokerSell(QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.addBrokerSell(value);
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder addBrokerSell(
                    int index, QotCommon.BrokerQueueElement value) {
                copyOnWrite();
                instance.addBrokerSell(index, value);
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder addBrokerSell(
                    QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.addBrokerSell(builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder addBrokerSell(
                    int index, QotCommon.BrokerQueueElement.Builder builderForValue) {
                copyOnWrite();
                instance.addBrokerSell(index, builderForValue.build());
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder addAllBrokerSell(
                    Iterable<? extends QotCommon.BrokerQueueElement> values) {
                copyOnWrite();
                instance.addAllBrokerSell(values);
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder clearBrokerSell() {
                copyOnWrite();
                instance.clearBrokerSell();
                return this;
            }
            /**
             * <pre>
             *经纪卖盘
             * </pre>
             */
            public Builder removeBrokerSell(int index) {
                copyOnWrite();
                instance.removeBrokerSell(index);
                return this;
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new S2C();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "security_",
                            "buy_",
                            QotCommon.OrderBook.class,
                            "sell_",
                            QotCommon.OrderBook.class,
                            "updateTime_",
                            "updateTimestamp_",
                            "brokerBuy_",
                            QotCommon.BrokerQueueElement.class,
                            "brokerSell_",
                            QotCommon.BrokerQueueElement.class,
                    };
                    String info =
                            "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0004\u0000\u0001\t\u0002\u001b"
                                    + "\u0003\u001b\u0004\u0208\u0005\u0002\u0006\u001b\u0007\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<S2C> parser = PARSER;
                    if (parser == null) {
                        synchronized (S2C.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<S2C>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final S2C DEFAULT_INSTANCE;
        static {
            S2C defaultInstance = new S2C();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    S2C.class, defaultInstance);
        }

        public static S2C getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<S2C> PARSER;

        public static com.google.protobuf.Parser<S2C> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * @return whether the c2s field is set.
         */
        boolean hasC2S();
        /**
         * @return the c2s.
         */
        C2S getC2S();
    }
    public static  final class Request extends
            com.google.protobuf.GeneratedMessageLite<
                    Request, Request.Builder> implements
            RequestOrBuilder {
        private Request() {
        }
        public static final int C2S_FIELD_NUMBER = 1;
        private C2S c2S_;
        @Override
        public boolean hasC2S() {
            return c2S_ != null;
        }
        @Override
        public C2S getC2S() {
            return c2S_ == null ? C2S.getDefaultInstance() : c2S_;
        }
        private void setC2S(C2S value) {
            value.getClass();
            c2S_ = value;
        }
        @SuppressWarnings("ReferenceEquality")
        private void mergeC2S(C2S value) {
            value.getClass();
            if (c2S_ != null &&
                    c2S_ != C2S.getDefaultInstance()) {
                c2S_ =
                        C2S.newBuilder(c2S_).mergeFrom(value).buildPartial();
            } else {
                c2S_ = value;
            }
        }
        private void clearC2S() {  c2S_ = null;
        }

        public static Request parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Request parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Request parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Request parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Request parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Request parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Request parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Request parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Request parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Request parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Request parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Request parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Request prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Request, Builder> implements
                RequestOrBuilder {
            // Construct using com.melledex.quote.pb.QotGetOrderBook.Request.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasC2S() {
                return instance.hasC2S();
            }
            @Override
            public C2S getC2S() {
                return instance.getC2S();
            }
            public Builder setC2S(C2S value) {
                copyOnWrite();
                instance.setC2S(value);
                return this;
            }
            public Builder setC2S(
                    C2S.Builder builderForValue) {
                copyOnWrite();
                instance.setC2S(builderForValue.build());
                return this;
            }
            public Builder mergeC2S(C2S value) {
                copyOnWrite();
                instance.mergeC2S(value);
                return this;
            }
            public Builder clearC2S() {  copyOnWrite();
                instance.clearC2S();
                return this;
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Request();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "c2S_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Request> parser = PARSER;
                    if (parser == null) {
                        synchronized (Request.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Request>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final Request DEFAULT_INSTANCE;
        static {
            Request defaultInstance = new Request();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    Request.class, defaultInstance);
        }

        public static Request getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Request> PARSER;

        public static com.google.protobuf.Parser<Request> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ResponseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * @return the retType.
         */
        int getRetType();

        /**
         * <pre>
         *返回消息
         * </pre>
         *
         * @return the retMsg.
         */
        String getRetMsg();
        /**
         * <pre>
         *返回消息
         * </pre>
         *
         * @return the bytes for retMsg.
         */
        com.google.protobuf.ByteString
        getRetMsgBytes();

        /**
         * @return the errCode.
         */
        int getErrCode();

        /**
         * @return whether the s2c field is set.
         */
        boolean hasS2C();
        /**
         * @return the s2c.
         */
        S2C getS2C();

        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         *
         * @return the qotSource.
         */
        QotCommon.QotSource getQotSource();
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         *
         * @return the raw number of qotSource.
         */
        int getQotSourceValue();
    }
    public static  final class Response extends
            com.google.protobuf.GeneratedMessageLite<
                    Response, Response.Builder> implements
            ResponseOrBuilder {
        private Response() {
            retMsg_ = "";
            qotSource_ = 0;
        }
        public static final int RETTYPE_FIELD_NUMBER = 1;
        private int retType_;
        @Override
        public int getRetType() {
            return retType_;
        }
        private void setRetType(int value) {
            retType_ = value;
        }
        private void clearRetType() {
            retType_ = 0;
        }

        public static final int RETMSG_FIELD_NUMBER = 2;
        private String retMsg_;
        /**
         * <pre>
         *返回消息
         * </pre>
         */
        @Override
        public String getRetMsg() {
            return retMsg_;
        }
        /**
         * <pre>
         *返回消息
         * </pre>
         */
        @Override
        public com.google.protobuf.ByteString
        getRetMsgBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(retMsg_);
        }
        /**
         * <pre>
         *返回消息
         * </pre>
         */
        private void setRetMsg(
                String value) {
            value.getClass();
            retMsg_ = value;
        }
        /**
         * <pre>
         *返回消息
         * </pre>
         */
        private void clearRetMsg() {
            retMsg_ = getDefaultInstance().getRetMsg();
        }
        /**
         * <pre>
         *返回消息
         * </pre>
         */
        private void setRetMsgBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            retMsg_ = value.toStringUtf8();
        }

        public static final int ERRCODE_FIELD_NUMBER = 3;
        private int errCode_;
        @Override
        public int getErrCode() {
            return errCode_;
        }
        private void setErrCode(int value) {
            errCode_ = value;
        }
        private void clearErrCode() {
            errCode_ = 0;
        }

        public static final int S2C_FIELD_NUMBER = 4;
        private S2C s2C_;
        @Override
        public boolean hasS2C() {
            return s2C_ != null;
        }
        @Override
        public S2C getS2C() {
            return s2C_ == null ? S2C.getDefaultInstance() : s2C_;
        }
        private void setS2C(S2C value) {
            value.getClass();
            s2C_ = value;
        }
        @SuppressWarnings("ReferenceEquality")
        private void mergeS2C(S2C value) {
            value.getClass();
            if (s2C_ != null &&
                    s2C_ != S2C.getDefaultInstance()) {
                s2C_ =
                        S2C.newBuilder(s2C_).mergeFrom(value).buildPartial();
            } else {
                s2C_ = value;
            }
        }
        private void clearS2C() {  s2C_ = null;
        }

        public static final int QOTSOURCE_FIELD_NUMBER = 5;
        private int qotSource_;
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         */
        @Override
        public QotCommon.QotSource getQotSource() {
            QotCommon.QotSource result = QotCommon.QotSource.forNumber(qotSource_);
            return result == null ? QotCommon.QotSource.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         */
        @Override
        public int getQotSourceValue() {
            return qotSource_;
        }
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         */
        private void setQotSource(QotCommon.QotSource value) {
            qotSource_ = value.getNumber();
        }
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         */
        private void setQotSourceValue(int value) {
            qotSource_ = value;
        }
        /**
         * <pre>
         *查询到的数据来源
         * </pre>
         */
        private void clearQotSource() {
            qotSource_ = 0;
        }

        public static Response parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Response parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Response parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Response parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Response parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static Response parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Response parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Response parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Response parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Response parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Response parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static Response parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Response prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Response, Builder> implements
                ResponseOrBuilder {
            // Construct using com.melledex.quote.pb.QotGetOrderBook.Response.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getRetType() {
                return instance.getRetType();
            }
            public Builder setRetType(int value) {
                copyOnWrite();
                instance.setRetType(value);
                return this;
            }
            public Builder clearRetType() {  copyOnWrite();
                instance.clearRetType();
                return this;
            }

            /**
             * <pre>
             *返回消息
             * </pre>
             */
            @Override
            public String getRetMsg() {
                return instance.getRetMsg();
            }
            /**
             * <pre>
             *返回消息
             * </pre>
             */
            @Override
            public com.google.protobuf.ByteString
            getRetMsgBytes() {
                return instance.getRetMsgBytes();
            }
            /**
             * <pre>
             *返回消息
             * </pre>
             */
            public Builder setRetMsg(
                    String value) {
                copyOnWrite();
                instance.setRetMsg(value);
                return this;
            }
            /**
             * <pre>
             *返回消息
             * </pre>
             */
            public Builder clearRetMsg() {
                copyOnWrite();
                instance.clearRetMsg();
                return this;
            }
            /**
             * <pre>
             *返回消息
             * </pre>
             */
            public Builder setRetMsgBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setRetMsgBytes(value);
                return this;
            }

            @Override
            public int getErrCode() {
                return instance.getErrCode();
            }
            public Builder setErrCode(int value) {
                copyOnWrite();
                instance.setErrCode(value);
                return this;
            }
            public Builder clearErrCode() {  copyOnWrite();
                instance.clearErrCode();
                return this;
            }

            @Override
            public boolean hasS2C() {
                return instance.hasS2C();
            }
            @Override
            public S2C getS2C() {
                return instance.getS2C();
            }
            public Builder setS2C(S2C value) {
                copyOnWrite();
                instance.setS2C(value);
                return this;
            }
            public Builder setS2C(
                    S2C.Builder builderForValue) {
                copyOnWrite();
                instance.setS2C(builderForValue.build());
                return this;
            }
            public Builder mergeS2C(S2C value) {
                copyOnWrite();
                instance.mergeS2C(value);
                return this;
            }
            public Builder clearS2C() {  copyOnWrite();
                instance.clearS2C();
                return this;
            }

            /**
             * <pre>
             *查询到的数据来源
             * </pre>
             */
            @Override
            public QotCommon.QotSource getQotSource() {
                return instance.getQotSource();
            }
            /**
             * <pre>
             *查询到的数据来源
             * </pre>
             */
            @Override
            public int getQotSourceValue() {
                return instance.getQotSourceValue();
            }
            /**
             * <pre>
             *查询到的数据来源
             * </pre>
             */
            public Builder setQotSource(QotCommon.QotSource value) {
                copyOnWrite();
                instance.setQotSource(value);
                return this;
            }
            /**
             * <pre>
             *查询到的数据来源
             * </pre>
             */
            public Builder setQotSourceValue(int value) {
                copyOnWrite();
                instance.setQotSourceValue(value);
                return this;
            }
            /**
             * <pre>
             *查询到的数据来源
             * </pre>
             */
            public Builder clearQotSource() {  copyOnWrite();
                instance.clearQotSource();
                return this;
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Response();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "retType_",
                            "retMsg_",
                            "errCode_",
                            "s2C_",
                            "qotSource_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002"
                                    + "\u0208\u0003\u0004\u0004\t\u0005\f";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Response> parser = PARSER;
                    if (parser == null) {
                        synchronized (Response.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Response>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final Response DEFAULT_INSTANCE;
        static {
            Response defaultInstance = new Response();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    Response.class, defaultInstance);
        }

        public static Response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Response> PARSER;

        public static com.google.protobuf.Parser<Response> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
