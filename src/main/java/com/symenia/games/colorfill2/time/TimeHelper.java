/*
 * Formats a millisecond duration as unpadded minutes, a colon and two-digit seconds; whole hours
 * are dropped by the modulo, and negative input is formatted by its absolute value.
 */
package com.symenia.games.colorfill2.time;

public class TimeHelper {
	
	public static String formatTime(long timeInMillis){
		StringBuilder sb = new StringBuilder(20);
		if(timeInMillis<0){
			timeInMillis = Math.abs(timeInMillis);
		}
		// Example: 125000 ms gives 125000 % 3600000 / 60000 = 2 minutes and 125000 % 60000 / 1000
		// = 5 seconds, so "2:05".
		append(sb,"", 2, timeInMillis%(60*60*1000)/(60*1000), false);
		append(sb, ":", 2, timeInMillis%(60*1000)/(1000), true);
		return sb.toString();
	}

	private static void append (StringBuilder sb, final String prefix, final int minLength, long value, final boolean zeroPadded) {
	      sb.append(prefix);
	      int digits = 1;
	      if (minLength > 1) {
	         long power = 10;
	         // Counts the digits of value, stopping at minLength, then pads with zeros up to
	         // minLength; 5 with minLength 2 becomes "05".
	         while (digits < minLength && value > power - 1) {
	            power = (power << 3) + (power << 1); // power *= 10 using bitwise operators
	            digits++;
	         }
	         if (zeroPadded) {
	            while (digits++ < minLength)
	               sb.append('0');
	         }
	      }
	      sb.append(value);
	   }
}
