package com.melledex.quote.pb;

public final class QotUpdateDeepOrderBook {
  private QotUpdateDeepOrderBook() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public  static final class S2C extends
      com.google.protobuf.GeneratedMessageLite<
          S2C, S2C.Builder> implements
      S2COrBuilder {
    private S2C() {
      buy_ = emptyProtobufList();
      sell_ = emptyProtobufList();
    }
    public static final int SECURITY_FIELD_NUMBER = 1;
    private QotCommon.Security security_;
    @java.lang.Override
    public boolean hasSecurity() {
      return security_ != null;
    }
    @java.lang.Override
    public QotCommon.Security getSecurity() {
      return security_ == null ? QotCommon.Security.getDefaultInstance() : security_;
    }
    private void setSecurity(QotCommon.Security value) {
      value.getClass();
  security_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearSecurity() {  security_ = null;
      
      }

    public static final int BUY_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> buy_;
    /**
     * <pre>
     * 买
     * </pre>
     */
    @java.lang.Override
    public java.util.List<QotCommon.OrderBook> getBuyList() {
      return buy_;
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    public java.util.List<? extends QotCommon.OrderBookOrBuilder>
        getBuyOrBuilderList() {
      return buy_;
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    @java.lang.Override
    public int getBuyCount() {
      return buy_.size();
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    @java.lang.Override
    public QotCommon.OrderBook getBuy(int index) {
      return buy_.get(index);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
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

    /**
     * <pre>
     * 买
     * </pre>
     */
    private void setBuy(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.set(index, value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addBuy(QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.add(value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addBuy(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureBuyIsMutable();
      buy_.add(index, value);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void addAllBuy(
        java.lang.Iterable<? extends QotCommon.OrderBook> values) {
      ensureBuyIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, buy_);
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void clearBuy() {
      buy_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 买
     * </pre>
     */
    private void removeBuy(int index) {
      ensureBuyIsMutable();
      buy_.remove(index);
    }

    public static final int SELL_FIELD_NUMBER = 3;
    private com.google.protobuf.Internal.ProtobufList<QotCommon.OrderBook> sell_;
    /**
     * <pre>
     *卖
     * </pre>
     */
    @java.lang.Override
    public java.util.List<QotCommon.OrderBook> getSellList() {
      return sell_;
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    public java.util.List<? extends QotCommon.OrderBookOrBuilder>
        getSellOrBuilderList() {
      return sell_;
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    @java.lang.Override
    public int getSellCount() {
      return sell_.size();
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    @java.lang.Override
    public QotCommon.OrderBook getSell(int index) {
      return sell_.get(index);
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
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

    /**
     * <pre>
     *卖
     * </pre>
     */
    private void setSell(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.set(index, value);
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    private void addSell(QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.add(value);
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    private void addSell(
        int index, QotCommon.OrderBook value) {
      value.getClass();
  ensureSellIsMutable();
      sell_.add(index, value);
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    private void addAllSell(
        java.lang.Iterable<? extends QotCommon.OrderBook> values) {
      ensureSellIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, sell_);
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    private void clearSell() {
      sell_ = emptyProtobufList();
    }
    /**
     * <pre>
     *卖
     * </pre>
     */
    private void removeSell(int index) {
      ensureSellIsMutable();
      sell_.remove(index);
    }

    public static QotUpdateDeepOrderBook.S2C parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.S2C parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.S2C parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.S2C parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotUpdateDeepOrderBook.S2C prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotUpdateDeepOrderBook.S2C, Builder> implements
        QotUpdateDeepOrderBook.S2COrBuilder {
      // Construct using QotUpdateDeepOrderBook.S2C.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public boolean hasSecurity() {
        return instance.hasSecurity();
      }
      @java.lang.Override
      public QotCommon.Security getSecurity() {
        return instance.getSecurity();
      }
      public Builder setSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.setSecurity(value);
        return this;
        }
      public Builder setSecurity(
          QotCommon.Security.Builder builderForValue) {
        copyOnWrite();
        instance.setSecurity(builderForValue.build());
        return this;
      }
      public Builder mergeSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.mergeSecurity(value);
        return this;
      }
      public Builder clearSecurity() {  copyOnWrite();
        instance.clearSecurity();
        return this;
      }

      /**
       * <pre>
       * 买
       * </pre>
       */
      @java.lang.Override
      public java.util.List<QotCommon.OrderBook> getBuyList() {
        return java.util.Collections.unmodifiableList(
            instance.getBuyList());
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      @java.lang.Override
      public int getBuyCount() {
        return instance.getBuyCount();
      }/**
       * <pre>
       * 买
       * </pre>
       */
      @java.lang.Override
      public QotCommon.OrderBook getBuy(int index) {
        return instance.getBuy(index);
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder setBuy(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.setBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder setBuy(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.setBuy(index,
            builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addBuy(value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addBuy(index, value);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addBuy(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addBuy(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addBuy(index,
            builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder addAllBuy(
          java.lang.Iterable<? extends QotCommon.OrderBook> values) {
        copyOnWrite();
        instance.addAllBuy(values);
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder clearBuy() {
        copyOnWrite();
        instance.clearBuy();
        return this;
      }
      /**
       * <pre>
       * 买
       * </pre>
       */
      public Builder removeBuy(int index) {
        copyOnWrite();
        instance.removeBuy(index);
        return this;
      }

      /**
       * <pre>
       *卖
       * </pre>
       */
      @java.lang.Override
      public java.util.List<QotCommon.OrderBook> getSellList() {
        return java.util.Collections.unmodifiableList(
            instance.getSellList());
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      @java.lang.Override
      public int getSellCount() {
        return instance.getSellCount();
      }/**
       * <pre>
       *卖
       * </pre>
       */
      @java.lang.Override
      public QotCommon.OrderBook getSell(int index) {
        return instance.getSell(index);
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder setSell(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.setSell(index, value);
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder setSell(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.setSell(index,
            builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder addSell(QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addSell(value);
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder addSell(
          int index, QotCommon.OrderBook value) {
        copyOnWrite();
        instance.addSell(index, value);
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder addSell(
          QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addSell(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder addSell(
          int index, QotCommon.OrderBook.Builder builderForValue) {
        copyOnWrite();
        instance.addSell(index,
            builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder addAllSell(
          java.lang.Iterable<? extends QotCommon.OrderBook> values) {
        copyOnWrite();
        instance.addAllSell(values);
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder clearSell() {
        copyOnWrite();
        instance.clearSell();
        return this;
      }
      /**
       * <pre>
       *卖
       * </pre>
       */
      public Builder removeSell(int index) {
        copyOnWrite();
        instance.removeSell(index);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotUpdateDeepOrderBook.S2C();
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
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0002\u0000\u0001\t\u0002\u001b" +
                "\u0003\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QotUpdateDeepOrderBook.S2C> parser = PARSER;
          if (parser == null) {
            synchronized (QotUpdateDeepOrderBook.S2C.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotUpdateDeepOrderBook.S2C>(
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


    private static final QotUpdateDeepOrderBook.S2C DEFAULT_INSTANCE;
    static {
      S2C defaultInstance = new S2C();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        S2C.class, defaultInstance);
    }

    public static QotUpdateDeepOrderBook.S2C getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<S2C> PARSER;

    public static com.google.protobuf.Parser<S2C> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface S2COrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasSecurity();
    QotCommon.Security getSecurity();

    /**
     * <pre>
     * 买
     * </pre>
     */
    java.util.List<QotCommon.OrderBook> 
        getBuyList();
    /**
     * <pre>
     * 买
     * </pre>
     */
    QotCommon.OrderBook getBuy(int index);
    /**
     * <pre>
     * 买
     * </pre>
     */
    int getBuyCount();

    /**
     * <pre>
     *卖
     * </pre>
     */
    java.util.List<QotCommon.OrderBook> 
        getSellList();
    /**
     * <pre>
     *卖
     * </pre>
     */
    QotCommon.OrderBook getSell(int index);
    /**
     * <pre>
     *卖
     * </pre>
     */
    int getSellCount();
  }

  public  static final class Response extends
      com.google.protobuf.GeneratedMessageLite<
          Response, Response.Builder> implements
      QotUpdateDeepOrderBook.ResponseOrBuilder {
    private Response() {
      retMsg_ = "";
    }
    public static final int RETTYPE_FIELD_NUMBER = 1;
    private int retType_;
    /**
     * <pre>
     * 返回结果
     * </pre>
     */
    @java.lang.Override
    public int getRetType() {
      return retType_;
    }
    /**
     * <pre>
     * 返回结果
     * </pre>
     */
    private void setRetType(int value) {

      retType_ = value;
    }
    /**
     * <pre>
     * 返回结果
     * </pre>
     */
    private void clearRetType() {

      retType_ = 0;
    }

    public static final int RETMSG_FIELD_NUMBER = 2;
    private java.lang.String retMsg_;
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    @java.lang.Override
    public java.lang.String getRetMsg() {
      return retMsg_;
    }
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRetMsgBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(retMsg_);
    }
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    private void setRetMsg(
        java.lang.String value) {
      value.getClass();
  
      retMsg_ = value;
    }
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    private void clearRetMsg() {

      retMsg_ = getDefaultInstance().getRetMsg();
    }
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    private void setRetMsgBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      retMsg_ = value.toStringUtf8();

    }

    public static final int ERRCODE_FIELD_NUMBER = 3;
    private int errCode_;
    /**
     * <pre>
     * 错误码
     * </pre>
     */
    @java.lang.Override
    public int getErrCode() {
      return errCode_;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     */
    private void setErrCode(int value) {

      errCode_ = value;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     */
    private void clearErrCode() {

      errCode_ = 0;
    }

    public static final int S2C_FIELD_NUMBER = 4;
    private QotUpdateDeepOrderBook.S2C s2C_;
    /**
     * <pre>
     * 数据
     * </pre>
     */
    @java.lang.Override
    public boolean hasS2C() {
      return s2C_ != null;
    }
    /**
     * <pre>
     * 数据
     * </pre>
     */
    @java.lang.Override
    public QotUpdateDeepOrderBook.S2C getS2C() {
      return s2C_ == null ? QotUpdateDeepOrderBook.S2C.getDefaultInstance() : s2C_;
    }
    /**
     * <pre>
     * 数据
     * </pre>
     */
    private void setS2C(QotUpdateDeepOrderBook.S2C value) {
      value.getClass();
  s2C_ = value;
      
      }
    /**
     * <pre>
     * 数据
     * </pre>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeS2C(QotUpdateDeepOrderBook.S2C value) {
      value.getClass();
  if (s2C_ != null &&
        s2C_ != QotUpdateDeepOrderBook.S2C.getDefaultInstance()) {
      s2C_ =
        QotUpdateDeepOrderBook.S2C.newBuilder(s2C_).mergeFrom(value).buildPartial();
    } else {
      s2C_ = value;
    }
      
    }
    /**
     * <pre>
     * 数据
     * </pre>
     */
    private void clearS2C() {  s2C_ = null;
      
      }

    public static QotUpdateDeepOrderBook.Response parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.Response parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.Response parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotUpdateDeepOrderBook.Response parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotUpdateDeepOrderBook.Response prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotUpdateDeepOrderBook.Response, Builder> implements
        QotUpdateDeepOrderBook.ResponseOrBuilder {
      // Construct using QotUpdateDeepOrderBook.Response.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <pre>
       * 返回结果
       * </pre>
       */
      @java.lang.Override
      public int getRetType() {
        return instance.getRetType();
      }
      /**
       * <pre>
       * 返回结果
       * </pre>
       */
      public Builder setRetType(int value) {
        copyOnWrite();
        instance.setRetType(value);
        return this;
        }
      /**
       * <pre>
       * 返回结果
       * </pre>
       */
      public Builder clearRetType() {  copyOnWrite();
        instance.clearRetType();
        return this;
      }

      /**
       * <pre>
       * 返回消息
       * </pre>
       */
      @java.lang.Override
      public java.lang.String getRetMsg() {
        return instance.getRetMsg();
      }
      /**
       * <pre>
       * 返回消息
       * </pre>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getRetMsgBytes() {
        return instance.getRetMsgBytes();
      }
      /**
       * <pre>
       * 返回消息
       * </pre>
       */
      public Builder setRetMsg(
          java.lang.String value) {
        copyOnWrite();
        instance.setRetMsg(value);
        return this;
      }
      /**
       * <pre>
       * 返回消息
       * </pre>
       */
      public Builder clearRetMsg() {
        copyOnWrite();
        instance.clearRetMsg();
        return this;
      }
      /**
       * <pre>
       * 返回消息
       * </pre>
       */
      public Builder setRetMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRetMsgBytes(value);
        return this;
      }

      /**
       * <pre>
       * 错误码
       * </pre>
       */
      @java.lang.Override
      public int getErrCode() {
        return instance.getErrCode();
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       */
      public Builder setErrCode(int value) {
        copyOnWrite();
        instance.setErrCode(value);
        return this;
        }
      /**
       * <pre>
       * 错误码
       * </pre>
       */
      public Builder clearErrCode() {  copyOnWrite();
        instance.clearErrCode();
        return this;
      }

      /**
       * <pre>
       * 数据
       * </pre>
       */
      @java.lang.Override
      public boolean hasS2C() {
        return instance.hasS2C();
      }
      /**
       * <pre>
       * 数据
       * </pre>
       */
      @java.lang.Override
      public QotUpdateDeepOrderBook.S2C getS2C() {
        return instance.getS2C();
      }
      /**
       * <pre>
       * 数据
       * </pre>
       */
      public Builder setS2C(QotUpdateDeepOrderBook.S2C value) {
        copyOnWrite();
        instance.setS2C(value);
        return this;
        }
      /**
       * <pre>
       * 数据
       * </pre>
       */
      public Builder setS2C(
          QotUpdateDeepOrderBook.S2C.Builder builderForValue) {
        copyOnWrite();
        instance.setS2C(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 数据
       * </pre>
       */
      public Builder mergeS2C(QotUpdateDeepOrderBook.S2C value) {
        copyOnWrite();
        instance.mergeS2C(value);
        return this;
      }
      /**
       * <pre>
       * 数据
       * </pre>
       */
      public Builder clearS2C() {  copyOnWrite();
        instance.clearS2C();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotUpdateDeepOrderBook.Response();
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
            };
            java.lang.String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0208" +
                "\u0003\u0004\u0004\t";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QotUpdateDeepOrderBook.Response> parser = PARSER;
          if (parser == null) {
            synchronized (QotUpdateDeepOrderBook.Response.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotUpdateDeepOrderBook.Response>(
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


    private static final QotUpdateDeepOrderBook.Response DEFAULT_INSTANCE;
    static {
      Response defaultInstance = new Response();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Response.class, defaultInstance);
    }

    public static QotUpdateDeepOrderBook.Response getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Response> PARSER;

    public static com.google.protobuf.Parser<Response> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ResponseOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 返回结果
     * </pre>
     */
    int getRetType();

    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    java.lang.String getRetMsg();
    /**
     * <pre>
     * 返回消息
     * </pre>
     */
    com.google.protobuf.ByteString
        getRetMsgBytes();

    /**
     * <pre>
     * 错误码
     * </pre>
     */
    int getErrCode();

    /**
     * <pre>
     * 数据
     * </pre>
     */
    boolean hasS2C();
    /**
     * <pre>
     * 数据
     * </pre>
     */
    QotUpdateDeepOrderBook.S2C getS2C();
  }

}
