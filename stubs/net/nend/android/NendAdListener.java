/*
 * Stand-in for the nend ad SDK's listener (ad services are not rebuilt here): the four callbacks
 * that MainActivity implements.
 */
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView nendAdView);

	void onFailedToReceiveAd(NendAdView nendAdView);

	void onClick(NendAdView nendAdView);

	void onDismissScreen(NendAdView nendAdView);
}
