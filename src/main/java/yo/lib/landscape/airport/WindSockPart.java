/*
 * Places an animated wind sock in the landscape content and keeps it in step with the stage model.
 * doAttach creates the sock symbol, positions it and hands it with the content container to a
 * WindSock. doPlay forwards the play flag. Full or weather changes go to update (wind speed plus
 * lighting); light-only changes go to updateLight, which tints named children of the content at a
 * fixed distance.
 */
package yo.lib.landscape.airport;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Stage;

import yo.lib.effects.windSock.WindSock;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class WindSockPart extends LandscapePart {

    public static final float SYMBOL_SCALE = 1.0F;
    private static final float DISTANCE = 100.0F;
    private WindSock myWindSock;

    public WindSockPart() {
        super("windSock_mc");

    }

    @Override
    protected void doAttach() {

        // Every offset below is in symbol units times the vector scale, so the pivot sits 6 ×
        // scale down and the sock at y = −112 × scale.
        float scale = getVectorScale();

        MovieClip symDob = (MovieClip) createDobForKey("Sock");
        // When no "Sock" symbol is created, myWindSock stays null, and update and doPlay then do
        // nothing.
        if (symDob != null) {
            symDob.setPivotX(0.0F * scale);
            symDob.setPivotY(6.0F * scale);
            symDob.setX(0.0F * scale);
            symDob.setY(-112.0F * scale);

            DisplayObjectContainer parent = getContentDob();

            myWindSock = new WindSock(parent, symDob);
            myWindSock.setPlay(isPlay());
            // Applies the current wind speed and light right away instead of waiting for the next
            // stage-model change.
            update();
        }
    }

    @Override
    protected void doDetach() {
        if (myWindSock != null) {
            myWindSock.dispose();
        }
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.weather) {
            update();
        } else if (delta.light) {
            updateLight();
        }
    }

    @Override
    protected void doPlay(boolean value) {
        if (myWindSock != null) {
            myWindSock.setPlay(value);
        }
    }

    private void update() {
        if (myWindSock == null) return;
        float windSpeed = stageModel.getWindSpeed2d();
        myWindSock.setWindSpeed(windSpeed);
        updateLight();
    }

    private void updateLight() {
        DisplayObjectContainer parent = getContentDob();
        DisplayObject sock = parent.getChildByName("sock_mc");
        DisplayObject pole = parent.getChildByName("pole_mc");
        DisplayObject poleLight = parent.getChildByName("poleLight_mc");
        DisplayObject grass = parent.getChildByName("grass_mc");
        boolean isDark = stageModel.light.isDarkForHuman();
        poleLight.setVisible(isDark);

        // cm holds the plain transform at DISTANCE 100 and is still needed for the grass, so the
        // lamp and "light" transforms go into the separate Stage buffers v1 and v2.
        float[] cm = Stage.getThreadInstance().v;
        stageModel.findColorTransform(cm, DISTANCE);

        // The sock and the pole get the lamp light at night, the grass does not
        float[] lit = cm;
        if (isDark) {
            float[] ltm1 = Stage.getThreadInstance().v1;
            int color = 0xEEFFBB;
            CtvUtil.colorLightTransform(ltm1, color);
            float[] ltm2 = Stage.getThreadInstance().v2;
            stageModel.findColorTransform(ltm2, DISTANCE, "light");
            // The lamp color is combined with the scene "light" transform; the pole light is
            // filled with it only while visible, that is only when dark.
            float a[] = CtvUtil.concatTransforms(ltm1, ltm2);
            lit = a;

            CtvUtil.fill(poleLight, a);
        }

        CtvUtil.fill(sock, lit);
        CtvUtil.fill(pole, lit);

        if (grass != null) {
            CtvUtil.fill(grass, cm);
        }
    }
}
