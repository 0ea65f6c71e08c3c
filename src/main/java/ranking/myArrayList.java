/*
 * Holds the shared ranking list read by the adapter; it stays null until assigned.
 */
package ranking;

import java.util.ArrayList;

public class myArrayList {
	public static ArrayList<Item> itemlist;

}
