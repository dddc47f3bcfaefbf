/*
 * Declares a final class with an empty body, holding no state or behavior.
 */
package com.melledex.zytx.widget.datepicker;

public final class DatePickerEmptyB {
}
