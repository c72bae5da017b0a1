/*
 * Carries the traffic details that getTraffic returns when the reply's flag is true; otherwise
 * getTraffic returns an AccountResult.
 */
package com.welteza.model;

import com.welteza.entity.TrafficInfomation;

/**
 * 流量查询返回对象
 * 
 */
public class TrafficResult extends BaseResult {

	private TrafficInfomation message;

	public TrafficInfomation getMessage() {
		return message;
	}

	public void setMessage(TrafficInfomation message) {
		this.message = message;
	}

}
