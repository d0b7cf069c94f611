/*
 * Styles the app's UI controls by registering one initializer per control class with the base
 * RsTheme. Some initializers are also keyed by a string tag. The constructor reads the device's
 * dpi scale, loads every shared texture from the thread's UI atlas, and builds five font styles.
 * The initializers and skin factories read those fields later, when a control is themed, so all
 * loading must finish in the constructor before any control is initialized. Sizes are design
 * values multiplied by scale, and many of them branch on DeviceProfile.isTablet to enlarge the
 * layout. Most skins wrap an image or a quad in an AlphaSkin, which takes its alpha and color from
 * named schemes for the normal and pressed states.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.RsTheme;
import rs.lib.controls.UiManager;
import rs.lib.display.Scale3Image;
import rs.lib.display.Scale9Image;
import rs.lib.display.SizeableImage;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.texture.Scale3Textures;
import rs.lib.texture.Scale9Textures;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;

import yo.app.view.screen.Header;
import yo.app.view.screen.RefreshSwitch;
import yo.app.view.screen.TvLocationButton;
import yo.lib.YoLibrary;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.TimeIndicator;
import yo.lib.ui.TimeLabel;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.crumbBar.CrumbBar;
import yo.lib.ui.forecastPanel.DayTile;
import yo.lib.ui.forecastPanel.DayTileSeparator;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.inspector.classic.ClassicInspector;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.lib.ui.timeBar.TemperatureLayer;
import yo.lib.ui.timeBar.TimeBar;
import yo.lib.ui.timeBar.TimeBarCursor;
import yo.lib.ui.weather.WeatherStatePanel;

public class YoTheme extends RsTheme {
    /**
     * These are public and non-final, and the factories read them on each call rather than caching
     * them, so a change affects every skin, panel or sprite created afterwards.
     */
    public static float UI_ALPHA = 0.55f;
    public static float UI_SELECTED_ALPHA = 0.55f;
    public static int UI_BACKGROUND = 0x7d7d7d;
    public static int UI_COLOR = 0x7d7d7d;
    public static int YO_TEXT_COLOR = 0xffffff;
    public static int FOCUSED_BACKGROUND = 0x117eb1;
    public static float FOCUSED_ALPHA = 1;

    final private static float OLD_FONT_SCALE = 1.0F;
    final private static String PRIMARY_FONT_NAME = "sans-serif";

    /**
     * Device dpi scale copied from the UiManager. Every pixel size in this class is a design value
     * multiplied by it; at 1.5, for example, a 66 minimum width becomes 99.
     */
    float scale = 1;

    Scale3Textures liveButtonUpSkinTextures;
    private Texture rectSkinTexture;

    /**
     * Nine-slice textures shared by buttons, the time indicator, the inspector folder, the
     * inspectors and the weather panel. Each caller wraps them in its own Scale9Image.
     */
    Scale9Textures roundRectSkinTextures;

    private Scale9Textures roundTabSkinTextures;

    private Scale9Textures temperatureIndicatorWithExpandMarkSkinTextures;

    Scale3Textures timeStripeSkinTextures;

    /**
     * Stays null when the atlas yields no separator texture; InitDayTileSeparator then falls back
     * to a quad skin.
     */
    Scale3Textures fpSeparatorTexture;

    Texture liveMarkTexture;
    Texture timeCursorLiveTexture;
    Texture timeCursorCurrentTexture;
    /**
     * The two focused cursor textures may be null, and InitTimeBar sets focused cursor skins only
     * when they are present.
     */
    Texture timeCursorLiveFocusedTexture;
    Texture timeCursorCurrentFocusedTexture;

    public YoTheme (UiManager uiManager) {
        super();

        scale = uiManager.dpiScale;

        // A handler registered with a string tag targets the same control class as the untagged
        // handler but is kept apart by that tag, so a button can take the alarm, live, transparent
        // or TV look instead of the default one.
        addInitializer(new InitButton(), RsButton.class);
        addInitializer(new InitAlarmPromptButton(), RsButton.class, "alarm-prompt-button");
        addInitializer(new InitLiveButton(), RsButton.class, "yo-live-button");
        addInitializer(new InitTransparentButton(), RsButton.class, "yo-transparent-button");
        addInitializer(new InitSmallTvButton(), RsButton.class, "tv-button");

        addInitializer(new InitSkinnedContainer(), RsSkinnedContainer.class);

        addInitializer(new InitHeader(), Header.class);

        addInitializer(new InitTimeLabel(), TimeLabel.class);
        addInitializer(new InitTimeIndicator(), TimeIndicator.class);

        addInitializer(new InitInspectorFolder(), InspectorFolder.class);
        addInitializer(new InitTemperatureIndicator(), TemperatureIndicator.class);

        addInitializer(new InitPhoneInspector(), PhoneInspector.class);
        addInitializer(new InitPhoneInspectorWithBackground(), PhoneInspector.class, "background");

        addInitializer(new InitTabletInspector(), ClassicInspector.class);
        addInitializer(new InitTabletInspectorWithBackground(), ClassicInspector.class, "background");

        addInitializer(new InitCrumbBar(), CrumbBar.class);

        addInitializer(new InitRefreshSwitch(), RefreshSwitch.class);
        addInitializer(new InitCopyrightBar(), CopyrightBar.class);
        addInitializer(new InitTimeBar(), TimeBar.class);

        addInitializer(new InitForecastPanel(), ForecastPanel.class);
        addInitializer(new InitDayTile(), DayTile.class);
        addInitializer(new InitDayTileSeparator(), DayTileSeparator.class);
        addInitializer(new InitWeatherStatePanel(), WeatherStatePanel.class);

        addInitializer(new InitTvLocationButton(), TvLocationButton.class);

        // Textures are created once here and shared by all handlers, which dereference these
        // fields when they run.
        TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

        liveButtonUpSkinTextures = new Scale3Textures(atlas.createTexture("live-button-up"), scale * 40, scale * 10, Scale3Textures.DIRECTION_HORIZONTAL);
        rectSkinTexture = atlas.createTexture("rect");

        Texture texture = atlas.createTexture("round-rect");
        // Marks the nine-slice grid of the round-rect texture, scaled with dpi; at scale 2 it is
        // (16, 16, 22, 20).
        Rectangle rect = new Rectangle(8 * scale, 8 * scale, 11 * scale, 10 * scale);
        roundRectSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("round-tab");
        // Each coordinate is floored to whole pixels, so at scale 1.5 the grid is (7, 7, 30, 9).
        rect = new Rectangle((float)Math.floor(5 * scale), (float)Math.floor(5 * scale), (float)Math.floor(20 * scale), (float)Math.floor(6 * scale));
        roundTabSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("temperature-indicator-rect-with-expand-mark");
        // Tablets use a left inset of 52 design units instead of 26; the rest of the grid is the
        // same.
        rect = DeviceProfile.isTablet ? new Rectangle(52 * scale, 6 * scale, 26 * scale, 26 * scale) : new Rectangle(26 * scale, 6 * scale, 26 * scale, 26 * scale);
        temperatureIndicatorWithExpandMarkSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("time-stripe-round");
        timeStripeSkinTextures = new Scale3Textures(texture, 28 * scale, 10 * scale);

        texture = atlas.createTexture("day-tile-separator");
        // createTexture can return null here, so the field stays null and the separator handler
        // checks it later.
        if (texture != null) {
            fpSeparatorTexture = new Scale3Textures(texture, 14 * scale, 58 * scale, Scale3Textures.DIRECTION_VERTICAL);
        }

        liveMarkTexture = atlas.createTexture("live-mark");

        // The TV cursor is picked only when the profile says TV and the Android context also
        // reports a TV; in every other case the live cursor is used.
        timeCursorLiveTexture = atlas.createTexture(DeviceProfile.isTv && (RsAndroidUtil.isTv(RsSystemContext.geti().getContext())) ? "cursor-tv" : "cursor-live");
        timeCursorCurrentTexture = atlas.createTexture("cursor-current");
        timeCursorLiveFocusedTexture = atlas.createTexture("cursor-live-focused");
        timeCursorCurrentFocusedTexture = atlas.createTexture("cursor-current-focused");

        // Font sizes come from the helpers below, which pick a tablet or phone size and round it
        // after scaling. Only the temperature font uses the light family.
        mySmallFontStyle = new FontStyle(PRIMARY_FONT_NAME, getSmallFontSize());
        myMediumFontStyle = new FontStyle(PRIMARY_FONT_NAME, getMediumFontSize());
        myTimeFontStyle = new FontStyle(PRIMARY_FONT_NAME, getTimeFontSize());
        mySmallTimeFontStyle = new FontStyle(PRIMARY_FONT_NAME, getSmallTimeFontSize());
        myTemperatureFontStyle = new FontStyle("sans-serif-light", getTemperatureFontSize());
    }

    @Override
    protected void doDispose() {

    }

    /**
     * Shared button defaults: padding, gap, a 66-unit minimum size and an 88 by 88 touch area,
     * larger than the minimum so small buttons stay easy to hit. Text alpha and color follow the
     * text schemes. Callers may override any value after this runs.
     */
    final void defaultInitButton(RsButton button) {

        button.setPaddingTop(scale * 8);
        button.setPaddingBottom(scale * 8);
        button.setPaddingLeft(scale * 16);
        button.setPaddingRight(scale * 16);
        button.setGap(scale * 12);
        button.setMinWidth(scale * 66);
        button.setMinHeight(scale * 66);
        button.minTouchWidth = scale * 88;
        button.minTouchHeight = scale * 88;

        button.fontStyle = myMediumFontStyle;
        button.setAlphaSchemeId("textAlpha");
        button.setColorSchemeId("textColor");

    }

    private class InitButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;

            defaultInitButton(button);

            // Default button background is the round-rect, using the normal background schemes at
            // rest and the selected schemes while pressed.
            Scale9Image skin = new Scale9Image(roundRectSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);

            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("backgroundAlpha");
            alphaSkin.setColorSchemeId("backgroundColor");
            alphaSkin.setPressedAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setPressedColorSchemeId("selectedBackgroundColor");

            button.setDefaultSkin(alphaSkin);
        }
    }

    private class InitAlarmPromptButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton) control;

            defaultInitButton(button);

            // Replaces the default 8-by-16 padding with 16 on all sides, so this must run after
            // defaultInitButton.
            float dx = scale * 16;
            float dy = scale * 16;
            button.setPaddingLeft(dx);
            button.setPaddingRight(dx);
            button.setPaddingTop(dy);
            button.setPaddingBottom(dy);

            Scale9Image skin = new Scale9Image(roundRectSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);

            alphaSkin.name = "skin";
            // Uses fixed values instead of scheme ids, so this skin ignores the theme's schemes:
            // alpha 0.4 at rest and 0.8 pressed, with the same color in both states.
            alphaSkin.setDefaultAlpha(0.4f);
            alphaSkin.setDefaultColor(0x222222);
            alphaSkin.setPressedAlpha(0.8f);
            alphaSkin.setPressedColor(0x222222);

            button.setDefaultSkin(alphaSkin);
        }
    }

    private class InitLiveButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;
            TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

            // Reverses the default button: the selected schemes apply at rest and the normal
            // background schemes while pressed.
            Scale3Image skin = new Scale3Image(liveButtonUpSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setColorSchemeId("selectedBackgroundColor");
            alphaSkin.setPressedAlphaSchemeId("backgroundAlpha");
            alphaSkin.setPressedColorSchemeId("backgroundColor");

            button.setAlphaSchemeId("textAlpha");
            button.setColorSchemeId("textColor");

            alphaSkin.name = "liveButton upSkin";
            button.setDefaultSkin(alphaSkin);

            // The int casts truncate, so at scale 1.5 the gap is 36, the left padding 15 and the
            // right padding 24, with zero vertical padding on phones.
            button.setGap((int)(24 * scale));
            button.setPaddingTop(0 * scale);
            button.setPaddingBottom(0 * scale);
            button.setPaddingLeft((int)(10 * scale));
            button.setPaddingRight((int)(16 * scale));

            // Tablets overwrite the phone padding set just above, so these steps must stay in this
            // order.
            if (DeviceProfile.isTablet) {
                button.setPaddingTop((int)(8 * scale));
                button.setPaddingBottom((int)(12 * scale));
                button.setPaddingLeft((int)(40 * scale));
                button.setPaddingRight((int)(40 * scale));
            }

            button.setLabel(new TextField(myMediumFontStyle));

            button.setMinHeight((int)(60 * scale));
            // Touch area is 150 by 150 scaled units, well beyond the 60-unit minimum height.
            button.minTouchWidth = button.minTouchHeight = 150 * scale;

            Texture texture = atlas.createTexture("live-rewind");
            Sprite sprite = new Sprite(texture);
            button.setDefaultIcon(sprite);
            // Lowers the icon's pivot x by 10 scaled units, which shifts where the rewind sprite
            // is anchored relative to the button.
            sprite.setPivotX(sprite.getPivotX() - 10 * scale);

            button.setIconColor(0xffffff);
            button.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        }
    }

    private class InitTransparentButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;
            // Keeps the default sizes, but the background shows only while pressed.
            YoTheme.this.defaultInitButton(button);
            button.setDefaultSkin(YoTheme.this.createOverlayAlphaSkin());
        }
    }

    /**
     * Skin with no display object inside. Alpha is 0 at rest, so nothing shows; on press it uses
     * the background alpha scheme. Both states use the background color scheme.
     */
    final AlphaSkin createOverlayAlphaSkin () {
        AlphaSkin result = new AlphaSkin();
        result.setColorSchemeId("backgroundColor");
        result.setDefaultAlpha(0);
        result.setPressedAlphaSchemeId("backgroundAlpha");
        result.setPressedColorSchemeId("backgroundColor");
        return  result;
    }

    /**
     * Quad skin with the normal background schemes at rest and the selected schemes when pressed.
     * It is reused for headers and day tiles, and as the separator fallback.
     */
    final DisplayObject createInactiveDayTileSkin () {
        Quad quad = new Quad();
        AlphaSkin alphaSkin = new AlphaSkin(quad);
        alphaSkin.name = "skin";
        alphaSkin.setAlphaSchemeId("backgroundAlpha");
        alphaSkin.setColorSchemeId("backgroundColor");
        alphaSkin.setPressedAlphaSchemeId("selectedBackgroundAlpha");
        alphaSkin.setPressedColorSchemeId("selectedBackgroundColor");
        return alphaSkin;
    }

    private class InitSmallTvButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            // Does not call defaultInitButton, so it gets no gap, touch area or text schemes; it
            // is sized only by its padding and a 106 by 106 scaled minimum.
            RsButton button = (RsButton)control;
            float scale = YoTheme.this.scale;
            button.setPaddingTop(8.0F * scale);
            button.setPaddingBottom(8.0F * scale);
            button.setPaddingLeft(8.0F * scale);
            button.setPaddingRight(8.0F * scale);
            button.setMinWidth(106.0F * scale);
            button.setMinHeight(106.0F * scale);
            button.fontStyle = YoTheme.this.myMediumFontStyle;
            button.setDefaultSkin(YoTheme.this.createRoundRectSkin());
            button.setFocusedSkin(YoTheme.this.createFocusedSkin());
            button.setFocusable(true);
        }
    }

    /**
     * Flat quad in UI_COLOR at UI_ALPHA. The selected variant below differs only in alpha, so with
     * both alphas at 0.55 the two look the same unless the statics are changed.
     */
    final Quad createYoDefaultSkin() {
        Quad quad = new Quad();
        quad.setColor(UI_COLOR);
        quad.setAlpha(UI_ALPHA);
        return quad;
    }

    final DisplayObjectContainer createYoSelectedSkin() {
        Quad quad = new Quad();
        quad.setColor(UI_COLOR);
        quad.setAlpha(UI_SELECTED_ALPHA);
        return quad;
    }

    /**
     * Opaque quad in FOCUSED_BACKGROUND. It serves as the focused skin of TV buttons, skinned
     * containers, day tiles and TV location buttons.
     */
    final DisplayObjectContainer createFocusedSkin() {
        Quad quad = new Quad();
        quad.setColor(FOCUSED_BACKGROUND);
        quad.setAlpha(FOCUSED_ALPHA);
        return quad;
    }

    /**
     * Inverse of the default button skin: the selected schemes apply at rest and the normal
     * background schemes while pressed.
     */
    final DisplayObject createRoundRectSkin() {
        Scale9Image sprite = new Scale9Image(roundRectSkinTextures);
        AlphaSkin alphaSkin = new AlphaSkin(sprite);
        alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
        alphaSkin.setColorSchemeId("selectedBackgroundColor");
        alphaSkin.setPressedAlphaSchemeId("backgroundAlpha");
        alphaSkin.setPressedColorSchemeId("backgroundColor");
        return alphaSkin;
    }

    private class InitSkinnedContainer extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsSkinnedContainer container = (RsSkinnedContainer)control;
            // A container named "location-button" gets the overlay skin and no focused skin. Every
            // other container gets the flat default quad plus the focused quad.
            if(RsUtil.equal(container.name, "location-button")) {
                container.setDefaultSkin(YoTheme.this.createOverlayAlphaSkin());
            } else {
                container.setDefaultSkin(YoTheme.this.createYoDefaultSkin());
                container.setFocusedSkin(YoTheme.this.createFocusedSkin());
            }
        }
    }

    private class InitHeader extends InitHandler {
        @Override
        public void init(RsControl control) {
            Header header = (Header)control;
            // Side gap is zero, and the background uses the inactive day tile skin, so the header
            // shares its schemes with unselected tiles.
            header.sideGap = 0 * scale;
            DisplayObject theSkin = YoTheme.this.createInactiveDayTileSkin();
            header.setBackgroundSkin(theSkin);
            header.fontStyle = myMediumFontStyle;
        }
    }

    private class InitTimeLabel extends InitHandler {
        @Override
        public void init(RsControl control) {
            TimeLabel label = (TimeLabel)control;
            label.fontStyle = YoTheme.this.myTimeFontStyle;
        }
    }

    private class InitTimeIndicator extends InitHandler {
        @Override
        public void init(RsControl control) {
            TimeIndicator indicator = (TimeIndicator)control;
            indicator.setDefaultSkin(YoTheme.this.createRoundRectSkin());
            indicator.setTransparentSkin(null);
            float width = 145.0F * YoTheme.this.scale;
            // 12-hour format needs room for the AM/PM suffix
            if(!RsSystemContext.geti().getTimeFormat().is24Clock()) {
                width = 195.0F * YoTheme.this.scale;
            }

            // Tablets double both dimensions. At scale 2, a 12-hour indicator is 195 * 2 * 2 = 780
            // wide and 216 high, and the int cast drops any fraction.
            float height = 54.0F * YoTheme.this.scale;
            if(DeviceProfile.isTablet) {
                height *= 2.0F;
                width *= 2.0F;
            }

            indicator.setSize((int)width, (int)height);
        }
    }

    private class InitInspectorFolder extends InitHandler {
        @Override
        public void init(RsControl control) {
            InspectorFolder folder = (InspectorFolder)control;
            Scale9Image sprite = new Scale9Image(roundRectSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(sprite);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setColorSchemeId("selectedBackgroundColor");
            alphaSkin.setPressedAlphaSchemeId("backgroundAlpha");
            alphaSkin.setPressedColorSchemeId("backgroundColor");
            folder.skin = alphaSkin;
        }
    }

    private class InitTemperatureIndicator extends InitHandler {
        @Override
        public void init(RsControl control) {
            TemperatureIndicator indicator = (TemperatureIndicator)control;
            // Tablets enlarge both dimensions by 1.4, so at scale 2 the indicator is 784 by 252.
            float width = 280.0F * YoTheme.this.scale;
            float height = 90.0F * YoTheme.this.scale;
            if(DeviceProfile.isTablet) {
                width *= 1.4F;
                height *= 1.4F;
            }

            indicator.setSize(width, height);
            // Touch area adds 80 scaled units to each dimension; at scale 2 on a tablet the touch
            // height is 252 + 160 = 412.
            indicator.minTouchHeight = height + 80.0F * YoTheme.this.scale;
            indicator.minTouchWidth = width + 80.0F * YoTheme.this.scale;
            indicator.fontStyle = YoTheme.this.myTemperatureFontStyle;
        }
    }

    private class InitPhoneInspector extends InitHandler {
        @Override
        public void init(RsControl control) {
            PhoneInspector inspector = (PhoneInspector)control;
            // The phone inspector uses the small font for both its main and its secondary text.
            inspector.fontStyle = YoTheme.this.mySmallFontStyle;
            inspector.smallFontStyle = YoTheme.this.mySmallFontStyle;
            inspector.temperatureFontStyle = YoTheme.this.myTemperatureFontStyle;
            inspector.fontColor = YoTheme.YO_TEXT_COLOR;
        }
    }

    private class InitPhoneInspectorWithBackground extends InitHandler {
        @Override
        public void init(RsControl control) {
            PhoneInspector inspector = (PhoneInspector)control;
            inspector.fontStyle = YoTheme.this.mySmallFontStyle;
            inspector.smallFontStyle = YoTheme.this.mySmallFontStyle;
            inspector.temperatureFontStyle = YoTheme.this.myTemperatureFontStyle;
            inspector.fontColor = YoTheme.YO_TEXT_COLOR;
            // The tagged "background" variant adds a round-rect skin that sets only the selected
            // schemes, with no pressed state.
            Scale9Image image = new Scale9Image(YoTheme.this.roundRectSkinTextures);
            AlphaSkin skin = new AlphaSkin(image);
            skin.setAlphaSchemeId("selectedBackgroundAlpha");
            skin.setColorSchemeId("selectedBackgroundColor");
            skin.name = "skin";
            inspector.skin = skin;
        }
    }

    private class InitTabletInspector extends InitHandler {
        @Override
        public void init(RsControl control) {
            ClassicInspector inspector = (ClassicInspector)control;
            // The classic inspector uses the medium font for main text and the small font for
            // secondary text, and sets no font color.
            inspector.fontStyle = YoTheme.this.myMediumFontStyle;
            inspector.smallFontStyle = YoTheme.this.mySmallFontStyle;
            inspector.temperatureFontStyle = YoTheme.this.myTemperatureFontStyle;
        }
    }

    private class InitTabletInspectorWithBackground extends InitHandler {
        @Override
        public void init(RsControl control) {
            ClassicInspector inspector = (ClassicInspector)control;
            inspector.fontStyle = YoTheme.this.myMediumFontStyle;
            inspector.smallFontStyle = YoTheme.this.mySmallFontStyle;
            inspector.temperatureFontStyle = YoTheme.this.myTemperatureFontStyle;
            Scale9Image image = new Scale9Image(YoTheme.this.roundRectSkinTextures);
            AlphaSkin skin = new AlphaSkin(image);
            skin.setAlphaSchemeId("selectedBackgroundAlpha");
            skin.setColorSchemeId("selectedBackgroundColor");
            skin.name = "skin";
            inspector.skin = skin;
        }
    }

    private class InitCrumbBar extends InitHandler {
        @Override
        public void init(RsControl control) {
            CrumbBar bar = (CrumbBar)control;
            TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
            // Crumb textures are fetched from the atlas on each init rather than kept in fields.
            bar.setSelectedCrumbTexture(atlas.createTexture("android-crumb-selected"));
            bar.setCrumbTexture(atlas.createTexture("android-crumb"));
        }
    }

    private class InitRefreshSwitch extends InitHandler {
        @Override
        public void init(RsControl control) {
            RefreshSwitch refreshSwitch = (RefreshSwitch)control;
            TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;
            // Each switch gets new sprites. The circle is dimmed to UI_ALPHA, while the refresh
            // icon is left as loaded.
            refreshSwitch.circle = new Sprite(uiAtlas.createTexture("ic_circle_container_24dp"));
            refreshSwitch.circle.setAlpha(YoTheme.UI_ALPHA);
            refreshSwitch.circle.setColor(16777215);
            refreshSwitch.icon = new Sprite(uiAtlas.createTexture("ic_refresh_white_24dp"));
        }
    }

    private class InitCopyrightBar extends InitHandler {
        public void init(RsControl control) {
            CopyrightBar bar = (CopyrightBar)control;
            // Only the font is themed here.
            bar.fontStyle = mySmallFontStyle;
        }
    }

    private class InitTimeBar extends InitHandler {
        @Override
        public void init(RsControl control) {
            TimeBar bar = (TimeBar)control;
            // Background quad sets only the selected schemes.
            Quad quad = new Quad();
            AlphaSkin skin = new AlphaSkin(quad);
            skin.name = "skin";
            skin.setAlphaSchemeId("selectedBackgroundAlpha");
            skin.setColorSchemeId("selectedBackgroundColor");
            bar.setSkin(skin);
            // Floored to whole pixels. At scale 1.5 a phone bar is 192 high with side margin 75
            // and gap 12; a tablet uses 170 and 80, giving 255 and 120.
            float height = (float)Math.floor(128.0F * YoTheme.this.scale);
            bar.sideMargin = (float)Math.floor(50.0F * YoTheme.this.scale);
            bar.gap = (float)Math.floor(8.0F * YoTheme.this.scale);
            if(DeviceProfile.isTablet) {
                height = (float)Math.floor(170.0F * YoTheme.this.scale);
                bar.sideMargin = (float)Math.floor(80.0F * YoTheme.this.scale);
                bar.gap = (float)Math.floor(8.0F * YoTheme.this.scale);
            }

            bar.setHeight(height);
            // The live mark and time stripe are new for each bar but share the textures loaded in
            // the constructor.
            Sprite liveMark = new Sprite(YoTheme.this.liveMarkTexture);
            liveMark.name = "liveMark";
            SizeableImage timeStripe = new Scale3Image(YoTheme.this.timeStripeSkinTextures);
            timeStripe.name = "timeStripe";
            bar.getTimeLayer().setStripe(timeStripe);
            bar.getTimeLayer().setLiveMark(liveMark);
            TimeBarCursor cursor = bar.getCursor();
            Sprite liveSkin = new Sprite(YoTheme.this.timeCursorLiveTexture);
            if(DeviceProfile.isTv) {
                ;
            }

            cursor.setLiveSkin(liveSkin);
            // Focused cursor skins are set only when their textures exist; the live and current
            // skins are always set.
            if(YoTheme.this.timeCursorLiveFocusedTexture != null) {
                cursor.setLiveFocusedSkin(new Sprite(YoTheme.this.timeCursorLiveFocusedTexture));
            }

            cursor.setCurrentSkin(new Sprite(YoTheme.this.timeCursorCurrentTexture));
            if(YoTheme.this.timeCursorCurrentFocusedTexture != null) {
                cursor.setCurrentFocusedSkin(new Sprite(YoTheme.this.timeCursorCurrentFocusedTexture));
            }

            TemperatureLayer temperatureLayer = bar.getTemperatureLayer();
            temperatureLayer.fontStyle = YoTheme.this.myMediumFontStyle;
            // The layer is 43 scaled units high on phones and 48 on tablets.
            float layerHeight = 43.0F * YoTheme.this.scale / 1.0F;
            if(DeviceProfile.isTablet) {
                temperatureLayer.setHeight(48.0F * YoTheme.this.scale);
            } else {
                temperatureLayer.setHeight(layerHeight);
            }

            // Time labels on the bar use the small time font, 24 or 36 design units before
            // scaling.
            bar.getTimeLayer().fontStyle = YoTheme.this.mySmallTimeFontStyle;
        }
    }

    private class InitForecastPanel extends InitHandler {
        public void init(RsControl control) {
            ForecastPanel panel = (ForecastPanel)control;
            // Both values are floored. At scale 1.5 the panel is 144 high on phones and 210 on
            // tablets, and the minimum cell width is 222 or 342.
            panel.setHeight(DeviceProfile.isTablet ? (float) Math.floor(140 * scale) : (float)Math.floor(96 * scale));
            panel.minCellWidth = (float)Math.floor(148 * scale);
            if (DeviceProfile.isTablet) {
                panel.minCellWidth = (float)Math.floor(228 * scale);
            }

            // The background is stored as a plain color and alpha rather than as a skin object.
            panel.background = UI_BACKGROUND;
            panel.backgroundAlpha = UI_ALPHA;
        }
    }

    private class InitDayTile extends InitHandler {
        public void init(RsControl control) {
            DayTile dayTile = (DayTile)control;
            // A tile gets three skins: the inactive quad by default, a selected quad that keeps
            // the selected schemes even when pressed, and the focused quad.
            dayTile.setDefaultSkin(createInactiveDayTileSkin());

            Quad quad = new Quad();
            AlphaSkin alphaSkin = new AlphaSkin(quad);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setColorSchemeId("selectedBackgroundColor");
            alphaSkin.setPressedAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setPressedColorSchemeId("selectedBackgroundColor");

            dayTile.setSelectedSkin(alphaSkin);

            dayTile.setFocusedSkin(createFocusedSkin());
            dayTile.focusedColor = 0xffffff;

            // The tablet value is a fixed 14 that is not multiplied by scale, so at scale 2 a
            // phone gap is 16 but a tablet gap is only 14.
            dayTile.temperatureGap = (float)(8 * scale);
            if (DeviceProfile.isTablet ) {
                dayTile.temperatureGap = (float)(14);
            }

            dayTile.smallFontStyle = mySmallFontStyle;
            dayTile.mediumFontStyle = myMediumFontStyle;
        }
    }

    private class InitDayTileSeparator extends InitHandler {
        public void init(RsControl control) {
            DayTileSeparator separator = (DayTileSeparator)control;

            DisplayObject skin;
            // A vertically stretched Scale3 image is used when the atlas had the separator
            // texture; otherwise the inactive day tile quad is used.
            if (fpSeparatorTexture != null) {
                skin = new Scale3Image(fpSeparatorTexture);
                skin.name = "fpSeparator_skin";
            }
            else {
                skin = createInactiveDayTileSkin();
            }
            separator.setDefaultSkin(skin);

            // The selected skin is assigned as a field rather than through a setter.
            DisplayObjectContainer selectedSkin = createYoSelectedSkin();
            separator.selectedSkin = selectedSkin;
        }
    }

    private class InitWeatherStatePanel extends InitHandler {
        @Override
        public void init(RsControl control) {
            WeatherStatePanel panel = (WeatherStatePanel)control;
            panel.setDefaultSkin(YoTheme.this.createRoundRectSkin());
            Sprite reloadIcon = YoLibrary.getThreadInstance().uiAtlas.createImage("reload");
            panel.getReloadButton().setDefaultIcon(reloadIcon);
            // Resets the reload button's pivot to zero and gives it the same 88 by 88 scaled touch
            // area as defaultInitButton.
            panel.getReloadButton().setPivotX(0.0F * YoTheme.this.scale);
            panel.getReloadButton().setPivotY(0.0F * YoTheme.this.scale);
            panel.getReloadButton().minTouchWidth = 88.0F * YoTheme.this.scale;
            panel.getReloadButton().minTouchHeight = 88.0F * YoTheme.this.scale;
            if(DeviceProfile.isTablet) {
                ;
            }

            // Called last, after the skin and the reload icon have been replaced.
            panel.invalidate();
        }
    }

    private class InitTvLocationButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            TvLocationButton button = (TvLocationButton)control;
            // Same pairing as generic skinned containers: the flat default quad and the focused
            // quad.
            button.setDefaultSkin(YoTheme.this.createYoDefaultSkin());
            button.setFocusedSkin(YoTheme.this.createFocusedSkin());
        }
    }

    /**
     * Medium size is rounded after scaling; at scale 1.5 it is 54 on phones and 63 on tablets.
     */
    private int getMediumFontSize () {
        int value;
        if (DeviceProfile.isTablet) {
            value = Math.round(42 * scale);
        }
        else {
            value = Math.round(36 * scale);
        }
        return value;
    }

    /**
     * Small size at scale 1.5 is 45 on phones and 51 on tablets.
     */
    private int getSmallFontSize () {
        int value;
        if (DeviceProfile.isTablet) {
            value = Math.round(34 * scale);
        }
        else {
            value = Math.round(30 * scale);
        }
        return value;
    }

    /**
     * Time size at scale 1.5 is 63 on phones and 105 on tablets.
     */
    private int getTimeFontSize () {
        int value;
        if (DeviceProfile.isTablet) {
            value = Math.round(70 * scale);
        }
        else {
            value = Math.round(42 * scale);
        }
        return value;
    }

    /**
     * Small time size at scale 1.5 is 36 on phones and 54 on tablets.
     */
    private int getSmallTimeFontSize () {
        int value;
        if (DeviceProfile.isTablet) {
            value = Math.round(36 * scale);
        }
        else {
            value = Math.round(24 * scale);
        }
        return value;
    }

    /**
     * Temperature size at scale 1.5 is 129 on phones and 150 on tablets.
     */
    private int getTemperatureFontSize () {
        int value;
        if (DeviceProfile.isTablet) {
            value = Math.round(100 * scale);
        }
        else {
            value = Math.round(86 * scale);
        }
        return value;
    }
}
