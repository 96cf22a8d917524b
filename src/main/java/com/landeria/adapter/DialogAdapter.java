/*
 * Supplies the rows of an adapter view from a list of AppInfo entries. Each row, inflated from
 * add_item, shows an icon, a small sign image and a label. Rows are reused through a ViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated. The sign shows
 * only in PASTE mode for entries marked as added, and the label shows only on the row last passed
 * to startAnim.
 */
package com.landeria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeria.R;
import com.landeria.util.AppInfo;
import com.landeria.util.Constant;

import java.util.List;

public class DialogAdapter extends BaseAdapter {
	private List<AppInfo> appList;
	private Context context;
	/**
	 * Starts at -1, which matches no position, so every label stays hidden until startAnim is
	 * called.
	 */
	private int selectedId = -1;
	/**
	 * Compared with Constant.PASTE in getView; any other value hides every sign.
	 */
	private int type;

	public DialogAdapter(List<AppInfo> list, Context context, int type) {
		this.appList = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_item, null);
			ImageView iv = convertView
					.findViewById(R.id.app_item_iv);

			ImageView iv_sign = convertView
					.findViewById(R.id.app_item_sign);

			TextView tv = convertView.findViewById(R.id.app_item_tv);

			holder = new ViewHolder(iv, iv_sign, tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iv.setImageDrawable(appList.get(position).getAppIcon());
		holder.tv.setText(appList.get(position).getAppLabel());

		if (type == Constant.PASTE) {

			if (appList.get(position).isAdd()) {
				holder.sign.setVisibility(View.VISIBLE);
			} else {
				holder.sign.setVisibility(View.INVISIBLE);
			}

		} else {
			holder.sign.setVisibility(View.INVISIBLE);
		}

		// Visibility is set in both branches because a reused row may still carry the state of the
		// row it showed before.
		if (selectedId == position) {
			holder.tv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Only records the position; rows change once getView runs again for them, for example after
	 * notifyDataSetChanged.
	 */
	public void startAnim(int position) {
		selectedId = position;
	}

	public class ViewHolder {
		private ImageView iv;
		private ImageView sign;
		private TextView tv;

		public ViewHolder(ImageView iv, ImageView sign, TextView tv) {
			this.iv = iv;
			this.sign = sign;
			this.tv = tv;
		}
	}

}
