/*
 * Shows the shared centered dialog with the number in it and starts a direct call only after the
 * confirm button is tapped. The cancel button just closes the dialog. The dialog view comes from
 * CenterAlertViewUtil's static state, so it must be created before its child views are looked up.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garbedor.zgorderassistant.R;

public class CallPhoneUtils {

	/**
	 * 拨打电话：先弹出确认框显示号码，点击“呼叫”后拨打
	 */
	public static void callPhone(final Context context, final String number) {
		CenterAlertViewUtil.createView(context, R.layout.item_alert_phone_m, false);
		// The dimension resources are converted to pixels and truncated to int before the dialog
		// is sized.
		CenterAlertViewUtil.setDiaglogSize((int) context.getResources().getDimension(R.dimen.x542),
				(int) context.getResources().getDimension(R.dimen.y216));
		View alertView = CenterAlertViewUtil.getParentView();
		TextView tvPhoneCenter = (TextView) alertView.findViewById(R.id.tvPhoneCenter);
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setBackground(context.getResources().getDrawable(R.drawable.white_radius_button_topleftright));
		tvPhoneCenter.setText(number);
		tvYes.setText("呼叫");
		tvNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
			}
		});

		tvYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
				// ACTION_CALL dials without showing the dialer and needs the CALL_PHONE
				// permission; the number is appended after "tel:" exactly as given.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});
	}
}
