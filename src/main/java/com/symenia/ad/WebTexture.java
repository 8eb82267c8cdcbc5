/*
 * Creating a WebTexture starts a GET at once; the bytes are decoded into a Pixmap on the thread
 * that delivers the response, and only the GPU Texture is built later on the render thread.
 */
package com.symenia.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.graphics.Texture;

/**
 * Downloads an image in the background and hands it over as a Texture on the render thread. A
 * failed download calls nothing.
 */
public class WebTexture {

	public WebTexture(String url, final WebTextureListener listener) {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setUrl(url);
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Any status other than 200 is logged and the response dropped.
				if(httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
					System.out.println("WebTexture: HTTP " + httpResponse.getStatus().getStatusCode());
					return;
				}
				byte[] bytes = httpResponse.getResult();
				final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Texture texture = new Texture(pixmap);
						listener.webTextureLoaded(texture, pixmap.getWidth(), pixmap.getHeight());
						// The Texture holds the pixels by now, so the Pixmap is freed; nothing
						// here disposes the Texture, so the listener must.
						pixmap.dispose();
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void cancelled() {
			}
		});
	}
}
