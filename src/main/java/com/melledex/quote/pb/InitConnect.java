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

public final class InitConnect {
    public enum AppTokenAuthResult implements Internal.EnumLite {
        APP_TOKEN_AUTH_RES_VALID(0),
        APP_TOKEN_AUTH_RES_EMPTY_TOKEN(1),
        APP_TOKEN_AUTH_RES_INVALID(2),
        UNRECOGNIZED(-1);

        public static final int APP_TOKEN_AUTH_RES_EMPTY_TOKEN_VALUE = 1;
        public static final int APP_TOKEN_AUTH_RES_INVALID_VALUE = 2;
        public static final int APP_TOKEN_AUTH_RES_VALID_VALUE = 0;
        private static final Internal.EnumLiteMap<AppTokenAuthResult> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<AppTokenAuthResult>() {
                @Override
                public AppTokenAuthResult findValueByNumber(int number) {
                    return AppTokenAuthResult.forNumber(number);
                }
            };
        }

        AppTokenAuthResult(int value) {
            this.value = value;
        }

        public static AppTokenAuthResult forNumber(int number) {
            switch (number) {
                case 0: {
                    return AppTokenAuthResult.APP_TOKEN_AUTH_RES_VALID;
                }
                case 1: {
                    return AppTokenAuthResult.APP_TOKEN_AUTH_RES_EMPTY_TOKEN;
                }
                case 2: {
                    return AppTokenAuthResult.APP_TOKEN_AUTH_RES_INVALID;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<AppTokenAuthResult> internalGetValueMap() {
            return AppTokenAuthResult.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return AppTokenAuthResult.AppTokenAuthResultVerifier.INSTANCE;
        }

        @Deprecated
        public static AppTokenAuthResult valueOf(int value) {
            return AppTokenAuthResult.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == AppTokenAuthResult.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }


        private static final class AppTokenAuthResultVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new AppTokenAuthResultVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return AppTokenAuthResult.forNumber(number) != null;
            }
        }
    }

    public static final class C2S extends GeneratedMessageLite<C2S, C2S.Builder> implements C2SOrBuilder {
        public static final class Builder extends GeneratedMessageLite.Builder<C2S, Builder> implements C2SOrBuilder {
            private Builder() {
                super(C2S.DEFAULT_INSTANCE);
            }

            public C2S.Builder clearAccountNo() {
                this.copyOnWrite();
                this.instance.clearAccountNo();
                return this;
            }

            public C2S.Builder clearAppVerCode() {
                this.copyOnWrite();
                this.instance.clearAppVerCode();
                return this;
            }

            public C2S.Builder clearDeviceId() {
                this.copyOnWrite();
                this.instance.clearDeviceId();
                return this;
            }

            public C2S.Builder clearDeviceType() {
                this.copyOnWrite();
                this.instance.clearDeviceType();
                return this;
            }

            public C2S.Builder clearDoQotLogin() {
                this.copyOnWrite();
                this.instance.clearDoQotLogin();
                return this;
            }

            public C2S.Builder clearHardware() {
                this.copyOnWrite();
                this.instance.clearHardware();
                return this;
            }

            public C2S.Builder clearLoginToken() {
                this.copyOnWrite();
                this.instance.clearLoginToken();
                return this;
            }

            public C2S.Builder clearPhoneNo() {
                this.copyOnWrite();
                this.instance.clearPhoneNo();
                return this;
            }

            public C2S.Builder clearQrc() {
                this.copyOnWrite();
                this.instance.clearQrc();
                return this;
            }

            public C2S.Builder clearSystemVer() {
                this.copyOnWrite();
                this.instance.clearSystemVer();
                return this;
            }

