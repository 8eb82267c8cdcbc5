/*
 * Carries a single stage file name through a getter and setter; the name is null until set.
 */
package com.symenia.games.colorfill2.gameservices;

public class StageInfo {
	private String stageFileName;

	public String getStageFileName() {
		return stageFileName;
	}

	public void setStageFileName(String stageFileName) {
		this.stageFileName = stageFileName;
	}

}
