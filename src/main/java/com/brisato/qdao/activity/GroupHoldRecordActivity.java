/*
 * Lists a group's holdings, each with its share count and percentage, from a list the caller
 * passes as a serialized extra. The screen also hosts a fragment that receives the group code.
 * onCreate turns every entry into a display object for FootviewAdapter1 and sets the share header
 * from the first entry's last date. It adds the fragment only on a fresh start.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FootviewAdapter1;
import com.brisato.qdao.bean.GroupHoldRecordbean;
import com.brisato.qdao.bean.GroupHoldRecordbean1;
import com.brisato.qdao.bean.StationImage1;
import com.brisato.qdao.fragment.GroupHoldRecordFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupHoldRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;
	private LinearLayout ll_back;
	private List<GroupHoldRecordbean1> list;
	public List<GroupHoldRecordbean.data> data = new ArrayList<GroupHoldRecordbean.data>();
	private TextView tv_share;
	private LinearLayout ll_contain;
	private String groupCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupholdrecord);
		// Unchecked cast: the extra must be a serializable List of GroupHoldRecordbean1, and a
		// missing extra leaves list null so the loop below throws.
		list = (List<GroupHoldRecordbean1>) getIntent().getSerializableExtra(
				"list");
		initID();
		groupCode = getIntent().getStringExtra("groupCode");

		ArrayList<StationImage1> mStationImages = new ArrayList<StationImage1>();
		for (int i = 0; i < list.size(); i++) {
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String share = df.format(Double.valueOf(list.get(i).shares));
			StationImage1 mStationImage = new StationImage1();
			mStationImage.setImg_name(list.get(i).fundName);
			// Shares are rounded to two places and given a suffix, so "3.1" becomes "3.10(份)".
			mStationImage.setImg_share(String
					.format("%.2f", Double.parseDouble(share)) + "(份)");
			// An empty percent is passed on as the literal text "null" rather than a formatted
			// rate; otherwise a value such as "7.456" becomes "7.46%".
			if (TextUtils.isEmpty(list.get(i).percent)) {
				mStationImage.setImg_rate("null");
			} else {
				DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				String percent = df1.format(Double.valueOf(list.get(i).percent));
				mStationImage.setImg_rate(String.format("%.2f",
						Double.parseDouble(percent)) + "%");

			}
			mStationImages.add(mStationImage);
			// Always reads characters 5–9 of the first entry's lastDate, so each pass sets the
			// same header, and the header stays unset when the list is empty.
			tv_share.setText("份额(" + list.get(0).lastDate.substring(5, 10)
					+ ")");
		}
		// The adapter is bound to the listviewghr view, not to the listview field set in initID.
		ListView listview = (ListView) findViewById(R.id.listviewghr);
		FootviewAdapter1 mFootviewAdapter = new FootviewAdapter1(GroupHoldRecordActivity.this, listview);
		listview.setAdapter(mFootviewAdapter);
		mFootviewAdapter.setAdapterData(mStationImages);

		// On recreation the fragment manager restores the existing fragment, so adding it only
		// when there is no saved state avoids a second copy in ll_holdcontain.
		if (savedInstanceState == null) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		GroupHoldRecordFragment fragment = new GroupHoldRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("groupCode", groupCode);
		fragment.setArguments(bundle);
		ft.add(R.id.ll_holdcontain, fragment).commit();
		}
	}

	private void initID() {
		tv_share = (TextView) findViewById(R.id.tv_share);
		listview = (ListView) findViewById(R.id.listview);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	

	/* 点击事件 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_back:
			finish();
			break;
		}
	}
}
