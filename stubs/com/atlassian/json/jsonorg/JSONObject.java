package com.atlassian.json.jsonorg;

/**
 * Stand-in for Atlassian's JSONObject, over org.json's.
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String source) {
		super(source);
	}

}
