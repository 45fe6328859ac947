/*
 * Parses a reply string by plain text search for a quoted status, key and success flag and the
 * text inside a response element; missing markers leave fields empty or false.
 */
package com.bravoria.authorization;

public class authenticationResponse {

	private String key = "";
	private String status = "";
	private String response = "";
	private boolean success = false;

	public authenticationResponse(String s) {
		construct(s);
	}

	public String key() {
		return key;
	}

	public boolean isComplete() {
		// Returns false whatever was parsed.
		return false;
	}

	public String status() {
		return status;
	}

	public boolean success() {
		return success;
	}

	public String getResponse() {
		return response;
	}

	private void construct(String s) {
		status = getStatus(s);
		key = getKey(s);
		response = getResponse(s);
		success = getSuccess(s);
	}

	private String getStatus(String s) {
		int startIndex = s.indexOf("status");
		if (startIndex < 0) {
			return "";
		}

		// Takes the text between the first two double quotes after the first "status"; for
		// status="OK" it yields OK.
		int i = s.indexOf('"', startIndex);
		int endIndex = s.indexOf('"', i + 1);

		return s.substring(i + 1, endIndex);
	}

	private String getKey(String s) {
		int startIndex = s.indexOf("key");
		if (startIndex < 0) {
			return "";
		}

		int i = s.indexOf('"', startIndex);
		int endIndex = s.indexOf('"', i + 1);

		return s.substring(i + 1, endIndex);
	}

	private String getResponse(String s) {
		int startIndex = s.indexOf("<response>");
		if (startIndex < 0) {
			return "";
		}

		int endIndex = s.indexOf("</response>", startIndex + 1);

		// 10 is the length of "<response>"; for "<response>hi</response>" startIndex is 0,
		// endIndex 12 and the result is "hi".
		return s.substring(startIndex + 10, endIndex);
	}

	private boolean getSuccess(String s) {
		int startIndex = s.indexOf("success");
		if (startIndex < 0) {
			return false;
		}

		int i = s.indexOf('"', startIndex);
		int endIndex = s.indexOf('"', i + 1);

		// Only "true", in any letter case, gives true; a value such as "yes" gives false.
		return (boolean) new Boolean(s.substring(i + 1, endIndex));
	}

}
