package com.veldania.souyue.trade.util;

/**
 * The attendance codes. A punch's isException: 0 normal, 1 late, 2 left early, 3 outside the punch
 * locations, 21 explained and approved (normal again), -1 refused. Its examType, the state of its
 * explanation: 0 not explained, 1 waiting for approval, 2 approved, 3 refused.
 */
public class CardExceptionHandle {

	public static String getCardException(String isException) {
		if ("0".equals(isException)) {
			return "正常";
		} else if ("1".equals(isException)) {
			return "迟到";
		} else if ("2".equals(isException)) {
			return "早退";
		} else if ("3".equals(isException)) {
			return "不在考勤范围";
		} else if ("21".equals(isException)) {
			return "异常已冲销";
		} else if ("-1".equals(isException)) {
			// -1 reads as a refused punch, its day's punches used up.
			return "打卡失败，今天的打卡次数已用完";
		}
		// Unknown codes and null give an empty label.
		return "";
	}

	public static boolean isCardNormal(String isException) {
		// 21 counts as normal: explained and approved.
		return "0".equals(isException) || "21".equals(isException);
	}

	/** An abnormal punch can be explained once, before it has been. */
	public static boolean canProcessException(String isException, String examType) {
		// A refused punch cannot be explained; examType must be exactly "0".
		return !isCardNormal(isException) && !"-1".equals(isException) && "0".equals(examType);
	}

	public static String getCardExamType(String examType) {
		if ("0".equals(examType)) {
			return "未说明";
		} else if ("1".equals(examType)) {
			return "审核中";
		} else if ("2".equals(examType)) {
			return "已通过";
		} else if ("3".equals(examType)) {
			return "已拒绝";
		}
		return "";
	}

	public static String getCardStringDisplay(String text) {
		return text == null ? "" : text;
	}
}
