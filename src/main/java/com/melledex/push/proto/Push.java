package com.melledex.push.proto;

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

public final class Push {

    private Push() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class CommonPushEvent extends GeneratedMessageLite<CommonPushEvent, CommonPushEvent.Builder> implements CommonPushEventOrBuilder {

        public static final int MSG_TYPE_FIELD_NUMBER = 1;
        public static final int MSG_VERSION_FIELD_NUMBER = 2;
        public static final int RAW_PAYLOAD_FIELD_NUMBER = 3;
        public static final int H5_AWARE_FIELD_NUMBER = 4;
        private static final CommonPushEvent DEFAULT_INSTANCE = new CommonPushEvent();
        private static volatile Parser<CommonPushEvent> PARSER;
        private int msgType_;
        private int msgVersion_;
        private String rawPayload_ = "";
        private boolean h5Aware_;

        static {
            GeneratedMessageLite.registerDefaultInstance(CommonPushEvent.class, DEFAULT_INSTANCE);
        }

        private CommonPushEvent() {
        }

        public static CommonPushEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static CommonPushEvent.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static CommonPushEvent.Builder newBuilder(CommonPushEvent prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static CommonPushEvent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CommonPushEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CommonPushEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CommonPushEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CommonPushEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CommonPushEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CommonPushEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CommonPushEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CommonPushEvent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CommonPushEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CommonPushEvent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CommonPushEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<CommonPushEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public int getMsgType() {
            return msgType_;
        }

        private void setMsgType(int value) {
            msgType_ = value;
        }

        private void clearMsgType() {
            msgType_ = 0;
        }

        @Override
        public int getMsgVersion() {
            return msgVersion_;
        }

        private void setMsgVersion(int value) {
            msgVersion_ = value;
        }

        private void clearMsgVersion() {
            msgVersion_ = 0;
        }

        @Override
        public String getRawPayload() {
            return rawPayload_;
        }

        @Override
        public ByteString getRawPayloadBytes() {
            return ByteString.copyFromUtf8(rawPayload_);
        }

        private void setRawPayload(String value) {
            value.getClass();
            rawPayload_ = value;
        }

        private void setRawPayloadBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            rawPayload_ = value.toStringUtf8();
        }

        private void clearRawPayload() {
            rawPayload_ = getDefaultInstance().getRawPayload();
        }

        @Override
        public boolean getH5Aware() {
            return h5Aware_;
        }

        private void setH5Aware(boolean value) {
            h5Aware_ = value;
        }

        private void clearH5Aware() {
            h5Aware_ = false;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CommonPushEvent();
                }
                case NEW_BUILDER: {
                    return new CommonPushEvent.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {
                            "msgType_",
                            "msgVersion_",
                            "rawPayload_",
                            "h5Aware_",
                    };
                    String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002"
                                    + "\u0004\u0003\u0208\u0004\u0007";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<CommonPushEvent> parser = PARSER;
                    if (parser == null) {
                        synchronized (CommonPushEvent.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<CommonPushEvent>(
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

        public static final class Builder extends GeneratedMessageLite.Builder<CommonPushEvent, CommonPushEvent.Builder> implements CommonPushEventOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getMsgType() {
                return instance.getMsgType();
            }

            public CommonPushEvent.Builder setMsgType(int value) {
                copyOnWrite();
                instance.setMsgType(value);
                return this;
            }

            public CommonPushEvent.Builder clearMsgType() {
                copyOnWrite();
                instance.clearMsgType();
                return this;
            }

            @Override
            public int getMsgVersion() {
                return instance.getMsgVersion();
            }

            public CommonPushEvent.Builder setMsgVersion(int value) {
                copyOnWrite();
                instance.setMsgVersion(value);
                return this;
            }

            public CommonPushEvent.Builder clearMsgVersion() {
                copyOnWrite();
                instance.clearMsgVersion();
                return this;
            }

            @Override
            public String getRawPayload() {
                return instance.getRawPayload();
            }

            @Override
            public ByteString getRawPayloadBytes() {
                return instance.getRawPayloadBytes();
            }

            public CommonPushEvent.Builder setRawPayload(String value) {
                copyOnWrite();
                instance.setRawPayload(value);
                return this;
            }

            public CommonPushEvent.Builder setRawPayloadBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setRawPayloadBytes(value);
                return this;
            }

            public CommonPushEvent.Builder clearRawPayload() {
                copyOnWrite();
                instance.clearRawPayload();
                return this;
            }


            @Override
            public boolean getH5Aware() {
                return instance.getH5Aware();
            }

            public CommonPushEvent.Builder setH5Aware(boolean value) {
                copyOnWrite();
                instance.setH5Aware(value);
                return this;
            }

            public CommonPushEvent.Builder clearH5Aware() {
                copyOnWrite();
                instance.clearH5Aware();
                return this;
            }
        }
    }

    public interface CommonPushEventOrBuilder extends MessageLiteOrBuilder {

        int getMsgType();

        int getMsgVersion();

        String getRawPayload();

        ByteString getRawPayloadBytes();

        boolean getH5Aware();
    }

    public static final class HeartBeat extends GeneratedMessageLite<HeartBeat, HeartBeat.Builder> implements HeartBeatOrBuilder {

        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        private static final HeartBeat DEFAULT_INSTANCE = new HeartBeat();
        private static volatile Parser<HeartBeat> PARSER;
        private long timestamp_;

        static {
            GeneratedMessageLite.registerDefaultInstance(HeartBeat.class, DEFAULT_INSTANCE);
        }

        private HeartBeat() {
        }

        public static HeartBeat getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HeartBeat.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static HeartBeat.Builder newBuilder(HeartBeat prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static HeartBeat parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static HeartBeat parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static HeartBeat parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HeartBeat parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HeartBeat parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HeartBeat parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HeartBeat parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HeartBeat parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HeartBeat parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HeartBeat parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static HeartBeat parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HeartBeat parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<HeartBeat> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private void clearTimestamp() {
            timestamp_ = 0L;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new HeartBeat();
                }
                case NEW_BUILDER: {
                    return new HeartBeat.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {
                            "timestamp_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0002";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<HeartBeat> parser = PARSER;
                    if (parser == null) {
                        synchronized (HeartBeat.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<HeartBeat>(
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

        public static final class Builder extends GeneratedMessageLite.Builder<HeartBeat, HeartBeat.Builder> implements HeartBeatOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            public HeartBeat.Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public HeartBeat.Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }
        }
    }

    public interface HeartBeatOrBuilder extends MessageLiteOrBuilder {

        long getTimestamp();
    }

    public static final class AuthResponse extends GeneratedMessageLite<AuthResponse, AuthResponse.Builder> implements AuthResponseOrBuilder {

        public static final int OPT_NO_FIELD_NUMBER = 1;
        private static final AuthResponse DEFAULT_INSTANCE = new AuthResponse();
        private static volatile Parser<AuthResponse> PARSER;
        private String optNo_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(AuthResponse.class, DEFAULT_INSTANCE);
        }

        private AuthResponse() {
        }

        public static AuthResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AuthResponse.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static AuthResponse.Builder newBuilder(AuthResponse prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static AuthResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AuthResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AuthResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<AuthResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public String getOptNo() {
            return optNo_;
        }

        @Override
        public ByteString getOptNoBytes() {
            return ByteString.copyFromUtf8(optNo_);
        }

        private void setOptNo(String value) {
            value.getClass();
            optNo_ = value;
        }

        private void setOptNoBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            optNo_ = value.toStringUtf8();
        }

        private void clearOptNo() {
            optNo_ = getDefaultInstance().getOptNo();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new AuthResponse();
                }
                case NEW_BUILDER: {
                    return new AuthResponse.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {
                            "optNo_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<AuthResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (AuthResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<AuthResponse>(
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

        public static final class Builder extends GeneratedMessageLite.Builder<AuthResponse, AuthResponse.Builder> implements AuthResponseOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getOptNo() {
                return instance.getOptNo();
            }

            @Override
            public ByteString getOptNoBytes() {
                return instance.getOptNoBytes();
            }

            public AuthResponse.Builder setOptNo(String value) {
                copyOnWrite();
                instance.setOptNo(value);
                return this;
            }

            public AuthResponse.Builder setOptNoBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setOptNoBytes(value);
                return this;
            }

            public AuthResponse.Builder clearOptNo() {
                copyOnWrite();
                instance.clearOptNo();
                return this;
            }
        }

    }

    public interface AuthResponseOrBuilder extends MessageLiteOrBuilder {

        String getOptNo();

        ByteString getOptNoBytes();
    }

    public static final class AuthRequest extends GeneratedMessageLite<AuthRequest, AuthRequest.Builder> implements AuthRequestOrBuilder {

        public static final int APP_TOKEN_FIELD_NUMBER = 1;
        public static final int DEVICE_ID_FIELD_NUMBER = 2;
        public static final int APP_VERSION_CODE_FIELD_NUMBER = 3;
        public static final int PHONE_NO_FIELD_NUMBER = 4;
        public static final int ACCOUNT_NO_FIELD_NUMBER = 5;
        private static final AuthRequest DEFAULT_INSTANCE = new AuthRequest();
        private static volatile Parser<AuthRequest> PARSER;
        private String appToken_ = "";
        private String deviceId_ = "";
        private int appVersionCode_;
        private String phoneNo_ = "";
        private String accountNo_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(AuthRequest.class, DEFAULT_INSTANCE);
        }

        private AuthRequest() {
        }

        public static AuthRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AuthRequest.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static AuthRequest.Builder newBuilder(AuthRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static AuthRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AuthRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AuthRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AuthRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AuthRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AuthRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<AuthRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public String getAppToken() {
            return appToken_;
        }

        @Override
        public ByteString getAppTokenBytes() {
            return ByteString.copyFromUtf8(appToken_);
        }

        private void setAppToken(String value) {
            value.getClass();
            appToken_ = value;
        }

        private void setAppTokenBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            appToken_ = value.toStringUtf8();
        }

        private void clearAppToken() {
            appToken_ = getDefaultInstance().getAppToken();
        }

        @Override
        public String getDeviceId() {
            return deviceId_;
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(deviceId_);
        }

        private void setDeviceId(String value) {
            value.getClass();
            deviceId_ = value;
        }

        private void setDeviceIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            deviceId_ = value.toStringUtf8();
        }

        private void clearDeviceId() {
            deviceId_ = getDefaultInstance().getDeviceId();
        }

        @Override
        public int getAppVersionCode() {
            return appVersionCode_;
        }

        private void setAppVersionCode(int value) {
            appVersionCode_ = value;
        }

        private void clearAppVersionCode() {
            appVersionCode_ = 0;
        }

        @Override
        public String getPhoneNo() {
            return phoneNo_;
        }

        @Override
        public ByteString getPhoneNoBytes() {
            return ByteString.copyFromUtf8(phoneNo_);
        }

        private void setPhoneNo(String value) {
            value.getClass();
            phoneNo_ = value;
        }

        private void setPhoneNoBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            phoneNo_ = value.toStringUtf8();
        }

        private void clearPhoneNo() {
            phoneNo_ = getDefaultInstance().getPhoneNo();
        }

        @Override
        public String getAccountNo() {
            return accountNo_;
        }

        @Override
        public ByteString getAccountNoBytes() {
            return ByteString.copyFromUtf8(accountNo_);
        }

        private void setAccountNo(String value) {
            value.getClass();
            accountNo_ = value;
        }

        private void setAccountNoBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            accountNo_ = value.toStringUtf8();
        }

        private void clearAccountNo() {
            accountNo_ = getDefaultInstance().getAccountNo();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new AuthRequest();
                }
                case NEW_BUILDER: {
                    return new AuthRequest.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {
                            "appToken_",
                            "deviceId_",
                            "appVersionCode_",
                            "phoneNo_",
                            "accountNo_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208"
                                    + "\u0002\u0208\u0003\u0004\u0004\u0208\u0005\u0208";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<AuthRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (AuthRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<AuthRequest>(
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

        public static final class Builder extends GeneratedMessageLite.Builder<AuthRequest, AuthRequest.Builder> implements AuthRequestOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppToken() {
                return instance.getAppToken();
            }

            @Override
            public ByteString getAppTokenBytes() {
                return instance.getAppTokenBytes();
            }

            public AuthRequest.Builder setAppToken(String value) {
                copyOnWrite();
                instance.setAppToken(value);
                return this;
            }

            public AuthRequest.Builder setAppTokenBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppTokenBytes(value);
                return this;
            }

            public AuthRequest.Builder clearAppToken() {
                copyOnWrite();
                instance.clearAppToken();
                return this;
            }

            @Override
            public String getDeviceId() {
                return instance.getDeviceId();
            }

            @Override
            public ByteString getDeviceIdBytes() {
                return instance.getDeviceIdBytes();
            }

            public AuthRequest.Builder setDeviceId(String value) {
                copyOnWrite();
                instance.setDeviceId(value);
                return this;
            }

            public AuthRequest.Builder setDeviceIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDeviceIdBytes(value);
                return this;
            }

            public AuthRequest.Builder clearDeviceId() {
                copyOnWrite();
                instance.clearDeviceId();
                return this;
            }

            @Override
            public int getAppVersionCode() {
                return instance.getAppVersionCode();
            }

            public AuthRequest.Builder setAppVersionCode(int value) {
                copyOnWrite();
                instance.setAppVersionCode(value);
                return this;
            }

            public AuthRequest.Builder clearAppVersionCode() {
                copyOnWrite();
                instance.clearAppVersionCode();
                return this;
            }

            @Override
            public String getPhoneNo() {
                return instance.getPhoneNo();
            }

            @Override
            public ByteString getPhoneNoBytes() {
                return instance.getPhoneNoBytes();
            }

            public AuthRequest.Builder setPhoneNo(String value) {
                copyOnWrite();
                instance.setPhoneNo(value);
                return this;
            }

            public AuthRequest.Builder setPhoneNoBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPhoneNoBytes(value);
                return this;
            }

            public AuthRequest.Builder clearPhoneNo() {
                copyOnWrite();
                instance.clearPhoneNo();
                return this;
            }

            @Override
            public String getAccountNo() {
                return instance.getAccountNo();
            }

            @Override
            public ByteString getAccountNoBytes() {
                return instance.getAccountNoBytes();
            }

            public AuthRequest.Builder setAccountNo(String value) {
                copyOnWrite();
                instance.setAccountNo(value);
                return this;
            }

            public AuthRequest.Builder setAccountNoBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAccountNoBytes(value);
                return this;
            }

            public AuthRequest.Builder clearAccountNo() {
                copyOnWrite();
                instance.clearAccountNo();
                return this;
            }
        }

    }

