/*
 * Turns JSON responses into lists of Category and Quote beans. parseCategoryList walks the info
 * array of market objects, maps each entry of its datas array to a Category with Gson, stamps it
 * with market and verflag, builds its id and code, and keeps only entries with a non-empty id.
 * parseQuoteList reads info as an array; otherwise parseQuoteList2 reads it as an object keyed by
 * code. Both hand each element to parseStock, which picks the bean type and then lets
 * syncFieldsVal fill the name, id, market and code fields from N and I.
 */
package com.dx168.gbquote.utils;

import android.text.TextUtils;

import com.dx168.gbquote.bean.Category;
import com.dx168.gbquote.bean.GGQuote;
import com.dx168.gbquote.bean.Quote;
import com.dx168.gbquote.bean.ZSQuote;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * 解析 info 数组中各市场的分类列表
     */
    public static List<Category> parseCategoryList(JSONObject json){
        List<Category> data = new ArrayList<Category>();
        JSONArray info = json.optJSONArray("info");
        if (info == null || info.length() <= 0)
            return data;
        for(int i=0; i<info.length(); i++){
            // Each info element must be a JSON object; any other element fails the cast here.
            JSONObject marketObj = (JSONObject)info.opt(i);
            String market = marketObj.optString("market");
            String verflag = marketObj.optString("verflag");
            JSONArray datas = marketObj.optJSONArray("datas");
            if (datas!=null && datas.length()!=0){
                for (int j = 0; j < datas.length(); j++) {
                    Category item = new Gson().fromJson(datas.opt(j).toString(), Category.class);
                    item.setMarket(market);
                    item.setVerflag(verflag);

                    if (item.getI() != null && !item.getI().contains(".")){
                        item.setI(item.getMarket() + "." + item.getI());
                    }
                    if (!TextUtils.isEmpty(item.getS())){
                        item.setStockID(item.getS());
                    }

                    item.setId(item.getI());
                    // The code is taken from the id only when S gives none.
                    if (TextUtils.isEmpty(item.getS())){
                        item.setStockID(QuoteUtils.extractStockId(item.getId()));
                    }
                    item.setStockName(item.getN());
                    item.setName(item.getN());

                    //加载到数据源
                    if (!TextUtils.isEmpty(item.getId())){
                        try{
                            data.add(item);
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return data;
    }


    /**
     * 解析行情列表，info 不是数组时按对象格式解析
     */
    public static List<Quote> parseQuoteList(JSONObject json, boolean sync) {
        List<Quote> data = new ArrayList<>();
        JSONArray info = json.optJSONArray("info");
        // optJSONArray gives null both when info is missing and when it is not an array, so both
        // cases go to the object-format parser.
        if (info == null){
            //切换数据格式解析
            return parseQuoteList2(json, sync);
        }

        for(int i=0; i<info.length(); i++){
            JSONObject obj = info.optJSONObject(i);
            Quote quote = parseStock(null, obj);
            if (quote != null){
                data.add(quote);
            }
        }

        return data;
    }

    public static List<Quote> parseQuoteList2(JSONObject json, boolean sync) {
        List<Quote> data = new ArrayList<Quote>();

        JSONObject info = json.optJSONObject("info");
        if (info == null){
            return data;
        }
        Iterator<String> keys = info.keys();
        while (keys.hasNext()){
            String k = keys.next();
            JSONObject v = info.optJSONObject(k);
            Quote quote = parseStock(k, v);
            if (quote != null){
                data.add(quote);
            }
        }
        return data;
    }

    private static Quote parseStock(String stockId , JSONObject obj){
        if (obj == null) return null;

        // A missing ST counts as 0 and maps to GGQuote; any other value maps to ZSQuote.
        int st = obj.optInt("ST", 0);
        Quote quote = new Gson().fromJson(obj.toString(),
                st == 0 ? GGQuote.class : ZSQuote.class);
        if (!TextUtils.isEmpty(stockId)){
            quote.setI(stockId);
        }

        Utils.syncFieldsVal(quote);
        return quote;
    }

    private static void syncFieldsVal(Quote quote){
        //重新赋予两组属性的值
        quote.setStockName(quote.getN());
        quote.setName(quote.getN());
        quote.setId(quote.getI());
        quote.setMarket(QuoteUtils.extractMarket(quote.getI()));
        quote.setStockID(QuoteUtils.extractStockId(quote.getI()));
    }

}
