/*
 * Static helpers for the pedometer screens. They map race status codes 0 to 3 to backgrounds and
 * tests, build popup windows, and download a file while reporting to a caller by reflection. They
 * also format times, distances and chart axis labels. getYaxisText uses getMaxInteger and
 * getUpperInteger to find a round top value and split it into five labels, while getXaxisText
 * builds day, week, month or year labels back from the current date. The class keeps no state.
 */
package com.veldania.souyue.trade.pedometer.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.pedometer.net.FinalHttp;
import com.veldania.souyue.trade.pedometer.net.http.AjaxCallBack;
import com.veldania.souyue.trade.pedometer.view.DataView;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PedUtils {

	/**
	 * 根据赛事信息获取相应的赛事状态背景图
	 * 
	 * @param status
	 * @return
	 */
	public static int getRaceStatusBg(int status) {
		// Status 0 and any unknown code both return 0, meaning no background resource.
		int race_status_bg = 0;
		switch (status) {
		case 0:
			race_status_bg = 0;
			break;
		case 1:
			race_status_bg = R.drawable.trade_ped_racestatus_perparing;
			break;
		case 2:
			race_status_bg = R.drawable.trade_ped_racestatus_racing;
			break;
		case 3:
			race_status_bg = R.drawable.trade_ped_racestatus_end;
			break;
		default:
			break;
		}
		return race_status_bg;
	}

	public static boolean isAllRaces(int race_status) {

		return race_status == 0;
	}

	public static boolean isPraparing(int race_status) {
		return 1 == race_status;
	}

	public static boolean isRacing(int race_status) {
		return 2 == race_status;
	}

	public static boolean isEnd(int race_status) {
		return 3 == race_status;
	}

	/**
	 * @param context
	 * @param width
	 * @param height
	 * @param mView
	 * @return
	 */
	public static PopupWindow createPopUpWindow(Context context, int width,
			int height, View mView) {
		PopupWindow popView = new PopupWindow(mView, width, height, true);
		popView.setOutsideTouchable(true);
		// A transparent background is set together with outside touch, because PopupWindow needs a
		// background for a tap outside to dismiss it.
		popView.setBackgroundDrawable(new ColorDrawable(0x00000000));
		return popView;
	}

	public static PopupWindow createPopUpWindow(Context context, View mView) {
		// Spans the full width and wraps the content height, slides with pedPopAnimation, and sets
		// no background of its own.
		PopupWindow popView = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popView.setOutsideTouchable(true);
		popView.setAnimationStyle(R.style.pedPopAnimation);
		return popView;
	}

	/**
	 * 获取该下载地址对应的文件对象
	 */
	public static File getFile(String downPath) {
		return new File(downPath);
	}

	/**
	 * 下载文件并回调下载进度方法
	 * 
	 * @param downPath
	 * @param savedPath
	 */
	public static void downLoadDataFile(final Object object, String downPath,
			String savedPath) {

	    //创建http对象
        FinalHttp finalHttp = new FinalHttp();

        // The caller object must have public methods updateDownLoadProgress(String) and
        // downLoadSuccess(), because getMethod finds only public ones; if one is missing,
        // NoSuchMethodException is caught in the handler below.
        finalHttp.download(downPath, savedPath, new AjaxCallBack<File>() {
			@Override
            public void onLoading(long count, long current) {
                // Percent is truncated, not rounded: 512 of 2,048 bytes gives "25%", and 1 of 3
                // gives "33%".
                String str = (int)((current / (count * 1.0)) * 100) + "%";
                try {
                    Method method = object.getClass().getMethod("updateDownLoadProgress", "".getClass());
                    if (method != null) {
                        method.invoke(object, str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(File t) {
                try {
                    // Unlike the progress handler, any failure here, including a missing method,
                    // is dropped without a trace.
                    Method method = object.getClass().getMethod("downLoadSuccess");
                    if (method != null) {
                        method.invoke(object);
                    }
                } catch (Exception e) {

                }
            }
        });
	}

	/**
	 * 转换时间
	 * 
	 * @param string
	 *            2014-01-03 10:10:10
	 * @return string[0]:月份;string[1]:时间
	 */
	public static String[] convertTime(String string) {
		// Expects "yyyy-MM-dd HH:mm:ss"; input without the space or dashes throws
		// ArrayIndexOutOfBoundsException. For example, "2014-01-03 15:05:00" gives "01月03日" and
		// "下午3:05", while an hour of 12 or less stays 上午 as written, such as "上午10:10".
		String[] str = new String[2];
		String[] str_dateAndTime = string.split(" ");
		String[] str_times = str_dateAndTime[0].split("-");
		str[0] = str_times[1] + "月" + str_times[2] + "日";
		String[] str_minuteAndMill = str_dateAndTime[1].split(":");
		if (Integer.valueOf(str_minuteAndMill[0]) > 12) {
			str[1] = "下午"
					+ (Integer.valueOf(str_minuteAndMill[0]) - 12)
					+ ":"
					+ str_minuteAndMill[1];
		} else {
			str[1] = "上午" + str_minuteAndMill[0] + ":" + str_minuteAndMill[1];
		}
		return str;
	}

	/**
	 * 格式化最新时间
	 * 
	 * @param lasttime
	 * @return
	 */
	public static String formatLastTime(long lasttime) {
		SimpleDateFormat fm = new SimpleDateFormat("HH:mm:ss");

		// GMT keeps the millis as a duration without a local offset: 3,661,000 gives "01:01:01",
		// and values of a day or more wrap around.
		fm.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fm.format(lasttime);
	}

	/**
	 * 获取Y坐标轴的值
	 * 
	 * @return
	 */
	public static List<String> getYaxisText(List<Integer> step_nums) {
		List<String> list = new ArrayList<String>();
		int per_num = 5;
		int max = getMaxInteger(step_nums);
		// This branch also handles an empty or null list, since getMaxInteger then returns 0.
		if (max <= 20) {
			list.add("4");
			list.add("8");
			list.add("12");
			list.add("16");
			list.add("20");
		}
		// 在Y轴最大值>20的情况下,按每格的步数选择显示单位
		else {
			// For example, max 3,456 rounds up to 4,000, so per is 800 and the labels are "800" to
			// "4000".
			int maxInteger = getUpperInteger(max);
			int per = maxInteger / per_num;
			for (int i = 0; i < per_num; i++) {
				if (per < 1000) {
					list.add((i + 1) * per + "");
				} else if (1000 <= per && per < 10000) {
					// The fraction stays, so per 1,400 labels "1.4千" to "7千".
					list.add(BigDecimal.valueOf((i + 1) * per, 3).stripTrailingZeros().toPlainString() + "千");
				} else if (per >= 10000) {
					// For example, per 20,000 gives "2万" to "10万".
					list.add(BigDecimal.valueOf((i + 1) * per, 4).stripTrailingZeros().toPlainString() + "万");
				}
			}
		}

		return list;

	}

	/**
	 * 获取X坐标轴的值
	 * 
	 * @return
	 */
	public static List<String> getXaxisText(DataView.StepType type) {
		List<String> list = new ArrayList<String>();
		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1;
		int currentDay = now.get(Calendar.DAY_OF_MONTH);
		switch (type) {
		case day:
			// Gives seven labels, "0时" to "24时", four hours apart.
			for (int i = 0; i <= 24; i += 4) {
				list.add(i + "时");
			}
			break;
		case week:
			// Starts six days back and gives seven daily labels ending today; a day that is the
			// 1st of a month other than the starting one shows that month instead of a day.
			now.add(Calendar.DATE, -6);
			int beforeMonth = now.get(Calendar.MONTH) + 1;
			int beforeDay = now.get(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < 7; i++) {
				int newMonh = now.get(Calendar.MONTH) + 1;
				int newDay = now.get(Calendar.DAY_OF_MONTH);
				if (newMonh != beforeMonth && newDay == 1) {
					list.add(newMonh + "月");
				} else {
					list.add(newDay + "日");
				}
				now.add(Calendar.DATE, 1);
			}
			break;
		case month:
			// Gives five labels, from 28 days back to today at 7-day steps; the first always shows
			// month and day, and the last does too only when its month differs from the start.
			now.add(Calendar.DATE, -28);
			int before = now.get(Calendar.MONTH) + 1;
			int beforeStart = now.get(Calendar.DAY_OF_MONTH);
			for (int i = 0; i <= 28; i += 7) {
				int newMonh = now.get(Calendar.MONTH) + 1;
				int newDay = now.get(Calendar.DAY_OF_MONTH);
				if (i == 0) {
					list.add(newMonh + "月" + newDay + "日");
				} else if (newMonh != before && i == 28) {
					list.add(newMonh + "月" + newDay + "日");
				} else {
					list.add(newDay + "日");
				}
				now.add(Calendar.DATE, 7);
			}
			break;
		case year:
			// Starts 365 days back with seven labels two months apart; the first shows a two-digit
			// year such as "14年3月", and the last shows the year only if it differs from the start.
			now.add(Calendar.DATE, -365);
			int beforeMonhInteger = now.get(Calendar.MONTH) + 1;
			int beforeDayInteger = now.get(Calendar.DAY_OF_MONTH);
			int beforeYearInteger = now.get(Calendar.YEAR);
			for (int i = 0; i < 7; i++) {
				int newYear = now.get(Calendar.YEAR);
				int newMonh = now.get(Calendar.MONTH) + 1;
				int newDay = now.get(Calendar.DAY_OF_MONTH);
				if (i == 0) {
					list.add(newYear % 100 + "年" + newMonh + "月");
				} else if (beforeYearInteger != newYear && i == 6) {
					list.add(newYear % 100 + "年" + newMonh + "月");
				} else {
					list.add(newMonh + "月");
				}
				now.add(Calendar.MONTH, 2);
			}
			break;
		default:
			break;
		}

		return list;

	}

	/**
	 * 将整型数转换为向上取整数
	 * 
	 * @param max
	 * @return
	 */
	public static int getUpperInteger(int max) {
		// Zero or negative input returns 0; a single digit such as 7 returns itself, because the
		// loop finds no later digit.
		int maxInteger = 0;
		if (max > 0) {
			String tempString = max + "";
			char[] tempChars = tempString.toCharArray();
			int tempLenght = tempChars.length;
			// Keeps the leading digit at its place and, if a later digit is nonzero, adds ten units
			// of the first such digit's place: 3,456 gives 3,000 + 1,000 = 4,000, 3,050 gives
			// 3,000 + 100 = 3,100, and 3,000 stays 3,000.
			int getHightInterger = (int) (Integer.parseInt(Character
					.toString(tempChars[0])) * Math.pow(10, tempLenght - 1));
			int ip = 0;
			for (int i = 0; i < tempLenght; i++) {
				if (i == 0) {
					continue;
				} else if (Integer.parseInt(Character.toString(tempChars[i])) > 0) {
					ip = (int) Math.pow(10, tempLenght - i);
					break;
				}
			}
			maxInteger = getHightInterger + ip;
		}
		return maxInteger;
	}

	/**
	 * 获取最大整型数
	 * 
	 * @param step_nums
	 * @return
	 */
	public static int getMaxInteger(List<Integer> step_nums) {
		// A null or empty list gives 0, and negative values never beat that starting 0.
		int max = 0;
		if (step_nums != null && step_nums.size() > 0) {
			for (Integer integer : step_nums) {
				if (integer > max) {
					max = integer;
				}
			}
		}
		return max;
	}

	/**
	 * 使精度的位数符合某些要求
	 * 
	 * @param origin_num
	 * @param num
	 *            如，1，2，3...
	 * @return
	 */
	public static float getScaleNum(float origin_num, int num) {
		// new BigDecimal(float) takes the float's exact binary value, and for 0.35f that is just
		// under 0.35; the small nudge lifts it so HALF_UP at one place gives 0.4 instead of 0.3.
		origin_num += 0.000001f;
		return new BigDecimal(origin_num).setScale(
				num, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 将毫秒数转为00:00这样格式的字符串
	 * 
	 * @param currentMillis
	 *            注意输入的是以毫秒为单位的数值
	 * @param type
	 *            当type=0时,显示为00:00这样的格式；
	 *            当type!=0时，显示为00:00:00这样的格式
	 * @return
	 */
	public static String getFormatTime(long currentMillis, int type) {
		// Padding with "00" and keeping the last two characters gives two digits, so 3,725,000 ms
		// gives "02:05" for type 0, which drops the hours, or "01:02:05" otherwise.
		long second = (currentMillis / 1000) % 60;
		long minute = (currentMillis / 1000) % 3600 / 60;
		long hour = (currentMillis / 1000) / 3600;
		String second_str = ("00" + second).substring(("00" + second)
				.length() - 2);
		String minute_str = ("00" + minute).substring(("00" + minute)
				.length() - 2);
		String hour_str = ("00" + hour).substring(("00" + hour).length() - 2);
		return type == 0 ? minute_str + ":" + second_str : hour_str + ":"
				+ minute_str + ":" + second_str;
	}

	/**
	 * 转换为几公里米的显示格式
	 * 
	 * @param finishDistanceValue
	 * @return
	 */
	public static String getFormatDistance(float finishDistanceValue) {
		String mDistanceStr = "";
		// Input is in kilometres: 0.4567 gives "457米", and 3.25 rounds HALF_UP to "3.3公里".
		if (finishDistanceValue < 1) {
			mDistanceStr = Math.round(finishDistanceValue * 1000) + "米";
		} else {
			float distance = new BigDecimal(finishDistanceValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			mDistanceStr = distance + "公里";
		}
		return mDistanceStr;
	}
	
	public static String getFormatDistanceHis(float finishDistanceValue) {
		// Rounds the same way as getFormatDistance but always to one decimal and with no unit, so
		// 0.4567 gives "0.5".
		float distance = new BigDecimal(finishDistanceValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return distance+"";
	}

	public static String getPerenceWithUserName(String perenceString) {
		// Makes a preference key for each user by appending the current user's name to the given
		// prefix.
		String userName = SYUserManager.getInstance().getUserName();
		return perenceString+userName;
	}
	
	public static String getPerenceWithUserName(String perenceString,String username) {
		return perenceString+username;
	}
}
