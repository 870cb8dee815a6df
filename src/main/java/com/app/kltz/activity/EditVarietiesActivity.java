/*
 * Shows the user's chosen symbols in a list for editing. onCreateContent asks the SymbolPresenter
 * to load them, and the presenter answers through StartEndView: showUserSymbols binds or refreshes
 * the adapter, and onSymbolRemoved reloads the list. The back and save controls both close the
 * screen.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.EditVarietiesAdapter;
import com.app.kltz.presenter.SymbolPresenter;
import com.app.kltz.view.StartEndView;

/**
 * 编辑品种。
 */
public class EditVarietiesActivity extends BaseActivity implements StartEndView {

	private ListView listView;
	/**
	 * Holds the user's symbol list; the adapter is given this same presenter.
	 */
	private SymbolPresenter presenter;
	private EditVarietiesAdapter adapter;
	private ImageView backButton;
	private TextView saveButton;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_varieties);
		super.onCreateContent(savedInstanceState);
		presenter.loadUserSymbols();
		listView = (ListView) findViewById(R.id.lv_edit);
		backButton = (ImageView) findViewById(R.id.imageView_edit_back);
		saveButton = (TextView) findViewById(R.id.txt_edit_save);
	}

	@Override
	protected BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new SymbolPresenter(this);
		}
		return presenter;
	}

	/** 添加视图事件。 */
	@Override
	protected void addViewAction() {
		super.addViewAction();
		backButton.setOnClickListener(new View.OnClickListener() { // 返回按钮。

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Saving does no work of its own here; the click just finishes the activity.
		saveButton.setOnClickListener(new View.OnClickListener() {	//	保存按钮。

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void showUserSymbols() {
		
		
		// The adapter is created and bound on the first showUserSymbols only. Later calls just refresh
		// it.
		if (adapter == null) {
			adapter = new EditVarietiesAdapter(this, presenter);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSymbolRemoved() {
		// Each removal starts another loadUserSymbols call.
		presenter.loadUserSymbols();
	}
}
