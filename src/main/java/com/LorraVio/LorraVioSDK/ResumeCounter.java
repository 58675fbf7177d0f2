/*
 * Process-wide static count of resumed screens; isResumed holds while increments outnumber
 * decrements.
 */
package com.LorraVio.LorraVioSDK;

public class ResumeCounter {

	private static int count = 0;

	public static void increment() {
		count++;
	}

	public static void decrement() {
		count--;
	}

	public static boolean isResumed() {
		return count > 0;
	}

}
