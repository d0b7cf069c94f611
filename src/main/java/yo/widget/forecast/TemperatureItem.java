/*
 * Pairs an hour with a temperature; cellIndex stays -1 until a cell is assigned.
 */
package yo.widget.forecast;

public class TemperatureItem {
  public float realHour = Float.NaN;
  public float temperature = Float.NaN;
  public int cellIndex = -1;
  
  public TemperatureItem(float realHour, float temperature) {
    this.realHour = realHour;
    this.temperature = temperature;
  }
}
