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
import yo.lib.ui.timeBar.TimeBar;
import yo.lib.ui.weather.WeatherStatePanel;

/**
 * Theme that maps control classes, optionally narrowed by a style name, to initializer handlers,
 * and owns the shared textures and font styles those handlers use. Textures and fonts are built
 * once in the constructor, so every control initialized by this theme shares them.
 */
public class YoTheme extends RsTheme {
    /**
     * Public and mutable, so any change made after construction reaches only skins created later;
     * skins already built keep the old value.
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
     * Device pixel multiplier taken from the UI manager, applied to every layout size below. With
     * scale 2, a 16 px padding becomes 32.
     */
    float scale = 1;

    Scale3Textures liveButtonUpSkinTextures;
    private Texture rectSkinTexture;

    Scale9Textures roundRectSkinTextures;

    private Scale9Textures roundTabSkinTextures;

    private Scale9Textures temperatureIndicatorWithExpandMarkSkinTextures;

    Scale3Textures timeStripeSkinTextures;

    Scale3Textures fpSeparatorTexture;

    Texture liveMarkTexture;
    Texture timeCursorLiveTexture;
    Texture timeCursorCurrentTexture;
    Texture timeCursorLiveFocusedTexture;
    Texture timeCursorCurrentFocusedTexture;

    /**
     * Handlers are registered before the textures and fonts they read are built. This works only
     * because handlers run later, when a control is initialized; nothing here calls them during
     * construction.
     */
    public YoTheme (UiManager uiManager) {
        super();

        scale = uiManager.dpiScale;

        // Plain registration for RsButton; the variants below add a style name, so a button with
        // that name gets its own initializer.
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

        // The atlas is fetched per thread, so the theme should be built on the thread that owns
        // the UI library instance.
        TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

        // Horizontal three-slice skin with caps of 40 and 10 scaled pixels.
        liveButtonUpSkinTextures = new Scale3Textures(atlas.createTexture("live-button-up"), scale * 40, scale * 10, Scale3Textures.DIRECTION_HORIZONTAL);
        rectSkinTexture = atlas.createTexture("rect");

        Texture texture = atlas.createTexture("round-rect");
        // Nine-slice center rectangle (x, y, width, height). With scale 2 it is 16,16,22,20, so
        // corners take 16 px and the middle stretches.
        Rectangle rect = new Rectangle(8 * scale, 8 * scale, 11 * scale, 10 * scale);
        roundRectSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("round-tab");
        // Flooring keeps the slice edges on whole pixels. At scale 1.5, 5*1.5 = 7.5 becomes 7.
        rect = new Rectangle((float)Math.floor(5 * scale), (float)Math.floor(5 * scale), (float)Math.floor(20 * scale), (float)Math.floor(6 * scale));
        roundTabSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("temperature-indicator-rect-with-expand-mark");
        // On tablets the left slice is twice as wide (52 against 26), presumably to fit a larger
        // expand mark; the height slices are the same.
        rect = DeviceProfile.isTablet ? new Rectangle(52 * scale, 6 * scale, 26 * scale, 26 * scale) : new Rectangle(26 * scale, 6 * scale, 26 * scale, 26 * scale);
        temperatureIndicatorWithExpandMarkSkinTextures = new Scale9Textures(texture, rect);

        texture = atlas.createTexture("time-stripe-round");
        timeStripeSkinTextures = new Scale3Textures(texture, 28 * scale, 10 * scale);

        texture = atlas.createTexture("day-tile-separator");
        // This texture may be absent from the atlas. fpSeparatorTexture then stays null, and
        // InitDayTileSeparator falls back to a quad skin.
        if (texture != null) {
            fpSeparatorTexture = new Scale3Textures(texture, 14 * scale, 58 * scale, Scale3Textures.DIRECTION_VERTICAL);
        }

        liveMarkTexture = atlas.createTexture("live-mark");

        // The TV cursor is chosen only when the profile says TV and the Android context also
        // reports a TV; otherwise the live cursor is used.
        timeCursorLiveTexture = atlas.createTexture(DeviceProfile.isTv && (RsAndroidUtil.isTv(RsSystemContext.geti().getContext())) ? "cursor-tv" : "cursor-live");
        timeCursorCurrentTexture = atlas.createTexture("cursor-current");
        timeCursorLiveFocusedTexture = atlas.createTexture("cursor-live-focused");
        timeCursorCurrentFocusedTexture = atlas.createTexture("cursor-current-focused");

        // Font sizes come from the size getters, which depend on scale, so these lines must run
        // after scale is set.
        mySmallFontStyle = new FontStyle(PRIMARY_FONT_NAME, getSmallFontSize());
        myMediumFontStyle = new FontStyle(PRIMARY_FONT_NAME, getMediumFontSize());
        myTimeFontStyle = new FontStyle(PRIMARY_FONT_NAME, getTimeFontSize());
        mySmallTimeFontStyle = new FontStyle(PRIMARY_FONT_NAME, getSmallTimeFontSize());
        // Temperature text uses a light face. The other styles share PRIMARY_FONT_NAME.
        myTemperatureFontStyle = new FontStyle("sans-serif-light", getTemperatureFontSize());
    }

