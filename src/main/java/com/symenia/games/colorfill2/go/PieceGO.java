/*
 * Holds the data for one piece: a play sprite and a still sprite, a status, a clue flag with its
 * position and polygon region, several rectangles, triangle indices and two offsets. It implements
 * the libGDX Pool.Poolable interface, so a Pool calls reset when the object is freed and may hand
 * the same instance out again. Every field is read and replaced through plain accessors, and
 * setters store the given reference as is.
 */
package com.symenia.games.colorfill2.go;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.symenia.games.colorfill2.enums.PieceStatus;

public class PieceGO implements Pool.Poolable {
	private PolygonSprite playPolygon;
	private PolygonSprite stillPolygon;
	private PieceStatus status;
	private boolean isClue;
	private Rectangle boundingRectangle;
	private Vector2 cluePosition;
	private Rectangle scaledBoundingRectangle;
	private short[] triangleIndices;
	private Rectangle stillRectangle;
	private boolean isOverBoard;
	private float offsetX;
	private float offsetY;
	private PolygonRegion cluePolyReg;

	/**
	 * Creates both bounding rectangles and the clue vector up front so their getters return
	 * non-null objects on a fresh piece; both sprites, the still rectangle, the triangle indices
	 * and the clue region stay null until set, isOverBoard starts false and both offsets start at
	 * zero.
	 */
	public PieceGO() {
		boundingRectangle = new Rectangle();
		scaledBoundingRectangle = new Rectangle();
		cluePosition = new Vector2();
		status = PieceStatus.IDLE;
		isClue = false;
	}

	@Override
	public void reset() {
		status = PieceStatus.IDLE;
		isClue = false;
	}

	public PolygonSprite getPlayPolygon() {
		return playPolygon;
	}

	public void setPlayPolygon(PolygonSprite playPolygon) {
		this.playPolygon = playPolygon;
	}

	public PolygonSprite getStillPolygon() {
		return stillPolygon;
	}

	public void setStillPolygon(PolygonSprite stillPolygon) {
		this.stillPolygon = stillPolygon;
	}

	public PieceStatus getStatus() {
		return status;
	}

	public void setStatus(PieceStatus status) {
		this.status = status;
	}

	public boolean isClue() {
		return isClue;
	}

	/**
	 * The clue flag is stored apart from status, so setting status to PieceStatus.CLUE leaves
	 * isClue unchanged, and the reverse.
	 */
	public void setClue(boolean isClue) {
		this.isClue = isClue;
	}

	/**
	 * Returns the stored instance itself, so changing it in place changes this piece's bounds.
	 */
	public Rectangle getBoundingRectangle() {
		return boundingRectangle;
	}

	public void setBoundingRectangle(Rectangle boundingRectangle) {
		this.boundingRectangle = boundingRectangle;
	}

	public Vector2 getCluePosition() {
		return cluePosition;
	}

	public void setCluePosition(Vector2 cluePosition) {
		this.cluePosition = cluePosition;
	}

	public Rectangle getScaledBoundingRectangle() {
		return scaledBoundingRectangle;
	}

	public void setScaledBoundingRectangle(Rectangle scaledBoundingRectangle) {
		this.scaledBoundingRectangle = scaledBoundingRectangle;
	}

	public short[] getTriangleIndices() {
		return triangleIndices;
	}

	public void setTriangleIndices(short[] triangleIndices) {
		this.triangleIndices = triangleIndices;
	}

	public Rectangle getStillRectangle() {
		return stillRectangle;
	}

	public void setStillRectangle(Rectangle stillRectangle) {
		this.stillRectangle = stillRectangle;
	}

	public boolean isOverBoard() {
		return isOverBoard;
	}

	public void setOverBoard(boolean isOverBoard) {
		this.isOverBoard = isOverBoard;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public PolygonRegion getCluePolyReg() {
		return cluePolyReg;
	}

	public void setCluePolyReg(PolygonRegion cluePolyReg) {
		this.cluePolyReg = cluePolyReg;
	}
}
