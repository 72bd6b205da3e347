/*
 * Turns a list of quotes into candle chart series. parseQuote keeps the given list reversed in
 * place, tracks the largest volume, builds MA5, MA10, MA20 and volume lines, and places x-axis
 * labels. append replaces the newest bar, adds later ones and rebuilds every line, while
 * appendHistory prepends older quotes and extends the existing lines at the front. Moving averages
 * are summed through the shared field sum, so each getSum call must follow a reset to zero. The
 * four lines keep a fixed order that appendHistory reads by index.
 */
package com.garviria.gbchart.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garviria.gbchart.R;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.util.ChartUtil;
import com.garviria.gbchart.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class KlineDataParse extends DataParse{
	/**
	 * Running total written by getSum; callers set it to 0 before each averaging window.
	 */
	private float sum = 0f;
   	protected Bitmap getPicture,	//底部标志购买和出售
   						sellPicture;
 	protected float minPrevClose;
 	
	public KlineDataParse(Context context,LineType lineType) {
		super(context,lineType);
	}

	@Override
	public void parseQuote(ArrayList<MinQuote> datas) {  
           // The caller's list object itself is stored and reversed, so the caller sees the new
           // order too.
           this.datas = datas;
           Collections.reverse(this.datas);
          for (int i = 0; i < datas.size(); i++) {
 			   // volmax is raised to the largest volume seen; it is only compared here, not reset.
 			   volmax = Math.max(datas.get(i).getVolume(),volmax);
		  } 
           mIndexLineData = newIndexLineDatas(datas);
		   setXlables(datas);
	}

    /**
     * Builds all four series in one pass. Volume is divided by 100 with long integer division
     * before becoming a float, e.g. 12345 gives 123.0. A bar whose open exceeds its close gets the
     * down color; an equal one gets the up color.
     */
    public ArrayList<IndexLineData> newIndexLineDatas(ArrayList<MinQuote> datas) {
    	ArrayList<IndexLineData> maList = new ArrayList<IndexLineData>();
        ArrayList<Float> ma5Datas = new ArrayList<Float>();
        ArrayList<Float> ma10Datas = new ArrayList<Float>();
        ArrayList<Float> ma20Datas = new ArrayList<Float>();
    	ArrayList<Float> volDatas = new ArrayList<Float>();
    	ArrayList<Integer> volColorDatas = new ArrayList<Integer>();
        int downColor = ThemeConfig.themeConfig.common.down_color;
        int upColor = ThemeConfig.themeConfig.common.up_color;
        for (int i = 0; i < datas.size(); i++) {
        	MinQuote quote = datas.get(i); 
        	volDatas.add((float) (quote.getVolume()/100));
        	volColorDatas.add(quote.getOpenPx() > quote.getClosePx() ? downColor : upColor);
  
        	// MA5 starts at index 4, so entry k of ma5Datas averages closes k to k+4; MA10 is 9
        	// and MA20 19 entries shorter than datas. Example: closes 10, 11, 12, 13, 14 at
        	// indices 0-4 give a first MA5 of 60/5 = 12.
        	if(i>=4){
				// getSum adds into the field sum, so it must be zeroed before each window.
				sum = 0;
				ma5Datas.add((getSum(datas, i-4, i)/5));
			}
        	
			if(i>=9){
				sum = 0;
				ma10Datas.add((getSum(datas, i-9, i)/10));
			}
			if(i>=19){
				sum = 0;
				ma20Datas.add((getSum(datas, i-19, i)/20));  
			}
		}
        IndexLineData line1 = new IndexLineData("MA5",ma5Datas,ThemeConfig.themeConfig.kline.ma_yellow_color,false);  
        IndexLineData line2 = new IndexLineData("MA10",ma10Datas,ThemeConfig.themeConfig.kline.ma_blue_color,false); 
        IndexLineData line3 = new IndexLineData("MA20",ma20Datas,ThemeConfig.themeConfig.kline.ma_red_color,false);
        // appendHistory reads these by position, so the order MA5, MA10, MA20, volume must stay.
        IndexLineData line4 = new IndexLineData("成交量",volDatas,volColorDatas,true);
       	maList.add(line1);
		maList.add(line2);
		maList.add(line3);
		maList.add(line4);
		return maList; 
	}
    
	@Override
	public void append(List<MinQuote> appendquotes) {
		// The incoming batch is reversed in place before use, as parseQuote does with its list.
		Collections.reverse(appendquotes);
		// Only a batch of two or more quotes after a parse is taken. The first quote replaces the
		// last stored bar, and a quote is kept only if its time is at least the stored last time,
		// read before that removal on the first pass. Example: stored t1, t2, t3 and batch t3', t4
		// give t1, t2, t3', t4.
		if(appendquotes.size()>1 && mIndexLineData!=null){
			for (int i = 0; i < appendquotes.size(); i++) {  
				MinQuote quote = appendquotes.get(i); 
				long lastTime = datas.get(datas.size()-1).getTime();
 				if(datas.size()!=0 && i==0){
					datas.remove(datas.size()-1);
				}
	            if(quote.getTime() >=lastTime ){      
					volmax = Math.max(quote.getVolume(),volmax);
					datas.add(quote);
				}	
			}
 		 	// All lines are rebuilt from the full list rather than extended.
 		 	mIndexLineData = newIndexLineDatas(datas);
		    setXlables(datas);
		}
	}

	
	/**
	 * Fills xLabels, index to text, from scratch. num sets how many month boundaries pass between
	 * labels: 1 by default, 3 for k1wbr, 12 for k1Mbr.
	 */
	public void setXlables(List<MinQuote> datas) {
		xLabels.clear();
		int count =0;
		int num =1;
		if(mLineType != LineType.k1dbr){
			if(mLineType == LineType.k1wbr){
				 num = 3;
			 }else if(mLineType == LineType.k1Mbr){
				   num = 12;
			   }	
		} 
		for (int i = 0; i < datas.size(); i++) {
			// For k1h, every second bar at 10:30 gets its day label. All other types compare each
			// bar with the next one, so the last bar is only ever labeled as a next bar.
			if(mLineType ==LineType.k1h){ 
					if(datas.get(i).getAvgTime().equals("10:30")){
					count++;
					if (count % 2 == 0) {   
						xLabels.put(i, datas.get(i).getDayTime());
					}
				}
			}else if( i+1 < datas.size()){
					if(ChartUtil.isDkChart(mLineType)){
						// Times are seconds, multiplied by 1000 for Date. At each month start
						// FormatUtil reports between bars i and i+1, every num-th boundary labels
						// bar i+1 with year-month, e.g. k1wbr labels the 3rd, 6th, and so on.
						Date date = new Date(datas.get(i).getTime()*1000L);
						Date date1 = new Date(datas.get(i+1).getTime()*1000L);
						if(FormatUtil.isFirstDayOfMonth(date, date1)){
							count++;
							if (count % num == 0) {  //小k数据 1  周k数据 3 月k数据12
								xLabels.put(i + 1, datas.get(i + 1).getKlineAxisTime());	
							}
						}
					}else if(mLineType == LineType.k5m){ 
						// k5m labels the 11:30 bar with its time and, after a 15:00 bar, labels
						// the next bar with its day.
						String hour_min = datas.get(i).getAvgTime();
						if(hour_min.substring(3, 5).equals("00")){
							if(hour_min.equals("15:00")){ 
								xLabels.put(i + 1, datas.get(i+1).getDayTime()); }
						}
						if(hour_min.equals("11:30")){ 
							xLabels.put(i, hour_min); }
					}else if(mLineType == LineType.k1m){ 
						// k1m takes the minute characters. Bars at :00, :15, :30 and :45 get their
						// time, except a :00 bar followed by :31, where the following bar gets its
						// day instead.
						String hour_min = datas.get(i).getAvgTime().substring(3, 5);
						String hour_min1 = datas.get(i+1).getAvgTime().substring(3, 5);
						if(hour_min.equals("00")||hour_min.equals("15")||hour_min.equals("30")||hour_min.equals("45")){
							if(hour_min.equals("00") && hour_min1.equals("31")){
								xLabels.put(i+1,datas.get(i+1).getDayTime()); }
							else{
								xLabels.put(i, datas.get(i).getAvgTime()); 
							}
						}
						
					}else if(mLineType == LineType.k30m || mLineType == LineType.k15m ){
						String hour_min = datas.get(i).getAvgTime();
						String hour_min1 = datas.get(i+1).getAvgTime();
						// The bar after a 15:00 bar gets its day when it reads 10:00 for k30m or
						// 09:45 for k15m.
						if(mLineType == LineType.k30m){
							if(hour_min.equals("15:00") && hour_min1.equals("10:00")){
								xLabels.put(i+1, datas.get(i+1).getDayTime()); }
						}else{
							if(hour_min.equals("15:00") && hour_min1.equals("09:45")){
								xLabels.put(i+1, datas.get(i+1).getDayTime()); }
						}
						 
					}
				}
		}
		// If no label was placed, the middle bar gets a year-month label, e.g. 7 bars label index
		// 3; an empty list leaves xLabels empty.
		if(xLabels.size() == 0 && datas.size()!=0){
			xLabels.put(datas.size()/2, datas.get(datas.size()/2).getKlineAxisTime());
		} 
	}
   

	/**
	 * Copies the DDD flag of each reversed history quote onto the stored quote at the same index,
	 * so the history must be no longer than datas and in matching order. The two marker bitmaps
	 * are then loaded once and kept.
	 */
	public void addSGData(List<MinQuote> historyMinQuotes) {
		Collections.reverse(historyMinQuotes); 
		for (int i = 0; i < historyMinQuotes.size(); i++) { 
			 datas.get(i).setSg(historyMinQuotes.get(i).getSg());
		}
		if(getPicture==null){					//初始化底部标志购买图片
        	getPicture = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.get)).getBitmap();
        }
 		if(sellPicture==null) 					//初始化底部标志出售图片
        	sellPicture = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.sell)).getBitmap();
	}
     
	/**
	 * Prepends h older quotes; datas must hold at least 19 quotes, which are borrowed so that
	 * averaging windows can cross the join.
	 */
	public void appendHistory(List<MinQuote> historyMinQuotes) {
		 if(historyMinQuotes.size()>0 && mIndexLineData!=null){
		     IndexLineData ma5Line = mIndexLineData.get(0);
		     IndexLineData ma10Line = mIndexLineData.get(1);
		     IndexLineData ma20Line = mIndexLineData.get(2);
		     IndexLineData volLine = mIndexLineData.get(3);
		     ArrayList<Float> ma5Datas = new ArrayList<Float>();
		     ArrayList<Float> ma10Datas = new ArrayList<Float>();
		     ArrayList<Float> ma20Datas = new ArrayList<Float>();
		     Collections.reverse(historyMinQuotes); 
		     // The 19 oldest stored quotes follow the reversed history, so the combined list has h
		     // + 19 entries.
		     for (int i = 0; i < 19; i++) {
		    	 historyMinQuotes.add(datas.get(i));
			 }
 			 for (int i = 0; i < historyMinQuotes.size(); i++) {
				// These bounds yield exactly h new values per MA line, ending where the existing
				// lines begin. Example with h = 30: the size is 49, and MA5 takes i 4 to 33, MA10
				// 9 to 38 and MA20 19 to 48, 30 values each.
				if(i>=4 && i < historyMinQuotes.size()-15){
					sum = 0;
					ma5Datas.add(getSum(historyMinQuotes, i-4, i)/5);
				}
				if(i >= 9 && i < historyMinQuotes.size()-10){
					sum = 0;
					ma10Datas.add(getSum(historyMinQuotes, i-9, i)/10);
				}
				if(i >= 19 && i < historyMinQuotes.size()){
					sum = 0;
					ma20Datas.add(getSum(historyMinQuotes, i-19, i)/20);
				}
			}
 			 
 			 // New averages go in front of the existing ones, keeping them aligned by index with
 			 // datas.
 			 ma5Line.data.addAll(0,ma5Datas);
 			 ma10Line.data.addAll(0,ma10Datas);
 			 ma20Line.data.addAll(0,ma20Datas);
 			 // Starts at size - 20, the last history quote, and walks down so each add(0) leaves
 			 // the history in order at the front; the 19 borrowed quotes are not added again.
 			 for (int i = historyMinQuotes.size()-20; i>=0; i--) { 
			    MinQuote quote = historyMinQuotes.get(i);
		      	volmax = Math.max(quote.getVolume(),volmax);
		      	datas.add(0,quote); 		//添加在集合的最前面
		      	volLine.data.add(0,(float) (quote.getVolume()/100));
				volLine.colors.add(0, quote.getOpenPx() > quote.getClosePx() ?
										 ThemeConfig.themeConfig.common.down_color :
										ThemeConfig.themeConfig.common.up_color);
			}
 			
 			setXlables(datas); 
		 }
	}
    
    /**
     * Adds closes from start to end inclusive onto the field sum and returns it, so the result
     * includes whatever sum held before the call.
     */
    private float getSum(List<MinQuote> data,Integer start,Integer end){
		for (int i = start; i <= end ; i++) {
 			sum+=data.get(i).getClosePx();
		} 
		return sum;
	}

	public float getMinPrevClose() {
		return minPrevClose;
	}

	public void setMinPrevClose(float minPrevClose) {
		this.minPrevClose = minPrevClose;
	}

	/**
	 * Null until addSGData has run.
	 */
	public Bitmap getSellPicture() {
		return sellPicture;
	}

	/**
	 * Null until addSGData has run.
	 */
	public Bitmap getGetPicture() {
		return getPicture;
	}

    
    

 
}
