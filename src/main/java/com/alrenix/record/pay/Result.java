/*
 * Parses a payment result string into status and memo and maps them to a user message.
 */
package com.alrenix.record.pay;

/**
 * 支付宝支付的结果，如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	private String resultStatus = "";
	private String memo = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			if (start < 0 || !part.endsWith("}")) {
				continue;
			}
			// For "resultStatus={9000}" the value starts two past index 12, at 14, and stops
			// before the closing brace, giving "9000".
			String value = part.substring(start + 2, part.length() - 1);
			if (part.startsWith("resultStatus")) {
				resultStatus = value;
			} else if (part.startsWith("memo")) {
				memo = value;
			}
		}
	}

	/** 给用户看的结果 */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		}
		// An unparsed or unknown status falls through to failure.
		return memo.isEmpty() ? "支付失败" : "支付失败：" + memo;
	}
}
