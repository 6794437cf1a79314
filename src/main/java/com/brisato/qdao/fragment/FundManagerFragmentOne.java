/*
 * Shows one fund manager's background text on a fund's manager tab. initView takes the fund id and
 * a list position from the fragment arguments. initData fetches that fund's managers and puts the
 * "background" of the entry at that position into the text view. A network error shows a toast,
 * while a bad body or a position past the end of the array is only printed.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.ToastUtil;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金  标签页  - 基金经理
 */
public class FundManagerFragmentOne extends BaseFragment{

    private  TextView textView;
    private String fundId;
    private int position;
    private  String [] des;
    private  String [] tabs;
    private TextView tv_manage;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.item_fundmanage, null);
        tv_manage= (TextView) view.findViewById(R.id.tv_manage);

        Bundle bundle = getArguments();
        // The arguments must be set and should carry "fundId" and "position"; a missing position
        // reads as 0, the first manager.
        fundId=bundle.getString("fundId");
        position=bundle.getInt("position");

        return view;
    }

    @Override
    public void initData() {
        // Uses the fundId and position set in initView, so it relies on the view being built
        // first.
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/funds/" + fundId + "/managers").build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("网络异常，请稍候再试");

            }

            @Override
            public void onResponse(String response) {
                String des_current = "";


                try {
                    JSONObject jsonObject = new JSONObject(response);
                      JSONArray data = jsonObject.getJSONArray("data");

                    des=new String[data.length()];
                    tabs=new String[data.length()];

                    // If position is not below data.length(), getJSONObject throws JSONException;
                    // the catch then leaves the text view unchanged.
                    des_current= data.getJSONObject(position).getString("background");

                    String manageName = data.getJSONObject(position).getString("name");

                    tv_manage.setText(des_current);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
