/*
 * Builds a drawable piece from a level polygon whose points are given as fractions of the texture.
 * Straight vertices and sampled cubic Bézier segments are scaled into texture pixels, and the
 * result is ear-clip triangulated. The same vertices and triangle indices feed the regions for the
 * play or fixed texture and for the clue texture. Two sprites come out of each piece: a play
 * sprite sized relative to the initial bounds, and a still sprite fitted into the still bounds.
 * The still scale is shared between calls through cacheStillScale, so initScale must run before a
 * batch of newPiece calls.
 */
package com.symenia.games.colorfill2;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.go.level.PolygonComponentGO;
import com.symenia.games.colorfill2.go.level.PolygonGO;

public class PiecesGenerator {
	/**
	 * This is the region width in pixels; the fractional coordinates are multiplied by it and by
	 * the height.
	 */
	private float textureWidth;
	private float textureHeight;
	private TextureRegion polygonTexture;
	private TextureRegion fixedTexture;
	private TextureRegion clueTexture;
	/**
	 * Holds the smallest still-sprite scale seen since the last initScale. Its default of zero
	 * would shrink every still sprite to nothing.
	 */
	private float cacheStillScale;
	
	private EarClippingTriangulator triangulator;
	
	public PiecesGenerator(TextureRegion polygonTexture,TextureRegion clueTexture,TextureRegion fixedTexture) {
		triangulator = new EarClippingTriangulator();
		this.polygonTexture = polygonTexture;
		this.fixedTexture = fixedTexture;
		this.clueTexture = clueTexture;
		textureWidth = this.polygonTexture.getRegionWidth();
		textureHeight = this.polygonTexture.getRegionHeight();
	}
	public void initScale(){
		// Starting at the maximum float lets the first piece keep its own fitted scale.
		cacheStillScale = Float.MAX_VALUE;
	}
	
