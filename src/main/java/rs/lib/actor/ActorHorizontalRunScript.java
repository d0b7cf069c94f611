/*
 * Moves an actor horizontally at its xSpeed until it passes a screen bound widened by half its
 * width, then finishes. The bounds are converted to actor x at the actor's z when the script
 * starts. An optional gapless sound loop runs alongside, follows the play state and is released on
 * finish. On each tick its volume fades near the edges and its pan follows screen x.
 */
package rs.lib.actor;

import rs.lib.Projector2d;
import rs.lib.sound.RsGaplessLoop;

public class ActorHorizontalRunScript extends Actor2dScript {
    private float myX1 = 0;
    private float myX2 = 0;
    public RsGaplessLoop soundLoop;
    public float left = 0;
    public float right = 100;
    public float soundScreenWidth = Float.NaN;
    public float soundFadeDistance = 0f;
    public float volumeFactor = 1f;

    public ActorHorizontalRunScript(Actor2d actor) {
        super(actor);
    }

    @Override
    protected void doStart() {
        Projector2d projector = myActor.projector;
        // For example, left 0, right 100 and width 20 give screen bounds -10 and 110 before
        // projector conversion.
        myX1 = left - myActor.getWidth() / 2;
        myX2 = right + myActor.getWidth() / 2;
        if (projector != null) {
            myX1 = projector.getXForScreenX(myX1, myActor.getZ());
            myX2 = projector.getXForScreenX(myX2, myActor.getZ());
        }
        if(soundLoop != null){
            soundLoop.setPlay(myIsPlay);
            soundLoop.run(true);
        }
    }

    @Override
    protected void doFinish() {
        if(soundLoop != null){
            soundLoop.run(false);
            soundLoop.setPlay(false);
            soundLoop = null;
        }
    }

    @Override
    protected void doPlay(boolean value) {
        super.doPlay(value);
        if(soundLoop != null){
            soundLoop.setPlay(value);
        }
    }

    @Override
    protected void doTick(float delta) {
        // For example, xSpeed 200 and delta 16 ms give a step of 3.2.
        float speed = myActor.xSpeed * delta / 1000;
        float x = myActor.getX();


        x += speed;
        // With zero speed, only the left bound is checked.
        if (speed > 0) {
            if (x > myX2) {
                myActor.setX(myX2);
                finish();
                return;
            }
        } else {
            // The actor is clamped to the bound on the finishing tick, so it never overshoots.
            if (x < myX1) {
                myActor.setX(myX1);
                finish();
                return;
            }
        }

        myActor.setX(x);
        doTick();
        if(soundLoop != null){
            doTickSound();
        }
    }

    protected void doTick() {

    }

    protected void doTickSound(){
        float x1;
        float x2;
        float dist;
        float volume = 1;
        x1 =  myActor.getScreenX() - left;
        x2 = right - myActor.getScreenX();
        // Uses the distance from the left edge while inside the fade zone, otherwise the distance
        // from the right edge. For example, fade 50 and 30 from the left give volume 0.6 times
        // volumeFactor.
        dist = x1;
        if(x1 > soundFadeDistance){
            dist = x2;
        }
        if(dist < soundFadeDistance){
            volume = dist / soundFadeDistance;
        }
        volume *= volumeFactor;

        float pan = 0;
        // Maps screen x from 0..soundScreenWidth to a pan of -1..1; a NaN width keeps the pan at
        // 0.
        if(!Float.isNaN(soundScreenWidth)) {
            pan = getActor().getScreenX() / soundScreenWidth;
            pan = pan * 2 - 1;
        }
        soundLoop.setPan(pan);
        soundLoop.setVolume(volume);
    }



}
