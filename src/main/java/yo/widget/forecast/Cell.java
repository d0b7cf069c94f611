/*
 * Holds one time-bar cell's icon id, temperature, label and hour; reset sets the hour to index
 * times three.
 */
package yo.widget.forecast;

class Cell {

	int index = 0;
	public int iconId = -1;
	public float temperature = Float.NaN;
	float realHour = 0;
	String timeText = "";

	public Cell(int index) {
		this.index = index;
		reset();
	}
	
	public void reset() {
		iconId = -1;
		realHour = index*24/8f;
		temperature = Float.NaN;
		timeText = "";
	}

}
