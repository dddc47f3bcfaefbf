/*
 * Reports whether a su binary is present and executable in either of two fixed system directories,
 * judging the executable bit by running ls -l and reading the permission string.
 */
package com.melledex.zytx.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootCheckUtil {

	public static boolean isRoot() {
		try {
			// Any exception in either check is swallowed and counts as not found.
			if ((new File("/system/bin/su")).exists()&& isExecutable("/system/bin/su")) {
				return true;
			}
			if ((new File("/system/xbin/su")).exists()&& isExecutable("/system/xbin/su")) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Reads only the first line of ls -l output. Character 3 is the owner execute slot of a mode
	 * string such as "-rwsr-xr-x", where 's' means setuid with execute and 'x' plain execute.
	 * Missing output or a failed command gives false, and the process is destroyed in finally
	 * either way.
	 */
	private static boolean isExecutable(String filePath) {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("ls -l " + filePath);
			// 获取返回内容
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String str = in.readLine();
			if (str != null && str.length() >= 4) {
				char flag = str.charAt(3);
				if (flag == 's' || flag == 'x')
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return false;
	}
}
