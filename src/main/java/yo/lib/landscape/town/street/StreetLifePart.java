/*
 * Populates a town landscape with walking people and driving cars, keeping their numbers near a
 * target that depends on the hour. A preload task loads the people armatures. doStart builds the
 * StreetLife from the road and intersection tables, with the roads scaled by vector scale.
 * doAfterAttach places the StreetLife in the content container, registers doorway and avenue
 * points, fills the scene up to the expected counts and subscribes to the two spawn controllers.
 * Each spawn event creates one unit at an entrance and schedules the next, reading the target
 * count from the hour-based density tables; people are disposed when they exit.
 */
package yo.lib.landscape.town.street;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.lib.D;
import rs.lib.IntegerInterpolator;
import rs.lib.InterpolatorPoint;
import rs.lib.Projector2d;
import rs.lib.actor.Actor2dEvent;
import rs.lib.dragonBones.ArmatureFactoryCollection;
import rs.lib.dragonBones.ArmatureFactoryCollectionLoadTask;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RsUtil;

import yo.lib.landscape.town.TownLandscape;
import yo.lib.model.location.LocationInfo;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.car.ClassicCarFactory;
import yo.lib.town.car.ClassicCarStreetRideScript;
import yo.lib.town.man.CarRideToDoorScript;
import yo.lib.town.man.Man;
import yo.lib.town.man.ManContext;
import yo.lib.town.man.ManRouteScript;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.Intersection;
import yo.lib.town.street.Road;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLane;
import yo.lib.town.street.StreetLife;

public class StreetLifePart extends LandscapePart {
   public static final int SOUND_ENTRANCE_LENGTH = 500;
   private TownManFactory myManFactory;
   private StreetLife myStreetLife;
   private ManContext myManContext;
   /**
    * Set by the preload task's finish callback; doStart and doAfterAttach read it, so loading has
    * to finish before the part starts.
    */
   ArmatureFactoryCollection myArmatureFactoryCollection;
   /**
    * Held only while loading runs; the finish callback clears it, and doDispose cancels it if it
    * is still running.
    */
   ArmatureFactoryCollectionLoadTask myArmatureFactoryCollectionLoadTask;
   private static final boolean SPAWN_MEN = true;
   private static final boolean SPAWN_CARS = true;
   /**
    * Maps the local hour to the target number of people; for example hours 8 and 9 both map to 8,
    * and hour 0 maps to 1.
    */
   private static final IntegerInterpolator ourManDensityInterpolator = new IntegerInterpolator(new InterpolatorPoint[]{
      new InterpolatorPoint(0.0F, 1),
      new InterpolatorPoint(7.0F, 2),
      new InterpolatorPoint(8.0F, 8),
      new InterpolatorPoint(9.0F, 8),
      new InterpolatorPoint(18.0F, 5),
      new InterpolatorPoint(19.0F, 8),
      new InterpolatorPoint(21.0F, 4),
      new InterpolatorPoint(22.0F, 3),
      new InterpolatorPoint(23.0F, 2)});
   /**
    * Hour-to-target table for cars, read the same way; hour 9 maps to 4 and hour 19 maps to 5.
    */
   private static final IntegerInterpolator ourCarDensityInterpolator = new IntegerInterpolator(new InterpolatorPoint[]{
      new InterpolatorPoint(0.0F, 1),
      new InterpolatorPoint(7.0F, 2),
      new InterpolatorPoint(9.0F, 4),
      new InterpolatorPoint(11.0F, 3),
      new InterpolatorPoint(19.0F, 5),
      new InterpolatorPoint(21.0F, 4),
      new InterpolatorPoint(22.0F, 3),
      new InterpolatorPoint(23.0F, 2)});
   /**
    * Passed to the spawn controllers as the average unit life, together with the target count,
    * before each schedule call.
    */
   private static final long AVERAGE_MAN_LIFE = 20000L;
   private static final long AVERAGE_CAR_LIFE = 15000L;

