/*
 * Loads a per-language JSON text table from internal assets and answers key lookups from it. If
 * the requested language's file does not exist, it falls back to the English file.
 */
package com.symenia.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class TextManager
{

	private final static String DEFAULT_LANGUAGE = "en";
	/**
	 * Static, so each create call replaces the texts that every instance reads.
	 */
	private static JsonValue root;
	
	public static TextManager create(String language)
	{
		TextManager manager = new TextManager();
		FileHandle languageFile = Gdx.files.internal("texts/texts_" + language + ".json");
		FileHandle file;
		if(languageFile == null || !languageFile.exists())
		{
			file = Gdx.files.internal("texts/texts_" + DEFAULT_LANGUAGE + ".json");
		}
		else
		{
			file = languageFile;
		}
		root = new JsonReader().parse(file);
		return manager;
	}
	
	public String getText(String key)
	{
		return root.getString(key);
	}


	
}
