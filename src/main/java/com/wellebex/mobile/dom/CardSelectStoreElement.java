/*
 * Carries one card entry made of image URL, two captions, a value and an event. They come either
 * from five separate arguments or from one pipe-delimited string. Getters turn missing fields into
 * empty strings, so callers never see null from them.
 */
package com.wellebex.mobile.dom;

public class CardSelectStoreElement {
	private String imgurl;
	private String text1;
	private String text2;
	private String value;
	private String event;
	
	//imgsrc|principal name|account|value|event|
	private String spilt = "\\|";
	public CardSelectStoreElement (String paramValue){
		if(paramValue != null){
			// The pattern escapes the pipe because String.split takes a regular expression.
			String[] spiltresult = paramValue.split(spilt); 
			// With fewer than five parts every field stays null. String.split drops trailing empty
			// parts, so "a|b|c|d|" gives four parts and nothing is set. Parts after the fifth are
			// ignored.
			if(spiltresult.length>=5){
				this.imgurl = spiltresult[0];
				this.text1 = spiltresult[1];
				this.text2 = spiltresult[2];
				this.value = spiltresult[3];
				this.event = spiltresult[4];
			}
		}
	}
	
	public CardSelectStoreElement (String imgsrc,String caption1,String caption2,String value,String event){
		this.imgurl = imgsrc;
		this.text1 = caption1;
		this.text2 = caption2;
		this.value = value;
		this.event = event;
	}
	
	

	public String getImgurl() {
		return imgurl==null?"":imgurl;
	}
	public String getText1() {
		return text1==null?"":text1;
	}
	public String getText2() {
		return text2==null?"":text2;
	}
	public String getValue() {
		return value==null?"":value;
	}
	public String getEvent() {
		return event==null?"":event;
	}
	
	
}
