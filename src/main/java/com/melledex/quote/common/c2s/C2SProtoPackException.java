/*
 * Unchecked exception for packet packing failures, built from either a cause or a message.
 */
package com.melledex.quote.common.c2s;

/**
 * c2s 协议包相关的异常
 */
public class C2SProtoPackException extends RuntimeException {

	public C2SProtoPackException(Throwable cause) {
		super(cause);
	}

	public C2SProtoPackException(String detailMessage) {
		super(detailMessage);
	}

}
