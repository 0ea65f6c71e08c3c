/*
 * Holds the player's own ranking fields, each defaulting to an empty string.
 */
package ranking;

public class MyRanking {
	public String allcnt = "";
	public String rank = "";
	public String score = "";
	public String name = "";
}
