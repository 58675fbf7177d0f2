package com.LorraVio.LorraVioSDK;

public class RequestCounter {

	private static int count = 0;

	public static void increment() {
		count++;
	}

	public static void decrement() {
		count--;
	}

	public static boolean isPending() {
		return count > 0;
	}

}