   /**
    * Values are in unscaled units; createStreetLife multiplies them by the vector scale. Indices
    * matter: 0, 3 and 4 are the car streets and 1, 2 and 5 the foot streets, matching the index
    * lists set there. Each avenue entry ends with 1150 or 940 and then 805, the z values of foot
    * streets 5, 2 and 1.
    */
   private Road[] myRoads = {
      new CarStreet(0.0F, 1200.0F, 786.0F, 763.0F, new StreetLane[]{new StreetLane(1, 786.0F, 786.0F), new StreetLane(2, 763.0F, 763.0F)}),
      new Street(0.0F, 1200.0F, 805.0F),
      new Street(260.0F, 895.0F, 940.0F),
      new CarStreet(260.0F, 895.0F, 945.0F, 945.0F, new StreetLane[]{new StreetLane(2, 945.0F)}),
      new CarStreet(260.0F, 895.0F, 1130.0F, 1130.0F, new StreetLane[]{new StreetLane(1, 1130.0F)}),
      new Street(260.0F, 895.0F, 1150.0F),
      new Avenue(295.0F, 290.0F, 10.0F, 50.0F, 1150.0F, 805.0F),
      new Avenue(510.0F, 500.0F, 60.0F, 50.0F, 940.0F, 805.0F),
      new Avenue(570.0F, 570.0F, 50.0F, 40.0F, 940.0F, 805.0F),
      new Avenue(847.0F, 862.0F, 40.0F, 58.0F, 1150.0F, 805.0F)};
   private final Intersection[] myIntersections = {
      new Intersection(0, 0), new Intersection(1, 0), new Intersection(2, 0), new Intersection(3, 0), new Intersection(4, 0), new Intersection(5, 0),
      new Intersection(0, 1), new Intersection(1, 1), new Intersection(2, 1), new Intersection(3, 1), new Intersection(4, 1),
      new Intersection(0, 2), new Intersection(1, 2), new Intersection(2, 2), new Intersection(3, 2), new Intersection(4, 2),
      new Intersection(0, 3), new Intersection(1, 3), new Intersection(2, 3), new Intersection(3, 3), new Intersection(4, 3), new Intersection(5, 3)};

   public StreetLifePart(String id) {
      super(id);
      this.setParallaxDistance(400.0F);
   }

   @Override
   protected void doStart() {
      this.myStreetLife = this.createStreetLife();
      this.reflectLocationToStreetLife();
      this.myManContext = new ManContext(this.myArmatureFactoryCollection);
      this.myManContext.streetLife = this.myStreetLife;
      this.myManContext.armatureFactoryCollection = this.myArmatureFactoryCollection;
      this.myManFactory = new TownManFactory(this.myManContext);
   }

   @Override
   protected void doContributePreloadTask(final CompositeTask task, YoStage stage) {
      String parentDirName = this.getLandscape().getStageModel().clipDir + "/stage/man";
      this.myArmatureFactoryCollectionLoadTask = new ArmatureFactoryCollectionLoadTask(parentDirName, new String[]{"man", "woman", "girl", "boy"});
      task.add(this.myArmatureFactoryCollectionLoadTask);
      this.myArmatureFactoryCollectionLoadTask.onFinishCallback = new Task.OnFinishListener() {
         @Override
         public void onFinish(TaskEvent event) {
            // On cancel nothing is stored, but the task is still removed from the composite below.
            if(!event.getTask().isCancelled()) {
               StreetLifePart.this.myArmatureFactoryCollection = StreetLifePart.this.myArmatureFactoryCollectionLoadTask.result;
               // A null result logs a stack trace and returns early, so this child stays in the
               // composite and the field keeps the finished task.
               if(StreetLifePart.this.myArmatureFactoryCollection == null) {
                  D.severeStackTrace();
                  return;
               }

               StreetLifePart.this.myArmatureFactoryCollection.skeletonScale = 0.37333333F;
            }

            task.removeChild(StreetLifePart.this.myArmatureFactoryCollectionLoadTask);
            StreetLifePart.this.myArmatureFactoryCollectionLoadTask = null;
         }
      };
   }

