/*
 * Shows a control made of a disabled icon button with a small-font description text stacked under
 * it in a vertical flow container, and that container is resized to fill the control on each
 * layout pass. Callers reach the button and the text through the getters to set their content and
 * to enable the button.
 */
package yo.app.view.ads;

import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.font.TextField;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.lib.YoLibrary;

public class BannerView extends RsControl {
	private RsFlowContainer myContainer;
	private RsButton myButton;
	private TextField myDescriptionTxt;
	
	public BannerView(){
		setInteractive(true);
		
		// The stage's UI manager must be reachable while the constructor runs, because dpiScale
		// scales the pixel offsets below.
		UiManager uiManager = stage.getUiManager();
		float dpiScale = uiManager.dpiScale;

		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(5);
		layout.setVerticalAlign(2);
		layout.setGap(0);
		
		myContainer = new RsFlowContainer(layout);
		addChild(myContainer);
		
		myButton = new RsButton();
		myButton.name = "yo-transparent-button";
		myButton.init();
		TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;
		Sprite sprite = new Sprite(uiAtlas.createTexture("key"));
		// The negative pivot offsets the icon by 10 scaled pixels, for example 20 px when dpiScale
		// is 2.
		sprite.setPivotX(-10 * dpiScale);
		myButton.setDefaultIcon(sprite);
		myButton.setIconAlign(RsButton.ICON_ALIGN_RIGHT);
		
		// The button starts disabled, so a caller has to enable it through getButton() before it
		// responds.
		myButton.setEnabled(false);
		myContainer.addChild(myButton);

		TextField descriptionTxt = new TextField(uiManager.theme.getSmallFontStyle());
		// The width is a fixed 400, while the vertical offset below is scaled by dpiScale.
		descriptionTxt.setWidth(400);
		// This adds to the existing pivot instead of replacing it, so the text shifts by 10 scaled
		// pixels from its slot in the gap-free layout.
		descriptionTxt.setPivotY(descriptionTxt.getPivotY() + dpiScale * 10);
		myDescriptionTxt = descriptionTxt;
		myContainer.addChild(myDescriptionTxt);
	}
	
	@Override
	protected void doLayout(){
		myContainer.setSize(getWidth(), getHeight());
	}

	public RsButton getButton() {
		return myButton;
	}

	public TextField getDescriptoinTxt() {
		return myDescriptionTxt;
	}
}
