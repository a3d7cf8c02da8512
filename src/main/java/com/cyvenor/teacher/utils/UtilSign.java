/*
 * Builds request signatures. Parameters are sorted by name and joined as name=value pairs with
 * "&", skipping sign and null values. The secret key is appended, and the MD5 of the result is
 * returned in uppercase. getParams adds the common fields, including a seconds timestamp, before
 * signing, so the signer and the request must use the same map.
 */
package com.cyvenor.teacher.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 接口签名：所有参数（sign 除外）按参数名排序，连成 name=value&name=value，
 * 末尾接上 Constants.key，取 MD5（大写）。Downloader 把结果放进 sign 参数。
 */
public class UtilSign {

	/** 与 Downloader 的公共参数 appid 相同 */
	private static final String AppID_str = "cyvenor";

	/**
	 * 上传文件（SOAP）时签名用的参数：业务参数加上公共参数 method、appid、timestamp、transactionid
	 */
	public static HashMap<String, String> getParams(HashMap<String, String> params, String method,
			String transactionid) {
		// The capacity leaves room for the four common fields added below.
		HashMap<String, String> map = new HashMap<String, String>(params.size() + 4);
		map.putAll(params);
		map.put("method", method);
		map.put("appid", AppID_str);
		// The timestamp is in seconds, not milliseconds.
		map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("transactionid", transactionid);
		return map;
	}

	/**
	 * 对参数签名。
	 *
	 * @param params 请求的全部参数（其中的 sign 不参与签名）
	 * @param type   调用方传 0 或 1，两种签名方式相同
	 * @return 32 位大写 MD5
	 */
	public static String doSign(HashMap<String, String> params, int type) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if ("sign".equals(key)) {
				continue;
			}
			String value = params.get(key);
			// A null value leaves out its name as well. An empty string is still included, as
			// "name=".
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(value);
		}
		// The key follows the last pair with no separator. For {b=2, a=1, sign=x}, the hashed text
		// is "a=1&b=2" followed by the key.
		sb.append(Constants.key);
		return MD5.toMD5(sb.toString()).toUpperCase();
	}
}
