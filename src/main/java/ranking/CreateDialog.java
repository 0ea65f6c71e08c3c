/*
 * Shows a modal spinner progress dialog with a given message and later dismisses it; both calls
 * share one static dialog, so createDialog must come first.
 */
package ranking;

import android.app.ProgressDialog;
import android.content.Context;

public class CreateDialog {
	private static ProgressDialog progressDialog;

	public static void createDialog(Context con, String title) {
		progressDialog = new ProgressDialog(con);

		// プログレスダイアログのスタイルを設定する
		// HORIZONTALなら横棒グラフ、SPINNERならくるくる
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// プログレスダイアログのメッセージを設定する
		progressDialog.setMessage(title);

		// The user cannot cancel the dialog with the back key; only dialogDismiss closes it.
		progressDialog.setCancelable(false);

		// プログレスダイアログを表示する
		progressDialog.show();
	}

	public static void dialogDismiss() {
		progressDialog.dismiss();
	}
}
