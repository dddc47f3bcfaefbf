package com.melledex.quote.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class QotUpdatePreAfterMarketData {
   private QotUpdatePreAfterMarketData() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static final class Response extends GeneratedMessageLite<QotUpdatePreAfterMarketData.Response, QotUpdatePreAfterMarketData.Response.Builder> implements QotUpdatePreAfterMarketData.ResponseOrBuilder {
      public static final int RETTYPE_FIELD_NUMBER = 1;
      private int retType_;
      public static final int RETMSG_FIELD_NUMBER = 2;
      private String retMsg_;
      public static final int ERRCODE_FIELD_NUMBER = 3;
      private int errCode_;
      public static final int S2C_FIELD_NUMBER = 4;
      private QotUpdatePreAfterMarketData.S2C s2C_;
      public static final int QOTSOURCE_FIELD_NUMBER = 5;
      private int qotSource_;
      private static final QotUpdatePreAfterMarketData.Response DEFAULT_INSTANCE = new QotUpdatePreAfterMarketData.Response();
      private static volatile Parser<QotUpdatePreAfterMarketData.Response> PARSER;

      private Response() {
         this.retMsg_ = "";
      }

      public int getRetType() {
         return this.retType_;
      }

      private void setRetType(int value) {
         this.retType_ = value;
      }

      private void clearRetType() {
         this.retType_ = 0;
      }

      public String getRetMsg() {
         return this.retMsg_;
      }

      public ByteString getRetMsgBytes() {
         return ByteString.copyFromUtf8(this.retMsg_);
      }

      private void setRetMsg(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.retMsg_ = value;
         }
      }

      private void clearRetMsg() {
         this.retMsg_ = getDefaultInstance().getRetMsg();
      }

      private void setRetMsgBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.retMsg_ = value.toStringUtf8();
         }
      }

      public int getErrCode() {
         return this.errCode_;
      }

      private void setErrCode(int value) {
         this.errCode_ = value;
      }

      private void clearErrCode() {
         this.errCode_ = 0;
      }

      public boolean hasS2C() {
         return this.s2C_ != null;
      }

      public QotUpdatePreAfterMarketData.S2C getS2C() {
         return this.s2C_ == null ? QotUpdatePreAfterMarketData.S2C.getDefaultInstance() : this.s2C_;
      }

      private void setS2C(QotUpdatePreAfterMarketData.S2C value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.s2C_ = value;
         }
      }

      private void mergeS2C(QotUpdatePreAfterMarketData.S2C value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            if (this.s2C_ != null && this.s2C_ != QotUpdatePreAfterMarketData.S2C.getDefaultInstance()) {
               this.s2C_ = QotUpdatePreAfterMarketData.S2C.newBuilder(this.s2C_).mergeFrom(value).buildPartial();
            } else {
               this.s2C_ = value;
            }

         }
      }

      private void clearS2C() {
         this.s2C_ = null;
      }

      public int getQotSourceValue() {
         return this.qotSource_;
      }

      public QotCommon.QotSource getQotSource() {
         QotCommon.QotSource result = QotCommon.QotSource.forNumber(this.qotSource_);
         return result == null ? QotCommon.QotSource.UNRECOGNIZED : result;
      }

      private void setQotSourceValue(int value) {
         this.qotSource_ = value;
      }

      private void setQotSource(QotCommon.QotSource value) {
         this.qotSource_ = value.getNumber();
      }

      private void clearQotSource() {
         this.qotSource_ = 0;
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(InputStream input) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response parseDelimitedFrom(InputStream input) throws IOException {
         return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.Response parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(CodedInputStream input) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.Response parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.Response.Builder newBuilder() {
         return (QotUpdatePreAfterMarketData.Response.Builder)DEFAULT_INSTANCE.createBuilder();
      }

      public static QotUpdatePreAfterMarketData.Response.Builder newBuilder(QotUpdatePreAfterMarketData.Response prototype) {
         return DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static QotUpdatePreAfterMarketData.Response getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
         switch (method) {
            case NEW_MUTABLE_INSTANCE:
               return new QotUpdatePreAfterMarketData.Response();
            case BUILD_MESSAGE_INFO:
               Object[] objects = new Object[]{"retType_", "retMsg_", "errCode_", "s2C_", "qotSource_"};
               String info = "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002Ȉ\u0003\u0004\u0004\t\u0005\f";
               return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case NEW_BUILDER:
               return new QotUpdatePreAfterMarketData.Response.Builder();
            case GET_DEFAULT_INSTANCE:
               return DEFAULT_INSTANCE;
            case GET_PARSER:
               Parser<QotUpdatePreAfterMarketData.Response> parser = PARSER;
               if (parser == null) {
                  synchronized(QotUpdatePreAfterMarketData.Response.class) {
                     parser = PARSER;
                     if (parser == null) {
                        PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     }
                  }
               }

               return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
               return (byte)1;
            case SET_MEMOIZED_IS_INITIALIZED:
               return null;
            default:
               throw new UnsupportedOperationException();
         }
      }

      static {
         GeneratedMessageLite.registerDefaultInstance(QotUpdatePreAfterMarketData.Response.class, DEFAULT_INSTANCE);
      }

      public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<QotUpdatePreAfterMarketData.Response, QotUpdatePreAfterMarketData.Response.Builder> implements QotUpdatePreAfterMarketData.ResponseOrBuilder {
         private Builder() {
            super(QotUpdatePreAfterMarketData.Response.DEFAULT_INSTANCE);
         }

         public int getRetType() {
            return this.instance.getRetType();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setRetType(int value) {
            this.copyOnWrite();
            this.instance.setRetType(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder clearRetType() {
            this.copyOnWrite();
            this.instance.clearRetType();
            return this;
         }

         public String getRetMsg() {
            return this.instance.getRetMsg();
         }

         public ByteString getRetMsgBytes() {
            return this.instance.getRetMsgBytes();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setRetMsg(String value) {
            this.copyOnWrite();
            this.instance.setRetMsg(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder clearRetMsg() {
            this.copyOnWrite();
            this.instance.clearRetMsg();
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder setRetMsgBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setRetMsgBytes(value);
            return this;
         }

         public int getErrCode() {
            return this.instance.getErrCode();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setErrCode(int value) {
            this.copyOnWrite();
            this.instance.setErrCode(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder clearErrCode() {
            this.copyOnWrite();
            this.instance.clearErrCode();
            return this;
         }

         public boolean hasS2C() {
            return this.instance.hasS2C();
         }

         public QotUpdatePreAfterMarketData.S2C getS2C() {
            return this.instance.getS2C();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setS2C(QotUpdatePreAfterMarketData.S2C value) {
            this.copyOnWrite();
            this.instance.setS2C(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder setS2C(QotUpdatePreAfterMarketData.S2C.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setS2C(builderForValue.build());
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder mergeS2C(QotUpdatePreAfterMarketData.S2C value) {
            this.copyOnWrite();
            this.instance.mergeS2C(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder clearS2C() {
            this.copyOnWrite();
            this.instance.clearS2C();
            return this;
         }

         public int getQotSourceValue() {
            return this.instance.getQotSourceValue();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setQotSourceValue(int value) {
            this.copyOnWrite();
            this.instance.setQotSourceValue(value);
            return this;
         }

         public QotCommon.QotSource getQotSource() {
            return this.instance.getQotSource();
         }

         public QotUpdatePreAfterMarketData.Response.Builder setQotSource(QotCommon.QotSource value) {
            this.copyOnWrite();
            this.instance.setQotSource(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.Response.Builder clearQotSource() {
            this.copyOnWrite();
            this.instance.clearQotSource();
            return this;
         }
      }
   }

   public interface ResponseOrBuilder extends MessageLiteOrBuilder {
      int getRetType();

      String getRetMsg();

      ByteString getRetMsgBytes();

      int getErrCode();

      boolean hasS2C();

      QotUpdatePreAfterMarketData.S2C getS2C();

      int getQotSourceValue();

      QotCommon.QotSource getQotSource();
   }

   public static final class S2C extends GeneratedMessageLite<QotUpdatePreAfterMarketData.S2C, QotUpdatePreAfterMarketData.S2C.Builder> implements QotUpdatePreAfterMarketData.S2COrBuilder {
      public static final int SECURITY_FIELD_NUMBER = 1;
      private QotCommon.Security security_;
      public static final int DATA_FIELD_NUMBER = 2;
      private QotCommon.PreAfterMarketData data_;
      private static final QotUpdatePreAfterMarketData.S2C DEFAULT_INSTANCE = new QotUpdatePreAfterMarketData.S2C();
      private static volatile Parser<QotUpdatePreAfterMarketData.S2C> PARSER;

      private S2C() {
      }

      public boolean hasSecurity() {
         return this.security_ != null;
      }

      public QotCommon.Security getSecurity() {
         return this.security_ == null ? QotCommon.Security.getDefaultInstance() : this.security_;
      }

      private void setSecurity(QotCommon.Security value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.security_ = value;
         }
      }

      private void mergeSecurity(QotCommon.Security value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            if (this.security_ != null && this.security_ != QotCommon.Security.getDefaultInstance()) {
               this.security_ = QotCommon.Security.newBuilder(this.security_).mergeFrom(value).buildPartial();
            } else {
               this.security_ = value;
            }

         }
      }

      private void clearSecurity() {
         this.security_ = null;
      }

      public boolean hasData() {
         return this.data_ != null;
      }

      public QotCommon.PreAfterMarketData getData() {
         return this.data_ == null ? QotCommon.PreAfterMarketData.getDefaultInstance() : this.data_;
      }

      private void setData(QotCommon.PreAfterMarketData value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.data_ = value;
         }
      }

      private void mergeData(QotCommon.PreAfterMarketData value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            if (this.data_ != null && this.data_ != QotCommon.PreAfterMarketData.getDefaultInstance()) {
               this.data_ = QotCommon.PreAfterMarketData.newBuilder(this.data_).mergeFrom(value).buildPartial();
            } else {
               this.data_ = value;
            }

         }
      }

      private void clearData() {
         this.data_ = null;
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(InputStream input) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C parseDelimitedFrom(InputStream input) throws IOException {
         return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.S2C parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(CodedInputStream input) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input);
      }

      public static QotUpdatePreAfterMarketData.S2C parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static QotUpdatePreAfterMarketData.S2C.Builder newBuilder() {
         return (QotUpdatePreAfterMarketData.S2C.Builder)DEFAULT_INSTANCE.createBuilder();
      }

      public static QotUpdatePreAfterMarketData.S2C.Builder newBuilder(QotUpdatePreAfterMarketData.S2C prototype) {
         return DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static QotUpdatePreAfterMarketData.S2C getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
         switch (method) {
            case NEW_MUTABLE_INSTANCE:
               return new QotUpdatePreAfterMarketData.S2C();
            case BUILD_MESSAGE_INFO:
               Object[] objects = new Object[]{"security_", "data_"};
               String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t";
               return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case NEW_BUILDER:
               return new QotUpdatePreAfterMarketData.S2C.Builder();
            case GET_DEFAULT_INSTANCE:
               return DEFAULT_INSTANCE;
            case GET_PARSER:
               Parser<QotUpdatePreAfterMarketData.S2C> parser = PARSER;
               if (parser == null) {
                  synchronized(QotUpdatePreAfterMarketData.S2C.class) {
                     parser = PARSER;
                     if (parser == null) {
                        PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     }
                  }
               }

               return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
               return (byte)1;
            case SET_MEMOIZED_IS_INITIALIZED:
               return null;
            default:
               throw new UnsupportedOperationException();
         }
      }

      static {
         GeneratedMessageLite.registerDefaultInstance(QotUpdatePreAfterMarketData.S2C.class, DEFAULT_INSTANCE);
      }

      public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<QotUpdatePreAfterMarketData.S2C, QotUpdatePreAfterMarketData.S2C.Builder> implements QotUpdatePreAfterMarketData.S2COrBuilder {
         private Builder() {
            super(QotUpdatePreAfterMarketData.S2C.DEFAULT_INSTANCE);
         }

         public boolean hasSecurity() {
            return this.instance.hasSecurity();
         }

         public QotCommon.Security getSecurity() {
            return this.instance.getSecurity();
         }

         public QotUpdatePreAfterMarketData.S2C.Builder setSecurity(QotCommon.Security value) {
            this.copyOnWrite();
            this.instance.setSecurity(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder setSecurity(QotCommon.Security.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setSecurity(builderForValue.build());
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder mergeSecurity(QotCommon.Security value) {
            this.copyOnWrite();
            this.instance.mergeSecurity(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder clearSecurity() {
            this.copyOnWrite();
            this.instance.clearSecurity();
            return this;
         }

         public boolean hasData() {
            return this.instance.hasData();
         }

         public QotCommon.PreAfterMarketData getData() {
            return this.instance.getData();
         }

         public QotUpdatePreAfterMarketData.S2C.Builder setData(QotCommon.PreAfterMarketData value) {
            this.copyOnWrite();
            this.instance.setData(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder setData(QotCommon.PreAfterMarketData.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setData(builderForValue.build());
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder mergeData(QotCommon.PreAfterMarketData value) {
            this.copyOnWrite();
            this.instance.mergeData(value);
            return this;
         }

         public QotUpdatePreAfterMarketData.S2C.Builder clearData() {
            this.copyOnWrite();
            this.instance.clearData();
            return this;
         }
      }
   }

   public interface S2COrBuilder extends MessageLiteOrBuilder {
      boolean hasSecurity();

      QotCommon.Security getSecurity();

      boolean hasData();

      QotCommon.PreAfterMarketData getData();
   }
}
