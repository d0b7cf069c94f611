/*
 * Base control for an inspector panel built on a moment model. On init it adds the optional skin,
 * a horizontal flow container for scrolled content, a swipe controller and, when interactive, a
 * crumb bar. While on stage it listens to the UI manager's scheme changes. It caches the scheme's
 * text color and alpha for subclasses and then calls the doSchemeChange hook. Subclasses supply
 * the temperature text field, and the selected page index comes from the swipe controller.
 */
package yo.lib.ui.inspector;

import java.util.ArrayList;
import java.util.List;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.ui.SwipeController;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.crumbBar.CrumbBar;

public abstract class Inspector extends RsControl {
    /**
     * Created once per instance so the same listener object can be removed again in
     * doStageRemoved.
     */
    private EventListener onSchemeChange = new InspectorSchemeChangeListener(this);
    public Signal onAction = new Signal();
    public boolean allowClip = true;

    public DisplayObjectContainer skin;
	protected RsFlowContainer myScrolledContainer;
	public SwipeController mySwipeController;
	protected List myPages = new ArrayList();
	
	//layout vars
	protected Rectangle myHelperRect = new Rectangle();

	protected int myFlowRowCount = 5;
	protected boolean myIsProviderOnFrontPage = false;
	
	public CrumbBar myCrumbBar;

	private int myTextColor = 0xffffff;
	private float myTextAlpha = 0;
	
	protected MomentModel myMomentModel;

    public Inspector(MomentModel momentModel) {
		myMomentModel = momentModel;
	}

	@Override
	protected void doInit() {
		
		// skin is a public field, so it must be assigned before init to be shown; being added
		// first, it sits beneath the container and crumb bar.
		if (skin != null) addChild(skin);

		myScrolledContainer = new RsFlowContainer(new HorizontalLayout());
		myScrolledContainer.name = "container";
		myScrolledContainer.setSkipInvisible(false);
		addChild(myScrolledContainer);
		
		mySwipeController = new SwipeController();
		
		if (isInteractive()) {
			myCrumbBar = new CrumbBar();
			addChild(myCrumbBar);
		}
	}
	
	@Override
	protected void doDispose() {
		if (mySwipeController != null) mySwipeController.dispose();
	}

    @Override
    protected void doStageAdded() {
        super.doStageAdded();
        // Colors are read once before subscribing, so the getters hold scheme values as soon as
        // the inspector is on stage; later changes arrive through the listener.
        updateColor();
        stage.getUiManager().onSchemeChange.add(onSchemeChange);
    }

    @Override
    protected void doStageRemoved() {
        stage.getUiManager().onSchemeChange.remove(onSchemeChange);
        super.doStageRemoved();
    }

    /**
     * Hook for subclasses, called after the cached text color and alpha have already been
     * refreshed.
     */
    protected void doSchemeChange() {
    }
	
	public MomentModel getMomentModel() {
		return myMomentModel;
	}
	
	abstract protected TextField doGetTemperatureTxt();
	
	public CrumbBar getCrumbBar() {
		return myCrumbBar;
	}
	
	public SwipeController getSwipeController() {
		return mySwipeController;
	}
	
	public TextField getTemperatureTxt() {
		return doGetTemperatureTxt();
	}
	
	public int getSelectedPageIndex() {
		// Depends on doInit having created the swipe controller.
		return mySwipeController.getSelectedIndex();
	}


    /**
     * Needs stage to be set, since the scheme values textColor and textAlpha are looked up through
     * the stage's UI manager.
     */
    final void updateColor() {
        UiManager uiManager = stage.getUiManager();
        myTextColor = uiManager.getSchemeInt("textColor");
        myTextAlpha = uiManager.getSchemeFloat("textAlpha");
    }

    public int getTextColor() {
        return myTextColor;
    }

    public float getTextAlpha() {
        return myTextAlpha;
    }
}
