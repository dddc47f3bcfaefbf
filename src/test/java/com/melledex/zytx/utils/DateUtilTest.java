/*
 * Checks that DateUtil.stampTom turns a millisecond timestamp string, built from a local calendar
 * set to 15:30, into the four-digit text 1530.
 */
package com.melledex.zytx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {

  @Test
  public void anAfternoonStampGivesItsTwentyFourHourTime() {
    Calendar afternoon = Calendar.getInstance();
    afternoon.set(2024, Calendar.MARCH, 5, 15, 30, 0);
    assertEquals("1530", DateUtil.stampTom(String.valueOf(afternoon.getTimeInMillis())));
  }
}
