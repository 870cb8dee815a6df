/*
 * Shows the details of one closed trade record passed in as the screen's parameter.
 * onCreateContent inflates the layout, binds the thirteen TextViews in initView and reads the
 * RecordsB. addViewAction then fills the views through bindData and builds the title from the
 * record's cmd and symbol names. Money fields appear as signed dollar amounts coloured by sign,
 * and the top-left back icon finishes the screen through onClick.
 */
package com.app.kltz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.protocol.AppUtils;
import com.app.protocol.DateUtil;
import com.app.kltz.R;
import com.app.model.protocol.bean.RecordsB;

public class CloseDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_float;
	private TextView txt_order;
	private TextView txt_inventory;
	private TextView txt_formalities;
	private TextView txt_ticket;
	private TextView txt_openprice;
	private TextView txt_closeprice;
	private TextView txt_volume;
	private TextView txt_margin;
	private TextView txt_sl;
	private TextView txt_tp;
	private TextView txt_openTime;
	private TextView txt_closeTime;
	/**
	 * Set from getParam in onCreateContent and read by addViewAction and bindData, which use it
	 * without a null check, so it must hold a RecordsB before those run.
	 */
	private RecordsB record;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before initView, because the findViewById calls there need the
		// inflated views.
		setContentView(R.layout.activity_close_details);
		super.onCreateContent(savedInstanceState);
		initView();
		// getParam is cast straight to RecordsB, so a parameter of another type throws
		// ClassCastException here.
		record = (RecordsB) getParam();
	}

	private void initView() {
		txt_float = (TextView) findViewById(R.id.txt_closedetails_float);
		txt_order = (TextView) findViewById(R.id.txt_closedetails_order);
		txt_inventory = (TextView) findViewById(R.id.txt_closedetails_inventory);
		txt_formalities = (TextView) findViewById(R.id.txt_closedetails_formalities);
		txt_ticket = (TextView) findViewById(R.id.txt_closedetails_ticket);
		txt_openprice = (TextView) findViewById(R.id.txt_closedetails_openprice);
		txt_closeprice = (TextView) findViewById(R.id.txt_closedetails_closeprice);
		txt_volume = (TextView) findViewById(R.id.txt_closedetails_volume);
		txt_margin = (TextView) findViewById(R.id.txt_closedetails_margin);
		txt_sl = (TextView) findViewById(R.id.txt_closedetails_sl);
		txt_tp = (TextView) findViewById(R.id.txt_closedetails_tp);
		txt_openTime = (TextView) findViewById(R.id.txt_closedetails_opentime);
		txt_closeTime = (TextView) findViewById(R.id.txt_closedetails_closetime);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		bindData();
		// cmd 0 and 2 both give a buy (买入) title and 1 gives a sell (卖出) title; any other value
		// also falls through to sell. The Chinese symbol name and the symbol code are joined with
		// no separator.
		if (record.getCmd() == 0) {
			setTitle("买入" + record.getSymbol_cn() + record.getSymbol());
		} else if (record.getCmd() == 1) {
			setTitle("卖出" + record.getSymbol_cn() + record.getSymbol());
		} else if (record.getCmd() == 2) {
			setTitle("买入" + record.getSymbol_cn() + record.getSymbol());
		} else {
			setTitle("卖出" + record.getSymbol_cn() + record.getSymbol());
		}
		setTitleTextSize(18f, true);
		setLeftPic(R.mipmap.icon_back, this);
	}

	private void bindData() {
		// Each amount is parsed with Float.valueOf and split three ways: at or above 1e-07 it
		// shows as "$" plus two decimals in red, exactly zero shows "$0.00" in grey, and anything
		// else shows "-$" plus the absolute value in green. For example, a net profit of -12.5
		// takes the last branch and prints "-$" followed by formatDecimal(2, 12.5).
		if (Float.valueOf(record.getNet_profit()) >= 1e-07) {
			txt_float.setText("$"
					+ AppUtils.formatDecimal(2,
							Float.valueOf(record.getNet_profit())));
			txt_float.setTextColor(Color.parseColor("#FF0000"));
		} else if (Float.valueOf(record.getNet_profit()) == 0) {
			txt_float.setText("$0.00");
			txt_float.setTextColor(Color.parseColor("#BEBEBE"));
		} else {
			txt_float.setText("-$"
					+ AppUtils.formatDecimal(2, Math.abs(Float
							.valueOf(record.getNet_profit()))));
			txt_float.setTextColor(Color.parseColor("#00C73B"));
			
		}
		if (Float.valueOf(record.getGross_profit()) >= 1e-07) {
			txt_order.setText("$"
					+ AppUtils.formatDecimal(2,
							Float.valueOf(record.getGross_profit())));
			txt_order.setTextColor(Color.parseColor("#FF0000"));
		} else if (Float.valueOf(record.getGross_profit()) == 0) {
			txt_order.setText("$0.00");
			txt_order.setTextColor(Color.parseColor("#BEBEBE"));
		} else {
			txt_order.setText("-$"
					+ AppUtils.formatDecimal(2,
							Math.abs(Float.valueOf(record.getGross_profit()))));
			txt_order.setTextColor(Color.parseColor("#00C73B"));
		}
		if (Float.valueOf(record.getSwaps()) >= 1e-07) {
			txt_inventory.setText("$"
					+ AppUtils.formatDecimal(2,
							Float.valueOf(record.getSwaps())));
			txt_inventory.setTextColor(Color.parseColor("#FF0000"));
		} else if (Float.valueOf(record.getSwaps()) == 0) {
			// Swaps and commission use the same sign split, but a zero value is coloured dark grey
			// (#2A2A2A) instead of the light grey used for the two profit fields.
			txt_inventory.setText("$0.00");
			txt_inventory.setTextColor(Color.parseColor("#2A2A2A"));
		} else {
			txt_inventory.setText("-$"
					+ AppUtils.formatDecimal(2, Math.abs(Float.valueOf(record.getSwaps()))));
			txt_inventory.setTextColor(Color.parseColor("#00C73B"));
		}

		if (Float.valueOf(record.getCommission()) >= 1e-07) {
			txt_formalities.setText("$"
					+ AppUtils.formatDecimal(2,
							Float.valueOf(record.getCommission())));
			txt_formalities.setTextColor(Color.parseColor("#FF0000"));
		} else if (Float.valueOf(record.getCommission()) == 0) {
			txt_formalities.setText("$0.00");
			txt_formalities.setTextColor(Color.parseColor("#2A2A2A"));
		} else {
			txt_formalities.setText("-$"
					+ AppUtils.formatDecimal(2, Math.abs(Float.valueOf(record.getCommission()))));
			txt_formalities.setTextColor(Color.parseColor("#00C73B"));
		}
		
		// Ticket and open price are concatenated with an empty string to make text, while close
		// price goes to setText as returned.
		txt_ticket.setText(record.getTicket() + "");
		txt_openprice.setText(record.getOpen_price() + "");
		txt_closeprice.setText(record.getClose_price());
		// Volume gets the 手 (lots) suffix and margin gets a "$" prefix, with no rounding applied
		// to either.
		txt_volume.setText(record.getVolume() + " 手");
		txt_margin.setText("$" + record.getMargin());
		// A stop-loss or take-profit that parses to exactly zero counts as unset and shows 未设置;
		// any other value is shown as its raw text. Because the value is parsed with
		// Float.valueOf, text that is not a number throws NumberFormatException.
		if (Float.valueOf(record.getSl()) == 0) {
			txt_sl.setText("未设置");
		} else {
			txt_sl.setText(record.getSl());
		}

		if (Float.valueOf(record.getTp()) == 0) {
			txt_tp.setText("未设置");
		} else {
			txt_tp.setText(record.getTp());
		}

		// Open and close times are Unix times, turned into display text by
		// DateUtil.formatUnixTime.
		txt_openTime.setText(DateUtil.formatUnixTime(record.getOpen_time()));
		txt_closeTime.setText(DateUtil.formatUnixTime(record.getClose_time()));
	}

	@Override
	public void onClick(View v) {
		// This activity is registered through setLeftPic in addViewAction. A click on
		// view_top_left closes the screen, and other ids are ignored.
		switch (v.getId()) {
		case R.id.view_top_left:
			finish();
			break;

		default:
			break;
		}
	}

}
