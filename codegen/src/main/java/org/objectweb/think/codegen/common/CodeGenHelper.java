/*
 * When creator tracking is switched on, walks the current call stack and returns the first frame
 * whose class is outside the codegen package, so a node can record which outside code built it;
 * otherwise it returns null.
 */
package org.objectweb.think.codegen.common;

public class CodeGenHelper {
	static String TABS = "";
	
	static boolean debug = false;
	static boolean handleCreator = false;
	
	private static final String CODEGEN_PACKAGE_NAME = "org.objectweb.think.codegen.";
	public static StackTraceElement getCreator() {
		// how to replace the following line with a cheap solution ?
		if (handleCreator) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			for (StackTraceElement ste : stack) {
				if (!ste.getClassName().startsWith(CODEGEN_PACKAGE_NAME)) {
					return ste;
				}
			}
		}
		return null;
	}
}