    public interface AuthRequestOrBuilder extends MessageLiteOrBuilder {

        String getAppToken();

        ByteString getAppTokenBytes();

        String getDeviceId();

        ByteString getDeviceIdBytes();

        int getAppVersionCode();

        String getPhoneNo();

        ByteString getPhoneNoBytes();

        String getAccountNo();

        ByteString getAccountNoBytes();
    }

    public static final class MsgPack extends GeneratedMessageLite<MsgPack, MsgPack.Builder> implements MsgPackOrBuilder {

        public static final int AUTH_REQUEST_FIELD_NUMBER = 2;
        public static final int AUTH_RESPONSE_FIELD_NUMBER = 3;
        public static final int HEARTBEAT_FIELD_NUMBER = 4;
        public static final int PUSH_EVENT_FIELD_NUMBER = 5;
        private static final MsgPack DEFAULT_INSTANCE = new MsgPack();
        private static volatile Parser<MsgPack> PARSER;
        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        private long timestamp_;
        private Object pushBody_;
        private int pushBodyCase_ = 0;

        static {
            GeneratedMessageLite.registerDefaultInstance(MsgPack.class, DEFAULT_INSTANCE);
        }

        private MsgPack() {
        }

        public static MsgPack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MsgPack.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static MsgPack.Builder newBuilder(MsgPack prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static MsgPack parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPack parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgPack parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgPack parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgPack parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgPack parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgPack parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgPack parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgPack parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPack parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgPack parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPack parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<MsgPack> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private void clearTimestamp() {
            timestamp_ = 0L;
        }

        @Override
        public PushBodyCase getPushBodyCase() {
            return PushBodyCase.forNumber(pushBodyCase_);
        }

        @Override
        public boolean hasAuthRequest() {
            return pushBodyCase_ == AUTH_REQUEST_FIELD_NUMBER;
        }

        @Override
        public AuthRequest getAuthRequest() {
            if (pushBodyCase_ == AUTH_REQUEST_FIELD_NUMBER) {
                return (AuthRequest) pushBody_;
            }
            return AuthRequest.getDefaultInstance();
        }

        private void setAuthRequest(AuthRequest value) {
            value.getClass();
            pushBody_ = value;
            pushBodyCase_ = AUTH_REQUEST_FIELD_NUMBER;
        }

        private void mergeAuthRequest(AuthRequest value) {
            value.getClass();
            if (pushBodyCase_ == AUTH_REQUEST_FIELD_NUMBER && pushBody_ != AuthRequest.getDefaultInstance()) {
                pushBody_ = AuthRequest.newBuilder((AuthRequest) pushBody_).mergeFrom(value).buildPartial();
            } else {
                pushBody_ = value;
            }
            pushBodyCase_ = AUTH_REQUEST_FIELD_NUMBER;
        }

        private void clearAuthRequest() {
            if (pushBodyCase_ == AUTH_REQUEST_FIELD_NUMBER) {
                pushBodyCase_ = 0;
                pushBody_ = null;
            }
        }

        @Override
        public boolean hasAuthResponse() {
            return pushBodyCase_ == AUTH_RESPONSE_FIELD_NUMBER;
        }

        @Override
        public AuthResponse getAuthResponse() {
            if (pushBodyCase_ == AUTH_RESPONSE_FIELD_NUMBER) {
                return (AuthResponse) pushBody_;
            }
            return AuthResponse.getDefaultInstance();
        }

        private void setAuthResponse(AuthResponse value) {
            value.getClass();
            pushBody_ = value;
            pushBodyCase_ = AUTH_RESPONSE_FIELD_NUMBER;
        }

        private void mergeAuthResponse(AuthResponse value) {
            value.getClass();
            if (pushBodyCase_ == AUTH_RESPONSE_FIELD_NUMBER && pushBody_ != AuthResponse.getDefaultInstance()) {
                pushBody_ = AuthResponse.newBuilder((AuthResponse) pushBody_).mergeFrom(value).buildPartial();
            } else {
                pushBody_ = value;
            }
            pushBodyCase_ = AUTH_RESPONSE_FIELD_NUMBER;
        }

        private void clearAuthResponse() {
            if (pushBodyCase_ == AUTH_RESPONSE_FIELD_NUMBER) {
                pushBodyCase_ = 0;
                pushBody_ = null;
            }
        }

        @Override
        public boolean hasHeartbeat() {
            return pushBodyCase_ == HEARTBEAT_FIELD_NUMBER;
        }

        @Override
        public HeartBeat getHeartbeat() {
            if (pushBodyCase_ == HEARTBEAT_FIELD_NUMBER) {
                return (HeartBeat) pushBody_;
            }
            return HeartBeat.getDefaultInstance();
        }

        private void setHeartbeat(HeartBeat value) {
            value.getClass();
            pushBody_ = value;
            pushBodyCase_ = HEARTBEAT_FIELD_NUMBER;
        }

        private void mergeHeartbeat(HeartBeat value) {
            value.getClass();
            if (pushBodyCase_ == HEARTBEAT_FIELD_NUMBER && pushBody_ != HeartBeat.getDefaultInstance()) {
                pushBody_ = HeartBeat.newBuilder((HeartBeat) pushBody_).mergeFrom(value).buildPartial();
            } else {
                pushBody_ = value;
            }
            pushBodyCase_ = HEARTBEAT_FIELD_NUMBER;
        }

        private void clearHeartbeat() {
            if (pushBodyCase_ == HEARTBEAT_FIELD_NUMBER) {
                pushBodyCase_ = 0;
                pushBody_ = null;
            }
        }

        @Override
        public boolean hasPushEvent() {
            return pushBodyCase_ == PUSH_EVENT_FIELD_NUMBER;
        }

        @Override
        public CommonPushEvent getPushEvent() {
            if (pushBodyCase_ == PUSH_EVENT_FIELD_NUMBER) {
                return (CommonPushEvent) pushBody_;
            }
            return CommonPushEvent.getDefaultInstance();
        }

        private void setPushEvent(CommonPushEvent value) {
            value.getClass();
            pushBody_ = value;
            pushBodyCase_ = PUSH_EVENT_FIELD_NUMBER;
        }

        private void mergePushEvent(CommonPushEvent value) {
            value.getClass();
            if (pushBodyCase_ == PUSH_EVENT_FIELD_NUMBER && pushBody_ != CommonPushEvent.getDefaultInstance()) {
                pushBody_ = CommonPushEvent.newBuilder((CommonPushEvent) pushBody_).mergeFrom(value).buildPartial();
            } else {
                pushBody_ = value;
            }
            pushBodyCase_ = PUSH_EVENT_FIELD_NUMBER;
        }

        private void clearPushEvent() {
            if (pushBodyCase_ == PUSH_EVENT_FIELD_NUMBER) {
                pushBodyCase_ = 0;
                pushBody_ = null;
            }
        }

        private void clearPushBody() {
            pushBodyCase_ = 0;
            pushBody_ = null;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MsgPack();
                }
                case NEW_BUILDER: {
                    return new MsgPack.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {
                            "pushBody_",
                            "pushBodyCase_",
                            "timestamp_",
                            AuthRequest.class,
                            AuthResponse.class,
                            HeartBeat.class,
                            CommonPushEvent.class,
                    };
                    String info =
                            "\u0000\u0005\u0001\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0002\u0002"
                                    + "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<MsgPack> parser = PARSER;
                    if (parser == null) {
                        synchronized (MsgPack.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<MsgPack>(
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

        public enum PushBodyCase {
            AUTH_REQUEST(2),
            AUTH_RESPONSE(3),
            HEARTBEAT(4),
            PUSH_EVENT(5),
            PUSHBODY_NOT_SET(0);

            private final int value;

            PushBodyCase(int value) {
                this.value = value;
            }

            public static PushBodyCase forNumber(int value) {
                switch (value) {
                    case AUTH_REQUEST_FIELD_NUMBER:
                        return AUTH_REQUEST;
                    case AUTH_RESPONSE_FIELD_NUMBER:
                        return AUTH_RESPONSE;
                    case HEARTBEAT_FIELD_NUMBER:
                        return HEARTBEAT;
                    case PUSH_EVENT_FIELD_NUMBER:
                        return PUSH_EVENT;
                    case 0:
                        return PUSHBODY_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return value;
            }

            @Deprecated
            public static PushBodyCase valueOf(int value) {
                return forNumber(value);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MsgPack, MsgPack.Builder> implements MsgPackOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            public MsgPack.Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public MsgPack.Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            @Override
            public PushBodyCase getPushBodyCase() {
                return instance.getPushBodyCase();
            }

            public MsgPack.Builder clearPushBody() {
                copyOnWrite();
                instance.clearPushBody();
                return this;
            }

            @Override
            public boolean hasAuthRequest() {
                return instance.hasAuthRequest();
            }

            @Override
            public AuthRequest getAuthRequest() {
                return instance.getAuthRequest();
            }

            public MsgPack.Builder setAuthRequest(AuthRequest value) {
                copyOnWrite();
                instance.setAuthRequest(value);
                return this;
            }

            public MsgPack.Builder setAuthRequest(AuthRequest.Builder builderForValue) {
                copyOnWrite();
                instance.setAuthRequest(builderForValue.build());
                return this;
            }

            public MsgPack.Builder mergeAuthRequest(AuthRequest value) {
                copyOnWrite();
                instance.mergeAuthRequest(value);
                return this;
            }

            public MsgPack.Builder clearAuthRequest() {
                copyOnWrite();
                instance.clearAuthRequest();
                return this;
            }

            @Override
            public boolean hasAuthResponse() {
                return instance.hasAuthResponse();
            }

            @Override
            public AuthResponse getAuthResponse() {
                return instance.getAuthResponse();
            }

            public MsgPack.Builder setAuthResponse(AuthResponse value) {
                copyOnWrite();
                instance.setAuthResponse(value);
                return this;
            }

            public MsgPack.Builder setAuthResponse(AuthResponse.Builder builderForValue) {
                copyOnWrite();
                instance.setAuthResponse(builderForValue.build());
                return this;
            }

            public MsgPack.Builder mergeAuthResponse(AuthResponse value) {
                copyOnWrite();
                instance.mergeAuthResponse(value);
                return this;
            }

            public MsgPack.Builder clearAuthResponse() {
                copyOnWrite();
                instance.clearAuthResponse();
                return this;
            }

            @Override
            public boolean hasHeartbeat() {
                return instance.hasHeartbeat();
            }

            @Override
            public HeartBeat getHeartbeat() {
                return instance.getHeartbeat();
            }

            public MsgPack.Builder setHeartbeat(HeartBeat value) {
                copyOnWrite();
                instance.setHeartbeat(value);
                return this;
            }

            public MsgPack.Builder setHeartbeat(HeartBeat.Builder builderForValue) {
                copyOnWrite();
                instance.setHeartbeat(builderForValue.build());
                return this;
            }

            public MsgPack.Builder mergeHeartbeat(HeartBeat value) {
                copyOnWrite();
                instance.mergeHeartbeat(value);
                return this;
            }

            public MsgPack.Builder clearHeartbeat() {
                copyOnWrite();
                instance.clearHeartbeat();
                return this;
            }

            @Override
            public boolean hasPushEvent() {
                return instance.hasPushEvent();
            }

            @Override
            public CommonPushEvent getPushEvent() {
                return instance.getPushEvent();
            }

            public MsgPack.Builder setPushEvent(CommonPushEvent value) {
                copyOnWrite();
                instance.setPushEvent(value);
                return this;
            }

            public MsgPack.Builder setPushEvent(CommonPushEvent.Builder builderForValue) {
                copyOnWrite();
                instance.setPushEvent(builderForValue.build());
                return this;
            }

            public MsgPack.Builder mergePushEvent(CommonPushEvent value) {
                copyOnWrite();
                instance.mergePushEvent(value);
                return this;
            }

            public MsgPack.Builder clearPushEvent() {
                copyOnWrite();
                instance.clearPushEvent();
                return this;
            }
        }

    }

    public interface MsgPackOrBuilder extends MessageLiteOrBuilder {

        long getTimestamp();

        MsgPack.PushBodyCase getPushBodyCase();

        boolean hasAuthRequest();

        AuthRequest getAuthRequest();

        boolean hasAuthResponse();

        AuthResponse getAuthResponse();

        boolean hasHeartbeat();

        HeartBeat getHeartbeat();

        boolean hasPushEvent();

        CommonPushEvent getPushEvent();
    }
}
