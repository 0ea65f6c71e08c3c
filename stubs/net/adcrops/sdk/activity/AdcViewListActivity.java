/*
 * Stand-in for the adcrops offerwall SDK's list screen (ad services are not rebuilt here): a plain
 * Activity with no offers.
 */
package net.adcrops.sdk.activity;

import android.app.Activity;

public class AdcViewListActivity extends Activity {
}
