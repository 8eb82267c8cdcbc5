package com.symenia.games.colorfill2.go.common;

// Short field names match the keys of the data files.
public class ColorGO {
	private float r;
	private float g;
	private float b;

	public float getR() {
		return r;
	}

	public float getG() {
		return g;
	}

	public float getB() {
		return b;
	}
}
