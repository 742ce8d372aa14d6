package editor;

/** A query of the verifier with its comment and the result of its last check. */
public final class QueryItem {
	public String text = "", comment = "", result;
	/** 1 satisfied, 2 not satisfied, 3 maybe, 4 not checked. */
	int status = 4;

	public final String getShortText() {
		return text;
	}

	public final String getFullText() {
		// The result follows after three spaces once a check has set one; before that only the
		// query text shows.
		return result == null ? text : text + "   " + result;
	}

	public final int getStatus() {
		return status;
	}

	public final void setResult(int status, String result) {
		this.status = status;
		this.result = result;
	}
}
