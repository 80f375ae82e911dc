/*
 * Holds two strings in public mutable fields that can also be read through getters.
 */
package unnamed;

public class StringPair{
	public String first;
	public String second;

	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}
	
	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

}
