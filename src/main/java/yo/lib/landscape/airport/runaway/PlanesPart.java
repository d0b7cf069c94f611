/*
 * Animates airport planes on a landscape. A flight timer triggers a random takeoff or landing, and
 * a slower taxi timer triggers ground runs. Each spawn adds a randomly chosen PlanePart under one
 * of two child parts and drives it with a script whose finish callback disposes the plane. A
 * finished flight schedules the next one, while the taxi tick reschedules itself at once. The
 * first spawn request starts loading the planes sprite tree: requests made while it loads are
 * dropped, the triggering one runs when loading succeeds, and after a failed load nothing spawns.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.sound.RsSoundPool;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;

public class PlanesPart extends LandscapePart {
    private static final boolean DEBUG_BAN_SPAWN = false;
    private static final float FPS = 100.0F;
    private static final float RUNAWAY_Y = 18.0F;
    private static final float TAXI_WAY_Y = 5.0F;
    public static final String[] PLANE_SYMBOL_NAMES = new String[]{"Aerobus1", "Aerobus2", "Aerobus3", "Boing1"};
    /**
     * Static, so it is shared by every instance and keeps the generated actor names distinct
     * across them.
     */
    private static long ourCounter = 0;
    /**
     * Spawn request that started the preload; it runs once after a successful load and is then
     * cleared.
     */
    Runnable myPreloadCallback;
    SpriteTreeLoadTask myPreloadTask;
    private RsSoundPool mySoundPool;
    /**
     * Only the tick spawns a flight; the next flight is scheduled when that plane's script
     * finishes, through onTakeoffFinish or onLandingFinish.
     */
    private EventListener tickSpawnFlight = new EventListener() {
        @Override
        public void onEvent(Event e) {
            spawnFlight();
        }
    };
    private Runnable spawnTakeoff = new Runnable() {
        @Override
        public void run() {
            PlanePart part = addRandomPlane(myTakeOffPart);
            if (part != null) {
                Actor2d actor = part.getActor();
                boolean toLeft = toFlyLeft();
                // Negative X scale mirrors the sprite; setFlipX below then applies the
                // direction-dependent flip.
                actor.setScaleX(-1.0F);
                // Starts half its width beyond the left edge, so it enters fully off screen.
                actor.setX(-actor.getWidth() / 2.0F);
                actor.setY(18.0F * getVectorScale());
                actor.setFlipX(toLeft);
                actor.xSpeed = 595.0F * getVectorScale();
                actor.ySpeed = 0.0F;
                // Flying left, the plane starts half its width past the right edge and the speed
                // is negated.
                if (toLeft) {
                    actor.setX(myLandscape.getLand().getWidth() + actor.getWidth() / 2.0F);
                    actor.xSpeed = -actor.xSpeed;
                }

                PlaneTakeoffScript s = new PlaneTakeoffScript(part);
                // A 10 ms script step matches FPS, since 1000 / 100 = 10.
                s.getTimer().setDelay(10L);
                s.left = -actor.getWidth() / 2.0F;
                s.right = myLandscape.getLand().getWidth() + actor.getWidth() / 2.0F;
                s.takeoffDistance = 400.0F * getVectorScale();
                s.onFinishCallback = onTakeoffFinish;
                part.runScript(s);
            }
        }
    };
    Script.Callback onTakeoffFinish = new Script.Callback() {
        @Override
        public void onEvent(Script s) {
            ((PlaneScript) s).getPlane().dispose();
            // The next flight is scheduled only after this plane is gone, so flights never
            // overlap.
            scheduleSpawnFlight();
        }
    };
    private Runnable spawnLanding = new Runnable() {
        @Override
        public void run() {
            // Landing planes share the take-off parent part.
            PlanePart part = addRandomPlane(myTakeOffPart);
            if (part != null) {
                Actor2d actor = part.getActor();
                boolean toLeft = toFlyLeft();
                actor.setScaleX(-1.0F);
                actor.setX(-actor.getWidth() / 2.0F);
                // Starts 50 to 120 scaled units off the runway line; with scale 1 and random 0.5,
                // y = 18 - 85 = -67.
                actor.setY((float) (18.0D - (50.0D + Math.random() * 70.0D) * (double) getVectorScale()));
                actor.setFlipX(toLeft);
                // Small planes get 1.5 * 250 * 0.7 = 262.5 and others 2 * 250 * 0.7 = 350, both
                // times the vector scale.
                actor.xSpeed = (part.isSmall() ? 1.5F : 2.0F) * 250.0F * 0.7F * getVectorScale();
                actor.ySpeed = 56.0F * getVectorScale();
                if (toLeft) {
                    actor.setX(myLandscape.getLand().getWidth() + actor.getWidth() / 2.0F);
                    actor.xSpeed = -actor.xSpeed;
                }

                PlaneLandingScript s = new PlaneLandingScript(part);
                s.getTimer().setDelay(10L);
                // The left bound reaches 200 scaled units further out than the right bound.
                s.left = -actor.getWidth() / 2.0F - 200.0F * getVectorScale();
                s.right = myLandscape.getLand().getWidth() + actor.getWidth() / 2.0F;
                s.yLand = 18.0F * getVectorScale();
                s.onFinishCallback = onLandingFinish;
                part.runScript(s);
            }
        }
    };
    Script.Callback onLandingFinish = new Script.Callback() {
        @Override
        public void onEvent(Script s) {
            ((PlaneScript) s).getPlane().dispose();
            scheduleSpawnFlight();
        }
    };
    /**
     * Spawns a taxi run and reschedules at once, so taxi runs do not wait for the previous one to
     * finish.
     */
    private EventListener tickSpawnTaxi = new EventListener() {
        @Override
        public void onEvent(Event e) {
            callSpawnFunction(spawnTaxi);
            scheduleSpawnTaxi();
        }
    };
    Runnable spawnTaxi = new Runnable() {
        @Override
        public void run() {
            PlanePart part = addRandomPlane(myTaxiPart);
            if (part != null) {
                Actor2d actor = part.getActor();
                // Taxiing planes are drawn at two-thirds size, mirrored like the flying ones.
                actor.setScaleX(-0.6666667F);
                actor.setScaleY(0.6666667F);
                boolean toLeft = false;
                if (Math.random() < 0.5D) {
                    toLeft = true;
                }

                // The margin lets the plane start and end fully off screen, and it also sets how
                // far the sound fades.
                float margin = 100.0F * getVectorScale();
                ActorHorizontalRunScript s = new ActorHorizontalRunScript(actor);
                s.left = -actor.getWidth() / 2.0F - margin;
                s.right = myLandscape.getLand().getWidth() + actor.getWidth() / 2.0F + margin;
                s.soundScreenWidth = myLandscape.getLand().getWidth();
                s.soundFadeDistance = margin;
                actor.setX(s.left);
                actor.xSpeed = 80.0F * getVectorScale();
                if (toLeft) {
                    actor.setX(s.right);
                    actor.xSpeed = -actor.xSpeed;
                }

                actor.setY(5.0F * getVectorScale());
                actor.setFlipX(toLeft);
                s.onFinishCallback = onTaxiFinish;
                part.runScript(s);
            }
        }
    };
    /**
     * Relies on the actor's data holding its PlanePart, which the cast assumes.
     */
    Script.Callback onTaxiFinish = new Script.Callback() {
        @Override
        public void onEvent(Script s) {
            ((PlanePart) ((ActorHorizontalRunScript) s).getActor().data).dispose();
        }
    };
    private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
        @Override
        public void onFinish(TaskEvent event) {
            // The pending callback runs only if loading was neither cancelled nor failed and the
            // part is still attached. It is then cleared so it runs only once.
            if (!myPreloadTask.isCancelled() && myPreloadTask.getError() == null && myIsAttached && myPreloadCallback != null) {
                myPreloadCallback.run();
                myPreloadCallback = null;
            }
        }
    };
    /**
     * Counts flight spawns; once it passes 5, both schedulers switch to the 20 to 60 second range.
     */
    private int mySpawnIndex = 0;
    private boolean myIsFirstSpawn = true;
    /**
     * The 1000 ms delay is replaced by setDelay before every start.
     */
    private Timer mySpawnFlightTimer = new Timer(1000L, 1);
    private Timer mySpawnTaxiTimer = new Timer(1000L, 1);
    LandscapePart myTaxiPart = new LandscapePart("taxi_mc");
    LandscapePart myTakeOffPart;

    public PlanesPart(String name, String bottom) {
        super(name, bottom);
        this.add(this.myTaxiPart);
        this.myTakeOffPart = new LandscapePart("take_off");
        this.add(this.myTakeOffPart);
    }

    protected void doInit() {
        if (this.getSoundManager() != null) {
            this.mySoundPool = new RsSoundPool(this.getSoundManager());
        }

    }

    /**
     * Cancels a running load and disposes the loaded sprite tree; clearing the task makes a later
     * spawn request load again.
     */
    protected void doDispose() {
        if (this.mySoundPool != null) {
            this.mySoundPool.dispose();
        }

        if (this.myPreloadTask != null) {
            if (this.myPreloadTask.isRunning()) {
                this.myPreloadTask.cancel();
            }

            SpriteTree tree = this.myPreloadTask.getSpriteTree();
            if (tree != null) {
                tree.dispose();
            }

            this.myPreloadTask = null;
        }

    }

    protected void doStart() {
    }

    protected void doAttach() {
        // Reset so the first flight after attaching comes after 1 second.
        this.myIsFirstSpawn = true;
        this.mySpawnIndex = 0;
        if (this.isPlay()) {
            this.scheduleSpawnFlight();
            this.scheduleSpawnTaxi();
        }

        // These listeners are removed in doDetach, so each attach adds them only once.
        this.mySpawnFlightTimer.onTick.add(this.tickSpawnFlight);
        this.mySpawnTaxiTimer.onTick.add(this.tickSpawnTaxi);
    }

    protected void doDetach() {
        this.mySpawnFlightTimer.onTick.remove(this.tickSpawnFlight);
        this.mySpawnTaxiTimer.onTick.remove(this.tickSpawnTaxi);
        this.mySpawnFlightTimer.stop();
        this.mySpawnTaxiTimer.stop();
    }

    protected void doPlay(boolean play) {
        if (this.mySoundPool != null) {
            this.mySoundPool.setPlay(play);
        }

        if (!play) {
            this.mySpawnFlightTimer.stop();
            this.mySpawnTaxiTimer.stop();
        } else {
            this.scheduleSpawnFlight();
            this.scheduleSpawnTaxi();
        }

    }

    /**
     * Returns true only for the three keys handled here.
     */
    protected boolean doSpecialEvent(String event) {
        boolean accept = true;
        if (RsUtil.equal(event, "q")) {
            this.callSpawnFunction(this.spawnTakeoff);
        } else if (RsUtil.equal(event, "w")) {
            this.callSpawnFunction(this.spawnLanding);
        } else if (RsUtil.equal(event, "e")) {
            this.callSpawnFunction(this.spawnTaxi);
        } else {
            accept = false;
        }

        return accept;
    }

    final void spawnFlight() {
        ++this.mySpawnIndex;
        // Takeoff and landing are equally likely.
        if (Math.random() < 0.5D) {
            this.callSpawnFunction(this.spawnTakeoff);
        } else {
            this.callSpawnFunction(this.spawnLanding);
        }

    }

    /**
     * A positive 2D wind speed sends planes leftward.
     */
    final boolean toFlyLeft() {
        return this.stageModel.getWindSpeed2d() > 0.0F;
    }

    final void scheduleSpawnFlight() {
        // Normally 5 to 20 seconds, 20 to 60 after more than 5 flights, and exactly 1 second for
        // the first flight after attaching.
        long delay = (long) RandomUtil.range2(5000.0F, 20000.0F);
        if (this.mySpawnIndex > 5) {
            delay = (long) RandomUtil.range2(20000.0F, 60000.0F);
        }

        if (this.myIsFirstSpawn) {
            this.myIsFirstSpawn = false;
            delay = 1000L;
        }

        this.mySpawnFlightTimer.setDelay(delay);
        this.mySpawnFlightTimer.start();
    }

    final void scheduleSpawnTaxi() {
        // Normally 30 to 120 seconds; after more than 5 flights the 20 to 60 second range applies
        // instead.
        long delay = (long) RandomUtil.range2(30000.0F, 120000.0F);
        if (this.mySpawnIndex > 5) {
            delay = (long) RandomUtil.range2(20000.0F, 60000.0F);
        }

        this.mySpawnTaxiTimer.setDelay(delay);
        this.mySpawnTaxiTimer.start();
    }

    final PlanePart addRandomPlane(LandscapePart parent) {
        // Math.random is below 1, so the index is always 0 to 3 and the four names are equally
        // likely.
        int index = (int) Math.floor(Math.random() * (double) PLANE_SYMBOL_NAMES.length);
        String symbolName = PLANE_SYMBOL_NAMES[index];
        String actorName = "plane" + ourCounter++ + "_mc";
        PlanePart part = new PlanePart(symbolName);
        parent.add(part);
        Actor2d actor = part.getActor();
        // If the part produced no actor, it is detached and null is returned; every spawn runnable
        // checks for null and skips.
        if (actor == null) {
            parent.remove(part);
            part = null;
        } else {
            actor.name = actorName;
        }

        return part;
    }

    /**
     * With no task, the request starts the preload and runs later; while loading it is dropped;
     * after a finished load it runs only if loading had no error.
     */
    final void callSpawnFunction(Runnable r) {
        if (this.myPreloadTask == null) {
            this.preload(r);
        } else {
            if (this.myPreloadTask.isRunning()) {
                return;
            }

            if (this.myPreloadTask.getError() == null) {
                r.run();
            }

        }
    }

    private void preload(Runnable callback) {
        // Only the first call creates the task, so only that call's callback is kept.
        if (this.myPreloadTask == null) {
            this.myPreloadCallback = callback;
            String textureBase = this.myLandscape.getTextureDir() + "/planes";
            this.myPreloadTask = new SimpleSpriteTreeLoadTask(this.getLandscape().stage.renderer, textureBase);
            this.myPreloadTask.onFinishCallback = this.onPreloadFinish;
            this.myPreloadTask.start();
        }
    }

    /**
     * Null until the first spawn request starts loading.
     */
    public SpriteTree getSpriteTree() {
        return this.myPreloadTask == null ? null : this.myPreloadTask.getSpriteTree();
    }

    public RsSoundPool getSoundPool() {
        return this.mySoundPool;
    }
}