	@SuppressWarnings("unchecked")
	public PieceGO newPiece(PolygonGO sourcePolygon,Rectangle initBounds,Rectangle stillBounds, boolean fixedPiece){
		PieceGO piece = new PieceGO();
		FloatArray floatArray = new FloatArray();
		// Components are read in order. A component with no vertex is a curve from O through
		// controls P1 and P2 to D; any other component adds one vertex.
		for(int n=0;n<sourcePolygon.getV().size();n++){
			PolygonComponentGO component = sourcePolygon.getV().get(n);
			if(component.getV()==null){
				Vector2[] controlPoints = {component.getO(),component.getP1(),component.getP2(),component.getD()};
				Bezier<Vector2> path = new Bezier<Vector2>(controlPoints);
				Vector2 nextPoint;
				// sample the curve in 25 steps, truncating each point to two decimals
				for(int m =0;m<=25;m++){
					nextPoint = new Vector2();
					path.valueAt(nextPoint, m/25f);
					floatArray.add(((int)(nextPoint.x*100f)/100f)*textureWidth);
					floatArray.add(((int)(nextPoint.y*100f)/100f)*textureHeight);
				}
			}
			else{
				floatArray.add(component.getV().x*textureWidth);
				floatArray.add(component.getV().y*textureHeight);
			}
		}
		// The triangulator reads the flat array as x,y pairs, and the indices it returns are
		// reused for every region below.
		ShortArray indices = triangulator.computeTriangles(floatArray.toArray());
		PolygonRegion reg;
		if(!fixedPiece)
			reg = new PolygonRegion(polygonTexture, floatArray.toArray() , indices.toArray());
		else
			reg = new PolygonRegion(fixedTexture, floatArray.toArray() , indices.toArray());
		
		// The clue region shares the vertices and triangles so the hint lines up exactly with the
		// piece.
		piece.setCluePolyReg(new PolygonRegion(clueTexture, floatArray.toArray() , indices.toArray()));
		PolygonSprite playPolygon = new PolygonSprite(reg);
		PolygonSprite stillPolygon = new PolygonSprite(reg);
		// The play sprite scales about its bounding-box corner, while the still sprite scales
		// about its centre so it can be centred in its bounds further down.
		playPolygon.setOrigin(playPolygon.getBoundingRectangle().getX(), playPolygon.getBoundingRectangle().getY());
		stillPolygon.setOrigin(stillPolygon.getBoundingRectangle().getX() + stillPolygon.getBoundingRectangle().getWidth()*0.5f, stillPolygon.getBoundingRectangle().getY()+stillPolygon.getBoundingRectangle().getHeight()*0.5f);
		// Fixed pieces keep the fixed texture's own colours when played; the still sprite is
		// always tinted with the polygon colour.
		if(!fixedPiece)
			playPolygon.setColor(sourcePolygon.getC().getR(), sourcePolygon.getC().getG(), sourcePolygon.getC().getB(), 1f);
		stillPolygon.setColor(sourcePolygon.getC().getR(), sourcePolygon.getC().getG(), sourcePolygon.getC().getB(), 1f);
		// The texture width is made one tenth of the initial bounds width; for bounds 500 wide and
		// a 256-pixel texture the scale is about 0.195.
		playPolygon.setScale(initBounds.getWidth()/10f/(textureWidth));
		
		// The smaller of the two ratios keeps both dimensions inside the bounds, with a 10%
		// margin. For example, a 200x100 sprite in 100x80 bounds gives 0.5 and 0.8, so the scale
		// is 0.45.
		float widthScale = stillBounds.getWidth()/stillPolygon.getBoundingRectangle().getWidth();
		float heightScale = stillBounds.getHeight()/stillPolygon.getBoundingRectangle().getHeight();
		if(widthScale<heightScale){
			stillPolygon.setScale(widthScale*0.9f);
		}
		else{
			stillPolygon.setScale(heightScale*0.9f);
		}
		
		// The cache clamps a larger scale down: after 0.45, a new fit of 0.6 becomes 0.45, while a
		// fit of 0.3 stays and becomes the new cache value.
		if(cacheStillScale<stillPolygon.getScaleX()){
			stillPolygon.setScale(cacheStillScale);
		}
		else{
			cacheStillScale = stillPolygon.getScaleX();
		}
		
		Vector2 minVertices = new Vector2(Float.MAX_VALUE,Float.MAX_VALUE);
		for(int n=0;n<playPolygon.getVertices().length;n+=5){
			if(playPolygon.getVertices()[n]<minVertices.x){
				minVertices.x = playPolygon.getVertices()[n];
			}
			if(playPolygon.getVertices()[n+1]<minVertices.y){
				minVertices.y = playPolygon.getVertices()[n+1];
			}
		}
		playPolygon.setPosition(initBounds.getX(), initBounds.getY());
		// Subtracting the origin puts the sprite's centre on the centre of the still bounds.
		stillPolygon.setPosition(stillBounds.getX()+(stillBounds.getWidth()*0.5f)-stillPolygon.getOriginX(), stillBounds.getY()+(stillBounds.getHeight()*0.5f)-stillPolygon.getOriginY());
		piece.setPlayPolygon(playPolygon);
		piece.setStillPolygon(stillPolygon);
		
		float x1=Float.MAX_VALUE;
		float x2=Float.MIN_VALUE;
		float y1=Float.MAX_VALUE;
		float y2=Float.MIN_VALUE;
		// This scans the region's own x,y pairs for their pixel bounding box. Values less than
		// 0.001 below zero are written back into the region as exactly zero.
		for(int n=0;n<reg.getVertices().length;n+=2){
			if(reg.getVertices()[n]<0){
				if(Math.abs(reg.getVertices()[n])<0.001f){
					reg.getVertices()[n]=0;
				}
			}
			if(reg.getVertices()[n+1]<0){
				if(Math.abs(reg.getVertices()[n+1])<0.001f){
					reg.getVertices()[n+1]=0;
				}
			}
			if(reg.getVertices()[n]<x1){
				x1 = reg.getVertices()[n];
			}
			if(reg.getVertices()[n]>x2){
				x2 = reg.getVertices()[n];
			}
			if(reg.getVertices()[n+1]<y1){
				y1 = reg.getVertices()[n+1];
			}
			if(reg.getVertices()[n+1]>y2){
				y2 = reg.getVertices()[n+1];
			}
		}
		
		if(x1<0){
			x1 = 0;
		}
		if(y1<0){
			y1 = 0;
		}
		
		// This rounds the left edge down to a whole texture width; for example, x1 = 30 with width
		// 256 gives 0, so the offset becomes 30 times the play scale.
		float floorX = (float) Math.floor(x1/(textureWidth))*(textureWidth);
		float floorY = (float) Math.floor(y1/(textureHeight))*(textureHeight);
		float ceilX2 = (float) Math.ceil(x2);
		float ceilY2 = (float) Math.ceil(y2);
		
		piece.setTriangleIndices(indices.toArray());
		piece.setStillRectangle(stillBounds);
		piece.getBoundingRectangle().setSize(ceilX2-floorX,ceilY2-floorY);
		piece.setOffsetX((x1-floorX)*playPolygon.getScaleX());
		piece.setOffsetY((y1-floorY)*playPolygon.getScaleY());
		// This is the piece's extent after the play scale, truncated to whole pixels.
		piece.getScaledBoundingRectangle().setSize((int)((x2-x1)*playPolygon.getScaleX()),(int)((y2-y1)*playPolygon.getScaleY()));
		// The clue position is converted back to fractions of the texture.
		piece.setCluePosition(new Vector2(x1/(textureWidth),y1/(textureHeight)));
		
		return piece;
	}
	
	public void resetPiece(PieceGO piece){
		
	}
	
	/**
	 * Returns the clamped still scale from the most recent newPiece calls.
	 */
	public float getStillScale(){
		return cacheStillScale;
	}
}
