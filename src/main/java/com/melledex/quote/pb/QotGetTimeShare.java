package com.melledex.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class QotGetTimeShare {
  private QotGetTimeShare() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * <pre>
   * 分时周期类型
   * </pre>
   *
   * Protobuf enum {@code QotGetTimeShare.TimeShareType}
   */
  public enum TimeShareType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>TimeShareType_1D = 0;</code>
     */
    TimeShareType_1D(0),
    /**
     * <code>TimeShareType_5D = 1;</code>
     */
    TimeShareType_5D(1),
    /**
     * <code>TimeShareType_Pre = 2;</code>
     */
    TimeShareType_Pre(2),
    /**
     * <code>TimeShareType_Post = 3;</code>
     */
    TimeShareType_Post(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>TimeShareType_1D = 0;</code>
     */
    public static final int TimeShareType_1D_VALUE = 0;
    /**
     * <code>TimeShareType_5D = 1;</code>
     */
    public static final int TimeShareType_5D_VALUE = 1;
    /**
     * <code>TimeShareType_Pre = 2;</code>
     */
    public static final int TimeShareType_Pre_VALUE = 2;
    /**
     * <code>TimeShareType_Post = 3;</code>
     */
    public static final int TimeShareType_Post_VALUE = 3;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TimeShareType valueOf(int value) {
      return forNumber(value);
    }

    public static TimeShareType forNumber(int value) {
      switch (value) {
        case 0: return TimeShareType_1D;
        case 1: return TimeShareType_5D;
        case 2: return TimeShareType_Pre;
        case 3: return TimeShareType_Post;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<TimeShareType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        TimeShareType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<TimeShareType>() {
            public TimeShareType findValueByNumber(int number) {
              return TimeShareType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return TimeShareTypeVerifier.INSTANCE;
    }

    private static final class TimeShareTypeVerifier 
         implements com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new TimeShareTypeVerifier();
            @Override
            public boolean isInRange(int number) {
              return TimeShareType.forNumber(number) != null;
            }
          }

    private final int value;

    private TimeShareType(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:QotGetTimeShare.TimeShareType)
  }

  /**
   * Protobuf type {@code QotGetTimeShare.Request}
   */
  public  static final class Request extends
      com.google.protobuf.GeneratedMessageLite<
          Request, Request.Builder> implements
      // @@protoc_insertion_point(message_implements:QotGetTimeShare.Request)
      RequestOrBuilder {
    private Request() {
    }
    public static final int C2S_FIELD_NUMBER = 1;
    private QotGetTimeShare.C2S c2S_;
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    public boolean hasC2S() {
      return c2S_ != null;
    }
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    public QotGetTimeShare.C2S getC2S() {
      return c2S_ == null ? QotGetTimeShare.C2S.getDefaultInstance() : c2S_;
    }
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    private void setC2S(QotGetTimeShare.C2S value) {
      value.getClass();
  c2S_ = value;
      
      }
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    @SuppressWarnings({"ReferenceEquality"})
    private void mergeC2S(QotGetTimeShare.C2S value) {
      value.getClass();
  if (c2S_ != null &&
          c2S_ != QotGetTimeShare.C2S.getDefaultInstance()) {
        c2S_ =
          QotGetTimeShare.C2S.newBuilder(c2S_).mergeFrom(value).buildPartial();
      } else {
        c2S_ = value;
      }
      
    }
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    private void clearC2S() {  c2S_ = null;
      
    }

    public static QotGetTimeShare.Request parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Request parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Request parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Request parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Request parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Request parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Request parseFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Request parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.Request parseDelimitedFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Request parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.Request parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Request parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotGetTimeShare.Request prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code QotGetTimeShare.Request}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotGetTimeShare.Request, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:QotGetTimeShare.Request)
        QotGetTimeShare.RequestOrBuilder {
      // Construct using QotGetTimeShare.Request.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      @Override
      public boolean hasC2S() {
        return instance.hasC2S();
      }
      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      @Override
      public QotGetTimeShare.C2S getC2S() {
        return instance.getC2S();
      }
      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      public Builder setC2S(QotGetTimeShare.C2S value) {
        copyOnWrite();
        instance.setC2S(value);
        return this;
        }
      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      public Builder setC2S(
          QotGetTimeShare.C2S.Builder builderForValue) {
        copyOnWrite();
        instance.setC2S(builderForValue.build());
        return this;
      }
      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      public Builder mergeC2S(QotGetTimeShare.C2S value) {
        copyOnWrite();
        instance.mergeC2S(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.C2S c2s = 1;</code>
       */
      public Builder clearC2S() {  copyOnWrite();
        instance.clearC2S();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:QotGetTimeShare.Request)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotGetTimeShare.Request();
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
          com.google.protobuf.Parser<QotGetTimeShare.Request> parser = PARSER;
          if (parser == null) {
            synchronized (QotGetTimeShare.Request.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotGetTimeShare.Request>(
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


    // @@protoc_insertion_point(class_scope:QotGetTimeShare.Request)
    private static final QotGetTimeShare.Request DEFAULT_INSTANCE;
    static {
      Request defaultInstance = new Request();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Request.class, defaultInstance);
    }

    public static QotGetTimeShare.Request getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Request> PARSER;

    public static com.google.protobuf.Parser<Request> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface S2COrBuilder extends
      // @@protoc_insertion_point(interface_extends:QotGetTimeShare.S2C)
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasSecurity();
    QotCommon.Security getSecurity();

    java.util.List<QotCommon.TimeShare> getRtListList();
    QotCommon.TimeShare getRtList(int index);
    int getRtListCount();

    boolean getGrey();

    java.util.List<QotCommon.TradeSection> getSectionList();
    QotCommon.TradeSection getSection(int index);
    int getSectionCount();

    boolean getKsh();

    int getTimeshareTypeValue();
    QotGetTimeShare.TimeShareType getTimeshareType();

    int getIntDate();
  }

  /**
   * Protobuf type {@code QotGetTimeShare.S2C}
   */
  public  static final class S2C extends
      com.google.protobuf.GeneratedMessageLite<
          S2C, S2C.Builder> implements
      // @@protoc_insertion_point(message_implements:QotGetTimeShare.S2C)
      S2COrBuilder {
    private S2C() {
      rtList_ = emptyProtobufList();
      section_ = emptyProtobufList();
    }
    public static final int SECURITY_FIELD_NUMBER = 1;
    private QotCommon.Security security_;
    /**
     * <code>.Security security = 1;</code>
     */
    public boolean hasSecurity() {
      return security_ != null;
    }
    /**
     * <code>.Security security = 1;</code>
     */
    public QotCommon.Security getSecurity() {
      return security_ == null ? QotCommon.Security.getDefaultInstance() : security_;
    }
    /**
     * <code>.Security security = 1;</code>
     */
    private void setSecurity(QotCommon.Security value) {
      value.getClass();
  security_ = value;
      
      }
    /**
     * <code>.Security security = 1;</code>
     */
    @SuppressWarnings({"ReferenceEquality"})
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
     * <code>.Security security = 1;</code>
     */
    private void clearSecurity() {  security_ = null;
      
    }

    public static final int RTLIST_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<QotCommon.TimeShare> rtList_;
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    @Override
    public java.util.List<QotCommon.TimeShare> getRtListList() {
      return rtList_;
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    public java.util.List<? extends QotCommon.TimeShareOrBuilder> 
        getRtListOrBuilderList() {
      return rtList_;
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    @Override
    public int getRtListCount() {
      return rtList_.size();
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    @Override
    public QotCommon.TimeShare getRtList(int index) {
      return rtList_.get(index);
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    public QotCommon.TimeShareOrBuilder getRtListOrBuilder(
        int index) {
      return rtList_.get(index);
    }
    private void ensureRtListIsMutable() {
      com.google.protobuf.Internal.ProtobufList<QotCommon.TimeShare> tmp = rtList_;
      if (!tmp.isModifiable()) {
        rtList_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void setRtList(
        int index, QotCommon.TimeShare value) {
      value.getClass();
  ensureRtListIsMutable();
      rtList_.set(index, value);
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void addRtList(QotCommon.TimeShare value) {
      value.getClass();
  ensureRtListIsMutable();
      rtList_.add(value);
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void addRtList(
        int index, QotCommon.TimeShare value) {
      value.getClass();
  ensureRtListIsMutable();
      rtList_.add(index, value);
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void addAllRtList(
        Iterable<? extends QotCommon.TimeShare> values) {
      ensureRtListIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, rtList_);
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void clearRtList() {
      rtList_ = emptyProtobufList();
    }
    /**
     * <pre>
     *分时数据点
     * </pre>
     *
     * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
     */
    private void removeRtList(int index) {
      ensureRtListIsMutable();
      rtList_.remove(index);
    }

    public static final int GREY_FIELD_NUMBER = 3;
    private boolean grey_;
    /**
     * <pre>
     *是否灰盘
     * </pre>
     *
     * <code>bool grey = 3;</code>
     */
    @Override
    public boolean getGrey() {
      return grey_;
    }
    /**
     * <pre>
     *是否灰盘
     * </pre>
     *
     * <code>bool grey = 3;</code>
     */
    private void setGrey(boolean value) {
      
      grey_ = value;
    }
    /**
     * <pre>
     *是否灰盘
     * </pre>
     *
     * <code>bool grey = 3;</code>
     */
    private void clearGrey() {
      
      grey_ = false;
    }

    public static final int SECTION_FIELD_NUMBER = 4;
    private com.google.protobuf.Internal.ProtobufList<QotCommon.TradeSection> section_;
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    @Override
    public java.util.List<QotCommon.TradeSection> getSectionList() {
      return section_;
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    public java.util.List<? extends QotCommon.TradeSectionOrBuilder> 
        getSectionOrBuilderList() {
      return section_;
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    @Override
    public int getSectionCount() {
      return section_.size();
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    @Override
    public QotCommon.TradeSection getSection(int index) {
      return section_.get(index);
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    public QotCommon.TradeSectionOrBuilder getSectionOrBuilder(
        int index) {
      return section_.get(index);
    }
    private void ensureSectionIsMutable() {
      com.google.protobuf.Internal.ProtobufList<QotCommon.TradeSection> tmp = section_;
      if (!tmp.isModifiable()) {
        section_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void setSection(
        int index, QotCommon.TradeSection value) {
      value.getClass();
  ensureSectionIsMutable();
      section_.set(index, value);
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void addSection(QotCommon.TradeSection value) {
      value.getClass();
  ensureSectionIsMutable();
      section_.add(value);
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void addSection(
        int index, QotCommon.TradeSection value) {
      value.getClass();
  ensureSectionIsMutable();
      section_.add(index, value);
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void addAllSection(
        Iterable<? extends QotCommon.TradeSection> values) {
      ensureSectionIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, section_);
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void clearSection() {
      section_ = emptyProtobufList();
    }
    /**
     * <pre>
     *交易小节
     * </pre>
     *
     * <code>repeated .Qot_Common.TradeSection section = 4;</code>
     */
    private void removeSection(int index) {
      ensureSectionIsMutable();
      section_.remove(index);
    }

    public static final int KSH_FIELD_NUMBER = 5;
    private boolean ksh_;
    /**
     * <code>bool ksh = 5;</code>
     */
    @Override
    public boolean getKsh() {
      return ksh_;
    }
    /**
     * <code>bool ksh = 5;</code>
     */
    private void setKsh(boolean value) {
      
      ksh_ = value;
    }
    /**
     * <code>bool ksh = 5;</code>
     */
    private void clearKsh() {
      
      ksh_ = false;
    }

    public static final int TIMESHARETYPE_FIELD_NUMBER = 6;
    private int timeshareType_;
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
     */
    @Override
    public int getTimeshareTypeValue() {
      return timeshareType_;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
     */
    @Override
    public QotGetTimeShare.TimeShareType getTimeshareType() {
      QotGetTimeShare.TimeShareType result = QotGetTimeShare.TimeShareType.forNumber(timeshareType_);
      return result == null ? QotGetTimeShare.TimeShareType.UNRECOGNIZED : result;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
     */
    private void setTimeshareTypeValue(int value) {
        timeshareType_ = value;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
     */
    private void setTimeshareType(QotGetTimeShare.TimeShareType value) {
      timeshareType_ = value.getNumber();
      
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
     */
    private void clearTimeshareType() {
      
      timeshareType_ = 0;
    }

    public static final int INTDATE_FIELD_NUMBER = 7;
    private int intDate_;
    /**
     * <code>int32 intDate = 7;</code>
     */
    @Override
    public int getIntDate() {
      return intDate_;
    }
    /**
     * <code>int32 intDate = 7;</code>
     */
    private void setIntDate(int value) {
      
      intDate_ = value;
    }
    /**
     * <code>int32 intDate = 7;</code>
     */
    private void clearIntDate() {
      
      intDate_ = 0;
    }

    public static QotGetTimeShare.S2C parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.S2C parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.S2C parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.S2C parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.S2C parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.S2C parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.S2C parseFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.S2C parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.S2C parseDelimitedFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.S2C parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.S2C parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.S2C parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotGetTimeShare.S2C prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code QotGetTimeShare.S2C}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotGetTimeShare.S2C, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:QotGetTimeShare.S2C)
        QotGetTimeShare.S2COrBuilder {
      // Construct using QotGetTimeShare.S2C.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.Security security = 1;</code>
       */
      @Override
      public boolean hasSecurity() {
        return instance.hasSecurity();
      }
      /**
       * <code>.Security security = 1;</code>
       */
      @Override
      public QotCommon.Security getSecurity() {
        return instance.getSecurity();
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder setSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.setSecurity(value);
        return this;
        }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder setSecurity(
          QotCommon.Security.Builder builderForValue) {
        copyOnWrite();
        instance.setSecurity(builderForValue.build());
        return this;
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder mergeSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.mergeSecurity(value);
        return this;
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder clearSecurity() {  copyOnWrite();
        instance.clearSecurity();
        return this;
      }

      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      @Override
      public java.util.List<QotCommon.TimeShare> getRtListList() {
        return java.util.Collections.unmodifiableList(
            instance.getRtListList());
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      @Override
      public int getRtListCount() {
        return instance.getRtListCount();
      }/**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      @Override
      public QotCommon.TimeShare getRtList(int index) {
        return instance.getRtList(index);
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder setRtList(
          int index, QotCommon.TimeShare value) {
        copyOnWrite();
        instance.setRtList(index, value);
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder setRtList(
          int index, QotCommon.TimeShare.Builder builderForValue) {
        copyOnWrite();
        instance.setRtList(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder addRtList(QotCommon.TimeShare value) {
        copyOnWrite();
        instance.addRtList(value);
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder addRtList(
          int index, QotCommon.TimeShare value) {
        copyOnWrite();
        instance.addRtList(index, value);
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder addRtList(
          QotCommon.TimeShare.Builder builderForValue) {
        copyOnWrite();
        instance.addRtList(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder addRtList(
          int index, QotCommon.TimeShare.Builder builderForValue) {
        copyOnWrite();
        instance.addRtList(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder addAllRtList(
          Iterable<? extends QotCommon.TimeShare> values) {
        copyOnWrite();
        instance.addAllRtList(values);
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder clearRtList() {  copyOnWrite();
        instance.clearRtList();
        return this;
      }
      /**
       * <pre>
       *分时数据点
       * </pre>
       *
       * <code>repeated .Qot_Common.TimeShare rtList = 2;</code>
       */
      public Builder removeRtList(int index) {
        copyOnWrite();
        instance.removeRtList(index);
        return this;
      }

      /**
       * <pre>
       *是否灰盘
       * </pre>
       *
       * <code>bool grey = 3;</code>
       */
      @Override
      public boolean getGrey() {
        return instance.getGrey();
      }
      /**
       * <pre>
       *是否灰盘
       * </pre>
       *
       * <code>bool grey = 3;</code>
       */
      public Builder setGrey(boolean value) {
        copyOnWrite();
        instance.setGrey(value);
        return this;
      }
      /**
       * <pre>
       *是否灰盘
       * </pre>
       *
       * <code>bool grey = 3;</code>
       */
      public Builder clearGrey() {  copyOnWrite();
        instance.clearGrey();
        return this;
      }

      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      @Override
      public java.util.List<QotCommon.TradeSection> getSectionList() {
        return java.util.Collections.unmodifiableList(
            instance.getSectionList());
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      @Override
      public int getSectionCount() {
        return instance.getSectionCount();
      }/**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      @Override
      public QotCommon.TradeSection getSection(int index) {
        return instance.getSection(index);
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder setSection(
          int index, QotCommon.TradeSection value) {
        copyOnWrite();
        instance.setSection(index, value);
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder setSection(
          int index, QotCommon.TradeSection.Builder builderForValue) {
        copyOnWrite();
        instance.setSection(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder addSection(QotCommon.TradeSection value) {
        copyOnWrite();
        instance.addSection(value);
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder addSection(
          int index, QotCommon.TradeSection value) {
        copyOnWrite();
        instance.addSection(index, value);
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder addSection(
          QotCommon.TradeSection.Builder builderForValue) {
        copyOnWrite();
        instance.addSection(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder addSection(
          int index, QotCommon.TradeSection.Builder builderForValue) {
        copyOnWrite();
        instance.addSection(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder addAllSection(
          Iterable<? extends QotCommon.TradeSection> values) {
        copyOnWrite();
        instance.addAllSection(values);
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder clearSection() {  copyOnWrite();
        instance.clearSection();
        return this;
      }
      /**
       * <pre>
       *交易小节
       * </pre>
       *
       * <code>repeated .Qot_Common.TradeSection section = 4;</code>
       */
      public Builder removeSection(int index) {
        copyOnWrite();
        instance.removeSection(index);
        return this;
      }

      /**
       * <code>bool ksh = 5;</code>
       */
      @Override
      public boolean getKsh() {
        return instance.getKsh();
      }
      /**
       * <code>bool ksh = 5;</code>
       */
      public Builder setKsh(boolean value) {
        copyOnWrite();
        instance.setKsh(value);
        return this;
      }
      /**
       * <code>bool ksh = 5;</code>
       */
      public Builder clearKsh() {  copyOnWrite();
        instance.clearKsh();
        return this;
      }

      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
       */
      @Override
      public int getTimeshareTypeValue() {
        return instance.getTimeshareTypeValue();
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
       */
      public Builder setTimeshareTypeValue(int value) {
        copyOnWrite();
        instance.setTimeshareTypeValue(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
       */
      @Override
      public QotGetTimeShare.TimeShareType getTimeshareType() {
        return instance.getTimeshareType();
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
       */
      public Builder setTimeshareType(QotGetTimeShare.TimeShareType value) {
        copyOnWrite();
        instance.setTimeshareType(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 6;</code>
       */
      public Builder clearTimeshareType() {  copyOnWrite();
        instance.clearTimeshareType();
        return this;
      }

      /**
       * <code>int32 intDate = 7;</code>
       */
      @Override
      public int getIntDate() {
        return instance.getIntDate();
      }
      /**
       * <code>int32 intDate = 7;</code>
       */
      public Builder setIntDate(int value) {
        copyOnWrite();
        instance.setIntDate(value);
        return this;
      }
      /**
       * <code>int32 intDate = 7;</code>
       */
      public Builder clearIntDate() {  copyOnWrite();
        instance.clearIntDate();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:QotGetTimeShare.S2C)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotGetTimeShare.S2C();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "security_",
              "rtList_",
              QotCommon.TimeShare.class,
              "grey_",
              "section_",
              QotCommon.TradeSection.class,
              "ksh_",
              "timeshareType_",
              "intDate_",
            };
            String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0002\u0000\u0001\t\u0002\u001b" +
                "\u0003\u0007\u0004\u001b\u0005\u0007\u0006\f\u0007\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QotGetTimeShare.S2C> parser = PARSER;
          if (parser == null) {
            synchronized (QotGetTimeShare.S2C.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotGetTimeShare.S2C>(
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


    // @@protoc_insertion_point(class_scope:QotGetTimeShare.S2C)
    private static final QotGetTimeShare.S2C DEFAULT_INSTANCE;
    static {
      S2C defaultInstance = new S2C();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        S2C.class, defaultInstance);
    }

    public static QotGetTimeShare.S2C getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<S2C> PARSER;

    public static com.google.protobuf.Parser<S2C> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface C2SOrBuilder extends
      // @@protoc_insertion_point(interface_extends:QotGetTimeShare.C2S)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.Security security = 1;</code>
     */
    boolean hasSecurity();
    /**
     * <code>.Security security = 1;</code>
     */
    QotCommon.Security getSecurity();

    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    int getTimeshareTypeValue();
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    QotGetTimeShare.TimeShareType getTimeshareType();
  }
  /**
   * Protobuf type {@code QotGetTimeShare.C2S}
   */
  public  static final class C2S extends
      com.google.protobuf.GeneratedMessageLite<
          C2S, C2S.Builder> implements
      // @@protoc_insertion_point(message_implements:QotGetTimeShare.C2S)
      C2SOrBuilder {
    private C2S() {
      timeshareType_ = 0;
    }
    public static final int SECURITY_FIELD_NUMBER = 1;
    private QotCommon.Security security_;
    /**
     * <code>.Security security = 1;</code>
     */
    @Override
    public boolean hasSecurity() {
      return security_ != null;
    }
    /**
     * <code>.Security security = 1;</code>
     */
    @Override
    public QotCommon.Security getSecurity() {
      return security_ == null ? QotCommon.Security.getDefaultInstance() : security_;
    }
    /**
     * <code>.Security security = 1;</code>
     */
    private void setSecurity(QotCommon.Security value) {
      value.getClass();
  security_ = value;
      
      }
    /**
     * <code>.Security security = 1;</code>
     */
    @SuppressWarnings({"ReferenceEquality"})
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
     * <code>.Security security = 1;</code>
     */
    private void clearSecurity() {  security_ = null;
      
    }

    public static final int TIMESHARETYPE_FIELD_NUMBER = 2;
    private int timeshareType_;
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    @Override
    public int getTimeshareTypeValue() {
      return timeshareType_;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    @Override
    public QotGetTimeShare.TimeShareType getTimeshareType() {
      QotGetTimeShare.TimeShareType result = QotGetTimeShare.TimeShareType.forNumber(timeshareType_);
      return result == null ? QotGetTimeShare.TimeShareType.UNRECOGNIZED : result;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    private void setTimeshareTypeValue(int value) {
        timeshareType_ = value;
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    private void setTimeshareType(QotGetTimeShare.TimeShareType value) {
      timeshareType_ = value.getNumber();
      
    }
    /**
     * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
     */
    private void clearTimeshareType() {
      
      timeshareType_ = 0;
    }

    public static QotGetTimeShare.C2S parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.C2S parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.C2S parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.C2S parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.C2S parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.C2S parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.C2S parseFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.C2S parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.C2S parseDelimitedFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.C2S parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.C2S parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.C2S parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotGetTimeShare.C2S prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code QotGetTimeShare.C2S}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotGetTimeShare.C2S, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:QotGetTimeShare.C2S)
        QotGetTimeShare.C2SOrBuilder {
      // Construct using QotGetTimeShare.C2S.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.Security security = 1;</code>
       */
      @Override
      public boolean hasSecurity() {
        return instance.hasSecurity();
      }
      /**
       * <code>.Security security = 1;</code>
       */
      @Override
      public QotCommon.Security getSecurity() {
        return instance.getSecurity();
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder setSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.setSecurity(value);
        return this;
        }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder setSecurity(
          QotCommon.Security.Builder builderForValue) {
        copyOnWrite();
        instance.setSecurity(builderForValue.build());
        return this;
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder mergeSecurity(QotCommon.Security value) {
        copyOnWrite();
        instance.mergeSecurity(value);
        return this;
      }
      /**
       * <code>.Security security = 1;</code>
       */
      public Builder clearSecurity() {  copyOnWrite();
        instance.clearSecurity();
        return this;
      }

      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
       */
      @Override
      public int getTimeshareTypeValue() {
        return instance.getTimeshareTypeValue();
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
       */
      public Builder setTimeshareTypeValue(int value) {
        copyOnWrite();
        instance.setTimeshareTypeValue(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
       */
      @Override
      public QotGetTimeShare.TimeShareType getTimeshareType() {
        return instance.getTimeshareType();
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
       */
      public Builder setTimeshareType(QotGetTimeShare.TimeShareType value) {
        copyOnWrite();
        instance.setTimeshareType(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.TimeShareType timeshareType = 2;</code>
       */
      public Builder clearTimeshareType() {  copyOnWrite();
        instance.clearTimeshareType();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:QotGetTimeShare.C2S)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotGetTimeShare.C2S();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "security_",
              "timeshareType_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QotGetTimeShare.C2S> parser = PARSER;
          if (parser == null) {
            synchronized (QotGetTimeShare.C2S.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotGetTimeShare.C2S>(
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


    // @@protoc_insertion_point(class_scope:QotGetTimeShare.C2S)
    private static final QotGetTimeShare.C2S DEFAULT_INSTANCE;
    static {
      C2S defaultInstance = new C2S();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        C2S.class, defaultInstance);
    }

    public static QotGetTimeShare.C2S getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<C2S> PARSER;

    public static com.google.protobuf.Parser<C2S> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface RequestOrBuilder extends
      // @@protoc_insertion_point(interface_extends:QotGetTimeShare.Request)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    boolean hasC2S();
    /**
     * <code>.QotGetTimeShare.C2S c2s = 1;</code>
     */
    QotGetTimeShare.C2S getC2S();
  }
  public interface ResponseOrBuilder extends
      // @@protoc_insertion_point(interface_extends:QotGetTimeShare.Response)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *返回结果
     * </pre>
     *
     * <code>int32 retType = 1;</code>
     */
    int getRetType();

    /**
     * <pre>
     *返回消息
     * </pre>
     *
     * <code>string retMsg = 2;</code>
     */
    String getRetMsg();
    /**
     * <pre>
     *返回消息
     * </pre>
     *
     * <code>string retMsg = 2;</code>
     */
    com.google.protobuf.ByteString
        getRetMsgBytes();

    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>int32 errCode = 3;</code>
     */
    int getErrCode();

    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    boolean hasS2C();
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    QotGetTimeShare.S2C getS2C();

    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    int getQotSourceValue();
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    QotCommon.QotSource getQotSource();
  }
  /**
   * Protobuf type {@code QotGetTimeShare.Response}
   */
  public  static final class Response extends
      com.google.protobuf.GeneratedMessageLite<
          Response, Response.Builder> implements
      // @@protoc_insertion_point(message_implements:QotGetTimeShare.Response)
      ResponseOrBuilder {
    private Response() {
      retMsg_ = "";
      qotSource_ = 0;
    }
    public static final int RETTYPE_FIELD_NUMBER = 1;
    private int retType_;
    /**
     * <pre>
     *返回结果
     * </pre>
     *
     * <code>int32 retType = 1;</code>
     */
    @Override
    public int getRetType() {
      return retType_;
    }
    /**
     * <pre>
     *返回结果
     * </pre>
     *
     * <code>int32 retType = 1;</code>
     */
    private void setRetType(int value) {
      
      retType_ = value;
    }
    /**
     * <pre>
     *返回结果
     * </pre>
     *
     * <code>int32 retType = 1;</code>
     */
    private void clearRetType() {
      
      retType_ = 0;
    }

    public static final int RETMSG_FIELD_NUMBER = 2;
    private String retMsg_;
    /**
     * <pre>
     *返回消息
     * </pre>
     *
     * <code>string retMsg = 2;</code>
     */
    @Override
    public String getRetMsg() {
      return retMsg_;
    }
    /**
     * <pre>
     *返回消息
     * </pre>
     *
     * <code>string retMsg = 2;</code>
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
     *
     * <code>string retMsg = 2;</code>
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
     *
     * <code>string retMsg = 2;</code>
     */
    private void clearRetMsg() {
      
      retMsg_ = getDefaultInstance().getRetMsg();
    }
    /**
     * <pre>
     *返回消息
     * </pre>
     *
     * <code>string retMsg = 2;</code>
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
     *
     * <code>int32 errCode = 3;</code>
     */
    @Override
    public int getErrCode() {
      return errCode_;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>int32 errCode = 3;</code>
     */
    private void setErrCode(int value) {
      
      errCode_ = value;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>int32 errCode = 3;</code>
     */
    private void clearErrCode() {
      
      errCode_ = 0;
    }

    public static final int S2C_FIELD_NUMBER = 4;
    private QotGetTimeShare.S2C s2C_;
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    @Override
    public boolean hasS2C() {
      return s2C_ != null;
    }
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    @Override
    public QotGetTimeShare.S2C getS2C() {
      return s2C_ == null ? QotGetTimeShare.S2C.getDefaultInstance() : s2C_;
    }
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    private void setS2C(QotGetTimeShare.S2C value) {
      value.getClass();
  s2C_ = value;
      
      }
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    @SuppressWarnings({"ReferenceEquality"})
    private void mergeS2C(QotGetTimeShare.S2C value) {
      value.getClass();
  if (s2C_ != null &&
          s2C_ != QotGetTimeShare.S2C.getDefaultInstance()) {
        s2C_ =
          QotGetTimeShare.S2C.newBuilder(s2C_).mergeFrom(value).buildPartial();
      } else {
        s2C_ = value;
      }
      
    }
    /**
     * <code>.QotGetTimeShare.S2C s2c = 4;</code>
     */
    private void clearS2C() {  s2C_ = null;
      
    }

    public static final int QOTSOURCE_FIELD_NUMBER = 5;
    private int qotSource_;
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    @Override
    public int getQotSourceValue() {
      return qotSource_;
    }
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    @Override
    public QotCommon.QotSource getQotSource() {
      QotCommon.QotSource result = QotCommon.QotSource.forNumber(qotSource_);
      return result == null ? QotCommon.QotSource.UNRECOGNIZED : result;
    }
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    private void setQotSourceValue(int value) {
        qotSource_ = value;
    }
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    private void setQotSource(QotCommon.QotSource value) {
      qotSource_ = value.getNumber();
      
    }
    /**
     * <code>.Qot_Common.QotSource qotSource = 5;</code>
     */
    private void clearQotSource() {
      
      qotSource_ = 0;
    }

    public static QotGetTimeShare.Response parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Response parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Response parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Response parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Response parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QotGetTimeShare.Response parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QotGetTimeShare.Response parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Response parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.Response parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Response parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QotGetTimeShare.Response parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QotGetTimeShare.Response parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QotGetTimeShare.Response prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code QotGetTimeShare.Response}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QotGetTimeShare.Response, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:QotGetTimeShare.Response)
        QotGetTimeShare.ResponseOrBuilder {
      // Construct using QotGetTimeShare.Response.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *返回结果
       * </pre>
       *
       * <code>int32 retType = 1;</code>
       */
      @Override
      public int getRetType() {
        return instance.getRetType();
      }
      /**
       * <pre>
       *返回结果
       * </pre>
       *
       * <code>int32 retType = 1;</code>
       */
      public Builder setRetType(int value) {
        copyOnWrite();
        instance.setRetType(value);
        return this;
      }
      /**
       * <pre>
       *返回结果
       * </pre>
       *
       * <code>int32 retType = 1;</code>
       */
      public Builder clearRetType() {  copyOnWrite();
        instance.clearRetType();
        return this;
      }

      /**
       * <pre>
       *返回消息
       * </pre>
       *
       * <code>string retMsg = 2;</code>
       */
      @Override
      public String getRetMsg() {
        return instance.getRetMsg();
      }
      /**
       * <pre>
       *返回消息
       * </pre>
       *
       * <code>string retMsg = 2;</code>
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
       *
       * <code>string retMsg = 2;</code>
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
       *
       * <code>string retMsg = 2;</code>
       */
      public Builder clearRetMsg() {  copyOnWrite();
        instance.clearRetMsg();
        return this;
      }
      /**
       * <pre>
       *返回消息
       * </pre>
       *
       * <code>string retMsg = 2;</code>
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
       *
       * <code>int32 errCode = 3;</code>
       */
      @Override
      public int getErrCode() {
        return instance.getErrCode();
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>int32 errCode = 3;</code>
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
       *
       * <code>int32 errCode = 3;</code>
       */
      public Builder clearErrCode() {  copyOnWrite();
        instance.clearErrCode();
        return this;
      }

      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      @Override
      public boolean hasS2C() {
        return instance.hasS2C();
      }
      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      @Override
      public QotGetTimeShare.S2C getS2C() {
        return instance.getS2C();
      }
      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      public Builder setS2C(QotGetTimeShare.S2C value) {
        copyOnWrite();
        instance.setS2C(value);
        return this;
        }
      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      public Builder setS2C(
          QotGetTimeShare.S2C.Builder builderForValue) {
        copyOnWrite();
        instance.setS2C(builderForValue.build());
        return this;
      }
      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      public Builder mergeS2C(QotGetTimeShare.S2C value) {
        copyOnWrite();
        instance.mergeS2C(value);
        return this;
      }
      /**
       * <code>.QotGetTimeShare.S2C s2c = 4;</code>
       */
      public Builder clearS2C() {  copyOnWrite();
        instance.clearS2C();
        return this;
      }

      /**
       * <code>.Qot_Common.QotSource qotSource = 5;</code>
       */
      @Override
      public int getQotSourceValue() {
        return instance.getQotSourceValue();
      }
      /**
       * <code>.Qot_Common.QotSource qotSource = 5;</code>
       */
      public Builder setQotSourceValue(int value) {
        copyOnWrite();
        instance.setQotSourceValue(value);
        return this;
      }
      /**
       * <code>.Qot_Common.QotSource qotSource = 5;</code>
       */
      @Override
      public QotCommon.QotSource getQotSource() {
        return instance.getQotSource();
      }
      /**
       * <code>.Qot_Common.QotSource qotSource = 5;</code>
       */
      public Builder setQotSource(QotCommon.QotSource value) {
        copyOnWrite();
        instance.setQotSource(value);
        return this;
      }
      /**
       * <code>.Qot_Common.QotSource qotSource = 5;</code>
       */
      public Builder clearQotSource() {  copyOnWrite();
        instance.clearQotSource();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:QotGetTimeShare.Response)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QotGetTimeShare.Response();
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
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002" +
                "\u0208\u0003\u0004\u0004\t\u0005\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QotGetTimeShare.Response> parser = PARSER;
          if (parser == null) {
            synchronized (QotGetTimeShare.Response.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QotGetTimeShare.Response>(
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


    // @@protoc_insertion_point(class_scope:QotGetTimeShare.Response)
    private static final QotGetTimeShare.Response DEFAULT_INSTANCE;
    static {
      Response defaultInstance = new Response();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Response.class, defaultInstance);
    }

    public static QotGetTimeShare.Response getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Response> PARSER;

    public static com.google.protobuf.Parser<Response> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  // @@protoc_insertion_point(outer_class_scope)
}
