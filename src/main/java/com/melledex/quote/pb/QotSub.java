package com.melledex.quote.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class QotSub {
    private QotSub() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface S2COrBuilder extends MessageLiteOrBuilder {
    }

    public interface RequestOrBuilder extends MessageLiteOrBuilder {
        C2S getC2S();

        boolean hasC2S();
    }

    public interface ResponseOrBuilder extends MessageLiteOrBuilder {
        int getErrCode();

        QotCommon.QotSource getQotSource();

        int getQotSourceValue();

        String getRetMsg();

        ByteString getRetMsgBytes();

        int getRetType();

        S2C getS2C();

        boolean hasS2C();
    }

    public interface C2SOrBuilder extends MessageLiteOrBuilder {
        boolean getIsFirstPush();

        boolean getIsSubOrUnSub();

        boolean getIsUnsubAll();

        int getRegPushRehabTypeList(int index);

        int getRegPushRehabTypeListCount();

        List<Integer> getRegPushRehabTypeListList();

        QotCommon.Security getSecurityList(int index);

        int getSecurityListCount();

        List<QotCommon.Security> getSecurityListList();

        int getSubTypeList(int index);

        int getSubTypeListCount();

        List<Integer> getSubTypeListList();
    }

    public static final class S2C extends GeneratedMessageLite<S2C, S2C.Builder> implements S2COrBuilder {
        private static final S2C DEFAULT_INSTANCE = new S2C();
        private static volatile Parser<S2C> PARSER;

        private S2C() {
        }

        public static S2C getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<S2C> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static S2C parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static S2C parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static S2C parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static S2C parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static S2C parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static S2C parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static S2C parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static S2C parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static S2C parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(S2C prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<S2C, Builder> implements S2COrBuilder {
            private Builder() {
                super(S2C.DEFAULT_INSTANCE);
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new S2C();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<S2C> tmpRef = PARSER;
                    if (tmpRef == null) {
                        synchronized (S2C.class) {
                            tmpRef = PARSER;
                            if (tmpRef == null) {
                                tmpRef = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = tmpRef;
                            }
                        }
                    }
                    return tmpRef;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(S2C.class, DEFAULT_INSTANCE);
        }
    }

    public static final class Request extends GeneratedMessageLite<Request, Request.Builder> implements RequestOrBuilder {
        public static final int C2S_FIELD_NUMBER = 1;
        private static final Request DEFAULT_INSTANCE = new Request();
        private static volatile Parser<Request> PARSER;
        private C2S c2S_;

        private Request() {
        }

        @Override // com.melledex.quote.pb.QotSub.RequestOrBuilder
        public boolean hasC2S() {
            return this.c2S_ != null;
        }

        @Override // com.melledex.quote.pb.QotSub.RequestOrBuilder
        public C2S getC2S() {
            C2S c2S = this.c2S_;
            return c2S == null ? C2S.getDefaultInstance() : c2S;
        }

        private void setC2S(C2S value) {
            value.getClass();
            this.c2S_ = value;
        }

        private void mergeC2S(C2S value) {
            value.getClass();
            C2S c2S = this.c2S_;
            if (c2S == null || c2S == C2S.getDefaultInstance()) {
                this.c2S_ = value;
            } else {
                this.c2S_ = C2S.newBuilder(this.c2S_).mergeFrom(value).buildPartial();
            }
        }

        private void clearC2S() {
            this.c2S_ = null;
        }

        public static Request getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Request> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Request parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Request parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Request parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Request parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Request parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Request parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Request parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Request parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Request parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Request prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Request, Builder> implements RequestOrBuilder {
            @Override // com.melledex.quote.pb.QotSub.RequestOrBuilder
            public boolean hasC2S() {
                return this.instance.hasC2S();
            }

            @Override // com.melledex.quote.pb.QotSub.RequestOrBuilder
            public C2S getC2S() {
                return this.instance.getC2S();
            }

            public Builder setC2S(C2S value) {
                copyOnWrite();
                this.instance.setC2S(value);
                return this;
            }

            public Builder setC2S(C2S.Builder builderForValue) {
                copyOnWrite();
                this.instance.setC2S(builderForValue.build());
                return this;
            }

            public Builder mergeC2S(C2S value) {
                copyOnWrite();
                this.instance.mergeC2S(value);
                return this;
            }

            public Builder clearC2S() {
                copyOnWrite();
                this.instance.clearC2S();
                return this;
            }

            private Builder() {
                super(Request.DEFAULT_INSTANCE);
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Request();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{"c2S_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Request> tmpRef = PARSER;
                    if (tmpRef == null) {
                        synchronized (Request.class) {
                            tmpRef = PARSER;
                            if (tmpRef == null) {
                                tmpRef = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = tmpRef;
                            }
                        }
                    }
                    return tmpRef;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Request.class, DEFAULT_INSTANCE);
        }
    }

    public static final class Response extends GeneratedMessageLite<Response, Response.Builder> implements ResponseOrBuilder {
        public static final int ERRCODE_FIELD_NUMBER = 3;
        private static final Response DEFAULT_INSTANCE = new Response();
        public static final int QOTSOURCE_FIELD_NUMBER = 5;
        public static final int RETMSG_FIELD_NUMBER = 2;
        public static final int RETTYPE_FIELD_NUMBER = 1;
        public static final int S2C_FIELD_NUMBER = 4;
        private static volatile Parser<Response> PARSER;
        private int errCode_;
        private int qotSource_;
        private String retMsg_ = "";
        private int retType_;
        private S2C s2C_;

        private Response() {
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public int getRetType() {
            return this.retType_;
        }

        private void setRetType(int value) {
            this.retType_ = value;
        }

        private void clearRetType() {
            this.retType_ = 0;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public String getRetMsg() {
            return this.retMsg_;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public ByteString getRetMsgBytes() {
            return ByteString.copyFromUtf8(this.retMsg_);
        }

        private void setRetMsg(String value) {
            value.getClass();
            this.retMsg_ = value;
        }

        private void setRetMsgBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.retMsg_ = value.toStringUtf8();
        }

        private void clearRetMsg() {
            this.retMsg_ = getDefaultInstance().getRetMsg();
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public int getErrCode() {
            return this.errCode_;
        }

        private void setErrCode(int value) {
            this.errCode_ = value;
        }

        private void clearErrCode() {
            this.errCode_ = 0;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public boolean hasS2C() {
            return this.s2C_ != null;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public S2C getS2C() {
            S2C s2c = this.s2C_;
            return s2c == null ? S2C.getDefaultInstance() : s2c;
        }

        private void setS2C(S2C value) {
            value.getClass();
            this.s2C_ = value;
        }

        private void mergeS2C(S2C value) {
            value.getClass();
            S2C s2c = this.s2C_;
            if (s2c == null || s2c == S2C.getDefaultInstance()) {
                this.s2C_ = value;
            } else {
                this.s2C_ = S2C.newBuilder(this.s2C_).mergeFrom(value).buildPartial();
            }
        }

        private void clearS2C() {
            this.s2C_ = null;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
        public int getQotSourceValue() {
            return this.qotSource_;
        }

        @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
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

        public static Response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Response> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Response parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Response parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Response parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Response parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Response parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Response parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Response parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Response parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Response prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Response, Builder> implements ResponseOrBuilder {
            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public int getRetType() {
                return this.instance.getRetType();
            }

            public Builder setRetType(int value) {
                copyOnWrite();
                this.instance.setRetType(value);
                return this;
            }

            public Builder clearRetType() {
                copyOnWrite();
                this.instance.clearRetType();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public String getRetMsg() {
                return this.instance.getRetMsg();
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public ByteString getRetMsgBytes() {
                return this.instance.getRetMsgBytes();
            }

            public Builder setRetMsg(String value) {
                copyOnWrite();
                this.instance.setRetMsg(value);
                return this;
            }

            public Builder setRetMsgBytes(ByteString value) {
                copyOnWrite();
                this.instance.setRetMsgBytes(value);
                return this;
            }

            public Builder clearRetMsg() {
                copyOnWrite();
                this.instance.clearRetMsg();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public int getErrCode() {
                return this.instance.getErrCode();
            }

            public Builder setErrCode(int value) {
                copyOnWrite();
                this.instance.setErrCode(value);
                return this;
            }

            public Builder clearErrCode() {
                copyOnWrite();
                this.instance.clearErrCode();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public boolean hasS2C() {
                return this.instance.hasS2C();
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public S2C getS2C() {
                return this.instance.getS2C();
            }

            public Builder setS2C(S2C value) {
                copyOnWrite();
                this.instance.setS2C(value);
                return this;
            }

            public Builder setS2C(S2C.Builder builderForValue) {
                copyOnWrite();
                this.instance.setS2C(builderForValue.build());
                return this;
            }

            public Builder mergeS2C(S2C value) {
                copyOnWrite();
                this.instance.mergeS2C(value);
                return this;
            }

            public Builder clearS2C() {
                copyOnWrite();
                this.instance.clearS2C();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public int getQotSourceValue() {
                return this.instance.getQotSourceValue();
            }

            public Builder setQotSourceValue(int value) {
                copyOnWrite();
                this.instance.setQotSourceValue(value);
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.ResponseOrBuilder
            public QotCommon.QotSource getQotSource() {
                return this.instance.getQotSource();
            }

            public Builder setQotSource(QotCommon.QotSource value) {
                copyOnWrite();
                this.instance.setQotSource(value);
                return this;
            }

            public Builder clearQotSource() {
                copyOnWrite();
                this.instance.clearQotSource();
                return this;
            }

            private Builder() {
                super(Response.DEFAULT_INSTANCE);
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Response();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0004\u0004\t\u0005\f", new Object[]{"retType_", "retMsg_", "errCode_", "s2C_", "qotSource_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Response> tmpRef = PARSER;
                    if (tmpRef == null) {
                        synchronized (Response.class) {
                            tmpRef = PARSER;
                            if (tmpRef == null) {
                                tmpRef = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = tmpRef;
                            }
                        }
                    }
                    return tmpRef;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Response.class, DEFAULT_INSTANCE);
        }
    }

    public static final class C2S extends GeneratedMessageLite<C2S, C2S.Builder> implements C2SOrBuilder {
        public static final int ISFIRSTPUSH_FIELD_NUMBER = 6;
        public static final int ISSUBORUNSUB_FIELD_NUMBER = 3;
        public static final int ISUNSUBALL_FIELD_NUMBER = 7;
        private static final C2S DEFAULT_INSTANCE = new C2S();
        private static volatile Parser<C2S> PARSER = null;
        public static final int REGPUSHREHABTYPELIST_FIELD_NUMBER = 5;
        public static final int SECURITYLIST_FIELD_NUMBER = 1;
        public static final int SUBTYPELIST_FIELD_NUMBER = 2;
        private boolean isFirstPush_;
        private boolean isSubOrUnSub_;
        private boolean isUnsubAll_;
        private int regPushRehabTypeListMemoizedSerializedSize = -1;
        private Internal.IntList regPushRehabTypeList_ = GeneratedMessageLite.emptyIntList();
        private Internal.ProtobufList<QotCommon.Security> securityList_ = GeneratedMessageLite.emptyProtobufList();
        private int subTypeListMemoizedSerializedSize = -1;
        private Internal.IntList subTypeList_ = GeneratedMessageLite.emptyIntList();

        private C2S() {
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public List<QotCommon.Security> getSecurityListList() {
            return this.securityList_;
        }

        public List<? extends QotCommon.SecurityOrBuilder> getSecurityListOrBuilderList() {
            return this.securityList_;
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public int getSecurityListCount() {
            return this.securityList_.size();
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public QotCommon.Security getSecurityList(int index) {
            return this.securityList_.get(index);
        }

        public QotCommon.SecurityOrBuilder getSecurityListOrBuilder(int index) {
            return this.securityList_.get(index);
        }

        private void ensureSecurityListIsMutable() {
            Internal.ProtobufList<QotCommon.Security> tmp = this.securityList_;
            if (!tmp.isModifiable()) {
                this.securityList_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSecurityList(int index, QotCommon.Security value) {
            value.getClass();
            ensureSecurityListIsMutable();
            this.securityList_.set(index, value);
        }

        private void addSecurityList(QotCommon.Security value) {
            value.getClass();
            ensureSecurityListIsMutable();
            this.securityList_.add(value);
        }

        private void addSecurityList(int index, QotCommon.Security value) {
            value.getClass();
            ensureSecurityListIsMutable();
            this.securityList_.add(index, value);
        }

        private void addAllSecurityList(Iterable<? extends QotCommon.Security> values) {
            ensureSecurityListIsMutable();
            AbstractMessageLite.addAll(values, this.securityList_);
        }

        private void clearSecurityList() {
            this.securityList_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeSecurityList(int index) {
            ensureSecurityListIsMutable();
            this.securityList_.remove(index);
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public List<Integer> getSubTypeListList() {
            return this.subTypeList_;
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public int getSubTypeListCount() {
            return this.subTypeList_.size();
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public int getSubTypeList(int index) {
            return this.subTypeList_.getInt(index);
        }

        private void ensureSubTypeListIsMutable() {
            Internal.IntList tmp = this.subTypeList_;
            if (!tmp.isModifiable()) {
                this.subTypeList_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSubTypeList(int index, int value) {
            ensureSubTypeListIsMutable();
            this.subTypeList_.setInt(index, value);
        }

        private void addSubTypeList(int value) {
            ensureSubTypeListIsMutable();
            this.subTypeList_.addInt(value);
        }

        private void addAllSubTypeList(Iterable<? extends Integer> values) {
            ensureSubTypeListIsMutable();
            AbstractMessageLite.addAll(values, this.subTypeList_);
        }

        private void clearSubTypeList() {
            this.subTypeList_ = GeneratedMessageLite.emptyIntList();
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public boolean getIsSubOrUnSub() {
            return this.isSubOrUnSub_;
        }

        private void setIsSubOrUnSub(boolean value) {
            this.isSubOrUnSub_ = value;
        }

        private void clearIsSubOrUnSub() {
            this.isSubOrUnSub_ = false;
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public List<Integer> getRegPushRehabTypeListList() {
            return this.regPushRehabTypeList_;
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public int getRegPushRehabTypeListCount() {
            return this.regPushRehabTypeList_.size();
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public int getRegPushRehabTypeList(int index) {
            return this.regPushRehabTypeList_.getInt(index);
        }

        private void ensureRegPushRehabTypeListIsMutable() {
            Internal.IntList tmp = this.regPushRehabTypeList_;
            if (!tmp.isModifiable()) {
                this.regPushRehabTypeList_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setRegPushRehabTypeList(int index, int value) {
            ensureRegPushRehabTypeListIsMutable();
            this.regPushRehabTypeList_.setInt(index, value);
        }

        private void addRegPushRehabTypeList(int value) {
            ensureRegPushRehabTypeListIsMutable();
            this.regPushRehabTypeList_.addInt(value);
        }

        private void addAllRegPushRehabTypeList(Iterable<? extends Integer> values) {
            ensureRegPushRehabTypeListIsMutable();
            AbstractMessageLite.addAll(values, this.regPushRehabTypeList_);
        }

        private void clearRegPushRehabTypeList() {
            this.regPushRehabTypeList_ = GeneratedMessageLite.emptyIntList();
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public boolean getIsFirstPush() {
            return this.isFirstPush_;
        }

        private void setIsFirstPush(boolean value) {
            this.isFirstPush_ = value;
        }

        private void clearIsFirstPush() {
            this.isFirstPush_ = false;
        }

        @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
        public boolean getIsUnsubAll() {
            return this.isUnsubAll_;
        }

        private void setIsUnsubAll(boolean value) {
            this.isUnsubAll_ = value;
        }

        private void clearIsUnsubAll() {
            this.isUnsubAll_ = false;
        }

        public static C2S getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<C2S> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static C2S parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static C2S parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static C2S parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static C2S parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static C2S parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static C2S parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static C2S parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static C2S parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static C2S parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(C2S prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<C2S, Builder> implements C2SOrBuilder {
            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public List<QotCommon.Security> getSecurityListList() {
                return Collections.unmodifiableList(this.instance.getSecurityListList());
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public int getSecurityListCount() {
                return this.instance.getSecurityListCount();
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public QotCommon.Security getSecurityList(int index) {
                return this.instance.getSecurityList(index);
            }

            public Builder setSecurityList(int index, QotCommon.Security value) {
                copyOnWrite();
                this.instance.setSecurityList(index, value);
                return this;
            }

            public Builder setSecurityList(int index, QotCommon.Security.Builder builderForValue) {
                copyOnWrite();
                this.instance.setSecurityList(index, builderForValue.build());
                return this;
            }

            public Builder addSecurityList(QotCommon.Security value) {
                copyOnWrite();
                this.instance.addSecurityList(value);
                return this;
            }

            public Builder addSecurityList(int index, QotCommon.Security value) {
                copyOnWrite();
                this.instance.addSecurityList(index, value);
                return this;
            }

            public Builder addSecurityList(QotCommon.Security.Builder builderForValue) {
                copyOnWrite();
                this.instance.addSecurityList(builderForValue.build());
                return this;
            }

            public Builder addSecurityList(int index, QotCommon.Security.Builder builderForValue) {
                copyOnWrite();
                this.instance.addSecurityList(index, builderForValue.build());
                return this;
            }

            public Builder addAllSecurityList(Iterable<? extends QotCommon.Security> values) {
                copyOnWrite();
                this.instance.addAllSecurityList(values);
                return this;
            }

            public Builder clearSecurityList() {
                copyOnWrite();
                this.instance.clearSecurityList();
                return this;
            }

            public Builder removeSecurityList(int index) {
                copyOnWrite();
                this.instance.removeSecurityList(index);
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public List<Integer> getSubTypeListList() {
                return Collections.unmodifiableList(this.instance.getSubTypeListList());
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public int getSubTypeListCount() {
                return this.instance.getSubTypeListCount();
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public int getSubTypeList(int index) {
                return this.instance.getSubTypeList(index);
            }

            public Builder setSubTypeList(int index, int value) {
                copyOnWrite();
                this.instance.setSubTypeList(index, value);
                return this;
            }

            public Builder addSubTypeList(int value) {
                copyOnWrite();
                this.instance.addSubTypeList(value);
                return this;
            }

            public Builder addAllSubTypeList(Iterable<? extends Integer> values) {
                copyOnWrite();
                this.instance.addAllSubTypeList(values);
                return this;
            }

            public Builder clearSubTypeList() {
                copyOnWrite();
                this.instance.clearSubTypeList();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public boolean getIsSubOrUnSub() {
                return this.instance.getIsSubOrUnSub();
            }

            public Builder setIsSubOrUnSub(boolean value) {
                copyOnWrite();
                this.instance.setIsSubOrUnSub(value);
                return this;
            }

            public Builder clearIsSubOrUnSub() {
                copyOnWrite();
                this.instance.clearIsSubOrUnSub();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public List<Integer> getRegPushRehabTypeListList() {
                return Collections.unmodifiableList(this.instance.getRegPushRehabTypeListList());
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public int getRegPushRehabTypeListCount() {
                return this.instance.getRegPushRehabTypeListCount();
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public int getRegPushRehabTypeList(int index) {
                return this.instance.getRegPushRehabTypeList(index);
            }

            public Builder setRegPushRehabTypeList(int index, int value) {
                copyOnWrite();
                this.instance.setRegPushRehabTypeList(index, value);
                return this;
            }

            public Builder addRegPushRehabTypeList(int value) {
                copyOnWrite();
                this.instance.addRegPushRehabTypeList(value);
                return this;
            }

            public Builder addAllRegPushRehabTypeList(Iterable<? extends Integer> values) {
                copyOnWrite();
                this.instance.addAllRegPushRehabTypeList(values);
                return this;
            }

            public Builder clearRegPushRehabTypeList() {
                copyOnWrite();
                this.instance.clearRegPushRehabTypeList();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public boolean getIsFirstPush() {
                return this.instance.getIsFirstPush();
            }

            public Builder setIsFirstPush(boolean value) {
                copyOnWrite();
                this.instance.setIsFirstPush(value);
                return this;
            }

            public Builder clearIsFirstPush() {
                copyOnWrite();
                this.instance.clearIsFirstPush();
                return this;
            }

            @Override // com.melledex.quote.pb.QotSub.C2SOrBuilder
            public boolean getIsUnsubAll() {
                return this.instance.getIsUnsubAll();
            }

            public Builder setIsUnsubAll(boolean value) {
                copyOnWrite();
                this.instance.setIsUnsubAll(value);
                return this;
            }

            public Builder clearIsUnsubAll() {
                copyOnWrite();
                this.instance.clearIsUnsubAll();
                return this;
            }

            private Builder() {
                super(C2S.DEFAULT_INSTANCE);
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new C2S();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0007\u0006\u0000\u0003\u0000\u0001\u001b\u0002'\u0003\u0007\u0005'\u0006\u0007\u0007\u0007", new Object[]{"securityList_", QotCommon.Security.class, "subTypeList_", "isSubOrUnSub_", "regPushRehabTypeList_", "isFirstPush_", "isUnsubAll_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<C2S> tmpRef = PARSER;
                    if (tmpRef == null) {
                        synchronized (C2S.class) {
                            tmpRef = PARSER;
                            if (tmpRef == null) {
                                tmpRef = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = tmpRef;
                            }
                        }
                    }
                    return tmpRef;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(C2S.class, DEFAULT_INSTANCE);
        }
    }
}