   @Override
   protected void doDispose() {
      if(this.myArmatureFactoryCollectionLoadTask != null && this.myArmatureFactoryCollectionLoadTask.isRunning()) {
         this.myArmatureFactoryCollectionLoadTask.cancel();
      }

      if(this.myArmatureFactoryCollection != null) {
         this.myArmatureFactoryCollection.dispose();
         this.myArmatureFactoryCollection = null;
      }

      this.myManFactory.dispose();
      this.myManFactory = null;
   }

   @Override
   protected void doAfterAttach() {
      // The collection receives the land's sprite tree before the balancing calls below create any
      // person.
      SpriteTree tree = this.myLandscape.getLand().spriteTree;
      this.myArmatureFactoryCollection.setSpriteTree(tree);
      DisplayObjectContainer dob = this.getContentDob();
      this.myStreetLife.attach(dob);
      // Doorway and avenue points are registered before the first units are created by the
      // balancing calls.
      this.addMapLocations();
      this.balanceMen();
      this.balanceCars();
      // Listeners are added after balancing has scheduled the first spawns; from then on each
      // spawn event schedules the next.
      this.myStreetLife.getManSpawnController().onSpawn.add(this.onManSpawn);
      this.myStreetLife.getCarSpawnController().onSpawn.add(this.onCarSpawn);
   }

   @Override
   protected void doDetach() {
      // Listeners come off before the StreetLife is detached, reversing the attach order.
      this.myStreetLife.getManSpawnController().onSpawn.remove(this.onManSpawn);
      this.myStreetLife.getCarSpawnController().onSpawn.remove(this.onCarSpawn);
      this.myStreetLife.detach();
   }

