/*
 * Stand-in for the nend ad SDK's banner view (ad services are not rebuilt here). No ad network is
 * reachable, so loadAd always tells the listener that no ad was received.
 */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {
	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
