/*
 * Groups saved stage progress into four LevelGO lists, one each for the classic, block, curve and
 * mix stage types.
 */
package com.symenia.games.colorfill2.go.savedata;

import java.util.ArrayList;

public class SaveDataGO {
    /**
     * Each list is null until its setter runs; the setter keeps the caller's list and the getter
     * returns that same object, so a change made through either reference shows up in this record.
     */
    private ArrayList<LevelGO> classicLevels;
    private ArrayList<LevelGO> blockLevels;
    private ArrayList<LevelGO> curveLevels;
    private ArrayList<LevelGO> mixLevels;

    public ArrayList<LevelGO> getClassicLevels() {
        return classicLevels;
    }

    public void setClassicLevels(ArrayList<LevelGO> classicLevels) {
        this.classicLevels = classicLevels;
    }

    public ArrayList<LevelGO> getBlockLevels() {
        return blockLevels;
    }

    public void setBlockLevels(ArrayList<LevelGO> blockLevels) {
        this.blockLevels = blockLevels;
    }

    public ArrayList<LevelGO> getCurveLevels() {
        return curveLevels;
    }

    public void setCurveLevels(ArrayList<LevelGO> curveLevels) {
        this.curveLevels = curveLevels;
    }

    public ArrayList<LevelGO> getMixLevels() {
        return mixLevels;
    }

    public void setMixLevels(ArrayList<LevelGO> mixLevels) {
        this.mixLevels = mixLevels;
    }
}
