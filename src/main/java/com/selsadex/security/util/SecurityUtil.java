package com.selsadex.security.util;

public class SecurityUtil {

	// null 또는 "" 인 경우 true
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	// 길이가 될 때까지 왼쪽에 '0'을 채운다. ex) ("a", 2) -> "0a"
	public static String addZero(String str, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < length; i++)
			sb.append('0');
		return sb.append(str).toString();
	}
}
