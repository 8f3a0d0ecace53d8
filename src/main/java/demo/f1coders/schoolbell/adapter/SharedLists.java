/*
 * Holds one list of strings, shared process-wide through a static field.
 */
package demo.f1coders.schoolbell.adapter;

import java.util.ArrayList;

public class SharedLists {
	public static ArrayList<String> items = new ArrayList<String>();
}
