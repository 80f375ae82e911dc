/*
 * Holds a status code and a message that are fixed at construction.
 */
package unnamed;

public class StatusResult {

	private int code;
	private String message;

	public StatusResult(int c, String msg) {
		this.code = c;
		this.message = msg;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
