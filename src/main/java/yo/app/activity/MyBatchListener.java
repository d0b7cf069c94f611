/*
 * Handles Batch SDK automatic offers and URL redemption codes, and grants the unlimited license
 * when an offer has a feature with reference UNLIMITED. An automatic offer takes effect only if
 * unlimited is not yet purchased: the flag is then set and a dialog shows the offer's reward
 * message. URL code success and failure are both reported back to the activity through
 * displayResult.
 */
package yo.app.activity;

import android.app.AlertDialog;

import com.batch.android.BatchURLListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.host.Host;
import yo.host.model.LicenseManager;

class MyBatchListener implements BatchURLListener, BatchUnlockListener {
	final AppActivity activity;

	MyBatchListener(AppActivity activity) {
		this.activity = activity;
	}

	public void onRedeemAutomaticOffer(Offer o) {
		D.p("onRedeemAutomaticOffer()");
		boolean isPrivilegeAccepted = false;
		for (Feature f : (List<Feature>) o.getFeatures()) {
			String featureRef = f.getReference();
			D.p("onRedeemAutomaticOffer(), featureRef=" + featureRef + ", value=" + f.getValue());
			// The OR keeps the flag once set, so one matching feature among several is enough; the
			// other features are only logged.
			isPrivilegeAccepted |= "UNLIMITED".equals(featureRef);
		}
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		if (!lm.isUnlimitedPurchased() && isPrivilegeAccepted) {
			lm.setUnlimitedPurchased(true);
			displayRedeemResult((String) o.getOfferAdditionalParameters().get("reward_message"));
		}
	}

	private void displayRedeemResult(String rewardMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		String grantedText = RsLocale.get("Full Version privilege granted.") + "\n";
		// With a reward message such as Thanks, the text is Thanks, a newline, then the granted
		// line; without one, only the granted line is shown.
		builder.setMessage(rewardMessage != null ? rewardMessage + "\n" + grantedText : grantedText);
		builder.setTitle("YoWindow");
		AlertDialog d = builder.create();
		// Reapplies immersive mode when the dialog closes.
		d.setOnDismissListener(new RedeemResultDismissListener(this));
		d.show();
	}

	public void onURLWithCodeFound(String code) {
		D.p("onURLWithCodeFound(), code=" + code);
	}

	public void onURLCodeSuccess(String code, Offer offer) {
		D.p("onURLCodeSuccess(), code=" + code + ", offer=" + offer);
		boolean isUnlimited = false;
		for (Feature f : (List<Feature>) offer.getFeatures()) {
			String ref = f.getReference();
			D.p("featureRef=" + ref + ", value=" + f.getValue());
			isUnlimited |= "UNLIMITED".equals(ref);
		}
		// Unlike automatic offers, this sets the flag even if it is already purchased, and it
		// reports the outcome to the activity in every case.
		if (isUnlimited) {
			Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
		}
		this.activity.displayResult(isUnlimited);
	}

	public void onURLCodeFailed(String code, FailReason failReason, CodeErrorInfo cei) {
		D.p("onURLCodeUnlockFailed(), code=" + code + ", reason=" + failReason);
		this.activity.displayResult(false);
	}
}
