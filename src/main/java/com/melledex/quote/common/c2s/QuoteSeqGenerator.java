/*
 * Lazily created single instance whose counter grows by 2 on each call, starting from a time-based
 * seed.
 */
package com.melledex.quote.common.c2s;

public class QuoteSeqGenerator {
    private static QuoteSeqGenerator instance;

    private int seqNum;

    /**
     * Singleton Pattern
     *
     */
    private QuoteSeqGenerator() {
        // 单例对象构建时, 对当前 seq 进行赋值
        seqNum = (int) System.currentTimeMillis() % 10000;
    }

    public synchronized static QuoteSeqGenerator getInstance() {
      if (instance == null)
        instance = new QuoteSeqGenerator();
      return instance;
    }

    /**
     * The cast binds before %, so the seed and the reset value lie in -9999..9999. Any value at or
     * above 2147483644 is reset before it is returned, so += 2 never overflows.
     */
    public int nextUniqueID() {
      seqNum += 2;
      // 增至接近最大值再 取 time millis 刷新
      if (seqNum >= 2147483644) {
        seqNum = (int) System.currentTimeMillis() % 10000;
      }
      return seqNum;
    }

    /**
     * nextUniqueID holds no lock; this wrapper serializes callers on the singleton, and packBuf
     * uses it.
     */
    public synchronized int nextUniqueIDSync() {
      return nextUniqueID();
    }

}
