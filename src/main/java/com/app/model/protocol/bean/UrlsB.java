/*
 * Holds three address texts, comment, help and calendar, as a mutable bean extending BaseProtocol.
 * Each reads null until its setter runs, and no format is checked.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UrlsB extends BaseProtocol {
	private String comment;
	private String help;
	private String calendar; // (string, optional): 经济日历地址

	
	public String getHelp() {
		return help;
	}
	public void setHelp(String help) {
		this.help = help;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCalendar() {
		return calendar;
	}
	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}
}
