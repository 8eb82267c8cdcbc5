/*
 * Declares two share calls, each given stage type, pieces, level and seconds.
 */
package com.symenia.share;

public interface ShareInterface
{
	public void openFacebookShareWindow(String stageType, int pieces, int level, int seconds);
	public void openTwitterShareWindow(String stageType, int pieces, int level, int seconds);
}
