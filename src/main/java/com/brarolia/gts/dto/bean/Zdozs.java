/*
 * Wraps a list of Zdoz, which stays null until setList is called.
 */
package com.brarolia.gts.dto.bean;

import java.util.ArrayList;

public class Zdozs {
	ArrayList<Zdoz> list;

	public ArrayList<Zdoz> getList() {
		return list;
	}

	public void setList(ArrayList<Zdoz> list) {
		this.list = list;
	}
	
	

}
