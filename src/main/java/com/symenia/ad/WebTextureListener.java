/*
 * Receives a downloaded image as a Texture with its pixel size.
 */
package com.symenia.ad;

import com.badlogic.gdx.graphics.Texture;

public interface WebTextureListener {
	public void webTextureLoaded(Texture texture, int width, int height);
}
