/*
 * Animates a falling-snow overlay of 25 small snow particles and 25 larger flakes taken from the
 * christmas atlas. Each particle falls at its own speed while swaying sideways. Once it drops
 * below the bottom edge, it respawns at a new random spot above the screen, so the particle count
 * stays fixed. Callers advance it with update and render it with draw inside an open SpriteBatch.
 */
package com.symenia.games.colorfill2.christmas;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.assets.Assets;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChristmasSnow {

	private static final float DROP_SPEED = 100;
	private static final float WAVE_SPEED = 100;
	private static final float WAVE_TIME = 2;
	private static final float INTERVAL = 0.2f;
	private static final float FLAKE_SIZE = 25;
	private static final float SNOW_SIZE = 10;
	/**
	 * Particles are taken from the pool once, in the constructor, and are never freed back to it.
	 */
	private static final float FLAKE_AMOUNT = 25;
	private static final float SNOW_AMOUNT = 25;

	private Pool<Snow> snowPool;
	private List<Snow> flakesList;
	private List<Snow> snowsList;
	private TextureRegion snowRegion;
	private TextureRegion flakeRegion;
	private float screenWidth;
	private float screenHeight;

	public ChristmasSnow(ColorFill2Game game, float screenWidth, float screenHeight) {
		// The christmas atlas must already be loaded by the asset manager before this constructor
		// runs.
		TextureAtlas atlas = game.assetManager.get(Assets.TEXTURE_CHRISTMAS, TextureAtlas.class);
		snowRegion = atlas.findRegion("snow");
		flakeRegion = atlas.findRegion("flake1");
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		snowPool = new Pool<Snow>() {
			protected Snow newObject() {
				return new Snow();
			}
		};
		snowsList = new ArrayList<Snow>();
		flakesList = new ArrayList<Snow>();

		for (int i = 0; i < SNOW_AMOUNT; i++) {
			snowsList.add(snowPool.obtain());
		}
		for (int i = 0; i < FLAKE_AMOUNT; i++) {
			flakesList.add(snowPool.obtain());
		}
	}

	public void update(float delta) {
		for (int i = 0; i < snowsList.size(); i++) {
			snowsList.get(i).update(delta);
		}
		for (int i = 0; i < flakesList.size(); i++) {
			flakesList.get(i).update(delta);
		}
	}

	public void draw(SpriteBatch batch) {
		for (int i = 0; i < snowsList.size(); i++) {
			batch.draw(snowRegion, snowsList.get(i).pos.x, snowsList.get(i).pos.y, snowsList.get(i).snowSize,
					snowsList.get(i).snowSize);
		}
		// Flakes are drawn after snow, so they appear on top.
		for (int i = 0; i < flakesList.size(); i++) {
			batch.draw(flakeRegion, flakesList.get(i).pos.x, flakesList.get(i).pos.y, flakesList.get(i).flakeSize,
					flakesList.get(i).flakeSize);
		}
	}

	class Snow implements Pool.Poolable {

		public Vector2 pos;
		public float waveTime;
		public float currWaveTime;
		public float dropSpeed;
		public float waveSpeed;
		public float flakeSize;
		public float snowSize;
		private Random rand;

		public Snow() {
			pos = new Vector2();
			rand = new Random();
			init();
		}

		public void init() {
			// Start y lies between one and two screen heights, above the visible area, so new and
			// respawned particles fall into view instead of popping in.
			pos.set(rand.nextFloat() * screenWidth, (1 + rand.nextFloat()) * screenHeight);
			waveTime = WAVE_TIME + rand.nextFloat() * INTERVAL * WAVE_TIME;
			if (!rand.nextBoolean()) {
				waveTime = WAVE_TIME - rand.nextFloat() * INTERVAL * WAVE_TIME;
			}
			waveSpeed = WAVE_SPEED + rand.nextFloat() * INTERVAL * WAVE_SPEED;
			if (!rand.nextBoolean()) {
				waveSpeed = WAVE_SPEED - rand.nextFloat() * INTERVAL * WAVE_SPEED;
			}
			// Each value is its base scaled up or, on a coin flip, down by a fresh random fraction
			// of up to INTERVAL (20%). For example, dropSpeed ends between 80 and 120, flake size
			// between 20 and 30, and snow size between 8 and 12.
			dropSpeed = DROP_SPEED + rand.nextFloat() * INTERVAL * DROP_SPEED;
			if (!rand.nextBoolean()) {
				dropSpeed = DROP_SPEED - rand.nextFloat() * INTERVAL * DROP_SPEED;
			}
			flakeSize = FLAKE_SIZE + rand.nextFloat() * INTERVAL * FLAKE_SIZE;
			if (!rand.nextBoolean()) {
				flakeSize = FLAKE_SIZE - rand.nextFloat() * INTERVAL * FLAKE_SIZE;
			}
			snowSize = SNOW_SIZE + rand.nextFloat() * INTERVAL * SNOW_SIZE;
			if (!rand.nextBoolean()) {
				snowSize = SNOW_SIZE - rand.nextFloat() * INTERVAL * SNOW_SIZE;
			}
			currWaveTime = 0;
		}

		public void update(float delta) {
			currWaveTime += delta;
			// Horizontal velocity is sin(2t) times waveSpeed, which integrates to (waveSpeed/2)(1
			// - cos 2t). With waveSpeed 100, the particle drifts up to 100 px right of its start
			// and back every π seconds.
			pos.x += MathUtils.sin(currWaveTime * WAVE_TIME) * delta * waveSpeed;
			pos.y -= delta * dropSpeed;
			// Snow particles also use flakeSize as the threshold, so they respawn only after
			// dropping fully below the edge.
			if (pos.y < -flakeSize) {
				init();
			}
		}

		@Override
		public void reset() {
		}
	}
}
