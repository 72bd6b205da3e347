/*
 * Gson-mapped price bar or time point: short JSON keys map to private fields. The formatting
 * getters render the time field through FormatUtil with one pattern per use, such as HH:mm for
 * intraday ticks and yyyy-MM for month labels. percent has no SerializedName, so Gson reads it
 * under its own field name.
 */
package com.garviria.gbchart.model;

import com.google.gson.annotations.SerializedName;
import com.garviria.gbchart.util.FormatUtil;

public class MinQuote   {
	/**
	 * 时间 T 结束价 C 成交量 VL 成交额 AM 昨天的结束价 PC 四个等级成交额 COL
	 * */
	@SerializedName("T")  
    private long time;  
  
    @SerializedName("C")  
    private float closePx;
    
	@SerializedName("O")
	private float openPx;
	
	@SerializedName("H")
	private float highPx;
	
	@SerializedName("L")
	private float lowPx;
    
    @SerializedName("VL")  
    private long volume;  
  
    @SerializedName("AM")  
    private float value; 
     
    @SerializedName("V")  
    private float avgPx;  
    
	@SerializedName("PC")  
    private float prevClosePx;  
	
	@SerializedName("RF")  
	private float redGreenFlag;
	
	@SerializedName("TR")  
	private float turnOverRate;  	

	@SerializedName("COL")  
    private String fourColor; //四个等级成交额色
	
	@SerializedName("DDD")  
	private String sg; //单子标志
	 
    
  
	private float percent;		//涨幅百分比

	/**
	 * Returned as stored; KlineDataParse treats it as seconds and multiplies it by 1000 before
	 * building a Date.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	/**
	 * HH:mm text that KlineDataParse compares with values such as 10:30 and 15:00 to place axis
	 * labels; characters 3 to 5 hold the minutes.
	 */
	public String getAvgTime() {
		return FormatUtil.formatData(this.time,"HH:mm");
	} 
	
	public String getMinutesKlineTime() {
		return FormatUtil.formatData(this.time,"MM-dd HH:mm");
	}

	public String getDayTime() {
		return FormatUtil.formatData(this.time,"MM-dd");
	}
	/**
	 * Uses the same MM-dd pattern as getDayTime, so both return identical text.
	 */
	public String getFiveAvgTime() {
		return FormatUtil.formatData(this.time,"MM-dd");
	}
	
	public float getClosePx() {
		return closePx;
	}

	public void setClosePx(float closePx) {
		this.closePx = closePx;
	}

	/**
	 * volume is a long; KlineDataParse divides it by 100 as a long, so values below 100 chart as
	 * 0.
	 */
	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getAvgPx() {
		return avgPx;
	}

	public void setAvgPx(float avgPx) {
		this.avgPx = avgPx;
	}

	public float getOpenPx() {
		return openPx;
	}

	public void setOpenPx(float openPx) {
		this.openPx = openPx;
	}

	public float getHighPx() {
		return highPx;
	}

	public void setHighPx(float highPx) {
		this.highPx = highPx;
	}

	public float getLowPx() {
		return lowPx;
	}

	public void setLowPx(float lowPx) {
		this.lowPx = lowPx;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public float getRedGreenFlag() {
		return redGreenFlag;
	}

	public void setRedGreenFlag(float redGreenFlag) {
		this.redGreenFlag = redGreenFlag;
	}

	public float getTurnOverRate() {
		return turnOverRate;
	}

	public void setTurnOverRate(float turnOverRate) {
		this.turnOverRate = turnOverRate;
	}

	public String getKlineTime() {
		return FormatUtil.formatData(this.time,"yyyy-MM-dd");
	}
	
	
	/**
	 * Year-month text used for month-boundary labels and for the fallback middle label.
	 */
	public String getKlineAxisTime() {
		return FormatUtil.formatData(this.time,"yyyy-MM");
	}

	public float getPrevClosePx() {
		return prevClosePx;
	}

	public void setPrevClosePx(float prevClosePx) {
		this.prevClosePx = prevClosePx;
	}

	public String getFourColor() {
		return fourColor;
	}

	public void setFourColor(String fourColor) {
		this.fourColor = fourColor;
	}
	
   /**
    * KlineDataParse.addSGData fills this from history quotes.
    */
   public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	/**
	 * Shows the time as HH:mm only, without the date.
	 */
	@Override
	public String toString() {
 		return "Time: " + getAvgTime() + " avgPx: "	+ avgPx + " closePx: " + closePx + " volume: " + volume;
	}
    
	
}
