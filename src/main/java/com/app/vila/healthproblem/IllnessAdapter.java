/*
 * Binds illness rows to list items. It reuses inflated views through a ViewHolder stored in the
 * view's tag, sets a fixed item height, and renders the name and detail as HTML. A click opens a
 * DetailFragment through MainActivity with the illness id and whether the row came from a section
 * match.
 */
package com.app.vila.healthproblem;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class IllnessAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	ArrayList<Illness> illnesses;

	private static class ViewHolder {
		public TextView name;
		public TextView detail;
		public ImageView icon;
	}

	public IllnessAdapter(Context context, ArrayList<Illness> illnesses) {
		this.context = context;
		this.illnesses = illnesses;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return illnesses.size();
	}

	@Override
	public Object getItem(int position) {
		return illnesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position, not the illness id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Illness illness = illnesses.get(position);

		final ViewHolder holder;

		// Only new views are inflated and sized; recycled ones take their holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.illness_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.illness_name);
			holder.detail = (TextView) convertView
					.findViewById(R.id.illness_detail);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.illness_icon);

			// Item height is three text lines plus three margins; the list
			// may need either plain or AbsListView layout params.
			try {
				LinearLayout itemLayout = (LinearLayout) holder.name
						.getParent().getParent().getParent();
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// For example, a 16 px text size and an 8 px margin give 3*16 + 3*8 = 72 px.
				param.height = 3
						* context.getResources().getDimensionPixelSize(
								(R.dimen.item_name_text_size) )
						+ 3
						* context.getResources().getDimensionPixelSize(
								R.dimen.item_margin );
				itemLayout.setLayoutParams(param);
			} catch (Exception e) {
			} finally {
				// The finally block always runs, so when both attempts succeed the AbsListView
				// params replace the plain ones; any failure is silently skipped.
				try {
					LinearLayout itemLayout = (LinearLayout) holder.name
							.getParent().getParent().getParent();
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					param.height = 3
							* context.getResources().getDimensionPixelSize(
									(R.dimen.item_name_text_size) )
							+ 3
							* context.getResources().getDimensionPixelSize(
									R.dimen.item_margin );
					itemLayout.setLayoutParams(param);
				} catch (Exception e) {
				}
			}

			holder.name.setSelected(true);

			convertView.requestLayout();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (illnesses.size() > 0) {

			holder.icon.setImageResource(R.drawable.healthcare);
			convertView.requestLayout();

			// Search rows built from a section carry detail text, while name matches and initial
			// rows have an empty detail, which hides the view.
			if (illness.detail.equals("") ) {
				holder.detail.setVisibility(View.GONE);
			} else {
				holder.detail.setVisibility(View.VISIBLE);
			}

			// fromHtml renders the red font tags added by highlight and filter.
			holder.name.setText(Html.fromHtml(illness.name));
			holder.detail.setText(Html.fromHtml(illness.detail));

		}

		// Set on every bind so that the listener captures this position's illness and holder.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context).countAndShowAd();
				((MainActivity) context).currentFragment = new DetailFragment();
				Bundle b = new Bundle();
				b.putInt("id", illness.id);
				// True exactly when the detail line is shown, that is, when the row came from a
				// section match.
				b.putBoolean("in_search", holder.detail.getVisibility() == View.VISIBLE );				
				((MainActivity) context).currentFragment.setArguments(b);
				((MainActivity) context).showFragment();	

			}
		});

		return convertView;
	}
	
	
	
	
}
