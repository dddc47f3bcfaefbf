/*
 * Reads an InputStream to its end into a byte array, copying through a 4 KB buffer.
 */
package com.melledex.zytx.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils
{
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private IOUtils()
    {
    }


    /**
     * read the InputStream to byte[]
     * @param inputStream
     * @return byte[]
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException
    {
        // Try-with-resources closes only the ByteArrayOutputStream. The input stream stays open
        // and remains the caller's to close.
        try(ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream())
        {
            byte[] byteBuf = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while(true)
            {
                len = inputStream.read(byteBuf);
                // read returns -1 only at end of stream. An empty stream yields an empty array,
                // and read errors propagate as IOException.
                if(-1 == len)
                {
                    break;
                }
                // Writes only the len bytes actually read, because a read may fill the buffer only
                // in part.
                byteArrayOutputStream.write(byteBuf, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

}
