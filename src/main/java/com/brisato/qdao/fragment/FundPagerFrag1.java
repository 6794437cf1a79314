/*
 * Builds a fund home screen with a network banner at the top, a featured fund in a header row, a
 * list of more funds, and shortcut buttons to the ranking, rating, search and watch-list screens.
 * initView inflates the layout and wires the listeners, then starts the banner request
 * (initDataImg) and a weekly income request (getLineData); initData fetches the fund list. Each
 * request parses its JSON into fields and posts view updates through CommonUtil.runOnUIThread.
 * Click handlers later read those fields, so the header row checks for an empty list, and banner
 * clicks are only wired once the banner data has arrived.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.FundRankingActivity;
import com.brisato.qdao.activity.FundRatingActivity;
import com.brisato.qdao.activity.FundSearchActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MyChoiceActivity1;
import com.brisato.qdao.activity.QianBaoJsActivity;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.adapter.IsHotAdapter;
import com.brisato.qdao.bean.HotFund;
import com.brisato.qdao.bean.IsHot;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.FlyBanner;
import com.brisato.qdao.view.MyGallery;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundPagerFrag1 extends BaseFragment implements View.OnClickListener {
	private LinearLayout llPointGroup;
	private int currentItem = 0;
	private int count = 0;
	private View v;
	private ViewPager mViewPager;
	private int preSelImgIndex = 0;
	private ArrayList<ImageView> imageViewList;
	private Boolean State = false;
	private ArrayList<Integer> imageList;
	private boolean isStop = false;
	private ListView listview;
	private IsHotAdapter isHotAdapter;
	private MyGallery gallery;
	private LinearLayout.LayoutParams params;
	private LinearLayout fundView;
	private LinearLayout llpointgroup;
	private FlyBanner mBannerNet;
	private ImageView iv_fundranking,iv_fundrating,iv_mychoice;
	private LinearLayout ll_rq;
	private LinearLayout ll_fundsearch;
	private TextView tv1,tv2,tv3,tv4;
	private Intent intent;
	private HomeFragment fundFragment;
	/**
	 * Fund entries from the hot-fund response. Element 0 feeds the header texts and the ll_rq
	 * click, so this stays null until initData's parse has finished.
	 */
	private  List<HotFund.data> list;
	private String accessToken;
	/**
	 * Filled by getLineData from the first income entry and passed to QianBaoJsActivity by banner
	 * items of type 3. They stay null if that request failed or has not yet returned.
	 */
	private String tenThousandIncome;
	private String annualizedYield7day;
	private String endDate;
	/**
	 * Parallel arrays from the banner response, one slot per advert in response order. The banner
	 * position indexes all five, so they must be rebuilt together.
	 */
	private String[] imgs;
	private String[] targetFundId;
	private String[] targetUrl;
	private String[] targetType;
	private String[] tagline;
	@Override
	public View initView() {
		// initID must run first, because both requests end by writing into the views it looks up.
		initID();
		initDataImg();
		getLineData("week");
		return fundView;
	}

	private void initID(){
		fundView = (LinearLayout) View.inflate(getActivity(),
				R.layout.layout_fundmanage, null);
		mViewPager = (ViewPager) fundView.findViewById(R.id.viewpager);
		llPointGroup = (LinearLayout) fundView
				.findViewById(R.id.ll_point_group);
		ll_rq = (LinearLayout) fundView.findViewById(R.id.ll_rq);
		mBannerNet = (FlyBanner) fundView.findViewById(R.id.banner_2);
		listview = (ListView) fundView.findViewById(R.id.fund_manage);

		iv_fundranking = (ImageView) fundView.findViewById(R.id.iv_fundranking);
		iv_fundrating  = (ImageView) fundView.findViewById(R.id.iv_fundrating);
		iv_mychoice  = (ImageView) fundView.findViewById(R.id.iv_mychoice);

		tv1 = (TextView) fundView.findViewById(R.id.tv1);
		tv2 = (TextView) fundView.findViewById(R.id.tv2);
		tv3 = (TextView) fundView.findViewById(R.id.tv3);
		tv4 = (TextView) fundView.findViewById(R.id.tv4);

		ll_fundsearch = (LinearLayout) fundView.findViewById(R.id.ll_fundsearch);

		iv_fundranking.setOnClickListener(this);
		iv_fundrating.setOnClickListener(this);
		ll_fundsearch.setOnClickListener(this);
		iv_mychoice.setOnClickListener(this);
		ll_rq.setOnClickListener(this);
		// A row tap opens that fund's details and passes the row's top offset and measured height
		// as extras. It then suppresses the default activity animation with
		// overridePendingTransition(0, 0).
		listview.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View view,int position) {
				MobclickAgent.onEvent(getActivity(), "11");
				// A second, time-based guard on top of NoDoubleClickListener; the tap is dropped
				// when it reports a fast repeat.
				if (!CommonUtil.isFastDoubleClick2()) {
					// The offset is the row's top plus 100 pixels plus the bar_view_height
					// dimension. For example, a row at top 40 with a 48 px bar gives 188.
					int viewMarginTop = view.getTop() + 100 + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
					IsHot data= (IsHot) listview.getItemAtPosition(position);
					// targetFundId is an int in IsHot, but the detail screen receives it as a
					// string extra.
					int fundId = data.targetFundId;
					String Id = Integer.toString(fundId);
					Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
					intent.putExtra("fundId", Id);
					intent.putExtra("viewMarginTop", viewMarginTop);
					intent.putExtra("viewheight", view.getMeasuredHeight() + "");
					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
				}
			}
		});

	}

	/**
	 * Fetches income data for the span given in s (initView passes "week") and keeps only the
	 * first entry of data. The three fields stay untouched when the array is empty or parsing
	 * fails.
	 */
	private void getLineData(String s){
		String url = "https://api.fundapp.example/apiv3/funds/1/income?span="+s;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("body", response.toString());
						try {
							JSONObject body = new JSONObject(response
									.toString());


							// getJSONArray throws JSONException when data is absent, which lands
							// in the catch below and leaves the fields unchanged.
							JSONArray array = body.getJSONArray("data");

							if (array != null && array.length() > 0) {
								JSONObject data = array.getJSONObject(0);
								tenThousandIncome = data.getString("tenThousandIncome");
								endDate = data.getString("endDate");
								annualizedYield7day = data.getString("annualizedYield7day");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void initData() {
		// Loads the advert space used for the hot fund list. All the work happens in
		// parseNetworkResponse, which returns null, and onResponse does nothing.
		String url = "https://api.fundapp.example/apiv3/configs/adverts?spaceId=1009";
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new Callback() {
					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("网络异常，请稍候再试");
								// On failure both flags are set to "1"; a successful response
								// resets them to empty strings before the body is read.
								SharedPreferencesUitl.saveStringData(getActivity(), "jump", "1");
								SharedPreferencesUitl.saveStringData(getActivity(), "jump1", "1");
							}
						});
					}

					@Override
					public void onResponse(Object response) {
					}

					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						SharedPreferencesUitl.saveStringData(getActivity(), "jump", "");
						SharedPreferencesUitl.saveStringData(getActivity(), "jump1", "");
						// The body is read once, and the same string is parsed twice: into HotFund
						// for the header and with JSONObject for the list rows.
						String result = response.body().string();

						LogUtil.e("result","result");
						HotFund hotFund = JsonUtil.parseJsonToBean(result, HotFund.class);
						list = hotFund.data;

						final ArrayList<IsHot> isHotList = new ArrayList<IsHot>();
						JSONObject jsonObject;
						try {
								jsonObject = new JSONObject(result);
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// Starts at 1 because entry 0 is shown in the header views and
								// opened from ll_rq. With three entries the list gets entries 1
								// and 2; with one or zero it stays empty.
								for (int i = 1; i < jsonArray.length(); i++) {
									IsHot isHot = new IsHot();
									JSONObject json = jsonArray.getJSONObject(i);
									String fundMarkValue2 = json.getString("fundMarkValue2");
									String fundMarkValue1 = json.getString("fundMarkValue1");
									String fundMarkValue3 = json.getString("fundMarkValue3");
									String  fundMarkName1 = json.getString("fundMarkName1");
									String tagline = json.getString("tagline");
									// getString and getInt throw on a missing key, and the
									// exception ends the loop. Rows parsed before the bad entry
									// are still shown, because the UI update below runs anyway.
									int targetFundId = json.getInt("targetFundId");

									isHot.fundMarkName1 = fundMarkName1;
									isHot.fundMarkValue2 = fundMarkValue2;
									isHot.fundMarkValue3 = fundMarkValue3;
									isHot.fundMarkValue1 =  fundMarkValue1;
									isHot.tagline =  tagline;
									isHot.targetFundId =  targetFundId;
									isHotList.add(isHot);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The header texts and the adapter are applied through runOnUIThread,
						// because these views must be touched on the UI thread.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if (list != null && !list.isEmpty()) {
									tv1.setText(list.get(0).fundMarkValue3);
									tv2.setText(list.get(0).tagline);
									tv3.setText(list.get(0).fundMarkValue1);
									tv4.setText(list.get(0).fundMarkName1);
								}

								isHotAdapter = new IsHotAdapter(isHotList, getActivity());
								listview.setAdapter(isHotAdapter);
								// Sets the ListView's height from its children after the new
								// adapter is attached, so the measured height matches the fresh
								// rows.
								CommonUtil.setListViewHeightBasedOnChildren(listview);
							}
						});
						return null;
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	@Override
	public void onClick(View v) {
			// A fresh Intent is built per click, and each case sets its target class before
			// starting it.
			intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_fundsearch://搜索框
			intent.setClass(getActivity(), FundSearchActivity.class);
			intent.putExtra("favs","0");
			startActivity(intent);

			break;
		case R.id.iv_fundranking://基金排行
			intent.setClass(getActivity(), FundRankingActivity.class);
			startActivity(intent);

			break;
		case R.id.iv_fundrating://基金评级
			intent.setClass(getActivity(), FundRatingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_mychoice://我的自选
			// Login is judged only by a non-empty stored accessToken. Without one, the user is
			// sent to LoginActivity instead of the watch list.
			accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
			if(!TextUtils.isEmpty(accessToken)){
				//已登录
				intent.setClass(getActivity(), MyChoiceActivity1.class);
			}else{
				//未登录
				intent.setClass(getActivity(), LoginActivity.class);
			}
		startActivity(intent);
			break;
		case R.id.ll_rq:
			// Opens the header fund, entry 0 of list, only once initData has filled it. The
			// banner's top offset and measured height are sent as the position extras.
			if(!(list ==null || list.size() ==0))  {
				// 获取位置
				int viewMarginTop = mBannerNet.getTop( ) + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
				intent.setClass(getActivity(), FundDetailsActivity.class);
				intent.putExtra("fundId", Integer.toString(list.get(0).targetFundId));
				intent.putExtra("viewMarginTop", viewMarginTop);
				intent.putExtra("viewheight", mBannerNet.getMeasuredHeight() + "");
				startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
			}
			break;
		default:
			break;
		}
	}
	//获得轮播图图片
	public void initDataImg() {
		// Requests the banner adverts, fills the five parallel arrays in response order and hands
		// off to prepareData. On error nothing happens, so the banner stays empty and its arrays
		// stay null.
		String url = "https://api.fundapp.example/apiv3/configs/adverts?spaceId=1007";
		OkHttpUtils.get().url(url).build().execute(new Callback() {
				@Override
				public void onError(Request request, Exception e) {
				}
					@Override
					public void onResponse(Object response){
					}
						@Override
						public Object parseNetworkResponse(Response response) throws IOException {
							String imgage = null;
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response.body().string());
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// All five arrays are sized to the response length before the
								// loop, so index i in each refers to the same advert.
								imgs = new String[jsonArray.length()];
								targetFundId = new String[jsonArray.length()];
								targetUrl = new String[jsonArray.length()];
								targetType = new String[jsonArray.length()];
								tagline =  new String[jsonArray.length()];
								for (int i = 0; i <  jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									imgage = json.getString("imageUrl");
									String targetFundId1 = json.getString("targetFundId");
									String targetUrl1 = json.getString("targetUrl");
									String targetType1 = json.getString("targetType");
									String tagline1 = json.getString("tagline");
									tagline[i] =  tagline1;
									targetType[i] =  targetType1;
									targetUrl[i] =  targetUrl1;
									imgs[i] = imgage;
									targetFundId[i] = targetFundId1;
								}
								// Reached only after every entry has parsed. A JSONException on
								// any entry skips this call, so the banner is not shown at all.
								prepareData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The response is returned unused, since onResponse ignores it.
							return response;
						}
			});
	}

	//数据图片轮播效果
	private void prepareData() {
		// Runs on the UI thread because it touches mBannerNet. The local list shadows the list
		// field, so the header fund data is not changed here.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				for(int i=0;i<imgs.length;i++){
					list.add(imgs[i]);
				}
				mBannerNet.setImagesUrl(list);
				mBannerNet .setOnItemClickListener(new FlyBanner.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						MobclickAgent.onEvent(getActivity(), "9");
						if(!CommonUtil.isFastDoubleClick2()){
							Intent intent = new Intent();
							// targetType selects the destination. "1" stores share=yes and opens
							// targetUrl in a web view titled with tagline; "2" opens fund details
							// for targetFundId; "3" opens QianBaoJsActivity with the income
							// values. Any other type does nothing.
							if(targetType[position].equals("1")){
								SharedPreferencesUitl.saveStringData(getActivity(), "share","yes");
								intent.setClass(getActivity(),WebviewActivity.class);
								intent.putExtra("url", targetUrl[position]);
								intent.putExtra("title",tagline[position]);
								startActivity(intent);
							}else if(targetType[position].equals("2")){
								// 获取位置
								int viewMarginTop = mBannerNet.getTop( ) + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
								// Uses the same position extras as the header click, taken from
								// the banner view.
								intent.setClass(getActivity(), FundDetailsActivity.class);
								intent.putExtra("fundId", targetFundId[position]);
								intent.putExtra("viewMarginTop", viewMarginTop);
								intent.putExtra("viewheight", mBannerNet.getMeasuredHeight() + "");
								startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
							}else if(targetType[position].equals("3")){
								intent.setClass(getActivity(),QianBaoJsActivity.class);
								// These three values come from getLineData and are null if that
								// request has not completed.
								intent.putExtra("annualizedYield7day", annualizedYield7day);
								intent.putExtra("endDate", endDate);
								intent.putExtra("tenThousandIncome", tenThousandIncome);
								startActivity(intent);
							}
						}
					}
				});
	}

	});
	}
	}
