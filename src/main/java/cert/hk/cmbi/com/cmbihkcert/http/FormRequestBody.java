/*
 * Builds an application/x-www-form-urlencoded request body from name/value pairs added in order.
 * The pairs sit in two parallel lists. contentLength and writeTo both run writeOrCountBytes, which
 * joins the pairs as name=value with '&': once into a scratch buffer to measure them, and once
 * into the real sink. Strings are written as given, with no encoding done here.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 对接表单
 * 使用与ServerApiClient.doPost的RequestBody参数
 */

public class FormRequestBody extends RequestBody {
    private static final MediaType CONTENT_TYPE = MediaType
            .parse("application/x-www-form-urlencoded");

    /**
     * Index i of encodedNames pairs with index i of encodedValues, and add keeps both lists the
     * same length.
     */
    private final List<String> encodedNames = new ArrayList<>();
    private final List<String> encodedValues = new ArrayList<>();

    /**
     * 参数个数
     *
     * @return
     */
    public int size() {
        return encodedNames.size();
    }

    /**
     * Duplicate keys are kept as separate pairs. A null value is stored but is left out of the
     * body when it is written.
     */
    public void add(String key, String value) {
        encodedNames.add(key);
        encodedValues.add(value);
    }

    /**
     * key参数
     *
     * @param index
     * @return
     */
    public String encodedName(int index) {
        return encodedNames.get(index);
    }

    /**
     * values参数
     *
     * @param index
     * @return
     */
    public String encodedValue(int index) {
        return encodedValues.get(index);
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // Measures by writing into a throwaway buffer. For example, pairs a=1, b=null and c=22
        // give a=1&c=22, which is 8 bytes.
        return writeOrCountBytes(null, true);
    }

    @Override
    public void writeTo(BufferedSink sink) {
        writeOrCountBytes(sink, false);
    }

    /**
     * 写入报文
     *
     * @param sink
     * @param countBytes
     * @return
     */
    private long writeOrCountBytes(BufferedSink sink, boolean countBytes) {
        long byteCount = 0L;

        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }
        boolean first = true;

        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            // Pairs without a value are skipped entirely, name included.
            if (i >= encodedValues.size()) continue;
            if (null == encodedValues.get(i)) continue;

            // The first flag puts '&' only between pairs that are actually written, so skipped
            // pairs leave no stray separator.
            if (!first) buffer.writeByte('&');
            first = false;
            buffer.writeUtf8(encodedNames.get(i));
            buffer.writeByte('=');
            buffer.writeUtf8(encodedValues.get(i));
        }
        // In write mode the bytes stay in the sink's buffer and 0 is returned; only counting mode
        // reports a size.
        if (countBytes) {
            byteCount = buffer.size();
            buffer.clear();
        }
        return byteCount;
    }

    /**
     * 返回请求内容key1=value1&key2=value2&......
     *
     * @return
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Unlike the body, every pair appears here, and a null value prints as the text null.
        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            if (i > 0) sb.append('&');

            sb.append(encodedNames.get(i));
            sb.append('=');
            sb.append(encodedValues.get(i));
        }
        return sb.toString();
    }

}