   @Override
   protected boolean doSpecialEvent(String name) {
      // q spawns a person at a random spot, w a person leaving the first doorway, and e a car at a
      // random spot; any other name returns false.
      boolean handled = true;
      if(RsUtil.equal(name, "q")) {
         this.onQ();
      } else if(RsUtil.equal(name, "w")) {
         this.onW();
      } else if(RsUtil.equal(name, "e")) {
         this.onE();
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   protected void doStageModelChange(YoStageModelDelta delta) {
      // The traffic side is copied on every change, but spawn schedules are redone only when the
      // moment changed, so the targets follow the new hour.
      this.reflectLocationToStreetLife();
      if(delta.momentModelDelta != null && delta.momentModelDelta.moment) {
         this.scheduleNextCarSpawn();
         this.scheduleNextManSpawn();
      }

   }

   private void onQ() {
      this.spawnMan(false);
   }

   private void onW() {
      this.spawnDoorMan();
   }

   private void onE() {
      this.spawnCar();
   }

   private void avenueToStreet() {
      // Walks a person from scaled z 1024 on the first avenue to an entrance of the second street.
      Man man = this.createRandomMan();
      Avenue avenue = (Avenue)this.myStreetLife.avenues.get(0);
      RoadLocation start = new RoadLocation();
      start.road = avenue;
      start.z = 1024.0F * this.getVectorScale();
      Street street = (Street)this.myStreetLife.streets.get(1);
      RoadLocation endPoint = man.locationRandomiser.randomizeStreetEntrance(street, 1);
      ArrayList list = man.locationRandomiser.randomizeNewRoute(start, endPoint);
      man.runScript(new ManRouteScript(man, list));
   }

   private void streetToAvenue() {
      // Goes from x 600 at a random z on the second street to z 500 on the second avenue; every
      // constant is multiplied by vector scale.
      float vectorScale = this.getVectorScale();
      Man man = this.createRandomMan();
      Street street = (Street)this.myStreetLife.streets.get(1);
      Avenue avenue = (Avenue)this.myStreetLife.avenues.get(1);
      RoadLocation start = new RoadLocation();
      start.road = street;
      start.x = 600.0F * vectorScale;
      start.z = street.randomizeZ() * vectorScale;
      RoadLocation endPoint = new RoadLocation();
      endPoint.road = avenue;
      endPoint.z = 500.0F * vectorScale;
      ArrayList list = man.locationRandomiser.randomizeNewRoute(start, endPoint);
      man.runScript(new ManRouteScript(man, list));
   }

   private void avenueToAvenue() {
      // Goes from z 800 on the first avenue to z 1200 on the second, both scaled.
      Man man = this.createRandomMan();
      Avenue avenue1 = (Avenue)this.myStreetLife.avenues.get(0);
      Avenue avenue2 = (Avenue)this.myStreetLife.avenues.get(1);
      RoadLocation start = new RoadLocation();
      start.road = avenue1;
      start.z = 800.0F * this.getVectorScale();
      RoadLocation endPoint = new RoadLocation();
      endPoint.road = avenue2;
      endPoint.z = 1200.0F * this.getVectorScale();
      ArrayList list = man.locationRandomiser.randomizeNewRoute(start, endPoint);
      man.runScript(new ManRouteScript(man, list));
   }

   private void spawnDoorMan() {
      Man man = this.createRandomMan();
      DoorwayLocation start = (DoorwayLocation)this.myStreetLife.getDoorwayLocations().get(0);
      // When the door is busy only a log line is written, and the person made above gets no
      // script.
      if(start.door.isBusy()) {
         D.severe("the door is busy");
      } else {
         DoorwayLocation endPoint = this.myStreetLife.randomizeDoorway(start);
         ArrayList path = man.locationRandomiser.randomizeNewRoute(start, endPoint);
         man.runScript(new ManRouteScript(man, path));
      }

   }

   private void balanceMen() {
      // Example: a target of 5 with 2 people present gives spawnCount 3 and disposeCount -3, so
      // only the first loop runs; with 7 present it gives spawnCount -2 and two disposal passes.
      int count = this.findExpectedManCount();
      ArrayList men = this.myStreetLife.men;
      int spawnCount = count - men.size();
      int disposeCount = -spawnCount;

      int i;
      for(i = 0; i < spawnCount; ++i) {
         this.spawnMan(false);
      }

      // The list is not edited here; when the random pick is a person already disposed, that pass
      // disposes nobody, so fewer than disposeCount may go.
      for(i = 0; i < disposeCount; ++i) {
         int index = (int)((double)men.size() * Math.random());
         Man man = (Man)men.get(index);
         if(!man.isDisposed()) {
            man.dispose();
         }
      }

      // Scheduling happens even when nobody was added or removed.
      this.scheduleNextManSpawn();
   }

   final void scheduleNextManSpawn() {
      // Both values are set before each schedule call so it sees the current hour's target.
      int expectedCount = this.findExpectedManCount();
      this.myStreetLife.getManSpawnController().setAverageUnitLife(AVERAGE_MAN_LIFE);
      this.myStreetLife.getManSpawnController().setExpectedUnitCount(expectedCount);
      this.myStreetLife.getManSpawnController().schedule();
   }

   private void spawnMan(boolean atEntrance) {
      boolean finishAtDoorway = false;
      int type = 4;
      boolean preferredEntrance = true;
      YoStageModel model = this.myStreetLife.landscape.getStageModel();
      float localTime = model.moment.getLocalRealHour();
      // A NaN feels-like temperature never counts as severe cold, so only the hour decides in that
      // case.
      float feelsLikeTemperature = model.getWeather().feelsLikeTemperature.safeValue;
      // Night or severe cold, morning rush, or ordinary hours; the afternoon coin flip keeps the defaults
      if(localTime < 7.0F || localTime > 21.0F || !Float.isNaN(feelsLikeTemperature) && feelsLikeTemperature < -30.0F) {
         type = 3;
         preferredEntrance = false;
      } else if(localTime > 8.0F && localTime < 9.0F) {
         finishAtDoorway = true;
         preferredEntrance = false;
      } else if(!(localTime > 14.0F && localTime < 16.0F && Math.random() < 0.5D)) {
         type = 1;
         preferredEntrance = false;
      }

      Man man = this.myManFactory.randomiseForType(type);
      man.onExit.add(this.onManExit);
      RoadLocation startPoint;
      // Spawn events pass true and start at an entrance; balancing and the q key pass false and
      // start at a random spot.
      if(atEntrance) {
         startPoint = man.locationRandomiser.randomizeEntrance(preferredEntrance);
      } else {
         startPoint = man.locationRandomiser.randomizeSpawnLocation();
      }

      RoadLocation endPoint = man.locationRandomiser.randomizeRouteFinish(startPoint, finishAtDoorway);
      // Unlike the helper routes above, this path comes from the StreetLife router.
      ArrayList points = this.myStreetLife.manRouter.buildRoute(startPoint, endPoint);
      man.runScript(new ManRouteScript(man, points));
   }

   final void spawnManEntrance() {
      // One entrance spawn in ten arrives by a car ride to a door instead of on foot.
      if(Math.random() < 0.1D) {
         this.spawnManWithCarRide();
      } else {
         this.spawnMan(true);
      }

   }

   private void spawnManEntranceWithRoute() {
      Man man = this.createRandomMan();
      // Takes a casual entrance route from the randomiser instead of building one from start and
      // end points.
      ArrayList path = man.locationRandomiser.randomizeCasualRouteForEntrance();
      man.runScript(new ManRouteScript(man, path));
   }

   private Man createRandomMan() {
      Man man = this.myManFactory.randomiseAnyone();
      // Every person made here disposes itself on exit through onManExit.
      man.onExit.add(this.onManExit);
      return man;
   }

   EventListener onManExit = new EventListener() {
      @Override
      public void onEvent(Event event) {
         Man man = (Man)((Actor2dEvent)event).actor;
         // The listener removes itself before disposing the person, and skips dispose for a person
         // already disposed.
         man.onExit.remove(this);
         if(!man.isDisposed()) {
            man.dispose();
         }

      }
   };
   private EventListener onManSpawn = new EventListener() {
      @Override
      public void onEvent(Event event) {
         // Spawning and rescheduling in one handler keeps the chain of spawn events going.
         StreetLifePart.this.spawnManEntrance();
         StreetLifePart.this.scheduleNextManSpawn();
      }
   };

   final void scheduleNextCarSpawn() {
      int expectedCount = this.findExpectedCarCount();
      this.myStreetLife.getCarSpawnController().setAverageUnitLife(AVERAGE_CAR_LIFE);
      this.myStreetLife.getCarSpawnController().setExpectedUnitCount(expectedCount);
      this.myStreetLife.getCarSpawnController().schedule();
   }

   final void spawnCarEntrance() {
      Car car = this.createRandomCar();
      // Cars from spawn events start at an entrance, while spawnCar places them at a random spot.
      car.randomiseEntranceLocation();
      car.runScript(new ClassicCarStreetRideScript(car));
   }

   private void spawnCar() {
      Car car = this.createRandomCar();
      car.randomiseSpawnLocation();
      car.runScript(new ClassicCarStreetRideScript(car));
   }

   private void spawnWaitingCar() {
      Car car = this.createRandomCar();
      // Lower and upper speed are both 0.3 scaled, so the range holds a single value.
      car.getSpeedRange().set(this.getVectorScale() * 0.3F, this.getVectorScale() * 0.3F);
      CarStreet carStreet = (CarStreet)this.myStreetLife.roads.get(0);
      RoadLocation spawnLocation = new RoadLocation();
      spawnLocation.lane = carStreet.lanes[0];
      spawnLocation.anchor = 1;
      car.setRoadLocation(spawnLocation);
      // Traffic side 2 takes point 0 of the lane and any other side takes point 5; a lane without
      // points leaves the car with none.
      int poiIndex = this.myStreetLife.countryTrafficSide == 2?0:5;
      List poiList = spawnLocation.lane.pois;
      if(poiList != null) {
         RoadLocation poi = (RoadLocation)poiList.get(poiIndex);
         car.setPoi(poi);
      }

      car.start();
   }

   private void spawnManWithCarRide() {
      Man man = this.createRandomMan();
      // Every door has the same chance, and car direction 1 or 2 is a coin flip.
      DoorwayLocation targetDoor = (DoorwayLocation)this.myStreetLife.getDoorwayLocations().get((int)((double)this.myStreetLife.getDoorwayLocations().size() * Math.random()));
      int carDirection = Math.random() < 0.5D?1:2;
      CarRideToDoorScript script = new CarRideToDoorScript(man, targetDoor, carDirection);
      man.runScript(script);
   }

   private void testCarPickAtDoorScript() {
      Man man = this.createRandomMan();
      // Uses door index 2 instead of a random door.
      DoorwayLocation targetDoor = (DoorwayLocation)this.myStreetLife.getDoorwayLocations().get(2);
      int carDirection = Math.random() < 0.5D?1:2;
      CarRideToDoorScript script = new CarRideToDoorScript(man, targetDoor, carDirection);
      man.runScript(script);
   }

   private int findExpectedManCount() {
      float localTime = this.myLandscape.getStageModel().moment.getLocalRealHour();
      // The interpolator returns a boxed Integer, which is unboxed here.
      int count = ((Integer)ourManDensityInterpolator.get(localTime)).intValue();
      return count;
   }

   private EventListener onCarSpawn = new EventListener() {
      @Override
      public void onEvent(Event event) {
         StreetLifePart.this.spawnCarEntrance();
         StreetLifePart.this.scheduleNextCarSpawn();
      }
   };

   private Car createRandomCar() {
      Car car = this.myStreetLife.carFactory.randomise();
      car.onExit.add(this.onCarExit);
      return car;
   }

   EventListener onCarExit = new EventListener() {
      @Override
      public void onEvent(Event event) {
         Car car = (Car)((Actor2dEvent)event).actor;
         // Only unsubscribes; unlike people, cars are not disposed by this part when they exit.
         car.onExit.remove(this);
      }
   };

   private void balanceCars() {
      // Runs only when the controller's fixedDelay is -1; otherwise no balancing and no
      // rescheduling happen here.
      if(this.myStreetLife.getCarSpawnController().fixedDelay == -1L) {
         ArrayList cars = this.myStreetLife.cars;
         int count = this.findExpectedCarCount();
         int spawnCount = count - cars.size();
         int disposeCount = -spawnCount;

         int i;
         for(i = 0; i < spawnCount; ++i) {
            this.spawnCar();
         }

         for(i = 0; i < disposeCount; ++i) {
            // Cars are removed from the list as they go, so later picks draw from the shorter
            // list; an already disposed pick stays in place and still uses up a pass.
            int index = (int)((double)cars.size() * Math.random());
            Car car = (Car)cars.get(index);
            if(!car.isDisposed()) {
               cars.remove(index);
               car.dispose();
            }
         }

         this.scheduleNextCarSpawn();
      }

   }

   private int findExpectedCarCount() {
      float localTime = this.myLandscape.getStageModel().moment.getLocalRealHour();
      int count = ((Integer)ourCarDensityInterpolator.get(localTime)).intValue();
      return count;
   }

   private void testCar() {
   }

   private void addMapLocations() {
      Street street = (Street)this.myStreetLife.roads.get(1);
      TownLandscape townLandscape = (TownLandscape)this.getLandscape();
      // Six doorway points on the second road, each tied to a house door of the first house line
      // and given a label.
      RoadLocation[] pois = new RoadLocation[]{new DoorwayLocation(townLandscape.houseLine1.house1.door, "pizza", street), new DoorwayLocation(townLandscape.houseLine1.house2.door, "house2", street), new DoorwayLocation(townLandscape.houseLine1.cafeHouse.door, "cafe1", street), new DoorwayLocation(townLandscape.houseLine1.house4.door, "cafe2", street), new DoorwayLocation(townLandscape.houseLine1.house5.door, "fineFoods", street), new DoorwayLocation(townLandscape.houseLine1.house6.door, "shoes", street)};
      CarStreet trafficStreet = (CarStreet)this.myStreetLife.streets.get(0);
      // The same six points, in this order, become the points of lane 0 of the first car street
      // and are also registered as StreetLife locations.
      trafficStreet.lanes[0].pois = Arrays.asList(pois);
      int length = pois.length;

      for(int i = 0; i < length; ++i) {
         RoadLocation poi = pois[i];
         this.myStreetLife.addLocation(poi);
      }

      Avenue avenue1 = (Avenue)this.myStreetLife.avenues.get(0);
      // Avenues 0, 1 and 3 each get one point at a z of 225 meters in pixels, marked bigThreat;
      // avenue 2 gets none. Each attach replaces these lists.
      avenue1.pois = new ArrayList();
      RoadLocation poi1 = new RoadLocation();
      poi1.z = this.myLandscape.pixelsPerMeter * 225.0F;
      poi1.bigThreat = true;
      avenue1.pois.add(poi1);
      Avenue avenue2 = (Avenue)this.myStreetLife.avenues.get(1);
      avenue2.pois = new ArrayList();
      RoadLocation poi2 = new RoadLocation();
      poi2.z = this.myLandscape.pixelsPerMeter * 225.0F;
      poi2.bigThreat = true;
      avenue2.pois.add(poi2);
      Avenue avenue3 = (Avenue)this.myStreetLife.avenues.get(3);
      avenue3.pois = new ArrayList();
      RoadLocation poi3 = new RoadLocation();
      poi3.z = this.myLandscape.pixelsPerMeter * 225.0F;
      poi3.bigThreat = true;
      avenue3.pois.add(poi3);
   }

   private void reflectLocationToStreetLife() {
      LocationInfo info = this.getLandscape().getStageModel().getLocation().getInfo();
      this.myStreetLife.countryTrafficSide = info.getTrafficSide();
   }

   private StreetLife createStreetLife() {
      // Scaling happens in place on the objects in myRoads, so they hold scaled values after this
      // call.
      float vectorScale = this.getVectorScale();
      int length = this.myRoads.length;

      for(int i = 0; i < length; ++i) {
         Road road = this.myRoads[i];
         if(road instanceof Street) {
            Street street = (Street)road;
            street.x1 *= vectorScale;
            street.x2 *= vectorScale;
            street.z1 *= vectorScale;
            street.z2 *= vectorScale;
            // CarStreet is tested inside the Street branch, so car streets get both the road
            // scaling and the lane scaling.
            if(road instanceof CarStreet) {
               CarStreet carStreet = (CarStreet)street;
               StreetLane[] lanes = carStreet.lanes;
               int laneCount = lanes.length;

               for(int l = 0; l < laneCount; ++l) {
                  StreetLane lane = lanes[l];
                  lane.z1 *= vectorScale;
                  lane.z2 *= vectorScale;
               }
            }
         } else if(road instanceof Avenue) {
            Avenue avenue = (Avenue)road;
            avenue.x1 *= vectorScale;
            avenue.x2 *= vectorScale;
            avenue.z1 *= vectorScale;
            avenue.z2 *= vectorScale;
            avenue.width1 *= vectorScale;
            avenue.width2 *= vectorScale;
         }
      }

      StreetLife life = new StreetLife(this.myLandscape, this.myRoads, this.myIntersections);
      // Index lists into the road table: people use foot streets 1, 2 and 5, and cars use streets
      // 0, 3 and 4.
      life.manStreetIndices = Arrays.asList(new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(5)});
      life.carStreetIndices = Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(3), Integer.valueOf(4)});
      // The projector is built from four scaled constants, with its identity z scale at scaled 760
      // and x projection turned off.
      Projector2d projector = Projector2d.fromYZLine(1061.0F * vectorScale, 1150.0F * vectorScale, 1179.0F * vectorScale, 775.0F * vectorScale);
      projector.setIdentityScaleZ(760.0F * vectorScale);
      projector.setXProjectionEnabled(false);
      life.projector = projector;
      // The car factory takes the finished StreetLife, so it is created last.
      life.carFactory = new ClassicCarFactory(life);
      return life;
   }

   public TownManFactory getManFactory() {
      return this.myManFactory;
   }

   public StreetLife getStreetLife() {
      return this.myStreetLife;
   }
}
