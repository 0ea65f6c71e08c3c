/*
 * Feeds ranking rows from the static list in myArrayList into a list view, inflating ranking_item
 * rows and caching their text views in a holder kept as the row's tag. The static list must be
 * assigned before the adapter is asked for its count or views.
 */
package ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ninja.c.clicker.R;

public class RankingAdapter extends BaseAdapter {

	private Context con;

	public RankingAdapter(Context con) {
		this.con = con;
	}

	private class ViewHolder {
		TextView rank;
		TextView score;
		TextView name;
	}

	@Override
	public int getCount() {
		return myArrayList.itemlist.size();
	}
	@Override
	public Object getItem(int position) {
		return myArrayList.itemlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; a recycled view reuses the
		// holder stored with setTag, skipping the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ranking_item, null);

			// widget holder
			holder = new ViewHolder();
			holder.rank = (TextView) convertView
					.findViewById(R.id.ranking_item_rank);
			holder.score = (TextView) convertView
					.findViewById(R.id.ranking_item_score);
			holder.name = (TextView) convertView
					.findViewById(R.id.ranking_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.rank.setText(myArrayList.itemlist.get(position).rank);
		holder.score.setText(myArrayList.itemlist.get(position).score);
		holder.name.setText(myArrayList.itemlist.get(position).name);
		// Overwrites the rank set above with the position, so row 0 shows "1位" whatever the item's
		// own rank says.
		holder.rank.setText((position + 1) + "位");

		return convertView;
	}

}
