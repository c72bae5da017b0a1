/*
 * Holds a data-allowance summary as four text values: total, used, remaining and expiry date. Each
 * value is stored and returned as given. Remaining is not derived from total minus used, so
 * keeping the three consistent is up to the caller.
 */
package com.welteza.entity;

public class TrafficInfomation {
	private String totalTraffic;
	private String expirationDate;
	private String trafficRemaining;
	private String trafficUsed;
	
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getTrafficRemaining() {
		return trafficRemaining;
	}
	public void setTrafficRemaining(String trafficRemaining) {
		this.trafficRemaining = trafficRemaining;
	}
	public String getTrafficUsed() {
		return trafficUsed;
	}
	public void setTrafficUsed(String trafficUsed) {
		this.trafficUsed = trafficUsed;
	}

	public String getTotalTraffic() {
		return totalTraffic;
	}
	public void setTotalTraffic(String totalTraffic) {
		this.totalTraffic = totalTraffic;
	}
}
