package com.symenia.games.colorfill2.go.level;

import java.util.ArrayList;

// One stage file: board size in cells, the pieces to place (p) and the fixed pieces (f, may be
// absent).
public class LevelGO {
	private int w;
	private int h;
	private ArrayList<PolygonGO> p;
	private ArrayList<PolygonGO> f;

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public ArrayList<PolygonGO> getP() {
		return p;
	}

	public ArrayList<PolygonGO> getF() {
		return f;
	}
}
