/*
 * Lays out a header bar: a background skin stretched to the full size, transparent left and right
 * buttons at the edges, and a title filling the space between them. Layout is skipped until the
 * control has a stage, because sizes scale by its dpi. The title starts at a fixed dpi-scaled
 * offset that depends on whether the left button is visible and whether the device is a tablet. It
 * ends where the right button begins.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.font.FontStyle;
import rs.lib.pixi.DisplayObject;

public class Header extends RsControl {

    private DisplayObject myBackgroundSkin;
    private RsControl myTitle;
    public FontStyle fontStyle;

    public RsButton leftButton;


    public RsButton rightButton;
    public float sideGap = 0;

    public Header() {
        RsButton button = new RsButton();
        button.name = "yo-transparent-button";
        leftButton = button;
        addChild(button);

        button = new RsButton();
        rightButton = button;
        button.name = "yo-transparent-button";
        addChild(button);
    }

    @Override
    protected void doInit() {
    }

    @Override
    protected void doLayout() {
        if (stage == null) return;
        float dpi = stage.getUiManager().dpiScale;

        int left;

        DisplayObject backgroundSkin = myBackgroundSkin;
        if (backgroundSkin != null) {
            backgroundSkin.setX(0);
            backgroundSkin.setY(0);
            DisplayUtil.hackSetSize(backgroundSkin, getWidth(), getHeight());
        }

        // The left button is placed at floor(sideGap) and given the header's full height.
        left = (int)Math.floor(sideGap);

        RsControl button = leftButton;
        if (button != null && button.isVisible()) {
            button.validate();
            button.setHeight(getHeight());
            button.setX(left);
            button.setY((float)Math.floor(getHeight() / 2 - button.getHeight() / 2));

            left += button.getWidth();
            left = (int)left;

        }

        // the title starts at a fixed offset, narrower when there is no left button
        left = (int)(144 * dpi);
        // Example at dpi scale 2: a phone with a visible left button puts the title at 288, and a
        // tablet with the left button hidden puts it at 208.
        if (DeviceProfile.isTablet) left = (int)(208 * dpi);
        if (!button.isVisible()) {
            left = (int)(72 * dpi);
            if (DeviceProfile.isTablet) left = (int)(104 * dpi);
        }

        // Without a visible right button, the title extends to the full width.
        int right = (int)getWidth();

        button = rightButton;
        if (button != null && button.isVisible()) {
            button.validate();
            button.setHeight(getHeight());
            // Example: header width 1080 with a 144-wide button puts the button at x 936, so a
            // title starting at 288 gets width 648.
            right = (int)Math.floor(getWidth() - button.getWidth());

            button.setX(right);
            button.setY((float)Math.floor(getHeight() / 2 - button.getHeight() / 2));
        }

        RsControl title = myTitle;
        if (title != null) {
            title.validate();
            title.setWidth(right - left);
            title.setHeight(getHeight());
            title.setX(left);
            title.setY((float)Math.floor(getHeight() / 2 - title.getHeight() / 2));
        }
    }

    /**
     * Any previous skin is removed. The new one goes in at index 0, so it is drawn beneath the
     * buttons and the title.
     */
    public void setBackgroundSkin(DisplayObject skin) {
        if (myBackgroundSkin != null) {
            removeChild(myBackgroundSkin);
        }

        myBackgroundSkin = skin;

        addChildAt(myBackgroundSkin, 0);
        invalidate();
    }

    /**
     * The title can be set only once; a second call logs a severe message and keeps the first
     * title.
     */
    public void setTitle(RsControl title) {
        if (myTitle != null) {
            D.severe("title is already added");
        } else {
            myTitle = title;
            addChild(title);
            invalidate();
        }
    }

    public RsControl getTitle() {
        return myTitle;
    }

}
