/*
 * Response whose raw JSON data becomes a ReportingTitle only when parseData runs. Until then title
 * stays null, and Gson also returns null when data is null.
 */
package com.talvirio.basebusiness.bean.report;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welravel.base.net.bean.BaseRxBean;

public class ReportingTitleBean extends BaseRxBean {
	public JsonObject data;

	public ReportingTitle title;

	public void parseData() {
		Gson gson = new Gson();
		title = gson.fromJson(data, ReportingTitle.class);
	}

}
