/*
 * Launches, on click, the activity of the AppInfo at a fixed index by explicit package and
 * activity name. The entry is read at click time, so later changes to the list change what starts.
 */
package com.landeria.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.landeria.R;

import java.util.List;

public class MyOnClickListener implements View.OnClickListener {
	private List<AppInfo> list;
	private int position;
	private Context context;

	public MyOnClickListener(List<AppInfo> list, int position, Context context) {
		this.list = list;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onClick(final View v) {
		try {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName componentName = new ComponentName(
					// 这个参数是要跳转的页面
					list.get(position).getPkgName(), list.get(position)
							.getActivityName());
			// NEW_TASK lets the start succeed from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setComponent(componentName);
			context.startActivity(intent);

			Log.e("onClick",
					list.get(position).getPkgName() + ":"
							+ list.get(position).getActivityName());

		} catch (Exception e) {
			// Any failure, such as a removed app or an index past the list's end, shows this
			// toast.
			Toast.makeText(context,
					context.getString(R.string.app_not_exist), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
