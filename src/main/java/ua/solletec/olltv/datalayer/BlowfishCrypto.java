/*
 * Enum singleton that evaluates the bundled blowfish.js asset in a JavaScript script engine and
 * calls into it. init must run first: it loads the script and passes key, iv and seed to the
 * script's init function. After that, encrypt forwards data to the script's cmacbf function and
 * returns its string result.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import ua.solletec.olltv.application.OllTvApplication;

public enum BlowfishCrypto {
	INSTANCE;

	private Invocable jsInvocator;

	public void init(Context context, String key, String iv, String seed) throws ScriptException, NoSuchMethodException, IOException {
		// Only the first completed init takes effect; later calls return here even if they pass a
		// different key, iv or seed.
		if (jsInvocator != null)
			return;
		ScriptEngineManager mgr = new ScriptEngineManager();
		ScriptEngine engine = mgr.getEngineByName("javascript");
		AssetManager assets;
		// A null context throws on getAssets, so the application context's assets are used
		// instead.
		try{
			assets = context.getAssets();
		} catch (NullPointerException e) {
			assets = OllTvApplication.getContext().getAssets();
		}
		engine.eval(new InputStreamReader(assets.open("blowfish.js"), "UTF-8"));
		jsInvocator = (Invocable) engine;
		jsInvocator.invokeFunction("init", key, iv, seed);
	}

	/**
	 * jsInvocator is null until init completes, so calling this first throws a
	 * NullPointerException.
	 */
	public String encrypt(String data) throws ScriptException, NoSuchMethodException {
		return (String) jsInvocator.invokeFunction("cmacbf", data);
	}
}
