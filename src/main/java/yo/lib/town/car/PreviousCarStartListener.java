/*
 * Schedules a restart, after a random reaction delay, for a car that is STOPPED when the car ahead
 * starts.
 */
package yo.lib.town.car;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class PreviousCarStartListener implements EventListener {
   final Car car;

   PreviousCarStartListener(Car car) {
      this.car = car;
   }

   public void onEvent(Event e) {
      if(this.car.myState == 2) {
         float delay = 0f;
         // There is a 20% chance of an instant start; otherwise the delay is 0 to 2 seconds, with
         // a 1% chance of 5 to 15 seconds instead.
         if(Math.random() < 0.2D) {
            delay = 0f;
         } else {
            delay = (float)(Math.random() * 2000.0D);
            if(Math.random() < 0.01D) {
               delay = (float)((5.0D + Math.random() * 10.0D) * 1000.0D);
            }
         }

         this.car.myStartDelayMs = delay;
      }

   }
}
