/*
 * Keeps key-value pairs in a map and their keys on a stack in insertion order, so items can be
 * taken from either end: pop takes the newest and shift takes the oldest.
 */
package rs.lib;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class IndexedArray {

	private Map myMap;
	private Stack myKeys;

	public IndexedArray() {
		myMap = new LinkedHashMap();
		myKeys = new Stack();
	}

	/**
	 * A duplicate key is ignored, so the first value stays.
	 */
	public void push(Object key, Object value) {
		if (!myMap.containsKey(key)) {
			myMap.put(key, value);
			myKeys.push(key);
		}
	}

	/**
	 * Pops the top most item from the array (LIFO)
	 * @return Object
	 */
	public Object pop() {
		if (myMap.isEmpty()) {
			return null;
		} else {
			Object key = myKeys.pop();
			Object item = myMap.get(key);
			myMap.remove(key);
			return item;
		}
	}

	/**
	 * Returns the first item from the array (FIFO)
	 * @return Object
	 */
	public Object shift() {
		// There is no empty check here, unlike pop, so calling this on an empty array throws from
		// firstElement.
		Object key = myKeys.firstElement();
		Object item = myMap.get(key);
		myMap.remove(key);
		myKeys.removeElementAt(0);
		return item;
	}

	public void clear() {
		myMap.clear();
		myKeys.clear();

	}

	public int getLength(){
		return myKeys.size();
	}

	public boolean getEmpty() {
		return myKeys.isEmpty();
	}

	public Object getItem(Object key){
		return myMap.get(key);
	}

	public Object getMap(){
		return myMap;
	}

	public List getKeys(){
		return myKeys;
	}

}
