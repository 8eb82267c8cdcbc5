/*
 * Holds five vectors for one part of a polygon; each stays null unless set, and the getters return
 * the stored Vector2 itself, so changing it in place alters this component.
 */
package com.symenia.games.colorfill2.go.level;

import com.badlogic.gdx.math.Vector2;

// Short field names match the keys of the level data files.
public class PolygonComponentGO {
	private Vector2 v;
	private Vector2 o;
	private Vector2 d;
	private Vector2 p1;
	private Vector2 p2;

	public Vector2 getV() {
		return v;
	}

	public void setV(Vector2 v) {
		this.v = v;
	}

	public Vector2 getO() {
		return o;
	}

	public void setO(Vector2 o) {
		this.o = o;
	}

	public Vector2 getD() {
		return d;
	}

	public void setD(Vector2 d) {
		this.d = d;
	}

	public Vector2 getP1() {
		return p1;
	}

	public void setP1(Vector2 p1) {
		this.p1 = p1;
	}

	public Vector2 getP2() {
		return p2;
	}

	public void setP2(Vector2 p2) {
		this.p2 = p2;
	}
}
