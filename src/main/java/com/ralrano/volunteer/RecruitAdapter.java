package com.ralrano.volunteer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrano.R;

import java.util.ArrayList;

/**
 * Rows of the recruitment list: title, "community/service type" and status of each notice.
 */
public class RecruitAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VolunteerReadJson.RecListData> note;

	public RecruitAdapter(Context context,
			ArrayList<VolunteerReadJson.RecListData> note) {
		this.context = context;
		this.note = note;
	}

	public void setNote(ArrayList<VolunteerReadJson.RecListData> note) {
		this.note = note;
	}

	@Override
	public int getCount() {
		// VolunteerList passes null when the first page is empty.
		return (note == null) ? 0 : note.size();
	}

	@Override
	public Object getItem(int position) {
		return note.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.volunteer_recruitadapter, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.action_name);
			holder.place_type = (TextView) convertView
					.findViewById(R.id.place_type);
			holder.condition = (TextView) convertView
					.findViewById(R.id.condition);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VolunteerReadJson.RecListData data = note.get(position);
		holder.name.setText(data.title);
		holder.place_type.setText(data.commName + "/" + data.serviceType);
		holder.condition.setText(data.status);
		return convertView;
	}

	private class Holder {
		TextView name, place_type, condition;
	}
}
