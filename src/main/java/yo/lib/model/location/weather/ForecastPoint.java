/*
 * A forecast interval with start and end dates, optional start text and its own Weather instance,
 * linked to the next point to form a singly linked chain.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.D;
import rs.lib.util.StringUtil;

import yo.lib.model.weather.model.Weather;

public class ForecastPoint {
 private Date myStart;
 private String myStartText;
 private Date myEnd;
 private Weather myWeather = new Weather();
 private ForecastPoint myNext;
 public ForecastPoint() {
 }
 public void dispose() {
 }
 public Weather getWeather() {
  return myWeather;
 }
 /**
  * Prints this point and only the immediate next one, because the next point is rendered shallow
  * rather than recursively. A chain of three points therefore shows two.
  */
 public String toString() {
  String out = toStringShallow();

  if (myNext != null) {
   StringBuilder sb = new StringBuilder(out);
   sb.append("\nnext...\n");
   sb.append(StringUtil.shift(myNext.toStringShallow()));
   out = sb.toString();
  }
  return out;
 }
 /**
  * The nested weather text is indented with StringUtil.shift so it reads as a block under this
  * point's dates.
  */
 public String toStringShallow() {
  StringBuilder sb = new StringBuilder();
  sb.append("start=").append(myStart);
  sb.append("\nend=").append(myEnd);
  sb.append("\nweather...\n").append(StringUtil.shift(getWeather().toString()));
  return sb.toString();
 }
 public Date getStart() {
  if (D.beta) {
   if (myStart.getYear() == 1970)
    throw (new RuntimeException("unexpected year, from=" + myStart));
  }
  return myStart;
 }
 public void setStart(Date value) {
  myStart = value;
  if (D.beta) {
   if (myStart.getYear() == 1970) {
    throw (new RuntimeException("unexpected year, from=" + myStart));
   }
  }
 }
 
 public void setStartText(String value) {
  myStartText = value;
 }
 
 public String getStartText() {
  return myStartText;
 }
 public Date getEnd() {
  return myEnd;
 }
 public void setEnd(Date value) {
  myEnd = value;
 }
 public ForecastPoint getNext() {
  return myNext;
 }
 public void setNext(ForecastPoint value) {
  myNext = value;
 }
}
