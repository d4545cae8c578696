/*
 * Plain holder for one karaokesong row: its id, language id, song text (detail) and link URL. The
 * fragment fills it through the four-argument constructor, and the database helper fills it
 * through the no-argument constructor and the setters.
 */
package com.garvanor.dbhandler;

public class Dev_ST_Category {

	int id;
	int lan_id;
	String detail;
	String url;
	public Dev_ST_Category() {
 
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
	
	public void setlan_Id(int lan_id) {
		this.lan_id = lan_id;
	}

	public int getlan_Id() {
		return this.lan_id;
	}
	
	public void setdetail(String _detail) {
		this.detail = _detail;
	}

	public String getdetail() {
		return this.detail;
	}
	
	public void setlink(String _Link) {
		this.url = _Link;
	}

	public String getlink() {
		return this.url;
	}
 	public Dev_ST_Category(int _id, int lan_id, String _detail,String _url)
	{
		this.id = _id;
		this.lan_id = lan_id;

		this.detail = _detail;
		this.url = _url;
		
	}
}
