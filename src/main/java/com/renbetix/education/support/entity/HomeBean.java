/*
 * Holds two counts and a balance, all as strings, so no numeric parsing or arithmetic happens in
 * this class.
 */
package com.renbetix.education.support.entity;

public class HomeBean {
	/**
	 * These fields are package-private, so classes in the same package can bypass the setters.
	 */
	String second_num;//二级分销商
	String first_num;//一级分销商
	String profit;//余额

	public void setSecond_num(String second_num) {
		this.second_num = second_num;
	}

	public void setFirst_num(String first_num) {
		this.first_num = first_num;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getFirst_num() {
		return first_num;
	}

	public String getSecond_num() {
		return second_num;
	}

	public String getProfit() {
		return profit;
	}
}
