/*
 * Extends the libGDX PolygonRegion so that vertices, triangles and texture coordinates come from
 * fields this class fills, and the overridden getters return those fields in place of the
 * parent's. The constructor passes the arrays to the parent, then calls init, which stores them
 * and rebuilds the texture coordinates against the same texture region; init can be called again
 * later to swap in new geometry.
 */
package com.symenia.games.colorfill2.go;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PolygonRegionGO extends PolygonRegion {

	private float[] vertices;
	private short[] triangles;
	private float[] textureCoords;

	public PolygonRegionGO(TextureRegion region, float[] vertices, short[] triangles) {
		super(region, vertices, triangles);
		init(vertices, triangles);
	}

	/**
	 * Maps each x,y pixel pair to u,v: x scales across the region's U span, and y is flipped so
	 * pixel 0 lands on V2. With a 100 by 50 pixel region spanning U 0 to 0.5 and V 0 to 0.25,
	 * vertex (50, 10) gives u 0.25 and v (1 - 0.2) * 0.25 = 0.2. The array must hold an even count
	 * of floats.
	 */
	public void init(float[] vertices, short[] triangles) {
		this.vertices = vertices;
		this.triangles = triangles;
		textureCoords = new float[vertices.length];
		final float u = getRegion().getU();
		final float v = getRegion().getV();
		final float textureWidth = getRegion().getU2() - u;
		final float textureHeight = getRegion().getV2() - v;
		final int regionWidth = getRegion().getRegionWidth();
		final int regionHeight = getRegion().getRegionHeight();
		int i;
		for (i = 0; i < textureCoords.length; i++) {
			textureCoords[i] = vertices[i] / regionWidth * textureWidth + u;
			// Second increment inside one pass, so each iteration handles one x value and then one
			// y value.
			i++;
			textureCoords[i] = (1f - vertices[i] / regionHeight) * textureHeight + v;
		}
	}

	@Override
	public float[] getVertices() {
		return vertices;
	}

	@Override
	public short[] getTriangles() {
		return triangles;
	}

	@Override
	public float[] getTextureCoords() {
		return textureCoords;
	}
}
