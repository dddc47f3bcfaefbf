/*
 * Packs a 64-bit trace id from a login flag, a fixed 1 bit, 8 random bits, 27 bits of operator
 * number or randomness, and the milliseconds since UTC midnight.
 */
package com.melledex.quote.common.c2s.trace;

import java.util.concurrent.ThreadLocalRandom;

/**
 * TraceId 生成类<br/>
 * <p/>
 * long.bit[0]        : 标记是否为已登录 <br/>
 * long.bit[1]        : 固定为 1 <br/>
 * long.bit[2..9]     (8bits)  : 随机值 <br/>
 * long.bit[10..36]   (27bits) : 已登录时取 OptNo 的后 8 位数字, 否则为随机值 <br/>
 * long.bit[37..]              : 当日 0 点至今的毫秒数 <br/>
 */
public class TraceInfoGenerator {

  private static final int DEVICE_BITS = 1;
  private static final int RANDOM_SEQ_BITS = 8;
  private static final int TODAY_EPOCH_BITS = 27;
  private static final int OPT_NO_BITS = 27;
  private static final int LOGIN_BITS = 1;
  
  /**
   * 2^8-1 = 255 and 2^27-1 = 134217727; the +1 passed to the random calls makes these inclusive
   * upper bounds.
   */
  private static final int MAX_RANDOM_SEQ = ((Double) ((Math.pow(2, RANDOM_SEQ_BITS)) - 1)).intValue(); 
  private static final int MAX_RANDOM_OPT_NO = ((Double) ((Math.pow(2, OPT_NO_BITS)) - 1)).intValue(); 

  private TraceInfoGenerator() {}

  public static long genTraceId(boolean isAuthLogin, String optNo ) {
    // ThreadLocalRandom 必须在调用线程中获取
    final ThreadLocalRandom random = ThreadLocalRandom.current();
    long DEVICE_PREFIX_VALUE = 0L | (isAuthLogin ? 1 : 0);
    long RANDOM_RETRY_SEQ_VALUE = random.nextInt(MAX_RANDOM_SEQ + 1);
    // Milliseconds since UTC midnight reach at most 86399999, which fits the 27 bits from bit 37.
    // From 2^26 = 67108864 onward bit 63 is set, so the id is negative late in the UTC day.
    long TODAY_EPOCH_VALUE = (System.currentTimeMillis() % (1000 * 60 * 60 * 24));

    long END_BITS_VALUE = 0;
    // The last 8 characters are parsed as decimal, at most 99999999, which is under 2^27. A
    // non-digit there makes parseLong throw NumberFormatException.
    if (isAuthLogin && optNo != null && optNo.length() >= 8) {
      END_BITS_VALUE = Long.parseLong(optNo.substring(optNo.length() - 8));
    } else {
      END_BITS_VALUE = random.nextLong(MAX_RANDOM_OPT_NO + 1);
    }

    // Shifts are 37, 10 and 2. Bit 1 is always 1 and bit 0 is the login flag, so logged-in ids end
    // in binary 11 and others in 10.
    long traceId =
        (TODAY_EPOCH_VALUE << (OPT_NO_BITS + RANDOM_SEQ_BITS + DEVICE_BITS + LOGIN_BITS))
            | (END_BITS_VALUE << (RANDOM_SEQ_BITS + DEVICE_BITS + LOGIN_BITS))
            | (RANDOM_RETRY_SEQ_VALUE << (DEVICE_BITS + LOGIN_BITS))
            | (2L | DEVICE_PREFIX_VALUE);
    return traceId;
  }
}