            public C2S.Builder clearUserId() {
                this.copyOnWrite();
                this.instance.clearUserId();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getAccountNo() {
                return this.instance.getAccountNo();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getAccountNoBytes() {
                return this.instance.getAccountNoBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public int getAppVerCode() {
                return this.instance.getAppVerCode();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getDeviceId() {
                return this.instance.getDeviceId();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getDeviceIdBytes() {
                return this.instance.getDeviceIdBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public Common.DeviceType getDeviceType() {
                return this.instance.getDeviceType();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public int getDeviceTypeValue() {
                return this.instance.getDeviceTypeValue();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public boolean getDoQotLogin() {
                return this.instance.getDoQotLogin();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getHardware() {
                return this.instance.getHardware();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getHardwareBytes() {
                return this.instance.getHardwareBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getLoginToken() {
                return this.instance.getLoginToken();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getLoginTokenBytes() {
                return this.instance.getLoginTokenBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getPhoneNo() {
                return this.instance.getPhoneNo();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getPhoneNoBytes() {
                return this.instance.getPhoneNoBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public QotRightCtrl getQrc() {
                return this.instance.getQrc();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public int getQrcValue() {
                return this.instance.getQrcValue();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getSystemVer() {
                return this.instance.getSystemVer();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getSystemVerBytes() {
                return this.instance.getSystemVerBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public String getUserId() {
                return this.instance.getUserId();
            }

            @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
            public ByteString getUserIdBytes() {
                return this.instance.getUserIdBytes();
            }

            public C2S.Builder setAccountNo(String value) {
                this.copyOnWrite();
                this.instance.setAccountNo(value);
                return this;
            }

            public C2S.Builder setAccountNoBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setAccountNoBytes(value);
                return this;
            }

            public C2S.Builder setAppVerCode(int value) {
                this.copyOnWrite();
                this.instance.setAppVerCode(value);
                return this;
            }

            public C2S.Builder setDeviceId(String value) {
                this.copyOnWrite();
                this.instance.setDeviceId(value);
                return this;
            }

            public C2S.Builder setDeviceIdBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setDeviceIdBytes(value);
                return this;
            }

            public C2S.Builder setDeviceType(Common.DeviceType value) {
                this.copyOnWrite();
                this.instance.setDeviceType(value);
                return this;
            }

            public C2S.Builder setDeviceTypeValue(int value) {
                this.copyOnWrite();
                this.instance.setDeviceTypeValue(value);
                return this;
            }

            public C2S.Builder setDoQotLogin(boolean value) {
                this.copyOnWrite();
                this.instance.setDoQotLogin(value);
                return this;
            }

            public C2S.Builder setHardware(String value) {
                this.copyOnWrite();
                this.instance.setHardware(value);
                return this;
            }

            public C2S.Builder setHardwareBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setHardwareBytes(value);
                return this;
            }

            public C2S.Builder setLoginToken(String value) {
                this.copyOnWrite();
                this.instance.setLoginToken(value);
                return this;
            }

            public C2S.Builder setLoginTokenBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setLoginTokenBytes(value);
                return this;
            }

            public C2S.Builder setPhoneNo(String value) {
                this.copyOnWrite();
                this.instance.setPhoneNo(value);
                return this;
            }

            public C2S.Builder setPhoneNoBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setPhoneNoBytes(value);
                return this;
            }

            public C2S.Builder setQrc(QotRightCtrl value) {
                this.copyOnWrite();
                this.instance.setQrc(value);
                return this;
            }

            public C2S.Builder setQrcValue(int value) {
                this.copyOnWrite();
                this.instance.setQrcValue(value);
                return this;
            }

            public C2S.Builder setSystemVer(String value) {
                this.copyOnWrite();
                this.instance.setSystemVer(value);
                return this;
            }

            public C2S.Builder setSystemVerBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setSystemVerBytes(value);
                return this;
            }

            public C2S.Builder setUserId(String value) {
                this.copyOnWrite();
                this.instance.setUserId(value);
                return this;
            }

            public C2S.Builder setUserIdBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setUserIdBytes(value);
                return this;
            }
        }

        public static final int ACCOUNTNO_FIELD_NUMBER = 15;
        public static final int APPVERCODE_FIELD_NUMBER = 4;
        public static final int DEVICEID_FIELD_NUMBER = 3;
        public static final int DEVICETYPE_FIELD_NUMBER = 5;
        public static final int DOQOTLOGIN_FIELD_NUMBER = 12;
        private static final C2S DEFAULT_INSTANCE;
        public static final int HARDWARE_FIELD_NUMBER = 6;
        public static final int LOGINTOKEN_FIELD_NUMBER = 2;
        private static volatile Parser<C2S> PARSER;
        public static final int PHONENO_FIELD_NUMBER = 14;
        public static final int QRC_FIELD_NUMBER = 9;
        public static final int SYSTEMVER_FIELD_NUMBER = 7;
        public static final int USERID_FIELD_NUMBER = 1;
        private int appVerCode_;
        private int deviceType_;
        private boolean doQotLogin_;
        private int qrc_;
        private String userId_;
        private String loginToken_;
        private String deviceId_;
        private String hardware_;
        private String systemVer_;
        private String phoneNo_;
        private String accountNo_;

        static {
            C2S c2S = new C2S();
            DEFAULT_INSTANCE = c2S;
            GeneratedMessageLite.registerDefaultInstance(C2S.class, c2S);
        }

        private C2S() {
            this.userId_ = "";
            this.loginToken_ = "";
            this.deviceId_ = "";
            this.hardware_ = "";
            this.systemVer_ = "";
            this.phoneNo_ = "";
            this.accountNo_ = "";
        }

        private void clearAccountNo() {
            this.accountNo_ = C2S.getDefaultInstance().getAccountNo();
        }

        private void clearAppVerCode() {
            this.appVerCode_ = 0;
        }

        private void clearDeviceId() {
            this.deviceId_ = C2S.getDefaultInstance().getDeviceId();
        }

        private void clearDeviceType() {
            this.deviceType_ = 0;
        }

        private void clearDoQotLogin() {
            this.doQotLogin_ = false;
        }

        private void clearHardware() {
            this.hardware_ = C2S.getDefaultInstance().getHardware();
        }

        private void clearLoginToken() {
            this.loginToken_ = C2S.getDefaultInstance().getLoginToken();
        }

        private void clearPhoneNo() {
            this.phoneNo_ = C2S.getDefaultInstance().getPhoneNo();
        }

        private void clearQrc() {
            this.qrc_ = 0;
        }

        private void clearSystemVer() {
            this.systemVer_ = C2S.getDefaultInstance().getSystemVer();
        }

        private void clearUserId() {
            this.userId_ = C2S.getDefaultInstance().getUserId();
        }

        public static C2S getDefaultInstance() {
            return C2S.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) C2S.DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(C2S prototype) {
            return C2S.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static C2S parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(C2S.DEFAULT_INSTANCE, input);
        }

        public static C2S parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(C2S.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static C2S parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static C2S parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static C2S parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, input);
        }

        public static C2S parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static C2S parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, input);
        }

        public static C2S parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static C2S parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data);
        }

        public static C2S parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(C2S.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<C2S> parser() {
            return C2S.DEFAULT_INSTANCE.getParserForType();
        }

        private void setAccountNo(String value) {
            value.getClass();
            this.accountNo_ = value;
        }

        private void setAccountNoBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.accountNo_ = value.toStringUtf8();
        }

        private void setAppVerCode(int value) {
            this.appVerCode_ = value;
        }

        private void setDeviceId(String value) {
            value.getClass();
            this.deviceId_ = value;
        }

        private void setDeviceIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceId_ = value.toStringUtf8();
        }

        private void setDeviceType(Common.DeviceType value) {
            this.deviceType_ = value.getNumber();
        }

        private void setDeviceTypeValue(int value) {
            this.deviceType_ = value;
        }

        private void setDoQotLogin(boolean value) {
            this.doQotLogin_ = value;
        }

        private void setHardware(String value) {
            value.getClass();
            this.hardware_ = value;
        }

        private void setHardwareBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.hardware_ = value.toStringUtf8();
        }

        private void setLoginToken(String value) {
            value.getClass();
            this.loginToken_ = value;
        }

        private void setLoginTokenBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.loginToken_ = value.toStringUtf8();
        }

        private void setPhoneNo(String value) {
            value.getClass();
            this.phoneNo_ = value;
        }

        private void setPhoneNoBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.phoneNo_ = value.toStringUtf8();
        }

        private void setQrc(QotRightCtrl value) {
            this.qrc_ = value.getNumber();
        }

        private void setQrcValue(int value) {
            this.qrc_ = value;
        }

        private void setSystemVer(String value) {
            value.getClass();
            this.systemVer_ = value;
        }

        private void setSystemVerBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.systemVer_ = value.toStringUtf8();
        }

        private void setUserId(String value) {
            value.getClass();
            this.userId_ = value;
        }

        private void setUserIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.userId_ = value.toStringUtf8();
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new C2S();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"userId_", "loginToken_", "deviceId_", "appVerCode_", "deviceType_", "hardware_", "systemVer_", "qrc_", "doQotLogin_", "phoneNo_", "accountNo_"};
                    return GeneratedMessageLite.newMessageInfo(C2S.DEFAULT_INSTANCE, "\0\u000b\0\0\u0001\u000f\u000b\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0004\u0005\f\u0006\u0208\u0007\u0208\t\f\f\u0007\u000e\u0208\u000f\u0208", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return C2S.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = C2S.PARSER;
                    if (parser == null) {
                        synchronized (C2S.class) {
                            parser = C2S.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(C2S.DEFAULT_INSTANCE);
                                C2S.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getAccountNo() {
            return this.accountNo_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getAccountNoBytes() {
            return ByteString.copyFromUtf8(this.accountNo_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public int getAppVerCode() {
            return this.appVerCode_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getDeviceId() {
            return this.deviceId_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.deviceId_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public Common.DeviceType getDeviceType() {
            Common.DeviceType v = Common.DeviceType.forNumber(this.deviceType_);
            return v == null ? Common.DeviceType.UNRECOGNIZED : v;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public int getDeviceTypeValue() {
            return this.deviceType_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public boolean getDoQotLogin() {
            return this.doQotLogin_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getHardware() {
            return this.hardware_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getHardwareBytes() {
            return ByteString.copyFromUtf8(this.hardware_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getLoginToken() {
            return this.loginToken_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getLoginTokenBytes() {
            return ByteString.copyFromUtf8(this.loginToken_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getPhoneNo() {
            return this.phoneNo_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getPhoneNoBytes() {
            return ByteString.copyFromUtf8(this.phoneNo_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public QotRightCtrl getQrc() {
            QotRightCtrl v = QotRightCtrl.forNumber(this.qrc_);
            return v == null ? QotRightCtrl.UNRECOGNIZED : v;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public int getQrcValue() {
            return this.qrc_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getSystemVer() {
            return this.systemVer_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getSystemVerBytes() {
            return ByteString.copyFromUtf8(this.systemVer_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public String getUserId() {
            return this.userId_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$C2SOrBuilder
        public ByteString getUserIdBytes() {
            return ByteString.copyFromUtf8(this.userId_);
        }
    }

    public interface C2SOrBuilder extends MessageLiteOrBuilder {
        String getAccountNo();

        ByteString getAccountNoBytes();

        int getAppVerCode();

        String getDeviceId();

        ByteString getDeviceIdBytes();

        Common.DeviceType getDeviceType();

        int getDeviceTypeValue();

        boolean getDoQotLogin();

        String getHardware();

        ByteString getHardwareBytes();

        String getLoginToken();

        ByteString getLoginTokenBytes();

        String getPhoneNo();

        ByteString getPhoneNoBytes();

        QotRightCtrl getQrc();

        int getQrcValue();

        String getSystemVer();

        ByteString getSystemVerBytes();

        String getUserId();

        ByteString getUserIdBytes();
    }

    public enum HkAuthContext implements Internal.EnumLite {
        HK_AUTH_CTX_BMP(0),
        HK_AUTH_CTX_LV2(1),
        UNRECOGNIZED(-1);

        public static final int HK_AUTH_CTX_BMP_VALUE = 0;
        public static final int HK_AUTH_CTX_LV2_VALUE = 1;
        private static final Internal.EnumLiteMap<HkAuthContext> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<HkAuthContext>() {
                @Override
                public HkAuthContext findValueByNumber(int number) {
                    return HkAuthContext.forNumber(number);
                }
            };
        }

        HkAuthContext(int value) {
            this.value = value;
        }

        public static HkAuthContext forNumber(int number) {
            switch (number) {
                case 0: {
                    return HkAuthContext.HK_AUTH_CTX_BMP;
                }
                case 1: {
                    return HkAuthContext.HK_AUTH_CTX_LV2;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<HkAuthContext> internalGetValueMap() {
            return HkAuthContext.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return HkAuthContext.HkAuthContextVerifier.INSTANCE;
        }

        @Deprecated
        public static HkAuthContext valueOf(int value) {
            return HkAuthContext.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == HkAuthContext.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }


        private static final class HkAuthContextVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new HkAuthContextVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return HkAuthContext.forNumber(number) != null;
            }
        }
    }

    public enum HkAuthResult implements Internal.EnumLite {
        HK_AUTH_RES_NONE(0),
        HK_AUTH_RES_LV2_STREAM(1),
        UNRECOGNIZED(-1);

        public static final int HK_AUTH_RES_LV2_STREAM_VALUE = 1;
        public static final int HK_AUTH_RES_NONE_VALUE = 0;
        private static final Internal.EnumLiteMap<HkAuthResult> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<HkAuthResult>() {
                @Override
                public HkAuthResult findValueByNumber(int number) {
                    return HkAuthResult.forNumber(number);
                }
            };
        }

        HkAuthResult(int value) {
            this.value = value;
        }

        public static HkAuthResult forNumber(int number) {
            switch (number) {
                case 0: {
                    return HkAuthResult.HK_AUTH_RES_NONE;
                }
                case 1: {
                    return HkAuthResult.HK_AUTH_RES_LV2_STREAM;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<HkAuthResult> internalGetValueMap() {
            return HkAuthResult.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return HkAuthResult.HkAuthResultVerifier.INSTANCE;
        }

        @Deprecated
        public static HkAuthResult valueOf(int value) {
            return HkAuthResult.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == HkAuthResult.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }


        private static final class HkAuthResultVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new HkAuthResultVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return HkAuthResult.forNumber(number) != null;
            }
        }
    }

    public enum QotRightCtrl implements Internal.EnumLite {
        QOT_RIGHT_CTRL_LEGACY(0),
        QOT_RIGHT_CTRL_REQ_HIGHEST(1),
        QOT_RIGHT_CTRL_DEFAULT(2),
        UNRECOGNIZED(-1);

        public static final int QOT_RIGHT_CTRL_DEFAULT_VALUE = 2;
        public static final int QOT_RIGHT_CTRL_LEGACY_VALUE = 0;
        public static final int QOT_RIGHT_CTRL_REQ_HIGHEST_VALUE = 1;
        private static final Internal.EnumLiteMap<QotRightCtrl> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<QotRightCtrl>() {
                @Override
                public QotRightCtrl findValueByNumber(int number) {
                    return QotRightCtrl.forNumber(number);
                }
            };
        }

        QotRightCtrl(int value) {
            this.value = value;
        }

        public static QotRightCtrl forNumber(int number) {
            switch (number) {
                case 0: {
                    return QotRightCtrl.QOT_RIGHT_CTRL_LEGACY;
                }
                case 1: {
                    return QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST;
                }
                case 2: {
                    return QotRightCtrl.QOT_RIGHT_CTRL_DEFAULT;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<QotRightCtrl> internalGetValueMap() {
            return QotRightCtrl.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return QotRightCtrl.QotRightCtrlVerifier.INSTANCE;
        }

        @Deprecated
        public static QotRightCtrl valueOf(int value) {
            return QotRightCtrl.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == QotRightCtrl.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }


        private static final class QotRightCtrlVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new QotRightCtrlVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return QotRightCtrl.forNumber(number) != null;
            }
        }
    }

    public static final class QotAuthContextV1 extends GeneratedMessageLite<QotAuthContextV1, QotAuthContextV1.Builder> implements QotAuthContextV1OrBuilder {
        public static final class Builder extends GeneratedMessageLite.Builder<QotAuthContextV1, Builder> implements QotAuthContextV1OrBuilder {
            private Builder() {
                super(QotAuthContextV1.DEFAULT_INSTANCE);
            }

            public QotAuthContextV1.Builder clearUsAuthCtx() {
                this.copyOnWrite();
                this.instance.clearUsAuthCtx();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthContextV1OrBuilder
            public UsAuthContext getUsAuthCtx() {
                return this.instance.getUsAuthCtx();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthContextV1OrBuilder
            public int getUsAuthCtxValue() {
                return this.instance.getUsAuthCtxValue();
            }

            public QotAuthContextV1.Builder setUsAuthCtx(UsAuthContext value) {
                this.copyOnWrite();
                this.instance.setUsAuthCtx(value);
                return this;
            }

            public QotAuthContextV1.Builder setUsAuthCtxValue(int value) {
                this.copyOnWrite();
                this.instance.setUsAuthCtxValue(value);
                return this;
            }
        }

        public static final int US_AUTH_CTX_FIELD_NUMBER = 2;
        private static final QotAuthContextV1 DEFAULT_INSTANCE;
        private static volatile Parser<QotAuthContextV1> PARSER;
        private int usAuthCtx_;

        static {
            QotAuthContextV1 qotAuthContextV1 = new QotAuthContextV1();
            DEFAULT_INSTANCE = qotAuthContextV1;
            GeneratedMessageLite.registerDefaultInstance(QotAuthContextV1.class, qotAuthContextV1);
        }

        private QotAuthContextV1() {
        }

        private void clearUsAuthCtx() {
            this.usAuthCtx_ = 0;
        }

        public static QotAuthContextV1 getDefaultInstance() {
            return QotAuthContextV1.DEFAULT_INSTANCE;
        }

        public static QotAuthContextV1.Builder newBuilder() {
            return (QotAuthContextV1.Builder) QotAuthContextV1.DEFAULT_INSTANCE.createBuilder();
        }

        public static QotAuthContextV1.Builder newBuilder(QotAuthContextV1 prototype) {
            return QotAuthContextV1.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static QotAuthContextV1 parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(QotAuthContextV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthContextV1 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(QotAuthContextV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthContextV1 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthContextV1 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static QotAuthContextV1 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthContextV1 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static QotAuthContextV1 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthContextV1 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthContextV1 parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthContextV1 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthContextV1 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthContextV1 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthContextV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<QotAuthContextV1> parser() {
            return QotAuthContextV1.DEFAULT_INSTANCE.getParserForType();
        }

        private void setUsAuthCtx(UsAuthContext value) {
            this.usAuthCtx_ = value.getNumber();
        }

        private void setUsAuthCtxValue(int value) {
            this.usAuthCtx_ = value;
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new QotAuthContextV1();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"usAuthCtx_"};
                    return GeneratedMessageLite.newMessageInfo(QotAuthContextV1.DEFAULT_INSTANCE, "\0\u0001\0\0\u0002\u0002\u0001\0\0\0\u0002\f", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return QotAuthContextV1.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = QotAuthContextV1.PARSER;
                    if (parser == null) {
                        synchronized (QotAuthContextV1.class) {
                            parser = QotAuthContextV1.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(QotAuthContextV1.DEFAULT_INSTANCE);
                                QotAuthContextV1.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override  // com.melledex.quote.pb.InitConnect$QotAuthContextV1OrBuilder
        public UsAuthContext getUsAuthCtx() {
            UsAuthContext v = UsAuthContext.forNumber(this.usAuthCtx_);
            return v == null ? UsAuthContext.UNRECOGNIZED : v;
        }

        @Override  // com.melledex.quote.pb.InitConnect$QotAuthContextV1OrBuilder
        public int getUsAuthCtxValue() {
            return this.usAuthCtx_;
        }
    }

    public interface QotAuthContextV1OrBuilder extends MessageLiteOrBuilder {
        UsAuthContext getUsAuthCtx();

        int getUsAuthCtxValue();
    }

    public static final class QotAuthResultV1 extends GeneratedMessageLite<QotAuthResultV1, QotAuthResultV1.Builder> implements QotAuthResultV1OrBuilder {
        public static final class Builder extends GeneratedMessageLite.Builder<QotAuthResultV1, Builder> implements QotAuthResultV1OrBuilder {
            private Builder() {
                super(QotAuthResultV1.DEFAULT_INSTANCE);
            }


            public QotAuthResultV1.Builder clearDowngrade() {
                this.copyOnWrite();
                this.instance.clearDowngrade();
                return this;
            }

            public QotAuthResultV1.Builder clearEnableTotalview() {
                this.copyOnWrite();
                this.instance.clearEnableTotalview();
                return this;
            }

            public QotAuthResultV1.Builder clearHkAuthRes() {
                this.copyOnWrite();
                this.instance.clearHkAuthRes();
                return this;
            }

            public QotAuthResultV1.Builder clearUsAuthRes() {
                this.copyOnWrite();
                this.instance.clearUsAuthRes();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public boolean getDowngrade() {
                return this.instance.getDowngrade();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public boolean getEnableTotalview() {
                return this.instance.getEnableTotalview();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public HkAuthResult getHkAuthRes() {
                return this.instance.getHkAuthRes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public int getHkAuthResValue() {
                return this.instance.getHkAuthResValue();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public USAuthResult getUsAuthRes() {
                return this.instance.getUsAuthRes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
            public int getUsAuthResValue() {
                return this.instance.getUsAuthResValue();
            }

            public QotAuthResultV1.Builder setDowngrade(boolean value) {
                this.copyOnWrite();
                this.instance.setDowngrade(value);
                return this;
            }

            public QotAuthResultV1.Builder setEnableTotalview(boolean value) {
                this.copyOnWrite();
                this.instance.setEnableTotalview(value);
                return this;
            }

            public QotAuthResultV1.Builder setHkAuthRes(HkAuthResult value) {
                this.copyOnWrite();
                this.instance.setHkAuthRes(value);
                return this;
            }

            public QotAuthResultV1.Builder setHkAuthResValue(int value) {
                this.copyOnWrite();
                this.instance.setHkAuthResValue(value);
                return this;
            }

            public QotAuthResultV1.Builder setUsAuthRes(USAuthResult value) {
                this.copyOnWrite();
                this.instance.setUsAuthRes(value);
                return this;
            }

            public QotAuthResultV1.Builder setUsAuthResValue(int value) {
                this.copyOnWrite();
                this.instance.setUsAuthResValue(value);
                return this;
            }
        }

        public static final int DOWNGRADE_FIELD_NUMBER = 3;
        public static final int ENABLE_TOTALVIEW_FIELD_NUMBER = 4;
        public static final int HKAUTHRES_FIELD_NUMBER = 2;
        private static final QotAuthResultV1 DEFAULT_INSTANCE;
        private static volatile Parser<QotAuthResultV1> PARSER;
        public static final int USAUTHRES_FIELD_NUMBER = 1;
        private boolean downgrade_;
        private boolean enableTotalview_;
        private int hkAuthRes_;
        private int usAuthRes_;

        static {
            QotAuthResultV1 qotAuthResultV1 = new QotAuthResultV1();
            DEFAULT_INSTANCE = qotAuthResultV1;
            GeneratedMessageLite.registerDefaultInstance(QotAuthResultV1.class, qotAuthResultV1);
        }

        private QotAuthResultV1() {
        }

        private void clearDowngrade() {
            this.downgrade_ = false;
        }

        private void clearEnableTotalview() {
            this.enableTotalview_ = false;
        }

        private void clearHkAuthRes() {
            this.hkAuthRes_ = 0;
        }

        private void clearUsAuthRes() {
            this.usAuthRes_ = 0;
        }

        public static QotAuthResultV1 getDefaultInstance() {
            return QotAuthResultV1.DEFAULT_INSTANCE;
        }

        public static QotAuthResultV1.Builder newBuilder() {
            return (QotAuthResultV1.Builder) QotAuthResultV1.DEFAULT_INSTANCE.createBuilder();
        }

        public static QotAuthResultV1.Builder newBuilder(QotAuthResultV1 prototype) {
            return QotAuthResultV1.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static QotAuthResultV1 parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(QotAuthResultV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthResultV1 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(QotAuthResultV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthResultV1 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthResultV1 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static QotAuthResultV1 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthResultV1 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static QotAuthResultV1 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthResultV1 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthResultV1 parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, input);
        }

        public static QotAuthResultV1 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static QotAuthResultV1 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data);
        }

        public static QotAuthResultV1 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(QotAuthResultV1.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<QotAuthResultV1> parser() {
            return QotAuthResultV1.DEFAULT_INSTANCE.getParserForType();
        }

        private void setDowngrade(boolean value) {
            this.downgrade_ = value;
        }

        private void setEnableTotalview(boolean value) {
            this.enableTotalview_ = value;
        }

        private void setHkAuthRes(HkAuthResult value) {
            this.hkAuthRes_ = value.getNumber();
        }

        private void setHkAuthResValue(int value) {
            this.hkAuthRes_ = value;
        }

        private void setUsAuthRes(USAuthResult value) {
            this.usAuthRes_ = value.getNumber();
        }

        private void setUsAuthResValue(int value) {
            this.usAuthRes_ = value;
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new QotAuthResultV1();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"usAuthRes_", "hkAuthRes_", "downgrade_", "enableTotalview_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\f\u0002\f\u0003\u0007\u0004\u0007", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return QotAuthResultV1.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = QotAuthResultV1.PARSER;
                    if (parser == null) {
                        synchronized (QotAuthResultV1.class) {
                            parser = QotAuthResultV1.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(QotAuthResultV1.DEFAULT_INSTANCE);
                                QotAuthResultV1.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override
        public boolean getDowngrade() {
            return this.downgrade_;
        }

        @Override
        public boolean getEnableTotalview() {
            return this.enableTotalview_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
        public HkAuthResult getHkAuthRes() {
            HkAuthResult v = HkAuthResult.forNumber(this.hkAuthRes_);
            return v == null ? HkAuthResult.UNRECOGNIZED : v;
        }

        @Override
        public int getHkAuthResValue() {
            return this.hkAuthRes_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$QotAuthResultV1OrBuilder
        public USAuthResult getUsAuthRes() {
            USAuthResult v = USAuthResult.forNumber(this.usAuthRes_);
            return v == null ? USAuthResult.UNRECOGNIZED : v;
        }

        @Override
        public int getUsAuthResValue() {
            return this.usAuthRes_;
        }

    }

    public interface QotAuthResultV1OrBuilder extends MessageLiteOrBuilder {
        boolean getDowngrade();

        boolean getEnableTotalview();

        HkAuthResult getHkAuthRes();

        int getHkAuthResValue();

        USAuthResult getUsAuthRes();

        int getUsAuthResValue();
    }

    public static final class Request extends GeneratedMessageLite<Request, Request.Builder> implements RequestOrBuilder {
        public static final class Builder extends GeneratedMessageLite.Builder<Request, Builder> implements RequestOrBuilder {
            private Builder() {
                super(Request.DEFAULT_INSTANCE);
            }


            public Request.Builder clearC2S() {
                this.copyOnWrite();
                this.instance.clearC2S();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$RequestOrBuilder
            public C2S getC2S() {
                return this.instance.getC2S();
            }


            @Override  // com.melledex.quote.pb.InitConnect$RequestOrBuilder
            public boolean hasC2S() {
                return this.instance.hasC2S();
            }

            public Request.Builder mergeC2S(C2S value) {
                this.copyOnWrite();
                this.instance.mergeC2S(value);
                return this;
            }

            public Request.Builder setC2S(C2S.Builder builder) {
                this.copyOnWrite();
                this.instance.setC2S(builder.build());
                return this;
            }

            public Request.Builder setC2S(C2S value) {
                this.copyOnWrite();
                this.instance.setC2S(value);
                return this;
            }
        }

        public static final int C2S_FIELD_NUMBER = 1;
        private static final Request DEFAULT_INSTANCE;
        private static volatile Parser<Request> PARSER;
        private C2S c2S_;

        static {
            Request request = new Request();
            DEFAULT_INSTANCE = request;
            GeneratedMessageLite.registerDefaultInstance(Request.class, request);
        }

        private Request() {
        }

        private void clearC2S() {
            this.c2S_ = null;
        }

        public static Request getDefaultInstance() {
            return Request.DEFAULT_INSTANCE;
        }

        public static Request.Builder newBuilder() {
            return (Request.Builder) Request.DEFAULT_INSTANCE.createBuilder();
        }

        public static Request.Builder newBuilder(Request prototype) {
            return Request.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Request parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Request.DEFAULT_INSTANCE, input);
        }

        public static Request parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Request.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Request parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Request parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Request parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, input);
        }

        public static Request parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Request parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, input);
        }

        public static Request parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Request parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data);
        }

        public static Request parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Request.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<Request> parser() {
            return Request.DEFAULT_INSTANCE.getParserForType();
        }

        private void setC2S(C2S value) {
            value.getClass();
            this.c2S_ = value;
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Request();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"c2S_"};
                    return GeneratedMessageLite.newMessageInfo(Request.DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\t", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return Request.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = Request.PARSER;
                    if (parser == null) {
                        synchronized (Request.class) {
                            parser = Request.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(Request.DEFAULT_INSTANCE);
                                Request.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override  // com.melledex.quote.pb.InitConnect$RequestOrBuilder
        public C2S getC2S() {
            return this.c2S_ == null ? C2S.getDefaultInstance() : this.c2S_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$RequestOrBuilder
        public boolean hasC2S() {
            return this.c2S_ != null;
        }

        private void mergeC2S(C2S value) {
            value.getClass();
            C2S c2S = this.c2S_;
            if (c2S != null && c2S != C2S.getDefaultInstance()) {
                this.c2S_ = C2S.newBuilder(this.c2S_).mergeFrom(value).buildPartial();
            } else {
                this.c2S_ = value;
            }
        }
    }

    public interface RequestOrBuilder extends MessageLiteOrBuilder {
        C2S getC2S();

        boolean hasC2S();
    }

    public static final class Response extends GeneratedMessageLite<Response, Response.Builder> implements ResponseOrBuilder {
        public static final class Builder extends GeneratedMessageLite.Builder<Response, Builder> implements ResponseOrBuilder {
            private Builder() {
                super(Response.DEFAULT_INSTANCE);
            }


            public Response.Builder clearErrCode() {
                this.copyOnWrite();
                this.instance.clearErrCode();
                return this;
            }

            public Response.Builder clearRetMsg() {
                this.copyOnWrite();
                this.instance.clearRetMsg();
                return this;
            }

            public Response.Builder clearRetType() {
                this.copyOnWrite();
                this.instance.clearRetType();
                return this;
            }

            public Response.Builder clearS2C() {
                this.copyOnWrite();
                this.instance.clearS2C();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public int getErrCode() {
                return this.instance.getErrCode();
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public String getRetMsg() {
                return this.instance.getRetMsg();
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public ByteString getRetMsgBytes() {
                return this.instance.getRetMsgBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public int getRetType() {
                return this.instance.getRetType();
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public S2C getS2C() {
                return this.instance.getS2C();
            }

            @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
            public boolean hasS2C() {
                return this.instance.hasS2C();
            }

            public Response.Builder mergeS2C(S2C value) {
                this.copyOnWrite();
                this.instance.mergeS2C(value);
                return this;
            }

            public Response.Builder setErrCode(int value) {
                this.copyOnWrite();
                this.instance.setErrCode(value);
                return this;
            }

            public Response.Builder setRetMsg(String value) {
                this.copyOnWrite();
                this.instance.setRetMsg(value);
                return this;
            }

            public Response.Builder setRetMsgBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setRetMsgBytes(value);
                return this;
            }

            public Response.Builder setRetType(int value) {
                this.copyOnWrite();
                this.instance.setRetType(value);
                return this;
            }

            public Response.Builder setS2C(com.melledex.quote.pb.InitConnect.S2C.Builder builder) {
                this.copyOnWrite();
                this.instance.setS2C(builder.build());
                return this;
            }

            public Response.Builder setS2C(S2C value) {
                this.copyOnWrite();
                this.instance.setS2C(value);
                return this;
            }
        }

        public static final int ERRCODE_FIELD_NUMBER = 3;
        private static final Response DEFAULT_INSTANCE;
        private static volatile Parser<Response> PARSER;
        public static final int RETMSG_FIELD_NUMBER = 2;
        public static final int RETTYPE_FIELD_NUMBER = 1;
        public static final int S2C_FIELD_NUMBER = 4;
        private int errCode_;
        private String retMsg_;
        private int retType_;
        private S2C s2C_;

        static {
            Response response = new Response();
            DEFAULT_INSTANCE = response;
            GeneratedMessageLite.registerDefaultInstance(Response.class, response);
        }

        private Response() {
            this.retMsg_ = "";
        }

        private void clearErrCode() {
            this.errCode_ = 0;
        }

        private void clearRetMsg() {
            this.retMsg_ = Response.getDefaultInstance().getRetMsg();
        }

        private void clearRetType() {
            this.retType_ = 0;
        }

        private void clearS2C() {
            this.s2C_ = null;
        }

        public static Response getDefaultInstance() {
            return Response.DEFAULT_INSTANCE;
        }

        public static Response.Builder newBuilder() {
            return (Response.Builder) Response.DEFAULT_INSTANCE.createBuilder();
        }

        public static Response.Builder newBuilder(Response prototype) {
            return Response.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Response parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Response.DEFAULT_INSTANCE, input);
        }

        public static Response parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(Response.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Response parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Response parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Response parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, input);
        }

        public static Response parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Response parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, input);
        }

        public static Response parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data);
        }

        public static Response parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(Response.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<Response> parser() {
            return Response.DEFAULT_INSTANCE.getParserForType();
        }

        private void setErrCode(int value) {
            this.errCode_ = value;
        }

        private void setRetMsg(String value) {
            value.getClass();
            this.retMsg_ = value;
        }

        private void setRetMsgBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.retMsg_ = value.toStringUtf8();
        }

        private void setRetType(int value) {
            this.retType_ = value;
        }

        private void setS2C(S2C value) {
            value.getClass();
            this.s2C_ = value;
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Response();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"retType_", "retMsg_", "errCode_", "s2C_"};
                    return GeneratedMessageLite.newMessageInfo(Response.DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0004\u0002\u0208\u0003\u0004\u0004\t", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return Response.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = Response.PARSER;
                    if (parser == null) {
                        synchronized (Response.class) {
                            parser = Response.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(Response.DEFAULT_INSTANCE);
                                Response.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public int getErrCode() {
            return this.errCode_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public String getRetMsg() {
            return this.retMsg_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public ByteString getRetMsgBytes() {
            return ByteString.copyFromUtf8(this.retMsg_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public int getRetType() {
            return this.retType_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public S2C getS2C() {
            return this.s2C_ == null ? S2C.getDefaultInstance() : this.s2C_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$ResponseOrBuilder
        public boolean hasS2C() {
            return this.s2C_ != null;
        }

        private void mergeS2C(S2C value) {
            value.getClass();
            S2C s2C = this.s2C_;
            if (s2C != null && s2C != S2C.getDefaultInstance()) {
                this.s2C_ = S2C.newBuilder(this.s2C_).mergeFrom(value).buildPartial();
            } else {
                this.s2C_ = value;
            }
        }
    }

    public interface ResponseOrBuilder extends MessageLiteOrBuilder {
        int getErrCode();

        String getRetMsg();

        ByteString getRetMsgBytes();

        int getRetType();

        S2C getS2C();

        boolean hasS2C();
    }

    public static final class S2C extends GeneratedMessageLite<S2C, S2C.Builder> implements S2COrBuilder {

        public static final class Builder extends GeneratedMessageLite.Builder<S2C, Builder> implements S2COrBuilder {
            private Builder() {
                super(S2C.DEFAULT_INSTANCE);
            }


            public S2C.Builder addAllCurDarkCodes(Iterable<String> values) {
                this.copyOnWrite();
                this.instance.addAllCurDarkCodes(values);
                return this;
            }

            public S2C.Builder addCurDarkCodes(String value) {
                this.copyOnWrite();
                this.instance.addCurDarkCodes(value);
                return this;
            }

            public S2C.Builder addCurDarkCodesBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.addCurDarkCodesBytes(value);
                return this;
            }

            public S2C.Builder clearAppTokenAuthResult() {
                this.copyOnWrite();
                this.instance.clearAppTokenAuthResult();
                return this;
            }

            public S2C.Builder clearConnID() {
                this.copyOnWrite();
                this.instance.clearConnID();
                return this;
            }

            public S2C.Builder clearCurDarkCodes() {
                this.copyOnWrite();
                this.instance.clearCurDarkCodes();
                return this;
            }

            public S2C.Builder clearEnableHkLv2() {
                this.copyOnWrite();
                this.instance.clearEnableHkLv2();
                return this;
            }

            public S2C.Builder clearKeepAliveInterval() {
                this.copyOnWrite();
                this.instance.clearKeepAliveInterval();
                return this;
            }

            public S2C.Builder clearLoginUserID() {
                this.copyOnWrite();
                this.instance.clearLoginUserID();
                return this;
            }

            public S2C.Builder clearQotAuthResult() {
                this.copyOnWrite();
                this.instance.clearQotAuthResult();
                return this;
            }

            public S2C.Builder clearQotRightDetail() {
                this.copyOnWrite();
                this.instance.clearQotRightDetail();
                return this;
            }

            public S2C.Builder clearQotToken() {
                this.copyOnWrite();
                this.instance.clearQotToken();
                return this;
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public AppTokenAuthResult getAppTokenAuthResult() {
                return this.instance.getAppTokenAuthResult();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public int getAppTokenAuthResultValue() {
                return this.instance.getAppTokenAuthResultValue();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public String getConnID() {
                return this.instance.getConnID();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public ByteString getConnIDBytes() {
                return this.instance.getConnIDBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public String getCurDarkCodes(int index) {
                return this.instance.getCurDarkCodes(index);
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public ByteString getCurDarkCodesBytes(int index) {
                return this.instance.getCurDarkCodesBytes(index);
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public int getCurDarkCodesCount() {
                return this.instance.getCurDarkCodesCount();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public List<String> getCurDarkCodesList() {
                return Collections.unmodifiableList(this.instance.getCurDarkCodesList());
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public boolean getEnableHkLv2() {
                return this.instance.getEnableHkLv2();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public int getKeepAliveInterval() {
                return this.instance.getKeepAliveInterval();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public String getLoginUserID() {
                return this.instance.getLoginUserID();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public ByteString getLoginUserIDBytes() {
                return this.instance.getLoginUserIDBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public QotAuthResultV1 getQotAuthResult() {
                return this.instance.getQotAuthResult();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public QotAuthContextV1 getQotRightDetail() {
                return this.instance.getQotRightDetail();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public String getQotToken() {
                return this.instance.getQotToken();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public ByteString getQotTokenBytes() {
                return this.instance.getQotTokenBytes();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public boolean hasQotAuthResult() {
                return this.instance.hasQotAuthResult();
            }

            @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
            public boolean hasQotRightDetail() {
                return this.instance.hasQotRightDetail();
            }

            public S2C.Builder mergeQotAuthResult(QotAuthResultV1 value) {
                this.copyOnWrite();
                this.instance.mergeQotAuthResult(value);
                return this;
            }

            public S2C.Builder mergeQotRightDetail(QotAuthContextV1 value) {
                this.copyOnWrite();
                this.instance.mergeQotRightDetail(value);
                return this;
            }

            public S2C.Builder setAppTokenAuthResult(AppTokenAuthResult value) {
                this.copyOnWrite();
                this.instance.setAppTokenAuthResult(value);
                return this;
            }

            public S2C.Builder setAppTokenAuthResultValue(int value) {
                this.copyOnWrite();
                this.instance.setAppTokenAuthResultValue(value);
                return this;
            }

            public S2C.Builder setConnID(String value) {
                this.copyOnWrite();
                this.instance.setConnID(value);
                return this;
            }

            public S2C.Builder setConnIDBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setConnIDBytes(value);
                return this;
            }

            public S2C.Builder setCurDarkCodes(int index, String value) {
                this.copyOnWrite();
                this.instance.setCurDarkCodes(index, value);
                return this;
            }

            public S2C.Builder setEnableHkLv2(boolean value) {
                this.copyOnWrite();
                this.instance.setEnableHkLv2(value);
                return this;
            }

            public S2C.Builder setKeepAliveInterval(int value) {
                this.copyOnWrite();
                this.instance.setKeepAliveInterval(value);
                return this;
            }

            public S2C.Builder setLoginUserID(String value) {
                this.copyOnWrite();
                this.instance.setLoginUserID(value);
                return this;
            }

            public S2C.Builder setLoginUserIDBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setLoginUserIDBytes(value);
                return this;
            }

            public S2C.Builder setQotAuthResult(com.melledex.quote.pb.InitConnect.QotAuthResultV1.Builder builder) {
                this.copyOnWrite();
                this.instance.setQotAuthResult(builder.build());
                return this;
            }

            public S2C.Builder setQotAuthResult(QotAuthResultV1 value) {
                this.copyOnWrite();
                this.instance.setQotAuthResult(value);
                return this;
            }

            public S2C.Builder setQotRightDetail(com.melledex.quote.pb.InitConnect.QotAuthContextV1.Builder builder) {
                this.copyOnWrite();
                this.instance.setQotRightDetail(builder.build());
                return this;
            }

            public S2C.Builder setQotRightDetail(QotAuthContextV1 value) {
                this.copyOnWrite();
                this.instance.setQotRightDetail(value);
                return this;
            }

            public S2C.Builder setQotToken(String value) {
                this.copyOnWrite();
                this.instance.setQotToken(value);
                return this;
            }

            public S2C.Builder setQotTokenBytes(ByteString value) {
                this.copyOnWrite();
                this.instance.setQotTokenBytes(value);
                return this;
            }
        }

        public static final int APPTOKENAUTHRESULT_FIELD_NUMBER = 11;
        public static final int CONNID_FIELD_NUMBER = 3;
        public static final int CURDARKCODES_FIELD_NUMBER = 12;
        public static final int ENABLEHKLV2_FIELD_NUMBER = 10;
        public static final int KEEPALIVEINTERVAL_FIELD_NUMBER = 5;
        public static final int LOGINUSERID_FIELD_NUMBER = 2;
        public static final int QOTAUTHRESULT_FIELD_NUMBER = 9;
        public static final int QOTRIGHTDETAIL_FIELD_NUMBER = 7;
        public static final int QOTTOKEN_FIELD_NUMBER = 8;
        private static final S2C DEFAULT_INSTANCE;
        private static volatile Parser<S2C> PARSER;
        private int appTokenAuthResult_;
        private String connID_;
        private Internal.ProtobufList<String> curDarkCodes_;
        private boolean enableHkLv2_;
        private int keepAliveInterval_;
        private String loginUserID_;
        private QotAuthResultV1 qotAuthResult_;
        private QotAuthContextV1 qotRightDetail_;
        private String qotToken_;

        static {
            S2C s2C = new S2C();
            DEFAULT_INSTANCE = s2C;
            GeneratedMessageLite.registerDefaultInstance(S2C.class, s2C);
        }

        private S2C() {
            this.loginUserID_ = "";
            this.connID_ = "";
            this.qotToken_ = "";
            this.curDarkCodes_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addAllCurDarkCodes(Iterable<String> values) {
            this.ensureCurDarkCodesIsMutable();
            AbstractMessageLite.addAll(values, this.curDarkCodes_);
        }

        private void addCurDarkCodes(String value) {
            value.getClass();
            this.ensureCurDarkCodesIsMutable();
            this.curDarkCodes_.add(value);
        }

        private void addCurDarkCodesBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.ensureCurDarkCodesIsMutable();
            this.curDarkCodes_.add(value.toStringUtf8());
        }

        private void clearAppTokenAuthResult() {
            this.appTokenAuthResult_ = 0;
        }

        private void clearConnID() {
            this.connID_ = S2C.getDefaultInstance().getConnID();
        }

        private void clearCurDarkCodes() {
            this.curDarkCodes_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearEnableHkLv2() {
            this.enableHkLv2_ = false;
        }

        private void clearKeepAliveInterval() {
            this.keepAliveInterval_ = 0;
        }

        private void clearLoginUserID() {
            this.loginUserID_ = S2C.getDefaultInstance().getLoginUserID();
        }

        private void clearQotAuthResult() {
            this.qotAuthResult_ = null;
        }

        private void clearQotRightDetail() {
            this.qotRightDetail_ = null;
        }

        private void clearQotToken() {
            this.qotToken_ = S2C.getDefaultInstance().getQotToken();
        }

        private void ensureCurDarkCodesIsMutable() {
            Internal.ProtobufList<String> curDarkCodes = this.curDarkCodes_;
            if(!curDarkCodes.isModifiable()) {
                this.curDarkCodes_ = GeneratedMessageLite.mutableCopy(curDarkCodes);
            }
        }

        public static S2C getDefaultInstance() {
            return S2C.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder)S2C.DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(S2C prototype) {
            return S2C.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static S2C parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(S2C.DEFAULT_INSTANCE, input);
        }

        public static S2C parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(S2C.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static S2C parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static S2C parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static S2C parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, input);
        }

        public static S2C parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static S2C parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, input);
        }

        public static S2C parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static S2C parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data);
        }

        public static S2C parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(S2C.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<S2C> parser() {
            return S2C.DEFAULT_INSTANCE.getParserForType();
        }

        private void setAppTokenAuthResult(AppTokenAuthResult value) {
            this.appTokenAuthResult_ = value.getNumber();
        }

        private void setAppTokenAuthResultValue(int value) {
            this.appTokenAuthResult_ = value;
        }

        private void setConnID(String value) {
            value.getClass();
            this.connID_ = value;
        }

        private void setConnIDBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.connID_ = value.toStringUtf8();
        }

        private void setCurDarkCodes(int index, String value) {
            value.getClass();
            this.ensureCurDarkCodesIsMutable();
            this.curDarkCodes_.set(index, value);
        }

        private void setEnableHkLv2(boolean value) {
            this.enableHkLv2_ = value;
        }

        private void setKeepAliveInterval(int value) {
            this.keepAliveInterval_ = value;
        }

        private void setLoginUserID(String value) {
            value.getClass();
            this.loginUserID_ = value;
        }

        private void setLoginUserIDBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.loginUserID_ = value.toStringUtf8();
        }

        private void setQotAuthResult(QotAuthResultV1 value) {
            value.getClass();
            this.qotAuthResult_ = value;
        }

        private void setQotRightDetail(QotAuthContextV1 value) {
            value.getClass();
            this.qotRightDetail_ = value;
        }

        private void setQotToken(String value) {
            value.getClass();
            this.qotToken_ = value;
        }

        private void setQotTokenBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.qotToken_ = value.toStringUtf8();
        }

        @Override  // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object firstArg, Object secondArg) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new S2C();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"loginUserID_", "connID_", "keepAliveInterval_", "qotRightDetail_", "qotToken_", "qotAuthResult_", "enableHkLv2_", "appTokenAuthResult_", "curDarkCodes_"};
                    return GeneratedMessageLite.newMessageInfo(S2C.DEFAULT_INSTANCE, "\0\t\0\0\u0002\f\t\0\u0001\0\u0002\u0208\u0003\u0208\u0005\u0004\u0007\t\b\u0208\t\t\n\u0007\u000b\f\f\u021a", objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return S2C.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser parser = S2C.PARSER;
                    if (parser == null) {
                        synchronized (S2C.class) {
                            parser = S2C.PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(S2C.DEFAULT_INSTANCE);
                                S2C.PARSER = parser;
                            }
                            return parser;
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public AppTokenAuthResult getAppTokenAuthResult() {
            AppTokenAuthResult v = AppTokenAuthResult.forNumber(this.appTokenAuthResult_);
            return v == null ? AppTokenAuthResult.UNRECOGNIZED : v;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public int getAppTokenAuthResultValue() {
            return this.appTokenAuthResult_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public String getConnID() {
            return this.connID_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public ByteString getConnIDBytes() {
            return ByteString.copyFromUtf8(this.connID_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public String getCurDarkCodes(int index) {
            return this.curDarkCodes_.get(index);
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public ByteString getCurDarkCodesBytes(int index) {
            return ByteString.copyFromUtf8(this.curDarkCodes_.get(index));
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public int getCurDarkCodesCount() {
            return this.curDarkCodes_.size();
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public List<String> getCurDarkCodesList() {
            return this.curDarkCodes_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public boolean getEnableHkLv2() {
            return this.enableHkLv2_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public int getKeepAliveInterval() {
            return this.keepAliveInterval_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public String getLoginUserID() {
            return this.loginUserID_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public ByteString getLoginUserIDBytes() {
            return ByteString.copyFromUtf8(this.loginUserID_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public QotAuthResultV1 getQotAuthResult() {
            return this.qotAuthResult_ == null ? QotAuthResultV1.getDefaultInstance() : this.qotAuthResult_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public QotAuthContextV1 getQotRightDetail() {
            return this.qotRightDetail_ == null ? QotAuthContextV1.getDefaultInstance() : this.qotRightDetail_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public String getQotToken() {
            return this.qotToken_;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public ByteString getQotTokenBytes() {
            return ByteString.copyFromUtf8(this.qotToken_);
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public boolean hasQotAuthResult() {
            return this.qotAuthResult_ != null;
        }

        @Override  // com.melledex.quote.pb.InitConnect$S2COrBuilder
        public boolean hasQotRightDetail() {
            return this.qotRightDetail_ != null;
        }

        private void mergeQotAuthResult(QotAuthResultV1 value) {
            value.getClass();
            QotAuthResultV1 qotAuthResultV1 = this.qotAuthResult_;
            if(qotAuthResultV1 != null && qotAuthResultV1 != QotAuthResultV1.getDefaultInstance()) {
                this.qotAuthResult_ = QotAuthResultV1.newBuilder(this.qotAuthResult_).mergeFrom(value).buildPartial();
                return;
            }
            this.qotAuthResult_ = value;
        }

        private void mergeQotRightDetail(QotAuthContextV1 value) {
            value.getClass();
            QotAuthContextV1 qotAuthContextV1 = this.qotRightDetail_;
            if(qotAuthContextV1 != null && qotAuthContextV1 != QotAuthContextV1.getDefaultInstance()) {
                this.qotRightDetail_ = QotAuthContextV1.newBuilder(this.qotRightDetail_).mergeFrom(value).buildPartial();
                return;
            }
            this.qotRightDetail_ = value;
        }
    }

    public interface S2COrBuilder extends MessageLiteOrBuilder {
        AppTokenAuthResult getAppTokenAuthResult();

        int getAppTokenAuthResultValue();

        String getConnID();

        ByteString getConnIDBytes();

        String getCurDarkCodes(int index);

        ByteString getCurDarkCodesBytes(int index);

        int getCurDarkCodesCount();

        List<String> getCurDarkCodesList();

        boolean getEnableHkLv2();

        int getKeepAliveInterval();

        String getLoginUserID();

        ByteString getLoginUserIDBytes();

        QotAuthResultV1 getQotAuthResult();

        QotAuthContextV1 getQotRightDetail();

        String getQotToken();

        ByteString getQotTokenBytes();

        boolean hasQotAuthResult();

        boolean hasQotRightDetail();
    }

    public enum USAuthResult implements Internal.EnumLite {
        US_AUTH_RES_NONE(0),
        US_AUTH_RES_OK(1),
        UNRECOGNIZED(-1);

        public static final int US_AUTH_RES_NONE_VALUE = 0;
        public static final int US_AUTH_RES_OK_VALUE = 1;
        private static final Internal.EnumLiteMap<USAuthResult> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<USAuthResult>() {
                @Override
                public USAuthResult findValueByNumber(int number) {
                    return USAuthResult.forNumber(number);
                }
            };
        }

        USAuthResult(int value) {
            this.value = value;
        }

        public static USAuthResult forNumber(int number) {
            switch (number) {
                case 0: {
                    return USAuthResult.US_AUTH_RES_NONE;
                }
                case 1: {
                    return USAuthResult.US_AUTH_RES_OK;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<USAuthResult> internalGetValueMap() {
            return USAuthResult.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return USAuthResult.USAuthResultVerifier.INSTANCE;
        }

        @Deprecated
        public static USAuthResult valueOf(int value) {
            return USAuthResult.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == USAuthResult.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }


        private static final class USAuthResultVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new USAuthResultVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return USAuthResult.forNumber(number) != null;
            }
        }
    }

    public enum UsAuthContext implements Internal.EnumLite {
        US_AUTH_CTX_UNKNOWN(0),
        US_AUTH_CTX_SIGNED_CUSTOMER(1),
        US_AUTH_CTX_NOT_SIGNED_CUSTOMER(2),
        US_AUTH_CTX_NO_VALID_ACCOUNT(3),
        UNRECOGNIZED(-1);

        public static final int US_AUTH_CTX_NOT_SIGNED_CUSTOMER_VALUE = 2;
        public static final int US_AUTH_CTX_NO_VALID_ACCOUNT_VALUE = 3;
        public static final int US_AUTH_CTX_SIGNED_CUSTOMER_VALUE = 1;
        public static final int US_AUTH_CTX_UNKNOWN_VALUE = 0;
        private static final Internal.EnumLiteMap<UsAuthContext> internalValueMap;
        private final int value;

        static {
            internalValueMap = new Internal.EnumLiteMap<UsAuthContext>() {
                @Override
                public UsAuthContext findValueByNumber(int number) {
                    return UsAuthContext.forNumber(number);
                }
            };
        }

        UsAuthContext(int value) {
            this.value = value;
        }

        public static UsAuthContext forNumber(int number) {
            switch (number) {
                case 0: {
                    return UsAuthContext.US_AUTH_CTX_UNKNOWN;
                }
                case 1: {
                    return UsAuthContext.US_AUTH_CTX_SIGNED_CUSTOMER;
                }
                case 2: {
                    return UsAuthContext.US_AUTH_CTX_NOT_SIGNED_CUSTOMER;
                }
                case 3: {
                    return UsAuthContext.US_AUTH_CTX_NO_VALID_ACCOUNT;
                }
                default: {
                    return null;
                }
            }
        }

        public static Internal.EnumLiteMap<UsAuthContext> internalGetValueMap() {
            return UsAuthContext.internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return UsAuthContext.UsAuthContextVerifier.INSTANCE;
        }

        @Deprecated
        public static UsAuthContext valueOf(int value) {
            return UsAuthContext.forNumber(value);
        }

        @Override  // com.google.protobuf.Internal$EnumLite
        public final int getNumber() {
            if (this == UsAuthContext.UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            }
            return this.value;
        }

        private static final class UsAuthContextVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            static {
                INSTANCE = new UsAuthContextVerifier();
            }

            @Override  // com.google.protobuf.Internal$EnumVerifier
            public boolean isInRange(int number) {
                return UsAuthContext.forNumber(number) != null;
            }
        }
    }

    private InitConnect() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
