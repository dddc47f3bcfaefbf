/*
 * Adds an event, and optionally a reminder, to the device calendar through the CalendarContract
 * content provider, then shows a success or failure toast. addCalendarEvent first gets a calendar
 * id from checkAndAddCalendarAccount, which reads the calendars table and inserts a new local
 * calendar only when the table is empty. The event row is then inserted with that id, and a
 * reminder row is linked to the new event's id parsed from the returned URI. Each failing step
 * shows the failure toast and returns early.
 */
package com.melledex.zytx.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.Gravity;

import com.melledex.zytx.R;

import java.util.TimeZone;

public class CalendarReminderUtils {

	/**
	 * Values written into the calendar row that addCalendarAccount creates, and the account name
	 * and type sent with the sync-adapter URI.
	 */
	private static String CALENDARS_NAME = "reminderapp";
	private static String CALENDARS_ACCOUNT_NAME = "calendar@mail.example";
	private static String CALENDARS_ACCOUNT_TYPE = "calendar.example";
	private static String CALENDARS_DISPLAY_NAME = "应用日历";

	private static String CALENDER_URL = "content://com.android.calendar/calendars";
	private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
	private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

	/**
	 * Returns the first calendar id found, otherwise inserts a calendar and reads the table again;
	 * -1 means no id could be obtained.
	 */
	private static int checkAndAddCalendarAccount(Context context) {
		int oldId = checkCalendarAccount(context);
		if( oldId >= 0 ){
			return oldId;
		}else{
			long addId = addCalendarAccount(context);
			if (addId >= 0) {
				// The id comes from a second query rather than addId, so it is the first row the
				// provider lists after the insert.
				return checkCalendarAccount(context);
			} else {
				return -1;
			}
		}
	}

	private static int checkCalendarAccount(Context context) {
		// The query has no selection, so any calendar already on the device, from any account, is
		// accepted.
		Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
				null, null, null);
		try {
			if (cursor == null) {
				return -1;
			}
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				// The _ID column is read as an int, and the cursor is closed in the finally block
				// on every path.
				return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
			} else {
				return -1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private static long addCalendarAccount(Context context) {
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

		value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
		
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

		// Writing to the calendars table as a sync adapter needs the CALLER_IS_SYNCADAPTER flag
		// together with the account name and type as query parameters.
		Uri pkUri = Uri.parse(CALENDER_URL).buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
				.build();

		Uri result = context.getContentResolver().insert(pkUri, value);
		// Returns the new row id, or -1 when the provider rejects the insert.
		return result == null ? -1 : ContentUris.parseId(result);
	}

	/**
	 * 向系统日历添加事件，reminderTime小于0时不设置提醒
	 */
	public static void addCalendarEvent(Context context, String title, String description, long beginTime,long endTime,int reminderTime) {
		if (context == null) {
			ToastUtil.getInstance().makeText(R.string.text_add_calendar_fail, Gravity.CENTER,0,0);
			return;
		}

		int calID = checkAndAddCalendarAccount(context);
		if (calID < 0) {
			ToastUtil.getInstance().makeText(R.string.text_add_calendar_fail, Gravity.CENTER,0,0);
			return;
		}

		// 秒级时间戳转换为毫秒
		if(beginTime < 1609430400000L) {
			beginTime = beginTime * 1000;
		}
		// An end before the start, or more than 30 days (2,592,000,000 ms) after it, is replaced
		// with a time DateUtil builds from beginTime's day, parsed as yyyy-MM-dd HH:mm:ss.
		if(endTime < beginTime || endTime - beginTime > 30 * 24 * 3600 * 1000L){
			endTime = DateUtil.getTimeMillisByStringTime(DateUtil.getCurrentDay24HourTime(beginTime),"yyyy-MM-dd HH:mm:ss");
		}


		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.CALENDAR_ID, calID); //插入账户的id
		event.put(CalendarContract.Events.DTSTART, beginTime);
		event.put(CalendarContract.Events.DTEND, endTime);
		event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
		event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
		Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event); //添加事件

		if (newEvent == null) { //添加日历事件失败直接返回
			ToastUtil.getInstance().makeText(R.string.text_add_calendar_fail, Gravity.CENTER,0,0);
			return;
		}
		if(reminderTime < 0){ //如果不需要提醒
			ToastUtil.getInstance().makeIconText(R.string.text_add_calendar_success, R.drawable.icon_toast_done,Gravity.CENTER,0,0);
			return;
		}
		//事件提醒的设定
		ContentValues values = new ContentValues();
		// Links the reminder to the event through the id at the end of the event's returned URI.
		values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
		// The reminder fires this many minutes before DTSTART; zero fires at the start.
		values.put(CalendarContract.Reminders.MINUTES, reminderTime);// 提前reminderTime分钟提醒
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
		if (uri == null) { //添加闹钟提醒失败直接返回
			ToastUtil.getInstance().makeText(R.string.text_add_calendar_fail, Gravity.CENTER,0,0);
			return;
		}
		ToastUtil.getInstance().makeIconText(R.string.text_add_calendar_success, R.drawable.icon_toast_done,Gravity.CENTER,0,0);
	}
}
