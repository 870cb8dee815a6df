/*
 * Process-wide singleton extending RuntimeData that stores shared trading state: trades, assets,
 * margins, balance, uid, bank-card count, symbol arrays and refresh flags for the trade and
 * watch-list screens. It also tracks activities so cleanUpAllActivity can finish every registered
 * one. Screens write a value through a setter and other screens read it back later, so the fields
 * hold whatever was last stored.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;

import com.app.model.protocol.bean.AllTradesB;
import com.app.model.protocol.bean.MarginsB;
import com.app.model.protocol.bean.UserAssetB;

import java.util.ArrayList;
import java.util.List;

public class BaseRuntimeData extends RuntimeData {

	/**
	 * Built lazily on the first getInstance() call.
	 */
	private static BaseRuntimeData instance = null;
	/**
	 * Activities added by setListActivity stay referenced until remove() is called with the same
	 * instance.
	 */
	private List<Activity> list = new ArrayList<Activity>();
	/**
	 * The bean fields start as empty objects, so their getters return non-null until a caller
	 * stores null.
	 */
	private AllTradesB allTradesB = new AllTradesB();
	private UserAssetB userAssetB = new UserAssetB();
	private boolean isRefreshTrade = false;
	private boolean isRefreshOptional = false;
	/**
	 * No setter exists in this class, so isAppstart() stays true.
	 */
	private boolean isAppStart = true;
	private int isCheck;
	/**
	 * Empty arrays rather than null, so callers can read length before any symbols are set.
	 */
	private String[] symbols = {};
	private String[] plSymbols = {};
	private String balance;
	/**
	 * Defaults to 0 until setUid is called.
	 */
	private int uid;
	private int bank_card_num;
	private MarginsB marginsB = new MarginsB();

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getBank_card_num() {
		return bank_card_num;
	}

	public void setBank_card_num(int bank_card_num) {
		this.bank_card_num = bank_card_num;
	}

	public MarginsB getMarginsB() {
		return marginsB;
	}

	public void setMarginsB(MarginsB marginsB) {
		this.marginsB = marginsB;
	}

	/**
	 * 单例模式返回实例
	 */
	public static BaseRuntimeData getInstance() {
		if (instance == null) {
			instance = new BaseRuntimeData();
		}
		return instance;

	}

	@Override
	public void init(Context context, AppConfig appConfig) {
		super.init(context, appConfig);
	}

	public boolean isAppstart() {
		return isAppStart;
	}

	public void setListActivity(Activity activity) {
		list.add(activity);
	}

	public void remove(Activity activity) {
		list.remove(activity);
	}

	/**
	 * 清除所有Activity
	 */
	public void cleanUpAllActivity() {
		// Each listed activity gets finish(), but the list itself is not emptied, so its entries
		// stay until remove() is called for each.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).finish();
			}
		}
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * 是否更新自选
	 */
	public boolean isRefreshOptional() {
		return isRefreshOptional;
	}

	/**
	 * 设置是否更新自选
	 */
	public void setRefreshOptional(boolean isRefresh) {
		this.isRefreshOptional = isRefresh;
	}

	public AllTradesB getAllTradesB() {
		return allTradesB;
	}

	public void setAllTradesB(AllTradesB allTradesB) {
		this.allTradesB = allTradesB;
	}

	public UserAssetB getUserAssetB() {
		return userAssetB;
	}

	public void setUserAssetB(UserAssetB userAssetB) {
		this.userAssetB = userAssetB;
	}

	public String[] getPlSymbols() {
		return plSymbols;
	}

	public void setPlSymbols(String[] plSymbols) {
		this.plSymbols = plSymbols;
	}

	public String[] getSymbols() {
		return symbols;
	}

	public void setSymbols(String[] symbols) {
		this.symbols = symbols;
	}

	/**
	 * 是否更新交易界面信息
	 */
	public boolean isRefrehTrade() {
		return isRefreshTrade;
	}

	/**
	 * 设置是否更新交易界面信息
	 */
	public void setRefrehTrade(boolean isRefresh) {
		this.isRefreshTrade = isRefresh;
	}

}
