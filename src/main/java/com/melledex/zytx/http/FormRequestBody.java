package com.melledex.zytx.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Form-urlencoded body. Names and values are written verbatim, so callers must pass them already
 * encoded.
 */
public class FormRequestBody extends RequestBody {

	private static final MediaType CONTENT_TYPE = MediaType.get("application/x-www-form-urlencoded");

	private final List<String> encodedNames = new ArrayList<>();
	private final List<String> encodedValues = new ArrayList<>();


	/**
	 * Writes the form pairs to the sink, or, when {@code countBytes} is true,
	 * only counts them and returns the byte count (0 otherwise).
	 */
	private long writeOrCountBytes(BufferedSink bufferedSink,
			boolean countBytes) {
		long byteCount;

		Buffer buffer;
		// Counting writes into a scratch buffer, so the sink may be null and nothing is sent.
		if (countBytes) {
			byteCount = 0L;
			buffer = new Buffer();
		} else {
			byteCount = 0L;
			buffer = bufferedSink.buffer();
		}
		boolean first = true;

		for (int i = 0, size = encodedNames.size(); i < size; i++) {
			//value为null的参数，过滤掉，不传给服务器
			if (i >= encodedValues.size() || encodedValues.get(i) == null) {
				continue;
			}
			// Add & to every input except the first one.
			if (!first) {
				buffer.writeByte('&');
			}
			first = false;
			buffer.writeUtf8(encodedNames.get(i));
			buffer.writeByte('=');
			buffer.writeUtf8(encodedValues.get(i));
		}

		if (countBytes) {
			// This is the same loop as writeTo, so the length matches the bytes written. Pairs a=1
			// and b=2 give 7.
			byteCount = buffer.size();
			buffer.clear();
		}

		return byteCount;
	}

	/**
	 * content type.
	 */
	@Override public MediaType contentType() {
		return CONTENT_TYPE;
	}

	@Override public long contentLength() {
		return writeOrCountBytes(null, true);
	}

	@Override

	public void writeTo(BufferedSink sink) throws IOException {
		writeOrCountBytes(sink, false);
	}

	/**
	 * Add new form request key-value pair.
	 * 
	 */
	public void add(String name, String value) {
		// Both lists grow together, so index i names one pair in each.
		encodedNames.add(name);
		encodedValues.add(value);
	}

	/**
	 * Returns the request name at {@code index} on this form body.
	 * 
	 */
	public String encodedName(int index) {
		return encodedNames.get(index);
	}

	/**
	 * Returns the request value at {@code index} on this form body.
	 * 
	 */
	public String encodedValue(int index) {
		return encodedValues.get(index);
	}

	/**
	 * get form encoded request body value count.
	 */
	public int size() {
		return encodedNames.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0, size = encodedNames.size(); i < size; i++) {
			if (i > 0) {
				sb.append('&');
			}
			// Unlike the written body, null values are kept here and show as name=null.
			sb.append(encodedNames.get(i)).append('=').append(encodedValues.get(i));
		}

		return sb.toString();
	}
}
