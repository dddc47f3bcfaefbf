/*
 * Three public mutable string fields, all null until a caller assigns them.
 */
package com.melledex.zytx.event.ui;

/**
 * @Description: 打开PDF
 */
public class OpenPdfEvent {
    public String linkPdf;
    public String title;
    public String fileName;
}
