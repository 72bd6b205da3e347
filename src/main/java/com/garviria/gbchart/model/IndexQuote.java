/*
 * Gson-mapped set of indicator values for one time point, grouped by the indicator comments; only
 * time has an explicit key, T, so every other field is read under its own Java field name, case
 * included.
 */
package com.garviria.gbchart.model;

import com.google.gson.annotations.SerializedName;

public class IndexQuote {
	/**
	 * 时间 T
	 * */
	@SerializedName("T")  
    public long time;  
  	public float negative;
  	public float plus;
    //KDJ
    public float K;
    public float D;
    public float JJ;
    //RSI
    public float S;
    //BIAS
    public float BIAS12;
    //win指标
    public float V3;
    public float V4;
    public float VAR3;
    public float VAR4;
    public float VAR5;
    public float VARH;
    public float VL;
    //黑马指标
    public int WARN;
    public int SNIPE12;
    public int GRAB;
    public int V20;
    public int BEAR;
    public int YY;
    public float SNIPE1;
    public int VAR8;
    public float V18;
    public int AA;
    public String color;
}
