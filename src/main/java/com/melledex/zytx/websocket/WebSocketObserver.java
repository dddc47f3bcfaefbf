/*
 * Tracks outstanding WebSocket request packets by sequence number so that their round-trip time
 * can be measured and stale ones reported. putPacketSeqNum stores each packet's send time and
 * command as "millis@cmd" in a shared static map, and on first use it starts a check that repeats
 * every 3 seconds. getPacketSeqNumDuration removes a matched entry and returns its elapsed time.
 * The check removes entries older than 30 seconds and uploads them as timeouts.
 */
package com.melledex.zytx.websocket;

import com.melledex.zytx.statistics.StatisticsHelper;

import java.util.HashMap;
import java.util.Set;

public class WebSocketObserver {
    /**
     * Keyed by packet sequence number, each value is "sendTimeMillis@cmd". An entry is removed by
     * getPacketSeqNumDuration or by the timeout check, whichever comes first.
     */
    private static HashMap<Integer, String> packetSeqNumMap = new HashMap();
    private static boolean isRunnableStart;

    private static Runnable checkPacketTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The loop walks a shallow copy so that entries can be removed from the live map
                // inside it without a ConcurrentModificationException.
                HashMap transForMap = (HashMap) getPacketSeqNumMap().clone();
                for (int key : (Set<Integer>) transForMap.keySet()) {
                    String timeStr = (String) transForMap.get(key);
                    String[] timeAndCmd = timeStr.split("@");
                    long time = Long.parseLong(timeAndCmd[0]);
                    long gap = System.currentTimeMillis() - time;
                    // Example: an entry stored at 1000000 and checked at 1031000 gives a gap of
                    // 31000, so it is removed and uploaded as a timeout carrying that gap and code
                    // 4002.
                    if (gap >= 30000) {
                        short cmd = Short.parseShort(timeAndCmd[1]);
                        getPacketSeqNumMap().remove(key);
                        //上传到服务端
                        StatisticsHelper.getInstance().uploadWebSocketRequestResult(String.valueOf(cmd), "0", gap, "超时", 4002);
                    }
                }
                //每3秒轮询一次
                StatisticsHelper.getInstance().postDelayed(getCheckPacketTimeoutRunnable(), 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    static Runnable getCheckPacketTimeoutRunnable() {
        return checkPacketTimeoutRunnable;
    }

    static HashMap getPacketSeqNumMap() {
        return packetSeqNumMap;
    }

    /**
     * 获取packet的耗时，如果不是统计的类型就返回0
     **/
    public static long getPacketSeqNumDuration(int packetSeqNum) {
        long duration = 0;
        String seqNumStr = packetSeqNum + "";
        int seqNumLength = seqNumStr.length();
        // Only 8-digit sequence numbers that begin with 996 are timed. For example, 99612345
        // passes both checks, while 1234567 and 12345678 return 0. A negative value such as
        // -9961234 fails the prefix test.
        if (seqNumLength != 8) {
            //不是8位数，直接返回
            return 0;
        }
        String seqNumPrefix = seqNumStr.substring(0, 3);
        if (!seqNumPrefix.startsWith("996")) {
            //前三位不是996，直接返回
            return 0;
        }
        if (!getPacketSeqNumMap().isEmpty()) {
            if (packetSeqNumMap.containsKey(packetSeqNum)) {
                String packetInfo = packetSeqNumMap.get(packetSeqNum);
                String[] infoArray = packetInfo.split("@");
                // Removing the entry means a second lookup for the same number returns 0, and the
                // timeout check will no longer report it.
                packetSeqNumMap.remove(packetSeqNum);
                String timeMillisStr = infoArray[0];
                long timeMillis = Long.parseLong(timeMillisStr);
                duration = System.currentTimeMillis() - timeMillis;
                return duration;
            }
        }
        return duration;
    }

    public static void putPacketSeqNum(short cmd, int packetSeqNum) {
        if (cmd != 1004) {//不统计1004包的耗时
            packetSeqNumMap.put(packetSeqNum, System.currentTimeMillis() + "@" + cmd);
            // The flag is set once and never cleared in this class, so only the first recorded
            // packet posts the check. Each later run keeps it going by re-posting itself.
            if (!isRunnableStart) {
                isRunnableStart = true;
                StatisticsHelper.getInstance().postDelayed(getCheckPacketTimeoutRunnable(), 3000);
            }
        }
    }
}
