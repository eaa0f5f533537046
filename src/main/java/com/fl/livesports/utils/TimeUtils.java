/*
 * Helpers that parse and reformat date-time strings for display, mostly in the shapes yyyy-MM-dd
 * HH:mm:ss or yyyy-MM-dd HH:mm. The outputs include slash dates, Chinese dates with a weekday,
 * time ranges and relative "ago" labels measured against the device clock. Each method builds its
 * own SimpleDateFormat on every call, so no formatter is shared between calls or threads. Several
 * methods chain: toChineseWeekDateTime and formatDateTimeRange call getChineseWeekday,
 * isNotAfterNow compares against getNowString, and padTwoDigits pads fields for getNowString and
 * getCurrentYear. Depending on the method, a parse failure is either declared as ParseException or
 * caught and printed.
 */
package com.fl.livesports.utils;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	// 从第 11 个字符起按 HH:mm:ss 解析当前时间字符串
	public static Date getTimeOfDay() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(d);
        // Index 11 skips the ten date characters and the space, so "2018-10-13 15:00:00" is read
        // as 15:00:00. The returned Date has no date fields set, so the pattern's default date of
        // 1 January 1970 is used, and only its time of day is meaningful.
        return new SimpleDateFormat("HH:mm:ss").parse(dateString, new ParsePosition(11));
    }

    public static String getCurrentYear(){
        Time t=new Time();
        t.setToNow();
        // The year already has four digits, so padding leaves it unchanged and the result is the
        // plain year, e.g. "2018".
        String year = padTwoDigits(t.year);
        return year;
    }

	// 判断时间是否过期了
	public static boolean isBeforeNow(String strModifyTime) throws ParseException {
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
		Date modifyTimeDate;
		// A string that does not match the pattern throws ParseException to the caller.
		modifyTimeDate = dateFormat.parse(strModifyTime);
		// Now is formatted and parsed back through the same pattern, which drops its milliseconds,
		// so both sides are compared at whole-second precision.
		Date nowDate2 = dateFormat.parse(dateFormat.format(nowDate));
		long time1 = nowDate2.getTime();
		long time2 = modifyTimeDate.getTime();
		// Only a strictly positive difference counts. A time equal to the current second returns
		// false.
		if (time1 - time2 > 0) {
			return true;
		}
		return false;
	}

	// 把2018-10-13 转换 为 2018/10/13
	public static String toSlashDate(String date) throws ParseException {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINESE);
		return sdf2.format(sdf1.parse(date));
	}

	// 按 yyyy年MM月dd日 HH:mm 解析后重新格式化
	public static String toChineseDateTime(String dateTime) throws ParseException {
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINESE);
		// The input must already be in the yyyy年MM月dd日 HH:mm shape. The round trip re-emits it
		// with zero-padded fields, e.g. a month written as 1 comes back as 01.
		String strDate = sdf2.format(sdf2.parse(dateTime));
		return strDate;
	}

    // 把2018-10-13 15:00:00 转换 为 10.13 15:00
    public static String toDotDateTime(String dateTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date date = sdf.parse(dateTime);
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd HH:mm", Locale.CHINESE);
        return sdf2.format(date);
    }

	// 把2018-10-13 15:00:00 转换 为 10月13号 15:00
	public static String toChineseShortDateTime(String dateTime) throws ParseException {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd号 HH:mm",Locale.CHINESE);
		String strDate = sdf2.format(sdf1.parse(dateTime));
		return strDate;
	}
    public static String toChineseWeekDateTime(String dateTime) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINESE);
        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm",Locale.CHINESE);

        // getChineseWeekday reads only the leading yyyy-MM-dd part. For example, 2018-10-15
        // 15:00:00 (a Monday) becomes 2018年10月15日 (周一) 15:00.
        String strWeek = "("+"周"+ TimeUtils.getChineseWeekday(dateTime)+") ";
        String strDate = sdf2.format(sdf1.parse(dateTime))+" "+strWeek+sdf3.format(sdf1.parse(dateTime));
        return strDate;
    }

    //按照yyyy-MM-dd HH:mm:ss的格式解析，转成yyyy-MM-dd字符串
    public static String toDateOnly(String datetime) {
        // The input must carry the time part. A bare yyyy-MM-dd string fails this pattern, and the
        // parsed time is dropped from the output.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf1.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf2.format(d);
    }

    // 2018-12-28 15:00:00转换成 12-28
    public static String toMonthDay(String dateTime) {
        // The year and the time are parsed but left out, e.g. 2018-12-28 15:00:00 gives 12-28.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
        Date d = null;
        try {
            d = sdf1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf2.format(d);
    }

	/**
	 * 计算距当前时间的相对时间标签
	 */
    public static String toRecentTimeLabel(String strModifyTime){
        String hoursAndMinutes=null;
        long days =0;
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
                // Now is formatted to a string and parsed back at 122, so its milliseconds are
                // dropped before the difference is taken.
                String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                // Only the first 19 characters are parsed, so trailing text such as fractional
                // seconds is ignored. A shorter string throws, which the catch below absorbs,
                // leaving null as the result.
                Date modifyTimeDate = dfs.parse(strModifyTime.substring(0,19));
                Date begin = modifyTimeDate;
                Date end = dfs.parse(strDate);
                long diff = end.getTime() - begin.getTime();
                // Days are whole days, truncated. Hour and min are what is left inside the last
                // day. For example, a diff of 26 h 10 min gives days 1, hour 2, min 10, and the
                // label 1天前. A diff of 3 h 40 min gives days 0, hour 3, and the label 3 小时.
                days = diff / (24 * 60 * 60 * 1000);
                Long.signum(days);
                long hour = (diff - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((diff - days * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);

                // A zero or negative difference, meaning the same second or a future time, goes to
                // the else branch and gets a month-day label.
                if(diff>0){
                    if (days > 2) {
                        // More than two days back keeps the first 11 characters: the date plus its
                        // trailing space, e.g. "2018-10-13 ".
                        hoursAndMinutes = strModifyTime.substring(0,11);
                    }else if(days >= 1 && days <=2) {
                        String strYear = "";
                        String strMonth = "";
                        String strDay = "";
                        hoursAndMinutes = strModifyTime.substring(0,10);
                        strYear = hoursAndMinutes.substring(0,4);
                        strMonth = hoursAndMinutes.substring(5,7);
                        strDay = hoursAndMinutes.substring(8,10);
                        // Days 1 and 2 reach this branch, and both are labelled 1天前.
                        hoursAndMinutes = "1天前";

                    }else if(hour >=1 && hour <2){
                        // With days 0, the label comes from the leftover hours alone. A
                        // leftover of 1 hour, e.g. 1 h 10 min, lands here.
                        hoursAndMinutes = "1小时前";
                    }else if(hour >=2 && hour <3){
                        hoursAndMinutes = "2小时前";
                    }else if(hour >=3 && hour <4){
                        // From 3 hours on, the label is the number and 小时 with a space, without
                        // the 前 suffix used for 1 and 2 hours.
                        hoursAndMinutes = "3 小时";
                    }else if(hour >=4 && hour <5){
                        hoursAndMinutes = "4 小时";
                    }else if(hour >=5 && hour <6){
                        hoursAndMinutes = "5 小时";
                    }else if(hour >=6 && hour <7){
                        hoursAndMinutes = "6 小时";
                    }else if(hour >=7 && hour <8){
                        hoursAndMinutes = "7 小时";
                    }else if(hour >=8 && hour <9){
                        hoursAndMinutes = "8 小时";
                    }else if(hour >=9 && hour <10){
                        hoursAndMinutes = "9 小时";
                    }else if(hour >=10 && hour <11){
                        hoursAndMinutes = "10 小时";
                    }else if(hour >=11 && hour <12){
                        hoursAndMinutes = "11 小时";
                    }else if(hour >=12 && hour <13){
                        hoursAndMinutes = "12 小时";
                    }else if(hour >12 ){
                        // Since days is 0 here, hour is at most 23, so this branch yields 13 小时
                        // through 23 小时.
                        hoursAndMinutes = hour + " 小时";
                    }else if(hour <=1 ) {
                        // Reached when the leftover hour is 0. More than 30 leftover minutes
                        // gives 半小时前; otherwise the label is 刚刚.
                        if (min > 30) {
                            hoursAndMinutes = "半小时前";
                        } else {
                            hoursAndMinutes = "刚刚 ";
                        }
                    }
                }else{
                    String strYear = "";
                    String strMonth = "";
                    String strDay = "";
                    hoursAndMinutes = strModifyTime.substring(0,10);
                    strYear = hoursAndMinutes.substring(0,4);
                    strMonth = hoursAndMinutes.substring(5,7);
                    strDay = hoursAndMinutes.substring(8,10);
                    // Characters 5 to 10 are MM-dd, e.g. 2018-10-13 15:00:00 gives 10-13.
                    hoursAndMinutes = hoursAndMinutes.substring(5,10);
                }

            } catch(Exception ex){
                // Any exception, including a parse failure, leaves hoursAndMinutes as null, and
                // null is returned.
                ex.printStackTrace();
            }
        return hoursAndMinutes;
    }


    /**
     * The month must be a two-digit, zero-padded string such as "03". Any other string, including
     * "3", returns null, and a null argument throws at the first equals call.
     */
    public static String getEnglishMonthName(String strMonth) {
        String strMonthName = null;
        if(strMonth.equals("01"))
            strMonthName = "January";
        else if(strMonth.equals("02"))
            strMonthName = " February" ;
        else if(strMonth.equals("03"))
            strMonthName = " March";
        else if(strMonth.equals("04"))
            strMonthName = " April";
        else if(strMonth.equals("05"))
            strMonthName =  " May";
        else if(strMonth.equals("06"))
            strMonthName =  " June";
        else if(strMonth.equals("07"))
            strMonthName =  " July";
        else if(strMonth.equals("08"))
            strMonthName =  " August";
        else if(strMonth.equals("09"))
            strMonthName =  "September";
        else if(strMonth.equals("10"))
            strMonthName =  "October";
        else if(strMonth.equals("11"))
            strMonthName =  "November";
        else if(strMonth.equals("12"))
            strMonthName =  "December";
        return strMonthName;
    }

    /**
     * 友好的时间消息标签
     */
	public static String toFriendlyTimeAgo(String strModifyTime){
		String hoursAndMinutes="";
		long days =0;
		long hour = 0;
		long min = 0;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Unlike toRecentTimeLabel, the full string is parsed, and now keeps its milliseconds.
			Date modifyTimeDate = dfs.parse(strModifyTime);
			Date begin = modifyTimeDate;
			long diff = new Date(System.currentTimeMillis()).getTime() - begin.getTime();
			days = diff / (24 * 60 * 60 * 1000);
			Long.signum(days);
			// Hour, min and second are leftovers inside the last day, hour and minute. For
			// example, 1 day 2 h 5 min 7 s gives days 1, hour 2, min 5, second 7.
			hour = diff / (1000 * 60 * 60 )- days * 24;
			min = diff / (1000 * 60 )- days * 60 * 24 - hour * 60;
			long second = (diff) / ( 1000) - days * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
			String strHours = "";
			strHours = diff / (60*60*1000) +"";
			hoursAndMinutes = (diff / (60*60 * 1000))  + "小时"
				                     + ((diff / (60 * 1000) - diff / (60 * 60 * 1000) * 60)) + "分";


			hoursAndMinutes="";

			// The tests run from the largest span down. At 360 days or more, the input string
			// itself is returned. Blocks of 30 days map to months, 28 and 29 days give 四周前, then
			// weeks, and 1 to 6 days give "N天前".
			if(days >= 360)
				hoursAndMinutes = strModifyTime;
			else if(360 > days && days >= 330)
				hoursAndMinutes = "十一个月前";
			else if(330 > days && days >= 300)
				hoursAndMinutes = "十个月前";
			else if(300 > days && days >= 270)
				hoursAndMinutes = "九个月前";
			else if(270 > days && days >= 240)
				hoursAndMinutes = "八个月前";
			else if(240 > days && days >= 210)
				hoursAndMinutes = "七个月前";
			else if(210 > days && days >= 180)
				hoursAndMinutes = "六个月前";
			else if(180 > days && days >= 150)
				hoursAndMinutes = "五个月前";
			else if(150 > days && days >= 120)
				hoursAndMinutes = "四个月前";
			else if(120 > days && days >= 90)
				hoursAndMinutes = "三个月前";
			else if(90 > days && days >= 60)
				hoursAndMinutes = "两个月前";
			else if(60 > days && days >= 30)
				hoursAndMinutes = "一个月前";
			else if(30 > days && days >= 28)
				hoursAndMinutes = "四周前";
			else if(28 > days && days >= 21)
				hoursAndMinutes = "三周前";
			else if(21 > days && days >= 14)
				hoursAndMinutes = "两周前";
			else if(14 > days && days >= 7)
				hoursAndMinutes = "一周前";
			else if(days >= 1 && 7 > days) {

				hoursAndMinutes = days + "天前";
			}
			else if(hour >= 1 && 23 >= hour)
				hoursAndMinutes = hour+"小时前";
			else if(min >= 1 && 59 > min)
				hoursAndMinutes = min + "分钟前";
			else if(5 < second && second <= 59)
				hoursAndMinutes = second + "秒前";
			else if(second <= 5)
				hoursAndMinutes = "刚刚" ;
			else
				hoursAndMinutes = strModifyTime ;

		} catch(ParseException ex){
			// A parse failure is thrown before any assignment, so the initial empty string is
			// returned.
			ex.printStackTrace();
		}
		return hoursAndMinutes;
	}


    public static String getChineseWeekday(String strDate){
        String strChineseWeekday = "";
        // Only the leading date is read, and trailing text such as a time is ignored. That is why
        // full date-time strings can be passed in.
        SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure, the calendar keeps the current time from Calendar.getInstance(),
            // so today's weekday is returned.
            calendar.setTime(format_date.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday maps to 天, so callers that
        // prepend 周 show 周天, and Monday to Saturday map to 一 through 六.
        if(calendar.get(Calendar.DAY_OF_WEEK)==1){
            strChineseWeekday = strChineseWeekday + "" ;
            strChineseWeekday = strChineseWeekday+"天" ;
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==2){
            strChineseWeekday = strChineseWeekday + "一";
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==3){
            strChineseWeekday = strChineseWeekday + "二";
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==4){
            strChineseWeekday = strChineseWeekday + "三";
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==5){
            strChineseWeekday = strChineseWeekday + "四";
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==6){
            strChineseWeekday = strChineseWeekday + "五";
        }

        if(calendar.get(Calendar.DAY_OF_WEEK)==7){
            strChineseWeekday = strChineseWeekday + "六";
        }
        return strChineseWeekday;
    }



    //获取当前时间字符串  2018-11-01 23:09
    public String getNowString() {
        Time t=new Time();
        t.setToNow();//取得系统时间。
        String year = padTwoDigits(t.year);
        // Time.month counts from 0, so 1 is added to get the calendar month.
        String month = padTwoDigits(t.month+1);
        String day = padTwoDigits(t.monthDay);
        String hour = padTwoDigits(t.hour);
        String minute = padTwoDigits(t.minute);
        String second = padTwoDigits(t.second);
        // The result has minute precision, matching the yyyy-MM-dd HH:mm pattern that
        // isNotAfterNow parses it with.
        String strDate =  year + "-" +  month + "-" + day + " " + hour + ":" + minute;
        return strDate;
    }

	public int parseIntValue(String strValue) {
		int i =  Integer.parseInt(strValue);
		return i;
	}

    /**
     * 时间范围格式化为 2018年10月15日  (周一) 03:00 - 03:45
     * 规范开始和结束时间的显示:年月日+星期+时分
     */
    public static String formatDateTimeRange(String dateTimeStart,String dateTimeEnd) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINESE);
        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm",Locale.CHINESE);

        // Only the start supplies the date and weekday; the end contributes only its HH:mm. For
        // example, 2018-10-15 03:00:00 to 2018-10-15 03:45:00 gives 2018年10月15日  (周一) 03:00 -
        // 03:45.
        String strWeek = " ("+"周"+ TimeUtils.getChineseWeekday(dateTimeStart)+") ";
        String strDate = sdf2.format(sdf1.parse(dateTimeStart))+" "+strWeek+sdf3.format(sdf1.parse(dateTimeStart))+" - "+sdf3.format(sdf1.parse(dateTimeEnd));
        return strDate;
    }

	public String getHoursBetween(String strModifyTime,String strModifyTime2){
		String hours="";
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date modifyTimeDate = dfs.parse(strModifyTime);
			Date begin = modifyTimeDate;
			Date end = dfs.parse(strModifyTime2);
			// The difference is second minus first, so it is negative when the second time is
			// earlier.
			long diff = end.getTime() - begin.getTime();
			String strDiff = Long.toString(diff);
			// Milliseconds are converted to fractional hours, e.g. 5400000 / 3600000 = 1.5, which
			// is returned as "1.5". A parse failure returns an empty string.
			float hour = Float.parseFloat(strDiff)/(60*60*1000);
			hours = Float.toString(hour);
		}
		catch (ParseException pe){
			pe.printStackTrace();
		}

		return hours;
	}

	private String formatHoursMinutes(String strModifyTime){
		String hoursAndMinutes="";

		// The input is a decimal hours string such as the one getHoursBetween returns. For "1.5",
		// the hours are "1", the fraction 0.5 × 60 = 30.0 gives "30", and the result is 1小时30分. A
		// string without "." makes lastIndexOf return -1 and substring throw.
		String strHours = strModifyTime.substring(0,strModifyTime.lastIndexOf("."));
		String strByMinutes = "0."+strModifyTime.substring(strModifyTime.lastIndexOf(".")+1,strModifyTime.length());
		float ff = Float.parseFloat(strByMinutes);
		float fMinutes = ff*60;
		String strMinutes = Float.toString(fMinutes);
		strMinutes = strMinutes.substring(0,strMinutes.lastIndexOf("."));

		return strHours+"小时"+strMinutes+"分";
	}

	// 不足两位时前补 0
	public static String padTwoDigits(int hourOrMinute) {
		// For example, 7 gives "07" and 12 gives "12".
		return (hourOrMinute < 10) ? ("0" + hourOrMinute) : ("" + hourOrMinute);
	}

	// 把 yyyy-MM-dd HH:mm 转换为毫秒时间戳，解析失败返回 0
	public long parseToMillis(String strTimeModify) {
		long mDate = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		try {
			// Text after the minutes is ignored, so "2018-10-13 15:00:30" parses as 15:00 and the
			// seconds are dropped.
			mDate = simpleDateFormat.parse(strTimeModify).getTime();
		} catch(ParseException e) {
			e.printStackTrace();
		}
		return mDate;
	}

	/**
	 * 获取 这个月的天数
	 * @param year
	 * @param month
	 * @return
	 */
	public int getDaysInMonth(int year, int month) {
		// The month counts from 1 (2 is February). For example, February 2020 gives 29, and any
		// month other than 2, 4, 6, 9 or 11, including values outside 1 to 12, gives 31.
		if (isLeapYear(year) && month == 2)	return 29;
		else if (!isLeapYear(year) && month == 2) return 28;
		else	return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
	}

	/**
	 * 判断 闰年
	 * @param year
	 * @return
	 */
	public boolean isLeapYear(int year) {
		// Years divisible by 400 are leap years, and so are other years divisible by 4 but not by
		// 100. For example, 2000 and 2024 are true, and 1900 is false.
		return	(year % 400 == 0) ? true : (year % 4 == 0 && year % 100 != 0) ? true : false;
	}

	/**
	 * 获取 时间的 年月日 时 分
	 * @param CreateTime2
	 * @param index 1 2 3 4 5 分别对应 年月日 时 分
	 * @return
	 */
	public String getDateTimePart(String CreateTime2, int index) {
		// The string is split at the first and last '-', the first space and the last ':'. For
		// "2018-10-13 15:00", index 4 gives "15" and index 5 gives "00". With seconds present, the
		// last ':' moves, so the hour becomes "15:00" and the minute becomes the seconds.
		String strYear = CreateTime2.substring(0,CreateTime2.indexOf("-"));
		String strMonth = CreateTime2.substring(CreateTime2.indexOf("-")+1,CreateTime2.lastIndexOf("-"));
		String strDay = CreateTime2.substring(CreateTime2.lastIndexOf("-")+1,CreateTime2.indexOf(" "));
		String strHour = CreateTime2.substring(CreateTime2.indexOf(" ")+1,CreateTime2.lastIndexOf(":"));
		String strMinute = CreateTime2.substring(CreateTime2.lastIndexOf(":")+1,CreateTime2.length());
		switch (index) {
			case 1:
				return strYear;
			case 2:
				return strMonth;
			case 3:
				return strDay ;
			case 4:
				return strHour;
			case 5:
				return strMinute;
		}
		// Any index outside 1 to 5 returns null.
		return null;
	}

	/**
	 * 比较 时间的大小（年月日时分）
	 * @param beginDateYearMonthDayHourMinute
	 * @param endDateYearMonthDayHourMinute
	 * @return
	 */
	public boolean isOnOrAfterMinute(String beginDateYearMonthDayHourMinute,
	                                  String endDateYearMonthDayHourMinute) {
		// Returns true when end is the same minute as begin or later. Seconds in either string are
		// ignored by the parse, and a parse failure returns false.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date mDate = simpleDateFormat.parse(beginDateYearMonthDayHourMinute);
			Long timeStramp = simpleDateFormat.parse(endDateYearMonthDayHourMinute).getTime()-mDate.getTime();
			if(timeStramp>=0) {
				return true;
			}else {
				return false;
			}
		} catch(ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String trimLastToken(String strTime){
		// Drops the last space and everything after it, e.g. "2018-10-13 15:00" gives
		// "2018-10-13". A string without a space throws, because lastIndexOf returns -1.
		return 	strTime.substring(0,strTime.lastIndexOf(" "));
	}

	/**
	 * 是否 是过去的时间
	 * @param strModifyTime
	 * @return
	 */
	public boolean isNotAfterNow(String strModifyTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date mDate = simpleDateFormat.parse(strModifyTime);
			// Now comes from getNowString, so both sides are at minute precision. Returns true
			// when the given minute is the current one or earlier.
			Long timeStramp = simpleDateFormat.parse(getNowString()).getTime()-mDate.getTime();
			if(timeStramp>=0) {
				return true;
			}else {
				return false;
			}
		} catch(ParseException e) {
			e.printStackTrace();
		}
		// A parse failure of either string also returns false.
		return false;
	}

	// 毫秒时间戳格式化为 yyyy-MM-dd HH:mm
	public String formatMillis(long timeInMillis) {
		Date newDate = new Date(timeInMillis);
		// Formats in the device's default time zone, at minute precision.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simpleDateFormat.format(newDate);
	}



    /**
     * 格式化中国日期  2018年11月16日  15:23
     * @param date
     * @return
     */
    public static String formatChineseDate(Date date){
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.CHINESE);
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * Returns true when the end date is the same day as the begin date or later. Text after
     * yyyy-MM-dd is ignored by the parse, and a parse failure returns false.
     */
    public boolean isOnOrAfterDate(String beginDateString,
	                               String endDateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
		        "yyyy-MM-dd");
        try {
            Date mDate = simpleDateFormat.parse(beginDateString);
            Long timeStramp = simpleDateFormat.parse(endDateString)
		            .getTime() - mDate.getTime();
            if (timeStramp >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
