/*
 * Holds one stage's saved progress: its type as a string, its piece count, its stage number and a
 * completion flag, each with a plain getter and setter that stores any value without checks.
 */
package com.symenia.games.colorfill2.go.savedata;

public class LevelGO {
    /**
     * Null until set, while the other fields start at zero and false.
     */
    private String stageType;
    private int stagePieces;
    private int stageNumber;
    private boolean stageCompleted;

    public String getStageType() {
        return stageType;
    }

    public void setStageType(String stageType) {
        this.stageType = stageType;
    }

    public int getStagePieces() {
        return stagePieces;
    }

    public void setStagePieces(int stagePieces) {
        this.stagePieces = stagePieces;
    }

    public int getStageNumber() {
        return stageNumber;
    }

    public void setStageNumber(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    public boolean isStageCompleted() {
        return stageCompleted;
    }

    public void setStageCompleted(boolean stageCompleted) {
        this.stageCompleted = stageCompleted;
    }
}
