package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A prompt the server sets for a place in the app (a DialogBox of an answer, by its postion):
 * whether it shows and its text. Kept until the server sends another for the same place.
 */
public class ScenePrompt {
	private static final String FILE = "scene_prompts";

	public boolean enabled;
	public String text;

	static void save(Context context, DialogBoxForSubscribe box) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putBoolean("enabled_" + box.postion, box.isShow)
				.putString("text_" + box.postion, box.content == null ? "" : box.content)
				.apply();
	}

	/** The prompt the server set for position, or null when it set none. */
	public static ScenePrompt load(Context context, int position) {
		SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		if (!prefs.contains("enabled_" + position)) {
			return null;
		}
		ScenePrompt prompt = new ScenePrompt();
		prompt.enabled = prefs.getBoolean("enabled_" + position, false);
		prompt.text = prefs.getString("text_" + position, "");
		return prompt;
	}
}
