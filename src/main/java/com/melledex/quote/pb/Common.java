/*
 * Two protobuf lite enums: RetType result codes and DeviceType client kinds. Each constant carries
 * its wire number, and forNumber maps a number back to a constant or null. The EnumLiteMap, the
 * EnumVerifier and the deprecated valueOf all delegate to forNumber, so the runtime accepts
 * exactly the listed numbers. UNRECOGNIZED marks a number read that matches no constant, and it
 * has no number of its own. registerAllExtensions has an empty body and leaves the registry
 * unchanged.
 */
package com.melledex.quote.pb;

public final class Common {
  private Common() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * The numbers are not contiguous (0, -1, 100, 400, 429, 500), so lookups go through a switch
   * rather than ordinals.
   */
  public enum RetType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>RetType_Succeed = 0;</code>
     */
    RetType_Succeed(0),
    /**
     * <code>RetType_Failed = -1;</code>
     */
    RetType_Failed(-1),
    /**
     * <code>RetType_Timeout = 100;</code>
     */
    RetType_Timeout(100),
    /**
     * <code>RetType_InvalidArgs = 400;</code>
     */
    RetType_InvalidArgs(400),
    /**
     * <code>RetType_Too_Many_Connections = 429;</code>
     */
    RetType_Too_Many_Connections(429),
    /**
     * <code>RetType_ServerError = 500;</code>
     */
    RetType_ServerError(500),
    /**
     * This -1 repeats RetType_Failed's number, but forNumber(-1) returns RetType_Failed, and
     * getNumber here throws, so the duplicate is never used as a number.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>RetType_Succeed = 0;</code>
     */
    public static final int RetType_Succeed_VALUE = 0;
    /**
     * <code>RetType_Failed = -1;</code>
     */
    public static final int RetType_Failed_VALUE = -1;
    /**
     * <code>RetType_Timeout = 100;</code>
     */
    public static final int RetType_Timeout_VALUE = 100;
    /**
     * <code>RetType_InvalidArgs = 400;</code>
     */
    public static final int RetType_InvalidArgs_VALUE = 400;
    /**
     * <code>RetType_Too_Many_Connections = 429;</code>
     */
    public static final int RetType_Too_Many_Connections_VALUE = 429;
    /**
     * <code>RetType_ServerError = 500;</code>
     */
    public static final int RetType_ServerError_VALUE = 500;


    /**
     * Throws for UNRECOGNIZED, so a caller holding a parsed value must check for that constant
     * before asking its number.
     */
    @java.lang.Override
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
    @java.lang.Deprecated
    public static RetType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Unknown numbers give null, not UNRECOGNIZED. For example, forNumber(200) is null and
     * forNumber(-1) is RetType_Failed.
     */
    public static RetType forNumber(int value) {
      switch (value) {
        case 0: return RetType_Succeed;
        case -1: return RetType_Failed;
        case 100: return RetType_Timeout;
        case 400: return RetType_InvalidArgs;
        case 429: return RetType_Too_Many_Connections;
        case 500: return RetType_ServerError;
        default: return null;
      }
    }

    /**
     * Returns one shared anonymous map, built once in the static field below; its lookup is
     * forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<RetType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RetType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<RetType>() {
            public RetType findValueByNumber(int number) {
              return RetType.forNumber(number);
            }
          };

    /**
     * A number is in range exactly when forNumber finds a constant, so 0, -1, 100, 400, 429 and
     * 500 pass and all others fail.
     */
    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return RetTypeVerifier.INSTANCE;
    }

    private static final class RetTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new RetTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return RetType.forNumber(number) != null;
            }
          };

    /**
     * Wire number fixed at construction; getNumber returns it for every constant except
     * UNRECOGNIZED.
     */
    private final int value;

    private RetType(int value) {
      this.value = value;
    }

  }

  /**
   * Numbers run 0 through 5 in declaration order, so each listed constant's number equals its
   * ordinal. UNRECOGNIZED, declared last, has ordinal 6.
   */
  public enum DeviceType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>DeviceType_iOS = 0;</code>
     */
    DeviceType_iOS(0),
    /**
     * <code>DeviceType_Android = 1;</code>
     */
    DeviceType_Android(1),
    /**
     * <code>DeviceType_PC_Web = 2;</code>
     */
    DeviceType_PC_Web(2),
    /**
     * <code>DeviceType_PC_Mac = 3;</code>
     */
    DeviceType_PC_Mac(3),
    /**
     * <code>DeviceType_PC_Win = 4;</code>
     */
    DeviceType_PC_Win(4),
    /**
     * <code>DeviceType_Other = 5;</code>
     */
    DeviceType_Other(5),
    /**
     * Here -1 matches no listed device, so no constant shares this number, unlike RetType.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>DeviceType_iOS = 0;</code>
     */
    public static final int DeviceType_iOS_VALUE = 0;
    /**
     * <code>DeviceType_Android = 1;</code>
     */
    public static final int DeviceType_Android_VALUE = 1;
    /**
     * <code>DeviceType_PC_Web = 2;</code>
     */
    public static final int DeviceType_PC_Web_VALUE = 2;
    /**
     * <code>DeviceType_PC_Mac = 3;</code>
     */
    public static final int DeviceType_PC_Mac_VALUE = 3;
    /**
     * <code>DeviceType_PC_Win = 4;</code>
     */
    public static final int DeviceType_PC_Win_VALUE = 4;
    /**
     * <code>DeviceType_Other = 5;</code>
     */
    public static final int DeviceType_Other_VALUE = 5;


    /**
     * Same rule as RetType.getNumber: UNRECOGNIZED has no usable number and throws.
     */
    @java.lang.Override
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
    @java.lang.Deprecated
    public static DeviceType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Anything outside 0..5, such as -1 or 6, returns null.
     */
    public static DeviceType forNumber(int value) {
      switch (value) {
        case 0: return DeviceType_iOS;
        case 1: return DeviceType_Android;
        case 2: return DeviceType_PC_Web;
        case 3: return DeviceType_PC_Mac;
        case 4: return DeviceType_PC_Win;
        case 5: return DeviceType_Other;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DeviceType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DeviceType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DeviceType>() {
            public DeviceType findValueByNumber(int number) {
              return DeviceType.forNumber(number);
            }
          };

    /**
     * Accepts exactly 0..5, the numbers forNumber resolves.
     */
    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return DeviceTypeVerifier.INSTANCE;
    }

    private static final class DeviceTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new DeviceTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return DeviceType.forNumber(number) != null;
            }
          };

    private final int value;

    private DeviceType(int value) {
      this.value = value;
    }

  }


}
