/*
 * Plain data item: the id and title are set at construction, and summary and value are optional
 * fields.
 */
package rs.lib.ui;

public class PropertyListItem {

	public String id; 
	public String title;
	public String summary;
	public String value;
	
	public PropertyListItem(String id, String title) {
		this.id = id;
		this.title = title;
	}
}