    @Override
    protected void doDispose() {

    }

    /**
     * Shared base for skinned buttons. Callers may override padding afterwards, as
     * InitAlarmPromptButton does. The touch area (88) is larger than the minimum visual size (66).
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

    /**
     * Default button: rounded rectangle whose alpha and colour follow the scheme, switching to the
     * selected scheme while pressed.
     */
    private class InitButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;

            defaultInitButton(button);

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

    /**
     * The base setup is applied first, then replaced by uniform 16 padding and a fixed dark skin
     * that ignores the colour scheme.
     */
    private class InitAlarmPromptButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton) control;

            defaultInitButton(button);

            float dx = scale * 16;
            float dy = scale * 16;
            button.setPaddingLeft(dx);
            button.setPaddingRight(dx);
            button.setPaddingTop(dy);
            button.setPaddingBottom(dy);

            Scale9Image skin = new Scale9Image(roundRectSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);

            alphaSkin.name = "skin";
            alphaSkin.setDefaultAlpha(0.4f);
            alphaSkin.setDefaultColor(0x222222);
            alphaSkin.setPressedAlpha(0.8f);
            alphaSkin.setPressedColor(0x222222);

            button.setDefaultSkin(alphaSkin);
        }
    }

    /**
     * Uses inverted schemes: idle shows the selected background, pressed shows the normal one. It
     * does not call defaultInitButton, so every size is set here.
     */
    private class InitLiveButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;
            TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

            Scale3Image skin = new Scale3Image(liveButtonUpSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setColorSchemeId("selectedBackgroundColor");
            alphaSkin.setPressedAlphaSchemeId("backgroundAlpha");
            alphaSkin.setPressedColorSchemeId("backgroundColor");

            button.setAlphaSchemeId("textAlpha");
            button.setColorSchemeId("textColor");

            // Overwrites the "skin" name set above; only this last value remains.
            alphaSkin.name = "liveButton upSkin";
            button.setDefaultSkin(alphaSkin);

            button.setGap((int)(24 * scale));
            // Phone layout has no vertical padding; tablets replace all four paddings below.
            button.setPaddingTop(0 * scale);
            button.setPaddingBottom(0 * scale);
            button.setPaddingLeft((int)(10 * scale));
            button.setPaddingRight((int)(16 * scale));

            if (DeviceProfile.isTablet) {
                button.setPaddingTop((int)(8 * scale));
                button.setPaddingBottom((int)(12 * scale));
                button.setPaddingLeft((int)(40 * scale));
                button.setPaddingRight((int)(40 * scale));
            }

            button.setLabel(new TextField(myMediumFontStyle));

            button.setMinHeight((int)(60 * scale));
            button.minTouchWidth = button.minTouchHeight = 150 * scale;

            Texture texture = atlas.createTexture("live-rewind");
            Sprite sprite = new Sprite(texture);
            button.setDefaultIcon(sprite);
            // Moving the pivot 10 scaled pixels to the left shifts the icon right by that much.
            sprite.setPivotX(sprite.getPivotX() - 10 * scale);

            button.setIconColor(0xffffff);
            button.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        }
    }

    /**
     * The same skin instance serves as both the default and the pressed skin.
     */
    private class InitTransparentButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;

            AlphaSkin skin = createOverlayAlphaSkin();
            button.setDefaultSkin(skin);
            button.setPressedSkin(skin);
        }
    }

    /**
     * Invisible at rest (alpha 0). It takes the background alpha only when pressed, giving a tap
     * highlight over content.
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
     * Also used by the header and as a separator fallback, not only by day tiles.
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

    /**
     * Uses a local scale 0.8 times the theme scale, which shadows the field. Left and right
     * padding are raw 4 px and not scaled.
     */
    private class InitSmallTvButton extends InitHandler {
        @Override
        public void init(RsControl control) {
            RsButton button = (RsButton)control;
            TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

            AlphaSkin skin = new AlphaSkin();
            skin.setAlpha(UI_ALPHA);
            skin.setColor(0x000000);

            button.setDefaultSkin(skin);

            float scale = YoTheme.this.scale * 0.8f;
            button.setGap(4 * scale);

            button.setMinWidth(40 * scale);
            button.setMinHeight(25 * scale);

            // myMiniTvFontStyle is not assigned in this constructor, so it must come from the base
            // theme.
            button.setLabel(new TextField(myMiniTvFontStyle));

            Texture texture = atlas.createTexture("tv-small");
            Sprite sprite = new Sprite(texture);
            button.setDefaultIcon(sprite);

            button.setPaddingLeft(4);
            button.setPaddingRight(4);
            button.setPaddingBottom(3 * scale);
            button.setPaddingTop(2 * scale);

            sprite.setColor(0xffffff);
            button.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        }
    }

    final Quad createYoDefaultSkin() {
        Quad quad = new Quad();
        quad.setColor(UI_COLOR);
        quad.setAlpha(UI_ALPHA);
        return quad;
    }

    /**
     * The same as the default skin apart from the alpha constant; both constants currently hold
     * 0.55.
     */
    final DisplayObjectContainer createYoSelectedSkin() {
        Quad quad = new Quad();
        quad.setColor(UI_COLOR);
        quad.setAlpha(UI_SELECTED_ALPHA);
        return quad;
    }

    final DisplayObjectContainer createFocusedSkin() {
        Quad quad = new Quad();
        quad.setColor(FOCUSED_BACKGROUND);
        quad.setAlpha(FOCUSED_ALPHA);
        return quad;
    }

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
            AlphaSkin skin = createOverlayAlphaSkin();
            container.setSkin(skin);
        }
    }

    private class InitHeader extends InitHandler {
        @Override
        public void init(RsControl control) {
            Header header = (Header)control;
            // Multiplying by scale keeps the 0 gap explicit; the result is always 0.
            header.sideGap = 0 * scale;
            DisplayObject theSkin = YoTheme.this.createInactiveDayTileSkin();
            header.setBackgroundSkin(theSkin);
            header.fontStyle = myMediumFontStyle;
        }
    }

    private class InitTimeLabel extends InitHandler {
        @Override
        public void init(RsControl control) {
            TimeLabel tl = (TimeLabel)control;
            tl.timeFontStyle = myTimeFontStyle;
            tl.smallTimeFontStyle = mySmallTimeFontStyle;
        }
    }

    private class InitTimeIndicator extends InitHandler {
        @Override
        public void init(RsControl control) {
            TimeIndicator ti = (TimeIndicator)control;
            ti.timeFontStyle = mySmallTimeFontStyle;
            ti.temperatureFontStyle = myTemperatureFontStyle;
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
            // Mirrors createRoundRectSkin but also names the skin "skin".
            folder.skin = alphaSkin;
        }
    }

    private class InitTemperatureIndicator extends InitHandler {
        @Override
        public void init(RsControl control) {
            TemperatureIndicator indicator = (TemperatureIndicator)control;
            indicator.temperatureFontStyle = myTemperatureFontStyle;
            Scale9Image skin = new Scale9Image(temperatureIndicatorWithExpandMarkSkinTextures);
            AlphaSkin alphaSkin = new AlphaSkin(skin);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("backgroundAlpha");
            alphaSkin.setColorSchemeId("backgroundColor");
            alphaSkin.setPressedAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setPressedColorSchemeId("selectedBackgroundColor");
            indicator.setSkin(alphaSkin);
        }
    }

    private class InitPhoneInspector extends InitHandler {
        @Override
        public void init(RsControl control) {
            PhoneInspector narrowInspector = (PhoneInspector)control;
            narrowInspector.temperatureFontStyle = myTemperatureFontStyle;
            narrowInspector.subTitleFontStyle = myMediumFontStyle;
            narrowInspector.slidersFontStyle = myMediumFontStyle;
            narrowInspector.radioButtonGroupFontStyle = myMediumFontStyle;
            narrowInspector.copyrightFontStyle = mySmallFontStyle;

            DisplayObjectContainer skin = createYoDefaultSkin();

            narrowInspector.setDefaultSkin(skin);
        }
    }

    private class InitPhoneInspectorWithBackground extends InitHandler {
        @Override
        public void init(RsControl control) {
            PhoneInspector inspector = (PhoneInspector)control;

            DisplayObjectContainer skin = createYoDefaultSkin();

            inspector.setDefaultSkin(skin);
        }
    }

    /**
     * Sets fonts only. The background skin comes from the "background" style variant.
     */
    private class InitTabletInspector extends InitHandler {
        @Override
        public void init(RsControl control) {
            ClassicInspector inspector = (ClassicInspector)control;
            inspector.temperatureFontStyle = myTemperatureFontStyle;
            inspector.subTitleFontStyle = myMediumFontStyle;
            inspector.slidersFontStyle = myMediumFontStyle;
            inspector.radioButtonGroupFontStyle = myMediumFontStyle;
            inspector.copyrightFontStyle = mySmallFontStyle;

        }
    }

    private class InitTabletInspectorWithBackground extends InitHandler {
        @Override
        public void init(RsControl control) {
            ClassicInspector inspector = (ClassicInspector) control;

            DisplayObjectContainer skin = createYoDefaultSkin();

            inspector.setDefaultSkin(skin);
        }
    }

    private class InitCrumbBar extends InitHandler {
        @Override
        public void init(RsControl control) {
            CrumbBar bar = (CrumbBar)control;
            TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
            bar.setSelectedCrumbTexture(atlas.createTexture("android-crumb-selected"));
            bar.setCrumbTexture(atlas.createTexture("android-crumb"));
        }
    }

    private class InitRefreshSwitch extends InitHandler {
        public void init(RsControl control) {
            RefreshSwitch refreshSwitch = (RefreshSwitch)control;
            refreshSwitch.refreshTextFontStyle = myMediumFontStyle;
        }
    }

    private class InitCopyrightBar extends InitHandler {
        public void init(RsControl control) {
            CopyrightBar bar = (CopyrightBar)control;
            bar.fontStyle = mySmallFontStyle;
        }
    }

    /**
     * Intentionally left empty; TimeBar takes no theme settings here.
     */
    private class InitTimeBar extends InitHandler {
        public void init(RsControl control) {
        }
    }

    private class InitForecastPanel extends InitHandler {
        public void init(RsControl control) {
            ForecastPanel panel = (ForecastPanel)control;
            // Heights are floored to whole pixels: 140 on tablets, 96 on phones, before scaling.
            panel.setHeight(DeviceProfile.isTablet ? (float) Math.floor(140 * scale) : (float)Math.floor(96 * scale));
            // The phone width is set first; tablets then override it with 228 scaled.
            panel.minCellWidth = (float)Math.floor(148 * scale);
            if (DeviceProfile.isTablet) {
                panel.minCellWidth = (float)Math.floor(228 * scale);
            }

            panel.background = UI_BACKGROUND;
            panel.backgroundAlpha = UI_ALPHA;
        }
    }

    private class InitDayTile extends InitHandler {
        public void init(RsControl control) {
            DayTile dayTile = (DayTile)control;
            dayTile.setDefaultSkin(createInactiveDayTileSkin());

            Quad quad = new Quad();
            AlphaSkin alphaSkin = new AlphaSkin(quad);
            alphaSkin.name = "skin";
            alphaSkin.setAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setColorSchemeId("selectedBackgroundColor");
            // The pressed state reuses the selected schemes, so a selected tile does not change
            // when pressed.
            alphaSkin.setPressedAlphaSchemeId("selectedBackgroundAlpha");
            alphaSkin.setPressedColorSchemeId("selectedBackgroundColor");

            dayTile.setSelectedSkin(alphaSkin);

            dayTile.setFocusedSkin(createFocusedSkin());
            dayTile.focusedColor = 0xffffff;

            dayTile.temperatureGap = (float)(8 * scale);
            if (DeviceProfile.isTablet ) {
                // The tablet gap is a raw 14 px and is not multiplied by scale, unlike the phone
                // value.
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
            if (fpSeparatorTexture != null) {
                skin = new Scale3Image(fpSeparatorTexture);
                skin.name = "fpSeparator_skin";
            }
            else {
                skin = createInactiveDayTileSkin();
            }
            separator.setDefaultSkin(skin);

            DisplayObjectContainer selectedSkin = createYoSelectedSkin();
            separator.selectedSkin = selectedSkin;
        }
    }

    private class InitWeatherStatePanel extends InitHandler {
        public void init(RsControl control) {
            WeatherStatePanel panel = (WeatherStatePanel)control;
            panel.temperatureFontStyle = myTemperatureFontStyle;
            panel.timeFontStyle = myTimeFontStyle;
            panel.fontStyle = myMediumFontStyle;
        }
    }

    private class InitTvLocationButton extends InitHandler {
        public void init (RsControl control) {
            TvLocationButton button = (TvLocationButton)control;
            button.backgroundColor = UI_COLOR;
        }
    }

    /**
     * Sizes are rounded to whole pixels. With scale 1.5: tablet 42*1.5 = 63, phone 36*1.5 = 54.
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
     * Tablet time text is much larger than on phones (70 against 42 before scaling).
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
     * At scale 2: tablet 200, phone 172.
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
