package com.symenia.games.colorfill2.go.level;

import com.symenia.games.colorfill2.go.common.ColorGO;

import java.util.ArrayList;

// Short field names match the keys of the level data files.
public class PolygonGO {
	/**
	 * c and v are null until set. getV returns the stored list itself.
	 */
	private ColorGO c;
	private ArrayList<PolygonComponentGO> v;

	public ColorGO getC() {
		return c;
	}

	public void setC(ColorGO c) {
		this.c = c;
	}

	public ArrayList<PolygonComponentGO> getV() {
		return v;
	}

	public void setV(ArrayList<PolygonComponentGO> v) {
		this.v = v;
	}
}
