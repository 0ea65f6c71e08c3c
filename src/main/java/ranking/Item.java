/*
 * Holds one ranking row's name, rank and score as display strings.
 */
package ranking;

public class Item {
	public String name;
	public String rank;
	public String score;
}
