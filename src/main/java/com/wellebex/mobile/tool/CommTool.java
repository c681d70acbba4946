package com.wellebex.mobile.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.wellebex.mobile.hsbrowser.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共工具
 */
public class CommTool {

	private static CommTool instance;

	public static synchronized CommTool getInstance() {
		if (instance == null)
			instance = new CommTool();
		return instance;
	}

	/**
	 * 取字符串资源
	 */
	public static String getText(int resId) {
		return Base.getContext().getResources().getString(resId);
	}

	/**
	 * 按分隔符拆分字符串；preserveAllTokens为false时相邻分隔符不产生空串
	 */
	public static String[] splitWorker(String str, char separatorChar, boolean preserveAllTokens) {
		if (str == null)
			return null;
		int len = str.length();
		List<String> list = new ArrayList<String>();
		int i = 0, start = 0;
		boolean match = false, lastMatch = false;
		while (i < len) {
			if (str.charAt(i) == separatorChar) {
				if (match || preserveAllTokens) {
					list.add(str.substring(start, i));
					match = false;
					lastMatch = true;
				}
				start = ++i;
				continue;
			}
			lastMatch = false;
			match = true;
			i++;
		}
		if (match || (preserveAllTokens && lastMatch))
			list.add(str.substring(start, i));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 密码强度：空为0，<6很弱，<8弱，<12中，>=12强（见Input.getStrengthWord）。
	 * 每位计1分，每多一类字符（数字、小写、大写、其他）加2分，
	 * 与前一位相同或连续的字符扣1分；mode为1时（数字密码键盘）只有一类字符，得分加倍。
	 */
	public static double getPasswordStrength(String pwd, int mode) {
		if (pwd == null || pwd.length() == 0)
			return 0;
		int digit = 0, lower = 0, upper = 0, other = 0;
		double score = pwd.length();
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			if (c >= '0' && c <= '9')
				digit = 1;
			else if (c >= 'a' && c <= 'z')
				lower = 1;
			else if (c >= 'A' && c <= 'Z')
				upper = 1;
			else
				other = 1;
			if (i > 0 && Math.abs(c - pwd.charAt(i - 1)) <= 1)
				score--;
		}
		if (mode == 1)
			score *= 2;
		else
			score += 2 * (digit + lower + upper + other - 1);
		return score < 1 ? 1 : score;
	}

	/**
	 * 整理通讯录中的电话号码：去掉空格、横线和+86前缀；不是手机号时返回null
	 */
	public static String phoneNumberDeal(String number) {
		if (number == null)
			return null;
		String num = number.replaceAll("[\\s-]", "");
		if (num.startsWith("+86"))
			num = num.substring(3);
		else if (num.startsWith("86") && num.length() == 13)
			num = num.substring(2);
		return num.matches("1\\d{10}") ? num : null;
	}

	/**
	 * 应用签名证书的MD5
	 */
	public String getSignKey(Context context) {
		try {
			Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			return MD5.getFileMD5Str(signs[0].toByteArray());
		} catch (Exception e) {
			return null;
		}
	}
}
