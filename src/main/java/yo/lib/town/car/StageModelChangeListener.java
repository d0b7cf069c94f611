/*
 * Refreshes the car's lighting whenever a stage model change marks either all of the model or its
 * light as changed.
 */
package yo.lib.town.car;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements EventListener {
   final Car car;

   StageModelChangeListener(Car car) {
      this.car = car;
   }

   public void onEvent(Event e) {
      YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
      if(delta.all || delta.light) {
         this.car.updateLight();
      }

   }
}
